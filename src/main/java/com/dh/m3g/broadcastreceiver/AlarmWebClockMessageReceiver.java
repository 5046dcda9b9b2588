/*
 * Builds a notification from an alarm broadcast carrying a url and a text; tapping it opens
 * InformationWebView with that link, that text and collecting allowed, and the same text is the
 * notification body.
 */
package com.dh.m3g.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.control.M3GNotification;

public class AlarmWebClockMessageReceiver extends BroadcastReceiver
{
	/**
	 * Both fields start empty; an extra missing from the intent leaves its field at the current
	 * value rather than clearing it.
	 */
	private String url = "";
	private String content = "";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.hasExtra("url"))
		{
			url = intent.getStringExtra("url");
		}

		if (intent.hasExtra("content"))
		{
			content = intent.getStringExtra("content");
		}
		Intent _Intent = new Intent(context, InformationWebView.class);
		Bundle bundle = new Bundle();
		bundle.putString("link", url);
		bundle.putString("content", content);
		bundle.putBoolean("isCanCollection", true);
		_Intent.putExtras(bundle);
		// REORDER_TO_FRONT brings an existing InformationWebView forward instead of starting
		// another one.
		_Intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		M3GNotification notification = new M3GNotification(context);
		notification.removeNotification(M3GNotification.NOTIFICATION_WEBVIEW_CLOCK);
		notification.setIntent(_Intent);
		notification.showCheckInNotification(M3GNotification.NOTIFICATION_WEBVIEW_CLOCK, "口袋梦三国消息提醒", "口袋梦三国", content);
	}
}
