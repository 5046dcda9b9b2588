package com.dh.m3g.data;

import com.dh.m3g.database.DHSQLiteHelper;

/**
 * The skill tables that the tags of an item's description are resolved in: the entertainment
 * maps', the boss challenge's, the standard one and the levels' (general) one.
 */
public class TagKind {
	public static final String ENTERTAINMENT = DHSQLiteHelper.TABLE_FUN_SKILL;
	public static final String BOSS = DHSQLiteHelper.TABLE_BOSS_SKILL;
	public static final String STANDARD = DHSQLiteHelper.TABLE_NORMAL_SKILL;
	public static final String GENERAL = DHSQLiteHelper.TABLE_GUANQIA_SKILL;
}
