package com.dh.m3g.common;

/**
 * One entry of a player's record lists (heroes, SLD, SLSC), as the record JSON gives it.
 */
public class UserRecordInfoItem {
	public String Id;
	public String Level;
	public String Param;
	public String Score;
	public String Time;
	public String Icon;
	public String Name;
}
