package com.dh.m3g.kdgame;

/**
 * A recommended game: a web game (isweb) opens its link du in the web view, an app is launched by
 * its package pkg when installed, else downloaded from du.
 */
public class RecAppInfo extends ItemBase {

	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String icon;
	public String des;
	/** download link, or the page of a web game */
	public String du;
	public String pkg;
	public boolean isweb = false;
	/** number of players */
	public int play = 0;
	/** position of the entry on the screen that shows it */
	public int remarknum = 0;
}
