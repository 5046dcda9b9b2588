/*
 * Receives push broadcasts, parses the JSON text of the carried message into a PUSHMEssage and
 * shows it as a notification. Type 0 with a link opens InformationWebView on that link; type 0
 * without a link and every other type open WelcomeActivity. Type 0 uses notification id 5 and
 * other types id 6, each cleared before it is posted again.
 */
package com.dh.m3g.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.control.M3GNotification;
import com.dh.mengsanguoolex.ui.WelcomeActivity;
import com.dh.pushsdk.entities.AppPushMessage;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessagReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Broadcasts with any other action are ignored, as are those without the message extra.
		if ("dianhun.intent.action.app.push.message.receive".equals(intent.getAction()))
		{
			Serializable extra = intent.getSerializableExtra("APP_DH_PUSH_MESSAGE");
			if (extra != null)
			{
				AppPushMessage msg = (AppPushMessage) extra;
				String str = msg.getContextText();
				PUSHMEssage pushMessage = praseJson(str);
				// 消息为空或格式错误时不处理
				if (pushMessage == null)
				{
					return;
				}
				if (pushMessage.type == 0)
				{
					if (pushMessage.link == null || pushMessage.link.length() <= 0)
					{
						M3GNotification notification = new M3GNotification(context);
						Intent _Intent = new Intent(context, WelcomeActivity.class);
						// REORDER_TO_FRONT brings an already running WelcomeActivity forward
						// instead of starting a new instance.
						_Intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						notification.setIntent(_Intent);
						notification.removeNotification(5);
						notification.showNotification(5, pushMessage.title, pushMessage.title, pushMessage.content);
					} else
					{
						M3GNotification notification = new M3GNotification(context);
						Intent _Intent = new Intent(context, InformationWebView.class);
						Bundle bundle = new Bundle();
						// These keys carry the push's link, title and icon, plus fixed values for
						// the remaining keys.
						bundle.putString("link", pushMessage.link);
						bundle.putString("title", pushMessage.title);
						bundle.putString("img", pushMessage.icon);
						bundle.putString("downurl", "http://app.example/d");
						bundle.putString("type", "最新");
						bundle.putString("from", "push");
						_Intent.putExtras(bundle);
						notification.setIntent(_Intent);
						notification.removeNotification(5);
						notification.showNotification(5, pushMessage.title, pushMessage.title, pushMessage.content);
					}
				} else
				{
					M3GNotification notification = new M3GNotification(context);
					Intent _Intent = new Intent(context, WelcomeActivity.class);
					_Intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					notification.setIntent(_Intent);
					notification.removeNotification(6);
					notification.showNotification(6, pushMessage.title, pushMessage.title, pushMessage.content);
				}
			}
		}
	}

	/**
	 * Returns null for a null or empty string and for JSON that fails to parse or lacks any of the
	 * seven keys, since getString and getInt throw JSONException on a missing key; the error is
	 * logged and a partly filled message is never returned.
	 */
	private PUSHMEssage praseJson(String strJson)
	{
		if (strJson == null || strJson.length() == 0)
		{
			return null;
		}

		PUSHMEssage message = new PUSHMEssage();
		try
		{
			JSONObject jsonObject = new JSONObject(strJson);
			message.title = jsonObject.getString("tl");
			message.type = jsonObject.getInt("ty");
			message.vd = jsonObject.getInt("vd");
			message.vb = jsonObject.getInt("vb");
			message.link = jsonObject.getString("lk");
			message.content = jsonObject.getString("ct");
			message.icon = jsonObject.getString("ic");
			return message;
		} catch (JSONException e)
		{
			M3GLOG.logE("dhpush", "data fomat error!");
		}
		return null;
	}

	/**
	 * Holds one parsed push message; type selects the notification path and link decides between
	 * the web view and WelcomeActivity.
	 */
	private class PUSHMEssage
	{
		public String title;
		public int type;
		public int vd;
		public int vb;
		public String link;
		public String content;
		public String icon;
	}

}
