/*
 * Holds the string constants naming media kinds; COMMON is "file".
 */
package com.dh.m3g.tjl.store.database;

public class MediaType {
	public static final String APP = "app";
	public static final String VIDEO = "video";
	public static final String TEXT = "text";
	public static final String COMMON = "file";
	public static final String AUDIO = "audio";
}
