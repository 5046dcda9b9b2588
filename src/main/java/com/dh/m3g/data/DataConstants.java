package com.dh.m3g.data;

import com.dh.m3g.database.DHSQLiteHelper;

/**
 * Names in the bundled game database that the game-data screens look things up in.
 */
public class DataConstants {
	/** The heroes' skills. */
	public static final String SKILL = DHSQLiteHelper.TABLE_NORMAL_SKILL;
}
