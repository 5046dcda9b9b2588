/*
 * Plain data holder for one bamboo store entry: public fields, plus six quality constants numbered
 * 0 to 5; nothing here reads or checks them.
 */
package com.dh.m3g.bamboo;

class BambooStoreItem {

	public static final int QUALITY_WHITE 	= 0;
	public static final int QUALITY_GREEN  	= 1;
	public static final int QUALITY_BLUE 	= 2;
	public static final int QUALITY_ORANGE 	= 3;
	public static final int QUALITY_PURPLE 	= 4;
	public static final int QUALITY_GOLD  	= 5;
	
	public String id;
	public int count;
	public String name;
	public String icon;
	public int price;
	public int limit;
	public String des;
	public int sellNum;
	public int per;
	public int type;
	public int buy;
	public String item;
	public String appid;
	public long stime;
	public long etime;
	public int max;
	
}
