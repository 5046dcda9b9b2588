package com.dh.m3g.tjl.main.home.entity;

/** The home ad answer. */
public class AdInfo {
}
