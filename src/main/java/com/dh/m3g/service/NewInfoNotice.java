/*
 * Polls a news endpoint for the latest activity and news timestamps and turns newer ones into
 * unread flags and notifications. checkNewInfo blocks the calling thread on the request, then
 * setDataFromJson walks the "newinfo" array and passes each id and millisecond time to
 * doNotifiveOperation. Last-seen times live in the "newNotice" preferences and unread flags in
 * "unreadNewNotice", both keyed by id. When the main frame has registered a handler, it gets a
 * refresh message instead of a system notification.
 */
package com.dh.m3g.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dh.m3g.control.M3GNotification;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.mengsanguoolex.MainFrameActivity;
import com.dh.m3g.sharepreferences.M3GNoticeUtil;
import com.dh.mengsanguoolex.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewInfoNotice {
	private Context context;
	private String cachFileName = "newNotice";
	private String unReaderNoticeFileName = "unreadNewNotice";
	private Bundle m_info_bundle = new Bundle();
	M3GNotification m3gNotice;
	M3GNoticeUtil nu;

	public NewInfoNotice(Context c) {
		context = c;

		m3gNotice = new M3GNotification(c);
		nu = new M3GNoticeUtil();

	}

	public void checkNewInfo() {
		String mResult = null;
		try {
			String urlStr = "https://news-app.example/index.php?c=mobile_interface&m=get_last_activity_news";
			URL url = new URL(urlStr);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			try {
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			try {

			// Reads the body in chunks of up to 2 KB into a 5 KB buffer; any bytes beyond 5 KB are
			// not read.
			byte[] buf = new byte[1024 * 5];
			int len = 0;

			while (len < buf.length) {
				int readlen = is.read(buf, len, Math.min(1024 * 2, buf.length - len));
				if (readlen != -1) {
					len += readlen;
				} else {
					break;
				}
			}

			mResult = new String(buf, 0, len);
			} finally {
				is.close();
			}
			} finally {
				conn.disconnect();
			}

		} catch (MalformedURLException e) {

			mResult = null;
		} catch (IOException e) {
			mResult = null;

		}
		// A URL or network failure leaves mResult null, so nothing is parsed.
		if (mResult != null) {
			setDataFromJson(mResult);
		}
	}

	public void setDataFromJson(String jsonStr) {

		try {

			JSONObject jsonobj = new JSONObject(jsonStr);
			JSONArray jsonArray = jsonobj.getJSONArray("newinfo");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonOb = jsonArray.getJSONObject(i);
				String id = jsonOb.getString("id");

				String time = jsonOb.getString("time");
				// 秒级时间补成毫秒
				if (time.length() < 12) {
					// For example "1234567890" (10 digits) becomes "1234567890000"; a value of 12
					// or more digits is taken as already in milliseconds.
					time += "000";
				}
				doNotifiveOperation(id, Long.valueOf(time));

			}
		} catch (JSONException e) {
		}
	}

	public boolean hasNew(String id, long newVlue) {
		SharedPreferences share = context.getSharedPreferences(cachFileName,
				Context.MODE_PRIVATE);
		// An id never stored reads as 0, so its first positive time counts as new.
		return newVlue > share.getLong(id, 0);
	}

	public boolean saveNewIdTime(String id, long newVlue) {
		SharedPreferences share = context.getSharedPreferences(cachFileName,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = share.edit();
		editor.putLong(id, newVlue);
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();

	}

	public void doNotifiveOperation(String id, long newVlue) {

		Handler handler = ManageHandler.getHandler(MainFrameActivity.class
				.getName());

		// Only ids N002 (activity notification) and N001 (news notification) can set unread flags
		// or notify; other ids fall through to the handler message.
		if ("N002".equals(id)) {
			if (hasNew(id, newVlue)) {
				setUnReadNotice(id, 1);
				saveNewIdTime(id, newVlue);
				// The time is saved before this check, so a repeat of the same entry is not
				// reported again; the system notification appears only when no main-frame handler
				// is registered.
				if (handler == null) {

					Intent intent = new Intent(context,
							MainFrameActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					m3gNotice.setIntent(intent);
					String banner = "大神，梦三有新活动！";
					m3gNotice.showNotification(M3GNotification.NOTIFICATION_NEW_ACITIVTY, banner,
							context.getString(R.string.app_name),
							"大神，梦三有新活动！");
				}

			}
		} else if ("N001".equals(id)) {
			if (hasNew(id, newVlue)) {
				setUnReadNotice(id, 1);
				saveNewIdTime(id, newVlue);
				if (handler == null) {

					Intent intent = new Intent(context,
							MainFrameActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					m3gNotice.setIntent(intent);
					String banner = "大神，梦三发布新资讯啦！";
					m3gNotice.showNotification(M3GNotification.NOTIFICATION_NEW_NEWS, banner,
							context.getString(R.string.app_name),
							"大神，梦三发布新资讯啦！");
				}

			}

		}
		// Sent for every entry whenever the handler exists, whether or not that entry was new.
		if (handler != null) {
			Message msg = new Message();
			msg.what = MainFrameActivity.MSG_5;
			handler.sendMessage(msg);
		}

	}

	public boolean setUnReadNotice(String id, int newVlue) {
		SharedPreferences share = context.getSharedPreferences(
				unReaderNoticeFileName, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = share.edit();
		editor.putInt(id, newVlue);
		return editor.commit();

	}

	public int getIsUnReadNotice(String id) {

		SharedPreferences share = context.getSharedPreferences(
				unReaderNoticeFileName, Context.MODE_PRIVATE);
		// Returns 1 after setUnReadNotice(id, 1) and 0 for an id never flagged.
		return share.getInt(id, 0);
	}

	public void clearNotification() {
		m3gNotice.removeNotification(M3GNotification.NOTIFICATION_NEW_ACITIVTY);
		m3gNotice.removeNotification(M3GNotification.NOTIFICATION_NEW_NEWS);

	}
}
