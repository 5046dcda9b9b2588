package com.dh.m3g.tjl.main.http.entities;

/** The sign-in animation answer. */
public class Animation {
}
