package com.dh.m3g.tjl.entities;

import net.tsz.afinal.db.sqlite.ObjectJson;

/** The answer to a gift request, as GetGiftListening hands it on. */
public class AppGetGiftData extends ObjectJson {
}
