/*
 * Builds and posts system notifications for messages, check-ins, offline notices and other events.
 * Callers first set the shared contentIntent through setIntent or setChatIntent, then call a show
 * method that attaches it as the click action; showOfflineNotification sets its own. The
 * setting_msg_push preference switches off showDefaultNotification, showNotification and
 * showCommonNotice, and showNotifyWithNotice decides whether they ring and vibrate. Posting again
 * with the same id replaces the earlier notification.
 */
package com.dh.m3g.control;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dh.m3g.sharepreferences.SettingPreference;
import com.dh.m3g.util.M3GLOG;
import com.dh.paysdk.R;

import java.util.Date;

/**
 * 通知界面生成控制类
 * 
 */

public class M3GNotification {
	/** 显示消息的类型 */
	public static final int NOTIFICATION_MESSAGE = 1;
	/** 显示活动公告的类型 */
	public static final int NOTIFICATION_NEW_ACITIVTY = 2;
	/** 显示新新闻的类型 */
	public static final int NOTIFICATION_NEW_NEWS = 3;
	public static final int NOTIFICATION_CHECK_IN = 4;
	/** 显示公告的类型 */
	public static final int NOTIFICATION_NEWS_INFO = 5;
	/** 显示有新版本的 */
	public static final int NOTIFICATION_NEW_VERSION = 6;
	/** 显示强制下线，只需要提示后，结束当前页面即可，不需要跳转到任何页面 */
	public static final int NOTIFICATION_FORCE_OFFLINE = 7;

	/** 显示带说明的强制下线 */
	public static final int NOTIFICATION_FORCE_OFFLINE_Notice = 8;
	/** 完成挂机的通知消息 */
	public static final int NOTIFICATION_HOOK_FINISH = 9;
	/** 显示未完成的任务的类型 */
	public static final int NOTIFICATION_WEBVIEW_CLOCK = 10;
	Context context;
	NotificationManager mNotificationManager;
	/**
	 * Shared click action for every show method; it stays null until a setter runs, and each
	 * setter replaces it.
	 */
	PendingIntent contentIntent;
	PendingIntent contentIntentList;
	// 上次收到消息的时间
	private long lastMessageTime = 0;
	private SettingPreference sp;

	public M3GNotification(Context context) {
		this.context = context;
		sp = new SettingPreference();
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void setIntent(Intent intent) {
		// All setters use request code 0; FLAG_UPDATE_CURRENT keeps a matching existing
		// PendingIntent and replaces its extras with this intent's.
		contentIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * 设置意图，取消之前的同名PendingIntent
	 * 
	 * @param intent
	 */
	public void setChatIntent(Intent intent) {
		// FLAG_CANCEL_CURRENT cancels a matching earlier PendingIntent, so old notifications
		// holding it stop working and this one carries fresh extras.
		contentIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
	}

	/**
	 * 设置由两个页面组成的意图栈
	 * 
	 * @param intent1 列表ilst页
	 * @param intent2 具体聊天的singlechat页
	 */
	@SuppressLint("NewApi")
	public void setChatIntent(Intent intent1,Intent intent2) {
		// On click getActivities starts the stack with intent2 on top and intent1 under it on the
		// back stack.
		contentIntent =  PendingIntent.getActivities(context,0, makeChatIntentStack(context, intent1, intent2),PendingIntent.FLAG_CANCEL_CURRENT);
		M3GLOG.logW(this.getClass().getName(), "setChatIntent(Intent intent1, Intent intent2)","cjj");
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public Intent[] makeChatIntentStack(Context context,Intent intent1,Intent intent2){
		// Order matters: index 0 ends at the bottom of the stack and index 1 on top.
		Intent[] lie=new Intent[2];
		lie[0]=intent1;
		lie[1]=intent2;
		return lie;
	}

	/**
	 * 显示离线通知，属于单发消息，可以创建新任务栈
	 * 
	 * @param ticker
	 *            滚动提示文字及通知标题
	 * @param title
	 *            通知内容
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void showOfflineNotification(String ticker, String title,
			Intent intent) {
		// This also replaces the shared contentIntent, so later show calls without a new setter
		// open the same screen.
		contentIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		Notification n = new Notification.Builder(context).setTicker(ticker)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentIntent(contentIntent).setContentTitle(ticker)
				.setContentText(title).build();
		// These fields override what the builder set. Sound and vibration are always on regardless
		// of settings, and the fixed id NOTIFICATION_FORCE_OFFLINE makes a new offline notice
		// replace the previous one.
		n.icon = R.drawable.ic_launcher;
		n.tickerText = ticker;
		n.when = System.currentTimeMillis();
		n.defaults |= Notification.DEFAULT_SOUND; // 声音
		n.defaults |= Notification.DEFAULT_VIBRATE; // 震动
		n.flags = Notification.FLAG_AUTO_CANCEL; // 点击后自动清除
		mNotificationManager.notify(NOTIFICATION_FORCE_OFFLINE, n);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void showNotificationCanOpenActivity(int id, String ticker, String name, String desc) {
		// Ignores the push switch and notification settings and always rings and vibrates; the
		// builder's ticker is overwritten below by the ticker argument plus a fixed suffix.
		Notification n = new Notification.Builder(context).setTicker(name)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentIntent(contentIntent).setContentTitle(name)
				.setContentText(desc).build();
		n.icon = R.drawable.ic_launcher;
		n.tickerText = ticker+"发来1条信息";
		n.when = System.currentTimeMillis();
		n.defaults |= Notification.DEFAULT_SOUND; // 声音
		n.defaults |= Notification.DEFAULT_VIBRATE; // 震动
		n.flags = Notification.FLAG_AUTO_CANCEL; // 点击后自动清除
		mNotificationManager.notify(id, n);
		
	}// -showNotificationCanOpenActivity

	/**
	 * 显示默认消息提示
	 * 
	 * @param id
	 *            消息编号或者ID
	 * @param ticker
	 *            滚动提示中的发送者
	 * @param name
	 *            通知消息栏标题
	 * @param desc
	 *            通知内容
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void showDefaultNotification(int id, String ticker, String name, String desc) {
		// With push turned off nothing is posted and lastMessageTime is left untouched.
		if(isClosePushMessage()) return;
		 Notification n = new Notification.Builder(context)
		 .setTicker(name)
		 .setSmallIcon(R.drawable.ic_launcher)
		 .setContentIntent(contentIntent)
		 .setContentTitle(name)
		 .setContentText(desc).build();
		n.icon = R.drawable.ic_launcher;
		 n.tickerText = ticker+"发来1条信息";
		n.when = System.currentTimeMillis();
		// 连续消息不再提醒
		if (showNotifyWithNotice() && (System.currentTimeMillis() - this.lastMessageTime) > 1500) {
			n.defaults |= Notification.DEFAULT_SOUND; // 声音
			n.defaults |= Notification.DEFAULT_VIBRATE;
			this.lastMessageTime = System.currentTimeMillis();
		}
		n.flags = Notification.FLAG_AUTO_CANCEL; // 点击后自动清除
		mNotificationManager.notify(id, n); // 启动通知，用NotificationManager来启动
		M3GLOG.logW(this.getClass().getName(),"通知的id="+id,"cjj");
	}


	/**
	 * 显示签到提醒
	 * 
	 * @param id
	 *            消息编号或者ID
	 * @param ticker
	 *            滚动提示文字
	 * @param title
	 *            通知消息栏标题
	 * @param link
	 *            通知内容
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void showCheckInNotification(int id, String ticker,
			String title, String link) {
		// Unlike showNotification this skips the push switch and the settings, and always rings
		// and vibrates.
		Notification n = new Notification.Builder(context).setTicker(title)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentIntent(contentIntent).setContentTitle(title)
				.setContentText(link).build();
		n.icon = R.drawable.ic_launcher;
		n.tickerText = ticker;
		n.when = System.currentTimeMillis();
		n.defaults |= Notification.DEFAULT_SOUND; // 声音
		n.defaults |= Notification.DEFAULT_VIBRATE; // 震动
		n.flags = Notification.FLAG_AUTO_CANCEL; // 点击后自动清除
		mNotificationManager.notify(id, n); // 启动通知，用NotificationManager来启动
	}

	/**
	 * 显示通知，跟消息没有关系
	 * 
	 * @param id
	 *            消息编号或者ID
	 * @param ticker
	 *            滚动提示文字
	 * @param title
	 *            通知消息栏标题
	 * @param link
	 *            通知内容
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void showNotification(int id, String ticker, String title,
			String link) {
		if(isClosePushMessage()) return;
		Notification n = new Notification.Builder(context).setTicker(title)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentIntent(contentIntent).setContentTitle(title)
				.setContentText(link).build();
		n.icon = R.drawable.ic_launcher;
		n.tickerText = ticker;
		n.when = System.currentTimeMillis();
		// 连续消息不再提醒
		if (showNotifyWithNotice() && (System.currentTimeMillis() - this.lastMessageTime) > 1500) {
			n.defaults |= Notification.DEFAULT_SOUND; // 声音
			n.defaults |= Notification.DEFAULT_VIBRATE;
			this.lastMessageTime = System.currentTimeMillis();
		}
		n.flags = Notification.FLAG_AUTO_CANCEL; // 点击后自动清除
		mNotificationManager.notify(id, n); // 启动通知，用NotificationManager来启动
	}
	
	/**
	 * 显示一条普通通知（如涂墙动态），点击打开之前 setIntent/setChatIntent 设好的界面
	 * 
	 * @param remind
	 *            true 时按通知设置响铃、震动
	 * @param id
	 *            消息编号或者ID
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void showCommonNotice(boolean remind, int id, String ticker, String title,
			String content) {
		if(isClosePushMessage()) return;
		// Auto-cancel is set on the builder here, and this path has no 1500 ms throttle.
		Notification n = new Notification.Builder(context).setTicker(ticker)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentIntent(contentIntent).setContentTitle(title)
				.setContentText(content).setWhen(System.currentTimeMillis())
				.setAutoCancel(true).build();
		// With remind false the notice is silent whatever the settings.
		if (remind && showNotifyWithNotice()) {
			n.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		}
		mNotificationManager.notify(id, n);
	}

	/**
	 * 根据消息类型，移除消息栏中对应的消息
	 * 
	 * @param id
	 */
	public void removeNotification(int id) {
		// Removes the notification posted with this id; an id with nothing shown has no effect.
		mNotificationManager.cancel(id);
	}

	/**
	 * 根据通知设置和当前时间，判断是否显示带声音和震动的通知
	 * 
	 * @return true表示显示，false表示不显示
	 */
	private boolean showNotifyWithNotice() {
		// The checks run in this order. setting_notify_none equal to 1 means no ringing.
		// Otherwise, if setting_notify_close (default 1) is 1, ringing is allowed. If it is not 1,
		// ringing needs setting_notify_day equal to 1 and the hour in 0 to 11; e.g. close 0, day 1
		// rings at 09:00 but not at 14:00.
		SettingPreference sp = new SettingPreference();
		int disallowNotice = sp
				.getInt(context, "setting_notify_none", 0);
		// 无消息通知
		if (disallowNotice == 1) {
			return false;
		}
		disallowNotice = sp.getInt(context, "setting_notify_close", 1);
		if (disallowNotice != 1) {
			// 只在0点到12点之间且开启该设置时提醒
			disallowNotice = sp.getInt(context, "setting_notify_day", 0);
			long cuLong = System.currentTimeMillis();
			Date d = new Date(cuLong);
			// getHours returns 0 to 23 in the default time zone.
			int h = d.getHours();
			if (disallowNotice != 1 || h < 0 || h >= 12) {
				return false;
			}
		}

		return true;
	}
	
	
	/**
	 * 是否关闭了消息推送的提醒
	 * 
	 * @return true：被关闭 false：没有没设置，即默认
	 */
	private boolean isClosePushMessage() {
		SettingPreference sp = new SettingPreference();
		// Default 1 means an unset preference leaves push on; only the exact value 0 turns it off.
		int msgPush = sp.getInt(context, "setting_msg_push", 1);
		if (msgPush ==0) {
			return true;
		}
		return false;
	}
}
