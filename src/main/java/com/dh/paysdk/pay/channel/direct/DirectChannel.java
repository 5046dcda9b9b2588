/*
 * Shows a PayDialog for a payment URL and maps its outcome to the callback: code 0 for a completed
 * order, 1 for a given-up order or a dialog failure. The single shared instance keeps the latest
 * activity and callback, so each pay call replaces the earlier ones.
 */
package com.dh.paysdk.pay.channel.direct;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.paysdk.entities.PayCallBackInfo;
import com.dh.paysdk.entities.PayCallBackType;
import com.dh.paysdk.listening.PayListening;
import com.dh.paysdk.pay.PayDialog;

/**
 * 直接计费渠道
 *
 */
public final class DirectChannel {
	private static DirectChannel instance = new DirectChannel();
	private IDHSDKCallback callback;
	Activity activity;
	
	private DirectChannel() {}
	
	public static DirectChannel getInstance() {
		return instance;
	}
	
	public void pay(final Activity activity, final String payUrl, IDHSDKCallback callback) {
		this.activity = activity;
		this.callback = callback;
		
		// The dialog is built on the UI thread, so pay can be called from any thread that holds
		// the activity.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				PayDialog.create(DirectChannel.this.activity, 0, new PayListening() {
					@Override
					public void OnSuccess(PayCallBackInfo payCallBackInfo) {
						super.OnSuccess(payCallBackInfo);
						// Callback types other than these two produce no result.
						if (payCallBackInfo.getCallBackType() == PayCallBackType.PayCallBackGame) {
							//购买成功跳转回来		
							notifySuccess("complete order");
						} else if (payCallBackInfo.getCallBackType() == PayCallBackType.PayGiveUpOrder) {
							//放弃本次订单
							notifyFailure("give up order");
						}
					}

					@Override
					public void OnFailure(int code, String error) {
						super.OnFailure(code, error);
						notifyFailure("pay failed, msg:"+error);
					}
				}).showMessage(payUrl);
			}
		});
	}

	/**
	 * runOnUiThread runs at once when already on the UI thread, as from the dialog listener, and
	 * otherwise queues; without an activity nothing is sent.
	 */
	public void notifySuccess(final String strMsg) {
		if (activity != null) {
			final DirectChannel channel = this;
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (channel.callback != null) {
						channel.callback.onDHSDKResult(2, 0, strMsg);
					}
				}
			});
		}
	}
	
	public void notifyFailure(final String strMsg) {
		if (activity != null) {
			final DirectChannel channel = this;
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (channel.callback != null) {
						channel.callback.onDHSDKResult(2, 1, strMsg);
					}
				}
			});
		}
	}
}
