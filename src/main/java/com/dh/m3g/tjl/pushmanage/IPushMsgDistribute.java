/*
 * Contract for handling a push message for a given mode: preparing its data, showing it as a
 * dialog in an Activity, or posting it as a notice.
 */
package com.dh.m3g.tjl.pushmanage;

import android.app.Activity;
import android.content.Context;

import com.dh.m3g.tjl.entities.AppPushInfo;

public interface IPushMsgDistribute {

	public AppPushInfo OnInitAppPushInfo(Context context,AppPushInfo pushMsgInfo, int tempPushMode);

	public void OnShowPushMsgDialog(Activity activity,AppPushInfo pushMsgInfo,int tempPushMode);
	
	public void OnShowPushNotice(Context context,AppPushInfo pushMsgInfo,int tempPushMode);
	
}
