/*
 * Bridges the platform's channel interface to the IWXAPI. init builds and registers the API from
 * the framework config, and login and pay send requests through it. The replies arrive later
 * through checkResp, which hands auth replies to dologin and pay replies to dopay. The single
 * static instance keeps the activity and callback from the latest init, login, pay or exit call,
 * so the last stored callback gets each asynchronous result. init must run before login or pay,
 * since only init assigns api. Reports pass 1 for login, 2 for pay or 3 for exit first, then 0 on
 * success or 1 on failure.
 */
package com.dh.platform.channel.wechat;

import android.app.Activity;
import android.os.Bundle;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.exception.DHException;
import com.dh.logsdk.log.Log;
import com.dh.platform.ValroRia;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.callback.LoginCallback;
import com.dh.platform.entities.ValroRiaLoginResult;
import com.dh.platform.entities.ValroRiaPayInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ValroRia2wechat extends IDHPlatformUnion {

	private Activity mActivity;
	private IDHSDKCallback mDhsdkCallback;

	private static ValroRia2wechat mValroRia2wechat = new ValroRia2wechat();
	private IWXAPI api;

	public IWXAPI getWXAPI() {
		return api;
	}

	private ValroRia2wechat() {
	}

	public static ValroRia2wechat getInstance() {
		return mValroRia2wechat;
	}

	@Override
	public void init(Activity activity, IDHSDKCallback callback) {
		mActivity = activity;
		mDhsdkCallback = callback;
		Bundle bd = DHFramework.getInstance().getConf(mActivity).DATA;
		String appId = bd.getString("wechat_appId");
		boolean debug = bd.getBoolean("dh_eng");

		Log.d(bd.toString());

		// The third argument of createWXAPI enables signature checking, so checking is off only
		// when dh_eng is true.
		api = WXAPIFactory.createWXAPI(mActivity, appId, !debug);
		api.registerApp(appId);

		if (mDhsdkCallback != null) {
			mDhsdkCallback.onDHSDKResult(0, 0, "init ok");
		}
	}

	@Override
	public void login(Activity activity, IDHSDKCallback callback) {
		mActivity = activity;
		mDhsdkCallback = callback;

		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "dianhun";
		// The reply does not return here; it comes back through checkResp into dologin, which
		// reports to the callback stored just above.
		api.sendReq(req);
	}

	public void checkResp(BaseResp resp) {
		Log.d("onResp, errCode: " + resp.errCode + ", errStr: " + resp.errStr
				+ ", transaction: " + resp.transaction + ", openId: " + resp.openId);

		// 5: pay response, 1: auth response
		if (resp.getType() == 5) {
			dopay(resp);
		} else if (resp.getType() == 1) {
			dologin(resp);
		}
	}

	private void dopay(BaseResp resp) {
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				Log.d("支付成功");
				if (mDhsdkCallback != null) {
					mDhsdkCallback.onDHSDKResult(2,
							0, "支付成功");
				}
				break;

			// Only this case forwards the SDK's errStr; every other outcome reports a fixed
			// message.
			case BaseResp.ErrCode.ERR_COMM:
				Log.d("支付失败");
				if (mDhsdkCallback != null) {
					mDhsdkCallback.onDHSDKResult(2,
							1, resp.errStr);
				}
				break;

			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Log.d("用户取消支付");
				if (mDhsdkCallback != null) {
					mDhsdkCallback.onDHSDKResult(2,
							1, "用户取消支付");
				}
				break;

			default:
				Log.d("支付失败");
				if (mDhsdkCallback != null) {
					mDhsdkCallback.onDHSDKResult(2,
							1, "支付失败");
				}
				break;
		}
	}

	private void dologin(BaseResp resp) {
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// An ERR_OK reply that is not a SendAuth.Resp carries no code, so it is reported
				// as an illegal request.
				if (resp instanceof SendAuth.Resp) {
					final SendAuth.Resp respe = (SendAuth.Resp) resp;
					Log.d("sendAuth, code: " + respe.code + ", state: "
							+ respe.state + ", url: " + respe.url + ", lang: "
							+ respe.lang + ", country: " + respe.country);

					// Packs the auth code and its context into the JSON passed to the platform
					// login; the url is logged but not sent on.
					JsonObject loginInfo = new JsonObject();
					loginInfo.addProperty("ErrCode", resp.errCode);
					loginInfo.addProperty("code", respe.code);
					loginInfo.addProperty("state", respe.state);
					loginInfo.addProperty("lang", respe.lang);
					loginInfo.addProperty("country", respe.country);

					Bundle bd = DHFramework.getInstance().getConf(mActivity).DATA;
					// Bundle.getInt returns 0 when the wechat_channelId key is absent.
					int channelID = bd.getInt("wechat_channelId");

					// The platform login answers asynchronously, and its callback reports to
					// whatever callback the instance holds at that moment.
					ValroRia.getInstance().getSDKCfg().login(mActivity,
							channelID, "", loginInfo, new LoginCallback() {

								@Override
								public void onResult(ValroRiaLoginResult result) {
									Gson gson = new Gson();
									try {
										// The whole ValroRiaLoginResult reaches the caller as a
										// Gson JSON string.
										String loginResult = gson
												.toJson(result);
										if (mDhsdkCallback != null) {
											mDhsdkCallback
													.onDHSDKResult(
															1,
															0, loginResult);
										}
									} catch (Exception e) {
										new DHException(e)
												.log();
										if (mDhsdkCallback != null) {
											mDhsdkCallback
													.onDHSDKResult(
															1,
															1,
															"login exception:"
																	+ e.getLocalizedMessage());
										}
									}
								}

								@Override
								public void onFailed(int errCode,
													 String strMessage) {
									// Only the message is forwarded; the platform's errCode is not
									// passed on.
									if (mDhsdkCallback != null) {
										mDhsdkCallback
												.onDHSDKResult(
														1,
														1, strMessage);
									}
								}
							});
				} else {
					if (mDhsdkCallback != null) {
						mDhsdkCallback.onDHSDKResult(1,
								1, "illegal request");
					}
				}
				break;

			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				if (mDhsdkCallback != null) {
					mDhsdkCallback.onDHSDKResult(1,
							1, "auth denied");
				}
				break;

			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if (mDhsdkCallback != null) {
					mDhsdkCallback.onDHSDKResult(1,
							1, "user cancel");
				}
				break;

			// Every errCode other than the three above, ERR_COMM included, reports unknown type.
			default:
				if (mDhsdkCallback != null) {
					mDhsdkCallback.onDHSDKResult(1,
							1, "unknown type");
				}
				break;
		}
	}

	@Override
	public void pay(Activity activity, ValroRiaPayInfo payinfo, IDHSDKCallback callback) {
		mActivity = activity;
		mDhsdkCallback = callback;

		PayReq req = new PayReq();
		try {
			// sdk_memo must be a JSON object holding all seven keys. A missing key throws before
			// sendReq, so nothing is sent and a pay failure is reported.
			JSONObject json = new JSONObject(payinfo.getSdk_memo());

			String appId = json.getString("appid");
			String partnerId = json.getString("partnerid");
			String prepayId = json.getString("prepayid");
			String packageValue = json.getString("package");
			String nonceStr = json.getString("noncestr");
			String timeStamp = json.getString("timestamp");
			String sign = json.getString("sign");

			req.appId = appId;
			req.partnerId = partnerId;
			req.prepayId = prepayId;
			req.packageValue = packageValue;
			req.nonceStr = nonceStr;
			req.timeStamp = timeStamp;
			req.sign = sign;

			// sendReq only starts the payment; the outcome reaches dopay through checkResp.
			api.sendReq(req);

		} catch (JSONException e) {
			new DHException(e)
					.log();
			if (mDhsdkCallback != null) {
				mDhsdkCallback.onDHSDKResult(2,
						1, "pay exception:" + e.getLocalizedMessage());
			}
		}
	}

	@Override
	public void exit(Activity activity, IDHSDKCallback callback) {
		mActivity = activity;
		mDhsdkCallback = callback;

		// Exit succeeds at once with type 3, and nothing is sent to the WXAPI.
		callback.onDHSDKResult(3, 0, "exit game");
	}

	@Override
	public void onDestroy(Activity app) {
		// After this, replies through checkResp report nothing, because each report in dopay and
		// dologin is guarded by a null check.
		mActivity = null;
		mDhsdkCallback = null;
	}

	@Override
	public String sdkVersion() {
		return "3.1.1";
	}
}
