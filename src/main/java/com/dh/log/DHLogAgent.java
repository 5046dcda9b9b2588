package com.dh.log;

import android.content.Context;

import com.dh.log.game.DHGameBaseInfo;
import com.dh.log.game.DHGameHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event log of the SDKs: initLog registers the game handler (tag 101) with the device base info,
 * onEvent hands each event to it, which posts it to the track server.
 */
public final class DHLogAgent {
	static final String TRACK_URL = "https://ups-sdk-track.gamecorp.example/";
	private static final DHLogAgent INSTANCE = new DHLogAgent();
	private boolean inited;

	private DHLogAgent() {
	}

	public static DHLogAgent getInstance() {
		return INSTANCE;
	}

	public synchronized void initLog(Context context, String logVersion, String versionInfo) {
		DHLogInit.builder().context(context).tag(DHGameHandler.GameType.GAME_SERVER)
				.loggerType(DHLogInit.LoggerType.RELEASE).errorHandle(DHLogInit.ErrorHandle.NON)
				.baseInfo(DHGameBaseInfo.class).register(new DHGameHandler()).url(TRACK_URL)
				.put("log_ver", logVersion).put("sdk_info", versionInfo).build();
		inited = true;
	}

	public boolean isInited() {
		return inited;
	}

	public void onEvent(Context context, String eventName) {
		onEvent(context, eventName, "", "");
	}

	/**
	 * The message goes into the event's "msg" field; the event is dropped until initLog ran.
	 */
	public void onEvent(Context context, String eventName, String type, String message) {
		onEvent(context, eventName, type, message, "", "", "");
	}

	/**
	 * The same, with the user, area and role that the event concerns (an order's).
	 */
	public void onEvent(Context context, String eventName, String type, String message, String userId,
			String areaId, String roleId) {
		if (!inited) {
			DHLogger.d("DHLogAgent not inited, drop " + eventName);
			return;
		}
		JSONObject event = new JSONObject();
		try {
			event.put("event_name", eventName);
			event.put("type", type == null ? "" : type);
			event.put("msg", message == null ? "" : message);
			event.put("user_id", userId == null ? "" : userId);
			event.put("area_id", areaId == null ? "" : areaId);
			event.put("role_id", roleId == null ? "" : roleId);
		} catch (JSONException e) {
			DHLogger.e(e.toString());
		}
		DHLogManager.log(eventName, DHGameHandler.GameType.GAME_SERVER, event.toString());
	}
}
