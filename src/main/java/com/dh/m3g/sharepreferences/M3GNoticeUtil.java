package com.dh.m3g.sharepreferences;

import android.content.Context;

/**
 * The counters behind the red dots: how many new messages each chat ("-1" for the server,
 * "legion_chat", a buddy's uid ...) and each sum ("new_message", "all_message", ...) holds.
 * They are the counters of com.dh.mengsanguoolex.notice.M3GNoticeUtil, which the chat thread
 * counts into: each method hands on to it, so both names read and lower one store (per logged-in
 * user; the NoLogin ones for all). A counter never goes below 0.
 */
public class M3GNoticeUtil {
	private static final String FILE = "m3g_notice";

	public static int readNoticeValueByKey(Context context, String key) {
		return com.dh.mengsanguoolex.notice.M3GNoticeUtil.readNoticeValueByKey(context, key);
	}

	public static void setNoticeByKey(Context context, String key, int value) {
		com.dh.mengsanguoolex.notice.M3GNoticeUtil.setNoticeByKey(context, key, value);
	}

	public static void setNoticeByKeyNoLogin(Context context, String key, int value) {
		com.dh.mengsanguoolex.notice.M3GNoticeUtil.setNoticeByKeyNoLogin(context, key, value);
	}

	public static int readNoticeValueByKeyNoLogin(Context context, String key) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(key, 0);
	}

	public static void addOneOfValueByKey(Context context, String key) {
		com.dh.mengsanguoolex.notice.M3GNoticeUtil.addOneOfValueByKey(context, key);
	}

	/** Takes value off the counter key. */
	public static void decreateValueBykey(Context context, String key, int value) {
		com.dh.mengsanguoolex.notice.M3GNoticeUtil.decreateValueBykey(context, key, value);
	}

	/** Takes the counter fromKey off the sum key and clears fromKey. */
	public static void decreateValueByKeyToKey(Context context, String key, String fromKey) {
		com.dh.mengsanguoolex.notice.M3GNoticeUtil.decreateValueByKeyToKey(context, key, fromKey);
	}

	public static void clearValueByKey(Context context, String key) {
		com.dh.mengsanguoolex.notice.M3GNoticeUtil.clearValueByKey(context, key);
	}

	public static void resetNewMessageToZero(Context context, String key) {
		com.dh.mengsanguoolex.notice.M3GNoticeUtil.resetNewMessageToZero(context, key);
	}
}
