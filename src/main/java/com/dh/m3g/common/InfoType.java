/*
 * String category keywords for information listings. Each constant's value is the pinyin keyword
 * listed in the class comment, and ACTIVITIES, GIRL and GRAFFITI hold the further keywords
 * huodong, meinv and tuqiang.
 */
package com.dh.m3g.common;

/**
 * 
 * <pre>
 * 信息类型 
 * zuixin表示最新
 * xinwen表示新闻
 * shipin表示视频
 * gonglue表示攻略
 * youxi表示游戏
 * tongren表示同人
 * duotuzixun表示多图资讯
 * guanfang 表示官方
 * </pre>
 */
public class InfoType {
	public final static String LAST_INFO = "zuixin";
	public final static String NEWS = "xinwen";
	public final static String VIDEO = "shipin";
	public final static String RADIER = "gonglue";
	public final static String GAME = "youxi";
	public final static String COLLEAGUE = "tongren";
	public final static String MOREPHOTONEWS = "duotuzixun";
	public final static String ACTIVITIES ="huodong";
	public final static String OFFICIAL="guanfang";
	public final static String GIRL="meinv";
	public final static String GRAFFITI="tuqiang";


}
