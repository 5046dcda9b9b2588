package com.dh.m3g.map;

import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Chat messages sent and not yet acknowledged: each one's status icon, when it was queued and its
 * content type, by message id. The chat screen marks those that wait too long as failed.
 */
public class MsgStateQueue {

	private static final Map<String, ImageView> views = new HashMap<String, ImageView>();
	private static final Map<String, Long> times = new HashMap<String, Long>();
	private static final Map<String, Integer> types = new HashMap<String, Integer>();

	public static synchronized void put(String msgId, ImageView view, int contentType) {
		views.put(msgId, view);
		times.put(msgId, System.currentTimeMillis());
		types.put(msgId, contentType);
	}

	public static synchronized boolean cantainsMsg(String msgId) {
		return views.containsKey(msgId);
	}

	public static synchronized ImageView get(String msgId) {
		return views.get(msgId);
	}

	public static synchronized long getTime(String msgId) {
		Long time = times.get(msgId);
		return time == null ? 0 : time;
	}

	public static synchronized int getType(String msgId) {
		Integer type = types.get(msgId);
		return type == null ? 0 : type;
	}

	/** The queue itself, for the caller to walk; ids are taken off with remover, after the walk. */
	public static Map<String, ImageView> getMap() {
		return views;
	}

	public static synchronized void remover(String msgId) {
		views.remove(msgId);
		times.remove(msgId);
		types.remove(msgId);
	}

	public static synchronized void clear() {
		views.clear();
		times.clear();
		types.clear();
	}
}
