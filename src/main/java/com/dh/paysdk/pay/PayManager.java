/*
 * Sends a payment to one channel, picked by the static type that init stores. After the channel
 * reports success, it confirms the order with the server before telling the caller. init must run
 * before pay. Type and order id are static and shared by every pay call, while activity and
 * callback come from the latest pay call. The caller receives onDHSDKResult with request code 2
 * and result 0 for success or 1 for failure, through onPaySuccess and onPayFailure, which
 * PayOrderCallBack also calls.
 */
package com.dh.paysdk.pay;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.logsdk.log.Log;
import com.dh.loginsdk.utils.DeviceUtils;
import com.dh.paysdk.DHPaySDKHelper;
import com.dh.paysdk.pay.channel.alipay.AlipayChannel;
import com.dh.paysdk.pay.channel.wechat.WeChatPay;
import com.dh.paysdk.pay.channel.direct.DirectChannel;
import com.dh.paysdk.pay.channel.unionpay.UnionPay;
import com.dh.platform.entities.ValroRiaPayInfo;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public final class PayManager {

	private Activity activity;
	private IDHSDKCallback callback;
	
    private static PayManager instance = new PayManager();

    private PayManager() {

    }

    public static PayManager getInstance() {

        return instance;
    }

    /**
     * Both start empty, so pay without init ends in "no channel type defined".
     */
    private static String channelType = "";
    private static String orderId = "";
    public static void init(String type, String orderid) {
    	channelType = type;
    	orderId = orderid;
    }
    
    /**
     * Each channel gets the raw payParams and funnels its result into handlePayResult.
     */
    public final void pay(Activity activity, final String payParams, final IDHSDKCallback callback) {
    	this.activity = activity;
    	this.callback = callback;

    	String type = channelType;
        Log.d(type);
        if (type.equals("alipay")) {
        	AlipayChannel.getInstance().pay(this.activity, payParams, new IDHSDKCallback() {
    			@Override
    			public final void onDHSDKResult(final int requestCode, final int resultCode, final String message) {
    				handlePayResult(requestCode, resultCode, message);
    			}
    		});
		} else if (type.equals("xqtweixin")) {
			WeChatPay.getInstance().pay(activity, payParams, new IDHSDKCallback() {
				@Override
				public final void onDHSDKResult(final int requestCode, final int resultCode, final String message) {
					handlePayResult(requestCode, resultCode, message);
				}
			});
		} else if (type.equals("weixinpay")) {
			// This channel is initialised on every pay call and receives payParams as the sdk memo
			// of a fresh pay info.
			com.dh.platform.channel.wechat.ValroRia2wechat.getInstance().init(activity, null);

			ValroRiaPayInfo info = new ValroRiaPayInfo();
			info.setSdk_memo(payParams);
			com.dh.platform.channel.wechat.ValroRia2wechat.getInstance().pay(activity, info, new IDHSDKCallback() {
				@Override
				public final void onDHSDKResult(final int requestCode, final int resultCode, final String message) {
					handlePayResult(requestCode, resultCode, message);
				}
			});
		} else if (type.equals("tenpay")) {
			DirectChannel.getInstance().pay(this.activity, payParams, new IDHSDKCallback() {
				@Override
				public final void onDHSDKResult(final int requestCode, final int resultCode, final String message) {
					handlePayResult(requestCode, resultCode, message);
				}
			});
		} else if (type.equals("unionpay")) {
			UnionPay.getInstance().pay(this.activity, payParams, new IDHSDKCallback() {
				@Override
				public final void onDHSDKResult(final int requestCode, final int resultCode, final String message) {
					handlePayResult(requestCode, resultCode, message);
				}
			});
		} else {
			onPayFailure("no channel type defined");
		}
    }

	/**
	 * Ignores any request code other than 2. A nonzero result fails at once with the channel's
	 * message, while 0 only starts the server confirmation, so the caller learns of success after
	 * that.
	 */
	private void handlePayResult(final int request, final int resultCode, final String msg) {
		if (request != 2) {
			return;
		}
		if (resultCode != 0) {
			onPayFailure(msg);
		} else {
			postOrderCallback(orderId);
		}
	}
	
	private void postOrderCallback(String orderId) {
		AjaxParams params = new AjaxParams();
		params.put("orderId", orderId);
		
		Activity activity = this.activity;
		// Needs the pay API list to be loaded; only the order id is posted to sdkcp_ordercallback.
		// With no network, onFailure runs directly with -1102 and nothing is sent. Otherwise the
		// POST times out after 5 seconds (5 * 1000 ms).
		String url = DHPaySDKHelper.getInstance().getPayAPIListInfo().getSdkcp_ordercallback();
		AjaxCallBack callback = new PayOrderCallBack(this, this.activity);
		if (!DeviceUtils.isNetworkConnected(activity)) {
			callback.onFailure(null, -1102, "no network");
        } else {
        	FinalHttp fh = new FinalHttp();
        	fh.configTimeout(5 * 1000);
    		fh.post(url, params, callback);
        }
	}
	
    
    public final void onPaySuccess(String msg) {

		com.dh.logsdk.log.Log.d("callbackOk: " + msg);

		if (this.callback != null) {
			this.callback.onDHSDKResult(2, 0, msg);
		}
    }
    
    public final void onPayFailure(String msg) {

		com.dh.logsdk.log.Log.d("callbackFail: " + msg);

		if (this.callback != null) {
			this.callback.onDHSDKResult(2, 1, msg);
		}
    }

}
