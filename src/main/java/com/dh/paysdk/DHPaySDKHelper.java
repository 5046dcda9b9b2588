/*
 * Entry point of the payment SDK, kept as a lazily created singleton. Each payment first fetches
 * an endpoint list from a start URL (a sandbox URL in test mode) and decodes it into the shared
 * payApiListInfo. Then pay posts the order and dispatches on the server's result code, while
 * OpenPay and Pay open a web payment dialog at a URL that PayApiCallback builds. Outcomes reach
 * callers through IDHSDKCallback with type 2, or through PayListening failures with code -8.
 * PayApiCallback caches the start URL the server returns in preferences, and later calls read it
 * back.
 */
package com.dh.paysdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.dh.callback.IDHSDKCallback;
import com.dh.compat.PreferenceHelper;
import com.dh.compat.SdkVersion;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.logsdk.log.Log;
import com.dh.loginsdk.utils.DeviceUtils;
import com.dh.paysdk.support.PayUrlUtils;
import com.dh.paysdk.support.http.PayActionSender;
import com.dh.paysdk.support.http.PayBaseCallback;
import com.dh.paysdk.entities.CPayInfo;
import com.dh.paysdk.entities.PayAPIListInfo;
import com.dh.paysdk.entities.PayInfo;
import com.dh.paysdk.entities.PayItem;
import com.dh.paysdk.exception.DHException;
import com.dh.paysdk.listening.PayListening;
import com.dh.paysdk.listening.PayStringListening;
import com.dh.paysdk.pay.PayDialog;
import com.dh.paysdk.pay.PayListDialog;
import com.dh.paysdk.pay.PayManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DHPaySDKHelper {
	private static DHPaySDKHelper sharedInstance;
	private static boolean sdkTestMode = false;
	/**
	 * Holds the endpoint list from the most recent fetch by pay or PayApiCallback.
	 * getPayAPIListInfo and the URL building below read it.
	 */
	static com.dh.paysdk.entities.PayAPIListInfo payApiListInfo;
	private int webViewTheme = android.R.style.Theme_Black_NoTitleBar_Fullscreen;

	private DHPaySDKHelper() {}

	public static DHPaySDKHelper getInstance() {
		// Created lazily on first call; the null check is not synchronized.
		if (sharedInstance == null) {
			sharedInstance = new DHPaySDKHelper();
		}
		return sharedInstance;
	}

	// Get version number
	public String getVersion() {
		return SdkVersion.VERSION_NAME;
	}

	public int getWebViewTheme() {
		return webViewTheme;
	}

	public void setWebViewtheme(int theme) {
		// Only a positive style id replaces the theme. A value of 0 or below keeps the previous
		// one, which starts as the full-screen black no-title theme.
		if (theme > 0) {
			webViewTheme = theme;
		}
	}

	public boolean isSDKTest() {
		return sdkTestMode;
	}

	public void setSDKTest(boolean sdkTest) {
		// Static, so it switches every later request here between the sandbox URLs and the live or
		// cached start URL.
		sdkTestMode = sdkTest;
	}

	public PayAPIListInfo getPayAPIListInfo(){
		return payApiListInfo;
	}

	// Pay
	public void pay(final Activity activity, final String json, final IDHSDKCallback callback) {
		// Reads the start URL that PayApiCallback stores under pay_start_url, falling back to the
		// built-in default when nothing is stored.
		final String PayStartUrl = PreferenceHelper.getInstance(activity).getString("pay_start_url",
				"https://pay.vendor.example/sdk/paysdk_callback.aspx");
		
		PayActionSender.request(activity, sdkTestMode?"http://sandbox.pay.vendorcdn.example/sdk/paysdk_callback.aspx":PayStartUrl, new PayStringListening() {
			@Override
			public void handleResult(String returndata) {
				super.handleResult(returndata);
				String result = PayUrlUtils.decodeResponse(returndata);
				try {
					// Any failure from here on lands in the outer catch and is reported through
					// callbackFail. This covers a bad endpoint list, an invalid order json or
					// missing meta-data.
					payApiListInfo = PayAPIListInfo.fromJson(result, PayAPIListInfo.class);
					
					Bundle metaData = DHMetaDataUtils.getMetaData(activity);
					String wechatId = metaData.getString("wechat_appId");
					JSONObject orderInfo = new JSONObject(json);
					// The app's wechat_appId meta-data value is added to the caller's order json
					// as weixinid before it is posted.
					orderInfo.put("weixinid", wechatId);
					
					Log.d(orderInfo.toString());
					
					PayActionSender.post(activity, payApiListInfo.getSdkcp_actionurl(), orderInfo.toString(), new PayBaseCallback(activity) {
						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							
							Log.d(response);
							
							try{
								JSONObject resp = new JSONObject(response);
								// optInt yields 0 when result is missing or not numeric, so such
								// responses fall to the default branch.
								int result = resp.optInt("result");
								switch (result) {
								case 1:
									String cmdLink = resp.optString("cmdLink");
									String orderId = resp.optString("orderid");
									String data = resp.optString("data");
									
									// Result 1: PayManager must be initialised with the command
									// link and order id before pay consumes the data payload.
									PayManager.getInstance().init(cmdLink, orderId);
									PayManager.getInstance().pay(activity, data, callback);
									break;
								case 2:
									callbackFail(callback, "already payed");
									break;
								case 3:
									// Result 3: each entry of the data array becomes a PayItem,
									// and entries DHJsonUtils returns as null are skipped. The
									// list dialog receives the order json with weixinid included.
									JSONArray array = resp.optJSONArray("data");
									ArrayList<PayItem> items = new ArrayList<PayItem>();
									for (int i = 0; i < array.length(); i++) {
										String strItem = array.getJSONObject(i).toString();
										PayItem item = DHJsonUtils.fromJson(strItem, PayItem.class);
										if (item != null){
											items.add(item);
										}
									}
									
									PayListDialog dialog = PayListDialog.newInstance(orderInfo.toString(), items);
									dialog.setCallback(new IDHSDKCallback() {
										@Override
										public void onDHSDKResult(int type, int ret, String msg) {
											// Only type 2 results from the list dialog are
											// forwarded. A ret of 0 maps to success and any other
											// ret to failure.
											if (type == 2){
												if (ret == 0){
													callbackOk(callback, msg);
												}else{
													callbackFail(callback, msg);
												}
											}
										}
									});
									dialog.show(activity.getFragmentManager(), "paylist_frag");
									break;
								default:
									callbackFail(callback, "no result type defined");
									break;
								}
							} catch (JSONException e) {
								new com.dh.framework.exception.DHException(e).log();
								callbackFail(callback, e.getLocalizedMessage());
							}
						}
						
						@Override
						public void onFailure(Throwable error, int errorNo, String strMsg) {
							super.onFailure(error, errorNo, strMsg);
							
							// All three failure details go into one message, for example
							// "Throwable: <error>, errorNo: 0, strMsg: <msg>".
							callbackFail(callback, "Throwable: " + error.toString() + ", " + "errorNo: " + errorNo + ", " + "strMsg: " + strMsg);
						}
					});
				} catch (Exception e) {
					new com.dh.framework.exception.DHException(e).log();
					callbackFail(callback, e.getLocalizedMessage());
				}
			}

			@Override
			public void OnFailure(int errorNo, String errorMsg) {
				super.OnFailure(errorNo, errorMsg);
				callbackFail(callback, errorMsg);
			}
		});
	}
	
	public void callbackOk(IDHSDKCallback callback, String msg) {
		// Success and failure both report type 2, with ret 0 here and ret 1 in callbackFail. A
		// null callback only logs.
		Log.d("callbackOk: " + msg);
		if (callback != null){
        	callback.onDHSDKResult(2, 0, msg);
        }
	}
	
	public void callbackFail(IDHSDKCallback callback, String msg) {
		Log.d("callbackFail: " + msg);
		if (callback != null){
        	callback.onDHSDKResult(2, 1, msg);
        }
	}
	
	//Open Pay Window
	public void OpenPay(final Activity activity, final PayListening listening,
			final PayInfo payinfo) throws DHException {
		if (payinfo == null) {
			throw new DHException("payinfo not set PayInfo ");
		}
		
		final String PayStartUrl = PreferenceHelper.getInstance(activity).getString("pay_start_url",
				"https://pay.vendor.example/sdk/paysdk_callback.aspx");
		
		// Devices whose name contains this marker string are given source type 4.
		if (DeviceUtils.getDeviceName().contains("DHPLAYER-ES")) {
			payinfo.setSourceType(4);
		}
		Bundle metaData = DHMetaDataUtils.getMetaData(activity);
		// Bundle.getInt returns 0 for an absent key, so missing channel meta-data sends channels
		// of 0.
		int mainChannel = metaData.getInt("dh_mainchannel");
		int secoChannel = metaData.getInt("dh_secochannel");
		payinfo.setMainChannel(mainChannel);
		payinfo.setSecoChannel(secoChannel);
		
		PayActionSender.request(activity, sdkTestMode?"http://sandbox.pay.vendorcdn.example/sdk/paysdk_callback.aspx":PayStartUrl, new PayApiCallback(
				activity, listening, payinfo));
	}

	/**
	 * Same flow as OpenPay but for a CPayInfo. The matching PayApiCallback constructor sets
	 * isCpPay, which selects the cp action URL.
	 */
	public void Pay(final Activity activity, final PayListening listening,
			final CPayInfo payinfo) throws DHException {
		if (payinfo == null) {
			throw new DHException("payinfo not set PayInfo ");
		}
		final String PayStartUrl = PreferenceHelper.getInstance(activity).getString("pay_start_url",
				"https://pay.vendor.example/sdk/paysdk_callback.aspx");
		
		if (DeviceUtils.getDeviceName().contains("DHPLAYER-ES")) {
			payinfo.setSourceType(4);
		}
		Bundle metaData = DHMetaDataUtils.getMetaData(activity);
		int mainChannel = metaData.getInt("dh_mainchannel");
		int secoChannel = metaData.getInt("dh_secochannel");
		payinfo.setMainChannel(mainChannel);
		payinfo.setSecoChannel(secoChannel);
		
		PayActionSender.request(activity, sdkTestMode?"http://sandbox.pay.vendorcdn.example/sdk/paysdk_callback.aspx":PayStartUrl, new PayApiCallback(
				activity, listening, payinfo));
	}
	
	public void OpenPayBack(Activity activity, PayListening listening) {
		// Opens the dialog directly at the fixed back page, sandbox or live by test mode, without
		// fetching the endpoint list.
		PayDialog.create(activity,webViewTheme, listening).showMessage(sdkTestMode?"http://sandbox.pay.vendorcdn.example/sdk/index.aspx?back=1":"https://pay.vendor.example/sdk/index.aspx?back=1");
	}

	/**
	 * Handles the endpoint-list response for OpenPay and Pay. It builds the payment page URL from
	 * whichever info its constructor received, shows that URL in a PayDialog, and retries once
	 * when the response is itself a URL.
	 */
	final class PayApiCallback extends PayStringListening {
		public PayApiCallback(Activity activity, PayListening listening,
				CPayInfo payinfo) {
			this.activity = activity;
			this.listening = listening;
			this.cpPayInfo = payinfo;
			this.isCpPay = true;
		}
		public PayApiCallback(Activity activity, PayListening listening,
				PayInfo payinfo) {
			this.activity = activity;
			this.listening = listening;
			this.payInfo = payinfo;
		}

		private Activity activity;
		private PayListening listening;
		private PayInfo payInfo;
		private CPayInfo cpPayInfo;
		/**
		 * Per instance. The retry reuses this callback, so a second parse failure takes the final
		 * error branch.
		 */
		private boolean retried = false;
		private boolean isCpPay = false;

		@Override
		public void handleResult(String returndata) {
			super.handleResult(returndata);
			String result = PayUrlUtils.decodeResponse(returndata);
			try {
				payApiListInfo = PayAPIListInfo.fromJson(result,
						PayAPIListInfo.class);
				
				// The dialog is created on the UI thread. Exceptions thrown inside this Runnable
				// do not reach the catch below.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PayDialog payDialog = PayDialog.create(activity,getOuter().webViewTheme, listening);
						String url = null;
						if (!isCpPay) {
							// An appId above 0 selects the action URL, otherwise other_game_url is
							// used. For example, base B and query q give B?q&version=V, where V is
							// getVersion().
							if (payInfo.getAppId() > 0) {
								url = payApiListInfo.getActionurl() + "?"
										+ PayUrlUtils.buildQuery(payInfo) + "&version="
										+ getOuter().getVersion();
							} else {
								url = payApiListInfo.getOther_game_url() + "?"
										+ PayUrlUtils.buildQuery(payInfo) + "&version="
										+ getOuter().getVersion();
							}
						} else {
							if (cpPayInfo.getAppId() > 0) {
								url = payApiListInfo.getCp_actionurl() + "?"
										+ PayUrlUtils.buildQuery(cpPayInfo) + "&version="
										+ getOuter().getVersion();
							} else {
								url = payApiListInfo.getOther_game_url() + "?"
										+ PayUrlUtils.buildQuery(cpPayInfo) + "&version="
										+ getOuter().getVersion();
							}
						}
						// Stores the server-supplied start URL so the next pay, OpenPay or Pay
						// call starts from it. An empty value keeps the cached one.
						if (!TextUtils.isEmpty(payApiListInfo.getPay_start_url())) {
							PreferenceHelper.getInstance(activity).setString("pay_start_url",payApiListInfo.getPay_start_url());
						}
						if (!TextUtils.isEmpty(url)) {
							payDialog.showMessage(url);
						} else
							listening.OnFailure(-8, "open pay url error");
					}
				});

			} catch (Exception e) {
				if (retried == false) {
					retried = true;
					boolean isurl = false;
					if (!TextUtils.isEmpty(result) && (result.startsWith("http://")||result.startsWith("https://"))) {
						isurl = true;
					}
					if (isurl) {
						PayActionSender.request(activity, result, this);
					} else {
						if (listening != null) {
							listening.OnFailure(-8,
									"get pay api list 2 and url is err");
						}
					}
				} else {
					if (listening != null) {
						listening.OnFailure(-8,
								"get pay api list and parse json error");
					}
				}
			}
		}

		@Override
		public void OnFailure(int errorNo, String errorMsg) {
			super.OnFailure(errorNo, errorMsg);
			// Network failures are reported with code -8 and a fixed message, not with the
			// transport's errorNo and message.
			listening.OnFailure(-8,
					"get pay api list error. please check network is ok ?");
		}
		
		private DHPaySDKHelper getOuter() {
			return DHPaySDKHelper.this;
		}
	}

}
