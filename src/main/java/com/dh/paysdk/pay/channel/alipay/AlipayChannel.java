/*
 * Pays an Alipay order: pay decodes the Base64 order string, runs Alipay's PayTask on a new thread
 * and reports the parsed outcome to the callback on the UI thread. The single shared instance
 * keeps the latest activity and callback in fields, so a new pay call redirects where earlier
 * results go.
 */
package com.dh.paysdk.pay.channel.alipay;

import android.app.Activity;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHTextUtils;
import com.dh.paysdk.support.result.PayResult;

/**
 * 支付宝支付渠道
 *
 */
public final class AlipayChannel {
	private static AlipayChannel instance = new AlipayChannel();
	private Activity activity;
	private IDHSDKCallback callback;
	
	private AlipayChannel() {}
	
	public static AlipayChannel getInstance() {
		return instance;
	}
	
	public void pay(Activity activity, final String payInputStr, IDHSDKCallback callback) {
		this.activity = activity;
		this.callback = callback;
		
		// Spaces are not in the Base64 alphabet; turning them into '+' gives Base64.decode valid
		// input, and flag 0 is Base64.DEFAULT.
		String temp = payInputStr;
		final int flag1 = 0;
		if (temp.contains(" ")) {
			temp = temp.replace(" ", "+");
		}
		final String orderInfo = new String(Base64.decode(temp, flag1));

		// PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread.
		new Thread(){
			public void run() {
				super.run();
				AlipayChannel ch = AlipayChannel.this;
				PayTask alipay = new PayTask(ch.activity);

				final String result = alipay.pay(orderInfo, true);
				if (DHTextUtils.isEmpty(result)) {
					notifyFailure("alipay return null");
				} else {
					final PayResult payResult = new PayResult(result);
					boolean payStatus = false;
					// Only a numeric status equal to 9000 counts as success; an empty or
					// non-numeric status is a failure.
					if (!DHTextUtils.isEmpty(payResult.getResultStatus()) && DHTextUtils.isNum(payResult.getResultStatus())) {
						payStatus = 9000 == Integer.valueOf(payResult.getResultStatus());
					}
					if (payStatus) {
						notifySuccess(payResult.toString());
					} else {
						notifyFailure(payResult.toString());
					}
				}
			}
		}.start();
	}
	
	/**
	 * Posts to the UI thread; with no stored activity nothing is delivered.
	 */
	public void notifySuccess(final String strMsg) {
		if (activity != null) {
			final AlipayChannel channel = this;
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
			final AlipayChannel channel = this;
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
