/*
 * Image category tags, each a short "x-" prefixed string telling how an image is used in
 * messaging.
 */
package com.dh.m3g.common;

public class ImageType {
	
	//临时会话;
	public final static String X_TEMP = "x-temp";
	//1,普通消息左侧小头像（压缩后）
	//2,个人资料头像（压缩后）
	public final static String X_AVATAR = "x-avatar";
	//消息图文件，发送方接收方均显示的，一般应用于普通消息图片;
	public final static String X_MSG = "x-msg";
	//图片缩略图(缩略图的原图,点击缩略图可以查看与显示)
	public final static String X_ZOOM = "x-zoom";
	

}
