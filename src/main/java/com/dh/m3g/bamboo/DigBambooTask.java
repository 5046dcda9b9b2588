/*
 * Holds one task row, or a list-title row when isTitle is set. checkDone evaluates a row only
 * while its status equals STATUS_NEED_TODO.
 */
package com.dh.m3g.bamboo;

import java.io.Serializable;

/**任务项
 */
class DigBambooTask implements Serializable
{
	private static final long serialVersionUID = 7965773629847179366L;

	public static final int OP_GOTO = 1;
	public static final int OP_GUIDE = 2;
	/**
	 * For ids outside TIds, checkDone treats any other op as done and checks pkg only for this
	 * one.
	 */
	public static final int OP_INSTALL = 3;

	public static final int STATUS_NEED_TODO = 0;
	public static final int STATUS_GET_REWARDS = 1;
	public static final int STATUS_DONE = 2;
	public static final int STATUS_READY = -1;
	
	/** 该项为列表标题项 */
	public boolean isTitle = false;
	/** 列表Title是否正在刷新 */
	public boolean isRefreshing = false;
	/** 列表Title的名字 */
	public String TitleName = "";
	/** 任务名 String */
	public String name = "";
	
	/** 任务ID String */
	public String id;
	/** 任务描述 String */
	public String info;
	public String du;
	
	/** 任务类别 */
	public String type;
	/** 任务类别图标名 */
	public String icon;
	/** 任务类别图标资源ID */
	public int iconId;
	/** 奖励数量 */
	public int gold = 0;
	/** 执行标识，见OP_* */
	public int op;
	/** 应用包名 */
	public String pkg;
	/** 任务的状态，见STATUS_* */
	public int status = 0;
	public String tip;
}
