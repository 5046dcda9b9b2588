/*
 * Builds and shows a dialog for each kind of push from an AppPushInfo, reading its title and
 * content as they stand. Each method creates a DialogNotice (or a DialogOneKeyLogin), sets its
 * text and button handlers, and calls show last. Most handlers close the dialog and then call
 * CommonUtil.upPushIDOprInfo with the push mode, the push id and 1. Some handlers also mark the
 * message read in UtilDB or open another Activity. Four kinds render their content as HTML. For
 * the new-version and picture-URL kinds, the number of buttons depends on whether the push URL is
 * a web address.
 */
package com.dh.m3g.tjl.pushmanage;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.account.AccountLockActivity;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.dialog.DialogOneKeyLogin;
import com.dh.m3g.tjl.entities.AppOnekeyLogin;
import com.dh.m3g.tjl.entities.AppPushInfo;
import com.dh.m3g.tjl.entities.AppPushMsgURL;
import com.dh.m3g.tjl.entities.AppPushNews;
import com.dh.m3g.tjl.entities.LoginDataLog2;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.settings.VersionActivity;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.PageUtil;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.UtilDB;
import com.dh.m3g.tjl.widget.DialogNotice;
import com.dh.mengsanguoolex.R;

public class PushMsgDialogUtils {
	
	/**
	 * 处理掉线(推送)消息
	 * @param dialogActivity
	 * @param tempPushMsgInfo
	 * @param UserID
	 */
	public static void InitDialogOffline(final Activity dialogActivity,final AppPushInfo tempPushMsgInfo,int UserID) {	
		// The current login account, if there is one, goes to CommonUtil.checkOffline before the
		// notice appears. With nobody logged in, the stored server date is reset through
		// SetServerDate instead.
		AccountInfo acc = MData.GetInstance().GetCurrLoginAccount(); 		
		if(acc != null){
			CommonUtil.checkOffline(dialogActivity, acc);
		}else{					
			MData.GetInstance().SetServerDate("");
		}

		// 一个按钮
		DialogNotice tempDialogPushMsg = new DialogNotice(dialogActivity, DialogNotice.DialogNoticeMode.OneBtn,true);
		tempDialogPushMsg.setTitlText(tempPushMsgInfo.getPushTitel());
		tempDialogPushMsg.setContentText(tempPushMsgInfo.getPushContext());
		tempDialogPushMsg.setBtn01ClickListener(R.string.ok,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// This OK button only closes the dialog. Unlike the PC-login dialog, it
						// reports no operation.
						tempDialogPushMsg.closeDialog();
					}
				});

		tempDialogPushMsg.show();
	}

	/**
	 * 处理PC登陆消息
	 * @param activity
	 * @param tempPushMsgInfo
	 * @param UserID
	 */
	public static void InitDialogPcLogin(final Activity activity,final AppPushInfo tempPushMsgInfo,final int UserID) {
		DialogNotice tempDialogPushMsg = new DialogNotice(activity, DialogNotice.DialogNoticeMode.OneBtn,true);
		tempDialogPushMsg.setTitlText(tempPushMsgInfo.getPushTitel());
		tempDialogPushMsg.setContentText(tempPushMsgInfo.getPushContext());
		tempDialogPushMsg.setBtn01ClickListener(R.string.ok, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reports the message as handled with operation value 1, then closes. Every
				// reporting handler in this class makes the same call.
				CommonUtil.upPushIDOprInfo(activity,tempPushMsgInfo.getPushMode(), tempPushMsgInfo.getPushId(),1);
				tempDialogPushMsg.closeDialog();
			}
		});

		tempDialogPushMsg.show();
	} 

	/**
	 * 处理一键登陆消息
	 * @param activity
	 * @param tempPushMsgInfo
	 * @param UserID
	 */
	public static void InitDialogOnekeyLogin(Activity activity,AppPushInfo tempPushMsgInfo,int UserID) {
		// A null info shows nothing. Any parse or dialog error is only logged, and no dialog
		// appears.
		if(tempPushMsgInfo != null){
			try{
				AppOnekeyLogin _loginData = AppOnekeyLogin.fromJson(tempPushMsgInfo.getTempJsonContext(),AppOnekeyLogin.class);
				// The account id and the push id, used as the token, are not taken from the JSON.
				// They are set on the parsed entity before the dialog receives it.
				_loginData.setAccountId(UserID);
				_loginData.setToken(tempPushMsgInfo.getPushId());
				DialogOneKeyLogin _dialog = DialogOneKeyLogin.newInstance(activity, _loginData);
				_dialog.setTitle(tempPushMsgInfo.getPushTitel());
				_dialog.openDialog();
			}catch(Exception e){
				Log.e(e.getMessage());
			}
		}
	}

	/**
	 * 处理普通消息
	 * @param activity
	 * @param tempPushMsgInfo
	 * @param UserID
	 */
	public static void InitDialogNews(final Activity activity,final AppPushInfo tempPushMsgInfo,final int UserID) {
		final DialogNotice tempDialogPushMsg = new DialogNotice(activity, DialogNotice.DialogNoticeMode.TwoBtn,true);
		tempDialogPushMsg.setTitlText(tempPushMsgInfo.getPushTitel());
		tempDialogPushMsg.setContentText(tempPushMsgInfo.getPushContext());
		tempDialogPushMsg.setBtn01ClickListener(R.string.ignore, 
				new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Ignore only closes. Neither button in this dialog reports the operation or marks
				// the message read.
				tempDialogPushMsg.closeDialog();
			}
		});
		tempDialogPushMsg.setBtn02ClickListener(R.string.go_to_see, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tempDialogPushMsg.closeDialog();
				// The JSON is parsed again at click time. Message type 1 opens the news center,
				// type 2 opens the app item named by apkname, and any other type just closes the
				// dialog.
				AppPushNews _news = AppPushNews.fromJson(
						tempPushMsgInfo.getTempJsonContext(),
						AppPushNews.class);
				if (_news.getMsgtype() == 1) {
					PageUtil.goNewsCenter(activity);
				} else if(_news.getMsgtype() == 2){
					PageUtil.goAppItem(activity, _news.getApkname());
				}
			}
		});
		tempDialogPushMsg.show();
	}

	/**
	 * 处理最新消息接口
	 * @param activity
	 * @param tempPushMsgInfo
	 * @param UserID
	 */
	public static void InitDialogNewmessage(final Activity activity,final AppPushInfo tempPushMsgInfo,final int UserID) {
		DialogNotice.DialogNoticeMode mode = DialogNotice.DialogNoticeMode.TwoBtn;
		DialogNotice tempDialogPushMsg = new DialogNotice(activity, mode,false);
		tempDialogPushMsg.setTitlText(tempPushMsgInfo.getPushTitel());
		tempDialogPushMsg.setContentText(Html.fromHtml(tempPushMsgInfo.getPushContext()));
		tempDialogPushMsg.getBtn01().setText(R.string._I_get_it_);
		tempDialogPushMsg.getBtn01().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tempDialogPushMsg.closeDialog();
				CommonUtil.upPushIDOprInfo(activity,tempPushMsgInfo.getPushMode(),tempPushMsgInfo.getPushId(), 1);
			}
		});
		// mode is fixed to TwoBtn above, so this branch always runs. Both buttons close the dialog
		// and report the operation in the same way.
		if (mode == DialogNotice.DialogNoticeMode.TwoBtn) {
			tempDialogPushMsg.setBtn02ClickListener("查看详细",new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					tempDialogPushMsg.closeDialog();
					CommonUtil.upPushIDOprInfo(activity,tempPushMsgInfo.getPushMode(),tempPushMsgInfo.getPushId(), 1);
				}
			});
		}

		tempDialogPushMsg.show();
	}

	/**
	 * 处理新版信息
	 * @param activity
	 * @param tempPushMsgInfo
	 * @param UserID
	 */
	public static void InitDialogNewversion(final Activity activity,final AppPushInfo tempPushMsgInfo,final int UserID) {
		DialogNotice.DialogNoticeMode mode = DialogNotice.DialogNoticeMode.OneBtn;
		// 有下载地址时显示两个按钮
		if (StringUtil.isWebUrl(tempPushMsgInfo.getPushUrl())) {
			mode = DialogNotice.DialogNoticeMode.TwoBtn;
		}
		DialogNotice tempDialogPushMsg = new DialogNotice(activity, mode,false);
		tempDialogPushMsg.setTitlText(tempPushMsgInfo.getPushTitel());
		tempDialogPushMsg.setContentText(Html.fromHtml(tempPushMsgInfo.getPushContext()));

		tempDialogPushMsg.getBtn01().setText(R.string._I_get_it_);
		tempDialogPushMsg.getBtn01().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tempDialogPushMsg.closeDialog();
				CommonUtil.upPushIDOprInfo(activity,tempPushMsgInfo.getPushMode(),tempPushMsgInfo.getPushId(), 1);
				}
		});

		if (mode == DialogNotice.DialogNoticeMode.TwoBtn) {
			tempDialogPushMsg.getBtn02().setText(R.string._click_down_str_);
			tempDialogPushMsg.getBtn02().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity,
									VersionActivity.class);
							// The intent starts VersionActivity with FLAG_ACTIVITY_NEW_TASK and a
							// custom action. The activity starts before the dialog closes and the
							// operation is reported.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction("dianhun.action.app.down.tongjunling");
							activity.startActivity(intent);
							
							tempDialogPushMsg.closeDialog();
							CommonUtil.upPushIDOprInfo(activity,tempPushMsgInfo.getPushMode(),tempPushMsgInfo.getPushId(), 1);
						}
					});
		}

		tempDialogPushMsg.show();
	}

	/**
	 * 处理【图片带URL选择跳转】消息
	 * @param activity
	 * @param tempPushMsgInfo
	 * @param UserID
	 */
	public static void InitDialogPicUrl(final Activity activity,final AppPushInfo tempPushMsgInfo,final int UserID) {
		DialogNotice.DialogNoticeMode mode = DialogNotice.DialogNoticeMode.OneBtn;

		// 有网址时显示两个按钮
		if (StringUtil.isWebUrl(tempPushMsgInfo.getPushUrl())) {
			mode = DialogNotice.DialogNoticeMode.TwoBtn;
		}
		DialogNotice tempDialogPushMsg = new DialogNotice(activity, mode,false);
		tempDialogPushMsg.setTitlText(tempPushMsgInfo.getPushTitel());
		tempDialogPushMsg.setContentText(Html.fromHtml(tempPushMsgInfo.getPushContext()));
		tempDialogPushMsg.getBtn01().setText(R.string._I_get_it_);
		tempDialogPushMsg.getBtn01().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tempDialogPushMsg.closeDialog();
				CommonUtil.upPushIDOprInfo(activity,tempPushMsgInfo.getPushMode(),tempPushMsgInfo.getPushId(), 1);
				// Unlike the news and version dialogs, both buttons here also mark the stored
				// message read, keyed by push id.
				UtilDB.setPushMsgIsReadById(activity, tempPushMsgInfo.getPushId());
			}
		});

		if (mode == DialogNotice.DialogNoticeMode.TwoBtn) {
			tempDialogPushMsg.setBtn02ClickListener("查看详细", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tempDialogPushMsg.closeDialog();
					CommonUtil.upPushIDOprInfo(activity,tempPushMsgInfo.getPushMode(),tempPushMsgInfo.getPushId(), 1);
					UtilDB.setPushMsgIsReadById(activity, tempPushMsgInfo.getPushId());
					try {
						AppPushMsgURL msg = AppPushMsgURL.fromJson(
								tempPushMsgInfo
										.getTempJsonContext(),
										AppPushMsgURL.class);
					} catch (Exception e1) {
						Log.e(e1.getMessage());
					}
				}
			});
		}

		tempDialogPushMsg.show();
	}

	/**
	 * 处理异常警告消息
	 * @param activity
	 * @param tempPushMsgInfo
	 * @param UserID
	 */
	public static void InitDialogApanage(final Activity activity,final AppPushInfo tempPushMsgInfo,final int UserID) {
		DialogNotice.DialogNoticeMode mode = DialogNotice.DialogNoticeMode.TwoBtnAndClose;
		final DialogNotice tempDialogPushMsg = new DialogNotice(activity, mode,false);
		tempDialogPushMsg.setTitlText(tempPushMsgInfo.getPushTitel());
		tempDialogPushMsg.setContentText(Html.fromHtml(tempPushMsgInfo
				.getPushContext()));

		// The red header sets this warning apart. The dialog has three controls: own operation,
		// account lock and close.
		tempDialogPushMsg.setTopBg(R.drawable.div10_top_red_bg);
		// 自己操作
		tempDialogPushMsg.getBtn01().setText(R.string._myslef_operate_);
		tempDialogPushMsg.getBtn01().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tempDialogPushMsg.closeDialog();
				CommonUtil.upPushIDOprInfo(activity,tempPushMsgInfo.getPushMode(), tempPushMsgInfo.getPushId(), 1);
				UtilDB.setPushMsgIsReadById(activity, tempPushMsgInfo.getPushId());
				try{
					// With a parsed log, its account and IP go to CommonUtil.upSelfIPC. A failure
					// is only logged, and by then the dialog is already closed, reported and
					// marked read.
					LoginDataLog2 _Data = LoginDataLog2.fromJson(tempPushMsgInfo.getTempJsonContext(),LoginDataLog2.class);
					if(_Data != null){
						CommonUtil.upSelfIPC(activity,_Data.getAccount(), _Data.getIp());
					}
				}catch(Exception e){
					Log.e(" Ex --> " +  e.getMessage());
				}
			}
		});
		// 帐号锁
		tempDialogPushMsg.getBtn02().setText(
				R.string._pro_account_lock_);
		tempDialogPushMsg.getBtn02().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tempDialogPushMsg.closeDialog();
				CommonUtil.upPushIDOprInfo(activity,tempPushMsgInfo.getPushMode(), tempPushMsgInfo.getPushId(), 1);
				UtilDB.setPushMsgIsReadById(activity, tempPushMsgInfo.getPushId());
				// Opens AccountLockActivity with UserID under the extra key "ID". Unlike the
				// version download intent, this one sets no NEW_TASK flag.
				Intent _intent = new Intent(activity,AccountLockActivity.class);
				_intent.putExtra("ID",UserID);
				activity.startActivity(_intent);
			}
		});

			// The close control reports the operation, but unlike the two buttons it does not mark
			// the message read.
			tempDialogPushMsg
					.setBtnCloseListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tempDialogPushMsg.closeDialog();
							CommonUtil.upPushIDOprInfo(activity,tempPushMsgInfo.getPushMode(), tempPushMsgInfo.getPushId(), 1);
						}
					});
		tempDialogPushMsg.show();
	}

}
