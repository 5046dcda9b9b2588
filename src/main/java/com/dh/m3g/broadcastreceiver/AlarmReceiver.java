/*
 * Turns an alarm broadcast into a daily check-in reminder notification that opens
 * ActivityDailySign, but only while a user is logged in.
 */
package com.dh.m3g.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dh.m3g.mengsanguoolex.ActivityDailySign;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.control.M3GNotification;

public class AlarmReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (!UserInfoPreference.isLogin(context))
		{
			return;
		}
		Intent checkInIntent = new Intent(context, ActivityDailySign.class);
		checkInIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		M3GNotification notification = new M3GNotification(context);
		// Any earlier check-in notification under the same id is cleared before the new one is
		// posted with that id.
		notification.removeNotification(M3GNotification.NOTIFICATION_CHECK_IN);
		notification.setIntent(checkInIntent);
		notification.showCheckInNotification(M3GNotification.NOTIFICATION_CHECK_IN, "您有一个签到提醒", "签到提醒", "快来口袋梦三国签到拿奖吧！");

	}

}
