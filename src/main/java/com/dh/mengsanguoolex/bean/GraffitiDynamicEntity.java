/*
 * Serializable record of one activity entry on a graffiti item, with public fields read and
 * written directly.
 */
package com.dh.mengsanguoolex.bean;

import java.io.Serializable;

public class GraffitiDynamicEntity implements Serializable {
	/**
	 * Fixed so serialized copies stay readable after recompiling.
	 */
	private static final long serialVersionUID = -6946613724598204979L;
	public String uid;
    public String nick;
    public String avatar;
    public long time;   // 动态时间
    public String graffitiid;
    public String commentid;
    public String comment;
    public boolean isreply = false;  // 是否是回复动态
    public String owner;  // 作者  的 uid;
	public String image;
    public String emojiUrl;
}
