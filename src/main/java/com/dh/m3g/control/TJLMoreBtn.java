/*
 * Shows a full-width popup menu with two actions for the current login account: opening the serial
 * number screen, and unbinding the account on the server. initShareMenuPopuptWindow must run
 * before showAtLocation, because the popup field stays null until then and showing does nothing
 * without it. Touching the popup, pressing a key or picking an action dismisses it and clears the
 * field, so it has to be built again before it can be shown a second time. Unbinding goes through
 * a confirmation dialog and a network request; on success it cleans up the local account, restarts
 * the TCP service and sends a follow-up report to the server.
 */
package com.dh.m3g.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.dh.logsdk.log.Log;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.tjl.Config;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.dialog.WaitingDialog;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.myinterface.IBtnClickCallBack;
import com.dh.m3g.tjl.net.Connector;
import com.dh.m3g.tjl.net.request.SeAppOprInfo;
import com.dh.m3g.tjl.net.request.UnBindCommand2;
import com.dh.m3g.tjl.net.request.UnBindReturn;
import com.dh.m3g.tjl.settings.SerialActivity;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;

public class TJLMoreBtn {
	private PopupWindow popupWindow;
	private int type = 0;
	private LayoutInflater inflater;
	private Context context;
	
	public  TJLMoreBtn(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 初始化弹出框
	 */
	public void initShareMenuPopuptWindow() {
		View view = inflater.inflate(R.layout.tjl_more_btn_laytou, null);
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (null != popupWindow && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});

		// Lets the root view take focus so that its key listener can receive key events.
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (null != popupWindow && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				// Returning true consumes every key this view receives, back included.
				return true;
			}
		});

		// 查看序列号
		View checkSerialBtn = view
				.findViewById(R.id.tjl_check_serial_number_btn);
		checkSerialBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				M3GLOG.logI("tjl", "查看序列号");
				Intent intent = new Intent(context, SerialActivity.class);
				context.startActivity(intent);
				close();
			}
		});
		// 背景
		view.findViewById(R.id.tjl_background).setOnClickListener(
				new View.OnClickListener() {
					// The empty listener makes the background clickable, so touches that land on
					// it are consumed by it instead of being left unhandled.
					@Override
					public void onClick(View v) {

					}
				});

		// 解绑统军令
		View unbundlingBtn = view.findViewById(R.id.tjl_unbundling_btn);
		unbundlingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				M3GLOG.logI("tjl", "解绑统军令");
				// The unbind uses operation type 3, which on success sends mSession in the
				// follow-up report; a null current account makes unbindWarning return without a
				// dialog.
				AccountInfo info = MData.GetInstance().GetCurrLoginAccount();
				// 1.弹出框
                unbindWarning(info, 3);
				// 2.恢复tjl界面
				close();
			}
		});

	}
	
	private void close() {
		// Clears the field only when the popup was showing; a popup that was built but never shown
		// is kept for a later showAtLocation.
		if (null != popupWindow) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		}
	}

	public void showAtLocation( View parent,
			int gravity, int x, int y) {
		// Ignored when the popup has not been built or was cleared by a dismissal, and when it is
		// already showing.
		if (null != popupWindow) {
			if (!popupWindow.isShowing()) {
				popupWindow.showAtLocation(parent, gravity, x, y);
			}
		}
	}

	/**
	 * 解绑警告
	 * 
	 */
	private void unbindWarning(final AccountInfo accountInfo, final int operType) {
		if (null == accountInfo) {
			return;
		}

		UIHelper.CreateDialog(context,
				R.string.closebinding_account, new IBtnClickCallBack() {
					@Override
					public void onBtnClickCallBack(Object sender) {
						// Only the confirm button starts the request; the cancel callback does
						// nothing.
						unbindingAccountByID(accountInfo, operType);
					}
				}, new IBtnClickCallBack() {
					@Override
					public void onBtnClickCallBack(Object sender) {
					}
				}).show();
	}

	/**
	 * 解绑一个ID
	 * 
	 */
	private void unbindingAccountByID(final AccountInfo accountInfo,
			final int operType) {
		// The request carries the account id plus the device serial number stored in MData.
		UnBindCommand2 command = new UnBindCommand2();
		command.setAccountID(accountInfo.mAccountID);
		command.setSerial(MData.GetInstance().GetSerialNumber());

		// The server reply is written into this 1024-byte buffer, which the success callback
		// decodes and the follow-up report also passes to Connect.
		final byte[] mReturnBytes = new byte[1024];
		final WaitingDialog waitingDialog = new WaitingDialog(context);
		// The waiting dialog stays open until either the success or the failure callback closes
		// it.
		waitingDialog.Open();
		Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short,
				command.getRequestBytes(), mReturnBytes, new Runnable() {
					@Override
					public void run() {
						waitingDialog.Close();
						UnBindReturn ubr = UnBindReturn.FromBytes(mReturnBytes);
						int returnFlag = ubr.getReturnFlag();

						if (Config.DEBUG) {
							Log.v("BindeActivity----doUnBind()---->",
									"inside success runnable");
							ubr.print();
						}
						// Return flag 0 is success and 7 still removes the account locally; 1 to 4
						// and 6 only show an error toast, and any other value does nothing.
						switch (returnFlag) {
						case 0: {
							// This branch ends by casting context to Activity and finishing it, so
							// the success path needs the menu to have been built with an Activity
							// context.
							Intent intent = new Intent();
							intent.setAction("dianhun.action.unbind.account.success");
							intent.putExtra("account", accountInfo.mAccountName);
							intent.putExtra("accountId", accountInfo.mAccountID);
							// Session for the follow-up report: mSession for operation type 3,
							// mLoginSession for 25, and null for any other type.
							byte[] bs = null;
							if (operType == 3) {
								bs = accountInfo.mSession;
							} else if (operType == 25) {
								bs = accountInfo.mLoginSession;
							}
							// The account is removed, saved and MData reloaded before the default
							// account is queried, so the query sees the list without it.
							MData.GetInstance().DelAccountInfo(
									accountInfo.mAccountID);
							MData.GetInstance().SavaData(context);
							MData.GetInstance().Initialize(context);
							
							// 重新开启TCP服务
							KDApplication.getInstance().stopTCPService();
							
							AccountInfo ai = MData.GetInstance()
									.queryDefaultAccount();
							// With no account left, the stored serial and seed are cleared and the
							// TCP service stays stopped; otherwise the default account becomes
							// current and the service restarts.
							if (ai == null) {
								CommonUtil.clearSerialAndSeed(context);
							} else {
								MData.GetInstance().SetCurrLoginAccount(
										context, ai.mAccountName);
								KDApplication.getInstance().startTCPService();
							}
							
							UIHelper.ShowToast(context,R.string.operation_success);
							// Sent after the local cleanup, so receivers see the updated account
							// data.
							context.sendOrderedBroadcast(intent, null);

							// 发送解绑定消息
							SeAppOprInfo mSeAppOprInfo = new SeAppOprInfo();
							mSeAppOprInfo.SetID(accountInfo.mAccountID);
							mSeAppOprInfo.SetSession(bs);
							mSeAppOprInfo.SetOrType(operType);

							// Reports the unbind to the server; both outcomes are only logged.
							Connector.GetInstance().Connect(Config.GetIP(),
									Config.PORT_short,
									mSeAppOprInfo.getRequestBytes(),
									mReturnBytes, new Runnable() {
										@Override
										public void run() {
											Log.v("UNBIND success");
										}
									}, new Runnable() {
										@Override
										public void run() {
											Log.v("UNBIND fail");
										}
									});

							// 解绑后若是已登陆，则要登出帐号
							if (KDUserManager.loginUser != null
									&& KDUserManager.loginUser.getUid() != null
									&& KDUserManager.loginUser.getUid().length() > 0) {
								// 取消登录状态
								BSDataBaseOperator bsda = new BSDataBaseOperator(
										context);
								bsda.updateLoginInfoOnlyTjlAccount(
										KDUserManager.loginUser.getUid(),
										"");
							}
							((Activity) context).finish();
							break;
						}
						case 1:
							UIHelper.ShowToast(context,R.string.format_error);
							break;
						case 2:
							UIHelper.ShowToast(context,R.string.verify_time_out);
							break;
						case 3:
							UIHelper.ShowToast(context,R.string.data_error);
							break;
						case 4:
							UIHelper.ShowToast(context,R.string.invalid_operation);
							break;
						case 6:
							UIHelper.ShowToast(context,R.string.server_busy);
							break;
						case 7: {
							// Same local cleanup and logout as flag 0, but with no broadcast, no
							// follow-up report and no success toast.
							UIHelper.ShowToast(context,"参数错误，解绑失败，请重新绑定统军令");
							
							MData.GetInstance().DelAccountInfo(
									accountInfo.mAccountID);
							MData.GetInstance().SavaData(context);
							MData.GetInstance().Initialize(context);
							
							// 重新开启TCP服务
							KDApplication.getInstance().stopTCPService();
							
							AccountInfo ai = MData.GetInstance().queryDefaultAccount();
							if (ai == null) {
								CommonUtil.clearSerialAndSeed(context);
							} else {
								MData.GetInstance().SetCurrLoginAccount(
										context, ai.mAccountName);
								KDApplication.getInstance().startTCPService();
							}
							
							// 若是已登陆，则要登出帐号
							if (KDUserManager.loginUser != null
									&& KDUserManager.loginUser.getUid() != null
									&& KDUserManager.loginUser.getUid().length() > 0) {
								// 取消登录状态
								BSDataBaseOperator bsda = new BSDataBaseOperator(
										context);
								bsda.updateLoginInfoOnlyTjlAccount(
										KDUserManager.loginUser.getUid(),
										"");
							}
							((Activity) context).finish();
							break;
						}
						default:
							break;
						}

					}
				}, new Runnable() {
					@Override
					public void run() {
						// A connection failure only closes the waiting dialog and shows a failure
						// toast; the account stays bound locally.
						waitingDialog.Close();
						if (Config.DEBUG) {
							Log.v("BindeActivity----doBind()---->",
									"inside failure runnable");
						}
						UIHelper.ShowToast(context,R.string.operation_failed);
					}
				});
	}
}
