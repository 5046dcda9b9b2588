/*
 * Holds app-wide mutable static settings that any code can read or change: debug switches, the
 * topic icon drawables, a platform switch and the user's last known location.
 */
package com.dh.m3g.application;

import com.baidu.location.BDLocation;
import com.dh.mengsanguoolex.R;

public class Configs {

	public static boolean isDebugMenuEnable; // 是否使用调试菜单
	public static boolean isDebugMsgRcv;
	
	public static int[] topicIcons = {
		R.drawable.topic_icon_1,
		R.drawable.topic_icon_2,
		R.drawable.topic_icon_3,
		R.drawable.topic_icon_4,
		R.drawable.topic_icon_5
	};
	
	public static boolean isPlatformEnable = true;
	
	// 用户位置数据
	public static BDLocation mBDLocation = null;

}
