/*
 * Routes an incoming push message by its push mode (0, 4, 6 or 7) through three stages: preparing
 * its data, showing it as a dialog, and showing it as a system notification. Each stage rereads
 * the login flag from preferences and goes on only if the current account ID matches the user UID.
 * AutoShowAppPushNotice is the entry point: it builds the AppPushInfo, runs the data stage, then
 * shows a dialog if a visible activity is in front, or a notification otherwise. For mode 4, a
 * static map ties each pushId to its notification ID, and every instance shares it.
 */
package com.dh.m3g.tjl.pushmanage;

import android.app.Activity;
import android.content.Context;
import android.util.SparseIntArray;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.tjl.app.AppManager;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.entities.AppPushInfo;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.util.AndroidUtil;
import com.dh.m3g.tjl.util.NotificationDHManager;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.util.M3GLOG;

public class PushMsgFactory implements IPushMsgDistribute {

	/**
	 * Static and overwritten by every stage method from preferences, so all instances see the last
	 * value read.
	 */
	private static Boolean isLogin;
	
	public static PushMsgFactory create(){
		return new PushMsgFactory();
	}
	/**
	 * Always returns the same object it was given; logged-out users, a UID mismatch and unhandled
	 * modes pass it through untouched.
	 */
	@Override
	public AppPushInfo OnInitAppPushInfo(final Context context, AppPushInfo mPum,final int noticeID) {
		isLogin = UserInfoPreference.isLogin(context);
		if(isLogin){
			if(!checkKdUid()){
				return mPum;
			}
			M3GLOG.logI("PushMsgFactory.消息推送", "消息提醒."+"统军令下发通知="+mPum.getPushMode());

			if (0 == mPum.getPushMode()) {
				PushMsgDataUtils.InitDataApanage(mPum);
				return mPum;
			}
			//一键分羊绑定到一个账号后，现在去绑定另一个账号, 解绑
			if (4 == mPum.getPushMode()) {
				
				PushMsgDataUtils.InitDataOneKeyLogin(mPum);
				return mPum;
			}
			
			//离线消息,判断手机状态是否需要显示离线信息,显示则保存,进入登录时取出显示
			if (6 == mPum.getPushMode()) {
				PushMsgDataUtils.InitOfflineMsg(mPum);
				return mPum;
			}
			
			//PC端登录提示
			if (7 == mPum.getPushMode()) {
				PushMsgDataUtils.InitPcLoginMsg(mPum);
				return mPum;
			}
		}
		
		return mPum;
	}

	/**
	 * Uses the same login and UID gates as the data stage; modes other than 0, 4, 6 and 7 show no
	 * dialog.
	 */
	@Override
	public void OnShowPushMsgDialog(Activity activity, AppPushInfo mPum,final int noticeID) {
		isLogin = UserInfoPreference.isLogin(activity);
		if(isLogin){
			if(!checkKdUid()){
				return;
			}
			M3GLOG.logI("PushMsgFactory.消息推送", "对话框提示."+"统军令下发通知="+mPum.getPushMode());
			
			if (0 == mPum.getPushMode()) {
				PushMsgDialogUtils.InitDialogApanage(activity, mPum,noticeID);
				return;
			}
			
			//一键分羊绑定到一个账号后，现在去绑定另一个账号,或者解绑
			if (4 == mPum.getPushMode()) {
				PushMsgDialogUtils.InitDialogOnekeyLogin(activity, mPum,noticeID);
				return;
			}
			
			//离线消息,判断手机状态是否需要显示离线信息,显示则保存,进入登录时取出显示
			if (6 == mPum.getPushMode()) {
				PushMsgDialogUtils.InitDialogOffline(activity, mPum,noticeID);
				return;
			}
			//PC端登录提示
			if (7 == mPum.getPushMode()) {
				PushMsgDialogUtils.InitDialogPcLogin(activity, mPum,noticeID);
				return;
			}
		}
		
	}

	@Override
	public void OnShowPushNotice(Context context, AppPushInfo mPum, int noticeID) {
		isLogin = UserInfoPreference.isLogin(context);
		if(isLogin){
			if(!checkKdUid()){
				return ;
			}
		    // The null check runs only after the login and UID gates.
		    if (mPum == null) {
			   return ;
		    }
		    
		    //一键分羊更新序列号
		    if (4 == mPum.getPushMode()) {
		       // Drops any earlier pushId recorded for this noticeID and passes the removed key to
		       // cancel, then records the new pair, so one noticeID keeps only its latest pushId.
		       int deleteIndex= removePushIdByValue(noticeID);
		       if (deleteIndex>-1) {
		         NotificationDHManager.getInstance(context).cancel(deleteIndex);
		       }
		       addPushId(mPum.getPushId(),noticeID);
		     
		    }
		    // Notifications are posted only for the four handled modes; any other mode ends here
		    // silently.
		    if (0 == mPum.getPushMode()
		    		|| 4 == mPum.getPushMode() 
		    		|| 6 == mPum.getPushMode()
		    		|| 7 == mPum.getPushMode()) {
		    	// 2.统军令对应通知逻辑处理
		    	UIHelper.UINotice(context, mPum,noticeID);
		    	return;
		    }
		}
	}
	   /**
	    * 验证当前登陆的账户有没有跟踪数据
	    */
	    private boolean checkKdUid(){
	    	AccountInfo currAccount= MData.GetInstance().GetCurrLoginAccount();
	    	if (currAccount != null
					&& currAccount.mAccountID != 0
					&& KDUserManager.user!=null
					&& KDUserManager.user.getUid()!=null) {
				String uid=currAccount.mAccountID+"";	    			   
				return  KDUserManager.user.getUid().equals(uid);
		    }else{
		       return false;	
		    }
	    }
	
	public void AutoShowAppPushNotice(final Context context,final int noticeID,final int pushID,
			final int pushMode,final String jsonContext,String url){
		
		AppPushInfo mPum=new AppPushInfo();
		mPum.setPushId(pushID);
		mPum.setPushMode(pushMode);
		mPum.setTempJsonContext(jsonContext);
		// jsonContext must be non-null, since replace is called on it; the raw text is kept in the
		// temp field and CRLF becomes <br/> in the display text.
		mPum.setPushContext(jsonContext.replace("\r\n", "<br/>"));
		mPum.setPushUrl(url);
		

		AppPushInfo mAppPush = this.OnInitAppPushInfo(context, mPum,noticeID);
	
		Activity activity = AppManager.getInstance().getCurrentActivity();
		// The dialog needs a non-null, non-finishing activity that is on top of its own package
		// while the screen is on; anything else falls back to a notification.
		if(activity!=null && !activity.isFinishing()
				&& AndroidUtil.isTopActivity(activity,activity.getPackageName()) && !AndroidUtil.isScreenOff(activity)){
			this.OnShowPushMsgDialog(activity, mAppPush,noticeID);
		}else{
			this.OnShowPushNotice(context, mAppPush,noticeID);
		}
		
	}
	
	/**
	 * Maps pushId to noticeID; being static, it lives for the whole process and is shared by every
	 * instance.
	 */
	private static  SparseIntArray sparsePushIdArray=new SparseIntArray();
	/**
	 * pushId和NotificationID对应一键分羊
	 * @param pushId
	 */
	public void addPushId(int pushId,int noticeID ){
		sparsePushIdArray.put(pushId, noticeID);
	}
	public void removePushId(int pushId){
		sparsePushIdArray.delete(pushId);
	}
	/**
	 * indexOfValue scans the values for the first entry equal to noticeID; that entry is removed
	 * and its key returned, or -1 if none exists. Example: with {77→3}, noticeID 3 removes the
	 * entry and returns 77.
	 */
	public int   removePushIdByValue(int noticeID ){
		int index=sparsePushIdArray.indexOfValue(noticeID);
	  if(index>-1){
		  int pushid=sparsePushIdArray.keyAt(index);
		  sparsePushIdArray.removeAt(index);
		 return pushid;
	  }
		return -1;
	}

}
