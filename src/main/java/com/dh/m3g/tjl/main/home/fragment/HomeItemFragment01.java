/*
 * Home page of shortcut buttons, each opening a feature screen, the payment flow or a web dialog.
 * onCreateView inflates the layout and FindView binds every button to its click handler. onResume
 * refreshes the sign-in red point on the sign button, so it relies on FindView having run first.
 * The task, sign-in, credit store and one-key login starters first call CommonUtil.loginIfNeeded,
 * which returns true when they should stop. Sign-in, credit store and one-key login then recheck
 * the current account in MData. Payment goes through DHPaySDKHelper with a PayInfo that is filled
 * from the logged-in account when there is one.
 */
package com.dh.m3g.tjl.main.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dh.logsdk.log.Log;
import com.dh.m3g.scan.KDScanActivity;
import com.dh.m3g.tjl.creditstore.activity.CreditHome;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.dialog.DialogGetGift;
import com.dh.m3g.tjl.main.HomeActivityHelper;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.onekeylogin.activity.OneKeyLoginActivity;
import com.dh.m3g.tjl.signIn.activity.SignInActivity;
import com.dh.m3g.tjl.smallgamestore.activity.SmallGameActivity;
import com.dh.m3g.tjl.task.TaskActivity;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.ImageTextButton;
import com.dh.mengsanguoolex.R;
import com.dh.paysdk.DHPaySDKHelper;
import com.dh.paysdk.entities.PayCallBackInfo;
import com.dh.paysdk.entities.PayInfo;
import com.dh.paysdk.exception.DHException;
import com.dh.paysdk.listening.PayListening;

public class HomeItemFragment01 extends Fragment {

	
	private ImageTextButton credit_store_imgbtn;//综合商城
	private ImageTextButton task_imgbtn;//任务
	private ImageTextButton sign_imgbtn;//签到
	private ImageTextButton activity_center_imgbtn;//活动中心
	private ImageTextButton app_store_imgbtn;//app应用商城
	private ImageTextButton small_game_imgbtn;//小游戏
	private ImageTextButton onekeylogin_imgbtn;//一键登录
	private ImageTextButton zbar_imgbtn; //扫二维码登录
	
	private ImageTextButton pay_imgbtn;
	private String mTag;
	
	/**
	 * mTag is set only here, directly on the field.
	 */
	public static HomeItemFragment01 newInstance(String Tag) {
		HomeItemFragment01 fragment = new HomeItemFragment01();
		fragment.mTag = Tag;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.home_fragment_01, null);
		FindView(root);

		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the red point is recomputed each time the user comes back from
		// any opened screen.
		updateImageRedPoint();
	}


	/**
	 * Binds each button by id and attaches its handler. Scan, pay, activity centre and small game
	 * open without any login check.
	 */
	private void FindView(View root)
	{
		
		credit_store_imgbtn = (ImageTextButton) root.findViewById(R.id.credit_store_imgbtn);
		
		task_imgbtn = (ImageTextButton) root.findViewById(R.id.task_imgbtn);//任务
		
		zbar_imgbtn = (ImageTextButton) root.findViewById(R.id.login_qr_btn);
		
		pay_imgbtn = (ImageTextButton) root.findViewById(R.id.pay_imgbtn);
		
		sign_imgbtn = (ImageTextButton) root.findViewById(R.id.sign_imgbtn);
		
		activity_center_imgbtn = (ImageTextButton) root.findViewById(R.id.activity_center_imgbtn);
		small_game_imgbtn = (ImageTextButton) root.findViewById(R.id.small_game_imgbtn);
		onekeylogin_imgbtn = (ImageTextButton) root.findViewById(R.id.login_onekey_btn);

		credit_store_imgbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				startCreditStoreActivity();
			}
		});

		task_imgbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				startTaskActivity();
			}
		});
		zbar_imgbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Opens the QR scan screen directly, without a login check.
				Intent intent =  new Intent(getActivity(),KDScanActivity.class);
				startActivity(intent);
			}
		});
		
		pay_imgbtn.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				startPayCenter();
			}
		});
		
		sign_imgbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				startSignActivity();
			}
		});
		activity_center_imgbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				startActivityCentre();
			}
		});
		

		small_game_imgbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SmallGameActivity.class);
				startActivity(intent);
			}
		});
		
		onekeylogin_imgbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				startOnkeyLoginActivity();
			}
		});

	}
	
	private void startPayCenter(){
    	
    	// ai is null when nobody is logged in; the PayInfo is then sent without a user id or
    	// source type.
    	AccountInfo ai = MData.GetInstance().GetCurrLoginAccount();
    	PayInfo pi = new PayInfo();
    	if(ai != null){
    		pi.setUserId(String.valueOf(ai.mAccountID));
    		pi.setSourceType(1);
    	}
    	try {
			// The theme is set on the shared helper before OpenPay so the pay screen picks it up.
			DHPaySDKHelper.getInstance().setWebViewtheme(R.style.WebViewAnimTheme);
			DHPaySDKHelper.getInstance().OpenPay(getActivity(), new PayListening(){

				@Override
				public void OnSuccess(PayCallBackInfo callBackInfo) {
					super.OnSuccess(callBackInfo);
					// Success and failure are only logged; the user sees nothing from this
					// callback in either case.
					Log.d("pay -- >> "+callBackInfo.getCallBackType());
				}

				@Override
				public void OnFailure(int code, String message) {
					Log.e(message);
				}
			}, pi);
		} catch (DHException e) {
			// A DHException from either helper call shows this toast and abandons the payment.
			UIHelper.ShowToast(getActivity(), "发生异常，终止充值任务");
		}
    }
	private void updateImageRedPoint()
	{
		// Hands the sign button to the helper, which updates the red point on it.
		HomeActivityHelper.getInstance(getActivity()).updateSignEverydayPoint(sign_imgbtn);
	}

    private void startTaskActivity(){
        // True means the user must log in first, so nothing is opened.
        if (CommonUtil.loginIfNeeded(getActivity())) {
            return;
        }
        Intent intent = new Intent(getActivity(),
                TaskActivity.class);
        startActivity(intent);
    }
    
    private void startSignActivity(){
        if (CommonUtil.loginIfNeeded(getActivity())) {
            return;
        }
        // Even after the login check, the screen opens only if a current account exists; otherwise
        // the click does nothing.
        if(MData.GetInstance().GetCurrLoginAccount()!=null){
			 // Syncs the sign-in point state before the sign-in screen opens.
			 HomeActivityHelper.getInstance(getActivity()).syncSignEverydayPoint();
		     Intent intent = new Intent(getActivity(), SignInActivity.class);
		     startActivity(intent);
		 }	
    }
    
    private void startCreditStoreActivity(){
        if (CommonUtil.loginIfNeeded(getActivity())) {
            return;
        }
        if(MData.GetInstance().GetCurrLoginAccount()!=null){
        	Intent intent = new Intent(getActivity(), CreditHome.class);
		    startActivity(intent);
		}
    }
    
    private void startActivityCentre(){

    	// Shows the activity-centre page in a dialog with the same URL that ActivitiesFragment
    	// loads.
    	DialogGetGift mDialogGetGift = DialogGetGift.newInstance(getActivity());
    	mDialogGetGift.setHeaderText(R.string._activity_centre_);
    	mDialogGetGift.Open("http://action.example/advstat/mobile/tjlfront/actionCenter/index.html");
		
    }
    
    private void startOnkeyLoginActivity(){
        // True means the user must log in first, so nothing is opened.
        if (CommonUtil.loginIfNeeded(getActivity())) {
            return;
        }
        if(MData.GetInstance().GetCurrLoginAccount()!=null){
    	Intent intent =  new Intent(getActivity(), OneKeyLoginActivity.class);
    	startActivity(intent);
		}
    }
}
