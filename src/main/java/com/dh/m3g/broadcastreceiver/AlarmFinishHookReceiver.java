/*
 * Turns an alarm broadcast into a hook-finished notification for a logged-in user; tapping it
 * opens ActivityHook, and without a login nothing happens.
 */
package com.dh.m3g.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dh.m3g.mengsanguoolex.ActivityHook;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.control.M3GNotification;

public class AlarmFinishHookReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (!UserInfoPreference.isLogin(context))
		{
			return;
		}
		Intent checkInIntent = new Intent(context, ActivityHook.class);
		// SINGLE_TOP reuses the activity if it already sits on top of its task instead of stacking
		// a second copy.
		checkInIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		M3GNotification notification = new M3GNotification(context);
		notification.removeNotification(M3GNotification.NOTIFICATION_HOOK_FINISH);
		notification.setIntent(checkInIntent);
		notification.showCheckInNotification(M3GNotification.NOTIFICATION_HOOK_FINISH, "您有一个成就助手提醒", "成就助手提醒", "您的成就助手挂机完成！");
	}
}
