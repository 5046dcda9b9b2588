/*
 * Shows a pending one-key login request with its platform, account and verify code, a countdown
 * ring and a slider, and reports the outcome through CommonUtil.oneKeyLogin with a mode code: 0
 * after sliding, 1 from the close icon, 2 when the countdown finishes. newInstance first calls the
 * manager's tryCloseDialog with the request's account ID and token, then registers the new dialog.
 * With no request data, or an account not found in MData, isCancle is set and onStart closes the
 * dialog two seconds after it shows. A Handler advances the ring by one each second while it is
 * below max and the dialog is showing.
 */
package com.dh.m3g.tjl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.tjl.app.AppManager;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.dialog.manage.DialogOneKeyLoginManage;
import com.dh.m3g.tjl.entities.AppOnekeyLogin;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.RoundProgressBar;
import com.dh.m3g.tjl.widget.RoundProgressBar.OnProgressListener;
import com.dh.m3g.tjl.widget.SlideView;
import com.dh.m3g.tjl.widget.SlideView.SlideListener;
import com.dh.mengsanguoolex.R;

public class DialogOneKeyLogin extends Dialog
{

	/**
	 * Set in FindView when there is nothing to confirm, and read in onStart.
	 */
	private  boolean isCancle = false;
	private Context mContext;
	private TextView onekey_header_tv;
	private ImageView onekey_header_close_imv;
	private TextView onekey_platform_tv;
	private TextView onekey_account_tv;
	private TextView onekey_verify_tv;
	private RoundProgressBar onekey_limit_time_rbar;
	private SlideView onekey_slider;
	private AppOnekeyLogin appOnekeyLogin;
	
	private DialogOneKeyLogin(Context context , boolean canceledOnTouchOutside , AppOnekeyLogin appOnekeyLogin){
		super(context , R.style.CustomDialogAnim);
		this.mContext = context;
		this.appOnekeyLogin = appOnekeyLogin;
		setCanceledOnTouchOutside(canceledOnTouchOutside);
		int layout_id = R.layout.dialog_onekey_login;
		setDialogViewWithLayout(layout_id);
		FindView();
	}
	
	/**
	 * @return 返回OneKeyDialog
	 */
	public static DialogOneKeyLogin newInstance(Context context ,  AppOnekeyLogin appOnekeyLogin){
		
		// 关闭之前的弹窗
		if (appOnekeyLogin != null) {
			// Runs before the new dialog is added to the manager, and only when request data
			// exists.
			DialogOneKeyLoginManage.getInstance().tryCloseDialog(context, appOnekeyLogin.getAccountId(), appOnekeyLogin.getToken());
		}
		
		DialogOneKeyLogin dialog = new DialogOneKeyLogin(context, false, appOnekeyLogin);
		DialogOneKeyLoginManage.getInstance().add(dialog);
		return dialog;
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		if (isCancle) {
			// The dialog is visible for two seconds before closing; for an unknown account a toast
			// was already shown in FindView.
			closeDialogDelayed(2000);
		}
	}
	
	private void FindView() {
		onekey_header_tv = (TextView) findViewById(R.id.onekey_header_tv);
		onekey_header_close_imv =(ImageView)findViewById(R.id.onekey_header_close_imv);
		onekey_header_close_imv.setOnClickListener(new OnViewClilkListener());
		onekey_platform_tv = (TextView) findViewById(R.id.onekey_platform_tv);
		onekey_account_tv = (TextView) findViewById(R.id.onekey_account_tv);
		onekey_verify_tv = (TextView) findViewById(R.id.onekey_verify_tv);

		onekey_limit_time_rbar = (RoundProgressBar) findViewById(R.id.onekey_limit_time_rbar);
		if (appOnekeyLogin != null) {
			onekey_platform_tv.setText(appOnekeyLogin.getPlatformName());
			onekey_verify_tv.setText(appOnekeyLogin.getVerifyCode());
			
			// Only a locally known account gets the countdown, the slider listener and the timer;
			// otherwise the raw ID is shown.
			AccountInfo accountInfo = MData.GetInstance().GetAccountInfoByID(appOnekeyLogin.getAccountId());
			if (accountInfo != null) {
				onekey_account_tv.setText(StringUtil.formatAccountName(accountInfo.mAccountName));
				
				// The limit is used as the number of one-second ticks: "30" gives max 30, about 30
				// seconds, and a non-numeric value falls back to 60.
				if (StringUtil.isNum(appOnekeyLogin.getLimitTime())) {
					onekey_limit_time_rbar.setMax(Integer.valueOf(appOnekeyLogin.getLimitTime()));
				} else {
					onekey_limit_time_rbar.setMax(60);
				}
				onekey_limit_time_rbar.setOnProgressListener(new OnProgressDoneListener());
				onekey_slider = (SlideView) findViewById(R.id.onekey_slider);
				onekey_slider.setSlideListener(new OnoneKeyLoginSliderListener());
				
				// The first tick comes one second after setup.
				mHandler.sendEmptyMessageDelayed(MSG_REDRAW, DRAW_INTERVAL);
			} else {
				onekey_account_tv.setText(String.valueOf(appOnekeyLogin.getAccountId()));
				UIHelper.ShowToast(this.getContext(), R.string._onekey_login_failure_account_);
				isCancle = true;
			}
		} else {
			/// 没有登录数据，显示后关闭页面
			isCancle = true;
		}

	}
	
	class OnViewClilkListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View view) {
			 switch (view.getId()) {
			 	case R.id.onekey_header_close_imv:
			 		try { 
			 			// Prefers the current activity as the context and falls back to the
			 			// dialog's own context.
			 			Context context = AppManager.getInstance().getCurrentActivity();
			 			if (context == null) {
			 				context = getContext();
			 			}
			 			CommonUtil.oneKeyLogin(context,1,appOnekeyLogin.getAccountId(), appOnekeyLogin.getToken());
					} catch (Exception e) {
						// On failure a toast is shown, and the dialog still closes afterwards.
						UIHelper.ShowToast(DialogOneKeyLogin.this.getContext(), R.string._onekey_login_failure_ex);
					}
			 		closeDialog();
					break;
				default:
					break;
			}
		}
	}
	
	class OnoneKeyLoginSliderListener implements SlideListener{

		@Override
		public void onDone() {
			try {
				Context context = AppManager.getInstance().getCurrentActivity();
				if (context == null) {
					context = getContext();
				}
				CommonUtil.oneKeyLogin(context,0,appOnekeyLogin.getAccountId(), appOnekeyLogin.getToken());
			} catch (Exception e) {
				UIHelper.ShowToast(DialogOneKeyLogin.this.getContext(), R.string._onekey_login_failure_ex);
			}
			// Closes after a 500 ms delay instead of at once.
			closeDialogDelayed(500);
		}
	}
	
	/**
	 * 倒计时操作
	 *
	 */
	class OnProgressDoneListener implements OnProgressListener {
		@Override
		public void onDone() {
			try {
				Context context = AppManager.getInstance().getCurrentActivity();
				if (context == null) {
					context = getContext();
				}
	 			CommonUtil.oneKeyLogin(context,2,appOnekeyLogin.getAccountId(), appOnekeyLogin.getToken());
			} catch (Exception e) {
				UIHelper.ShowToast(DialogOneKeyLogin.this.getContext(), R.string._onekey_login_failure_ex);
			}
			closeDialogDelayed(500);
		}
	}
	
	/*
	 * 设置dialog view
	 */
	private void setDialogViewWithLayout(int res_layout)
	{
		LayoutInflater _inflater = LayoutInflater.from(mContext);
		View contentView = _inflater.inflate(res_layout, null);
		setContentView(contentView);
		getWindow().setGravity(Gravity.CENTER);
	}	
	
	public void  openDialog()
	{
		if(!isShowing()){
			 show();
		}
	}
	
	public void closeDialog()
	{
		// Removing the pending ticks stops the countdown, so a dismissed dialog is not redrawn.
		mHandler.removeMessages(MSG_REDRAW);
		if(isShowing()){
			dismiss();
		}
	}
	
	// 关闭dialog。延时关闭
	private Handler handler = new Handler();
	/**
	 * Posts on a separate handler whose callbacks closeDialog does not remove; the closeDialog it
	 * runs later does nothing if the dialog is already hidden.
	 */
	public void closeDialogDelayed(long millis) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				closeDialog();
			}
		}, millis);
	}
	
	public void setTitleText(String text){
		if(onekey_header_tv != null){
			onekey_header_tv.setText(text);
		}
	}
	
	public void setTitleText(int resid){
		if(onekey_header_tv != null){
			onekey_header_tv.setText(resid);
		}
	} 
	
	/**
	 * 改变 ONEKEY倒计时
	 */
	private static final int MSG_REDRAW = 1;
	private static final int DRAW_INTERVAL = 1000;
	/**
	 * Each tick adds one to the progress and schedules the next tick only while progress < max and
	 * the dialog is showing; with max 60 the loop stops by itself after the 60th tick.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_REDRAW) {
				if (onekey_limit_time_rbar != null) {
					int max = onekey_limit_time_rbar.getMax();
					int progress = onekey_limit_time_rbar.getProgress() + 1;

					onekey_limit_time_rbar.setProgress(progress);
					if (progress < max && isShowing()) {
						mHandler.sendEmptyMessageDelayed(MSG_REDRAW, DRAW_INTERVAL);
					}
				}
			}
		}
	};

	public int getAccountId() {
		if (appOnekeyLogin != null) {
			return appOnekeyLogin.getAccountId();
		}
		// Returns 0 when the dialog was built without request data.
		return 0;
	}
}
