/*
 * Serializable record of one message on a graffiti post: who wrote it, its text, nick, avatar and
 * display time, plus for replies the uid and comment id being answered.
 */
package com.dh.m3g.common;

import java.io.Serializable;

public class GraffitiDynamic implements Serializable {

	/**
	 * 好友动态组成对象
	 * 
	 */
	private static final long serialVersionUID = -6946613724598204979L;
	public String graffitiid;
	// 说涂鸦人的id
	public String uid;
	// 话些什么 他人回复我，我留言作者
	public String comment;
	// 获得留言显示的时间
	public long time;
	// 说话的名字
	public String nick;
	// 是否是回复留言还是作者留言，如果是涂鸦作者发的留言则为false
	public boolean isreply = false;
	// 回复他人的留言时，被回复人的uid
	public String owner;
	// 回复他人的留言时，被恢复的评论（留言）id（原来的code）
	public String commentid;
	// 头像信息
	public String avatar;
}
