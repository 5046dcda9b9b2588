/*
 * Integer ids for chat protocol commands: requests with their RET_ replies, acks, pushes and
 * presence notices, numbered 0 to 58. MAX_COMMAND lies one past the last id, and isCommand accepts
 * exactly the range from NULL up to but not including MAX_COMMAND.
 */
package com.dh.m3g.common;

public class Command 
{
	public final static int NULL = 0; 
	public final static int ACK_OK = 1;
	public final static int ACK_FAIL = 2;
	public final static int MESSAGE = 3;       // 发送消息 
	public final static int MESSAGE_GROUP = 4; // 群消息
	public final static int MESSAGE_TEMP_GROUP = 5;     //临时群消息
	public final static int BUDDY_ONLINE = 6; // 在线好友通知
	public final static int BUDDY_OFFLINE = 7; //好友下线通知
	public final static int LOGIN = 8;              // 登录群聊系统
	public final static int LOGOUT = 9;
	public final static int REGISTER = 10;          // 注册新 用户
	public final static int RET_REGISTER = 11;
	public final static int ADD_BUDDY = 12;	       // 请求添加为好友
	public final static int RET_ADD_BUDDY = 13;
	public final static int DEL_BUDDY = 14;         // 请求删除好友 
	public final static int RET_DEL_BUDDY = 15;
	public final static int GET_ONLINE_FRIENDS = 16;
	public final static int RET_ONLINE_FRIENDS = 17; 
	public final static int GET_FRIENDS_LIST = 18;
	public final static int RET_FRIENDS_LIST = 19;      
	public final static int QUERY_USER_INFO = 20;       // 查询用户信息 
	public final static int RET_QUERY_USER_INFO = 21;
	public final static int GET_NEARBY_USER_LIST = 22;  // 获取附近的用户
	public final static int RET_NEARBY_USER_LIST = 23;
	public final static int COMFIRM_ADD_BUDDY = 24;     // 确认添加好友
	public final static int UPDATE_USER_INFO = 25;      // 更新用户自己的信息  
	public final static int GET_OFFLINE_MESSAGE = 26;   // 获取离线消息
	public final static int RELOGIN = 27;
	public final static int RECOMMEND_FRIEND = 28;      //个性动态 
	public final static int PUSH_NEWS = 29;             // 推送消息
	public final static int PUSH_MESSAGE = 30;        // 应用内消息
	public final static int GET_RECOMMAND_BUDDY = 31; // 推荐好友给我
	public final static int RET_RECOMMAND_BUDDY = 32;

	public final static int GET_SAME_AREA_USER = 33; // 同住地人的请求
	public final static int RET_SAME_AREA_USER = 34; // 返回同住地的信息

	/**
	 * 直接推荐个人地址信息
	 */
	public final static int PUSH_AREA_INFO = 35;     // 推荐个人地址信息

	public final static int CREATE_NEW_WM 		= 36;// 增加个人大说
	public final static int RET_CREATE_NEW_WM 	= 37;
	public final static int DELETE_WM		    = 38;// 删除个人大说
	public final static int RET_DELETE_WM	    = 39;

	public final static int PRAISE_WM     		= 40;// 赞大说
	public final static int RET_PRAISE_WM 		= 41;
	public final static int DELETE_PRAISE_WM 	= 42;// 删除赞大说
	public final static int RET_DELETE_PRAISE_WM = 43;

	public final static int COMMENT_WM     		= 44;// 评论大说
	public final static int RET_COMMENT_WM		= 45;
	public final static int DELETE_COMMENT_WM 	= 46;// 删除评论大说
	public final static int RET_DELETE_COMMENT_WM = 47;

	public final static int SET_WM_SPACE_TITLE_BG 		= 48;//设置背景
	public final static int RET_SET_WM_SPACE_TITLE_BG 	= 49;
	
	public final static int GET_USER_ALBUM 		= 50;//获取相册
	public final static int RET_USER_ALBUM	    = 51;
	public final static int GET_FRIEND_NEW_WM_NOTICE = 52;// 新大说提醒
	public final static int RET_FRIEND_NEW_WM_NOTICE = 53;
	
	public final static int QUERY_USER_INFO_BY_UID = 54;
	public final static int RET_QUERY_USER_INFO_BY_UID = 55;

	/**
	 * Valued 56 even though COMFIRM_ADD_BUDDY is 24, since later ids were appended in order.
	 */
	public final static int RET_COMFIRM_ADD_BUDDY = 56;// 确认添加好友

	public final static int PUSH_USER_INFO  = 57;  // 推送用户信息

	public final static int USER_DEVICE_INFO = 58;

	/**
	 * Must stay one above the highest id, or isCommand rejects the newest command; adding a
	 * command means raising it.
	 */
	public final static int MAX_COMMAND = 59;
	
	public static boolean isCommand(int command_id)
	{
		// E.g. 0 and 58 are accepted, while -1 and 59 are not.
		if(command_id>=NULL && command_id<MAX_COMMAND) return true;
		else return false;
	}
}
