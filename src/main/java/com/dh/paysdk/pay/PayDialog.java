/*
 * Shows a payment web page in a full-screen PayWebDialog and turns the page's navigations into
 * results for a PayListening. PayUrlHandler inspects each URL the page loads. URLs on a fixed
 * custom base route by their mod parameter to a game callback, an Alipay app payment or a WeChat
 * payment, and URLs containing tenpay_callback are checked for success. DialogCloseHandler decides
 * on close whether the page reached its back URL or asks the user to confirm abandoning the order.
 * dismiss nulls the dialog, so later show calls do nothing.
 */
package com.dh.paysdk.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHTextUtils;
import com.dh.loginsdk.db.entities.UserInfo;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.loginsdk.web.UrlFilter;
import com.dh.logsdk.log.Log;
import com.dh.paysdk.DHPaySDKHelper;
import com.dh.paysdk.common.UrlUtils;
import com.dh.paysdk.support.result.PayResult;
import com.dh.paysdk.dialog.NoticeDialog;
import com.dh.paysdk.dialog.PayWebDialog;
import com.dh.paysdk.dialog.UrlInterceptor;
import com.dh.paysdk.dialog.PostParams;
import com.dh.paysdk.entities.PayAPIListInfo;
import com.dh.paysdk.entities.PayCallBackInfo;
import com.dh.paysdk.entities.PayCallBackType;
import com.dh.paysdk.listening.PayListening;
import com.dh.paysdk.pay.channel.wechat.WeChatPay;

import java.net.URLDecoder;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class PayDialog {

	private static final String TAG = "DialogPay";

	private int theme;
	private PayWebDialog dialog;

	Activity activity;
	PayListening listening;

	/**
	 * Starts from the full-screen no-title theme; only a positive theme argument replaces it, so 0
	 * or a negative value keeps the default.
	 */
	private PayDialog(Activity activity, int theme, PayListening listening) {
		this.theme = android.R.style.Theme_Black_NoTitleBar_Fullscreen;
		this.activity = activity;
		this.listening = listening;

		if (theme > 0) {
			this.theme = theme;
		}

		// Both handlers are inner classes, so they reach this instance's activity, listening and
		// dismiss.
		dialog = new PayWebDialog(activity, new PayUrlHandler(), this.theme, true);
		dialog.setListener(new DialogCloseHandler());
	}

	/**
	 * An instance built this way has no dialog or activity, so showMessage, showWithParams and
	 * dismiss do nothing on it.
	 */
	public PayDialog() {
	}

	/**
	 * 生成PayDialog对象
	 * 
	 * @param activity
	 * @param theme
	 *            显示样式 可以设置为0 使用SDK默认
	 * @param listening
	 * @return
	 */
	public static PayDialog create(Activity activity, int theme, PayListening listening) {

		return new PayDialog(activity, theme, listening);
	}

	/**
	 * 显示对话框
	 * 
	 * @param message
	 */
	public final void showMessage(String message) {

		// The page is loaded before the dialog is shown; any exception is only logged, so the
		// caller gets no signal that showing failed.
		try {
			if (null != dialog) {
				dialog.loadUrl(message);
				dialog.showDialog();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}

	}

	/**
	 * 显示对话框
	 * 
	 * @param url
	 * @param params
	 */
	public final void showWithParams(String url, PostParams params) {
		try {

			if (null != dialog) {
				dialog.postUrl(url, params);
				dialog.showDialog();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * 关闭对话框
	 */
	public final void dismiss() {

		// Setting dialog to null makes repeated dismiss calls harmless and turns later showMessage
		// or showWithParams calls into no-ops.
		if (null != dialog) {
			dialog.clearHistory();
			dialog.hideDialog();
			dialog = null;
		}
	}

	private void recreateDialog() {
		dialog = new PayWebDialog(activity, new PayUrlHandler(), theme, true);
		dialog.setListener(new DialogCloseHandler());
	}

	private PayWebDialog getDialog() {
		return dialog;
	}

	private void showExitConfirm() {

		// Giving up reports PayGiveUpOrder through OnSuccess, not OnFailure, then closes both the
		// notice and the pay dialog; continuing closes only the notice and leaves the pay page
		// open.
		final NoticeDialog noticeDialog = new NoticeDialog(activity, true);
		noticeDialog.setTitle(DHResourceUtils.getString("dh_pay_notice_", activity));
		noticeDialog.setContent(DHResourceUtils.getString("dh_pay_not_complete_", activity));
		noticeDialog.setConfirmButton(DHResourceUtils.getString("dh_pay_give_up_order_", activity), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != listening) {
					PayCallBackInfo info = new PayCallBackInfo();
					info.setCallBackType(PayCallBackType.PayGiveUpOrder);
					listening.OnSuccess(info);
				}
				noticeDialog.closeDialog();
				dismiss();
			}
		});
		noticeDialog.setCancelButton(DHResourceUtils.getString("dh_pay_continue_order_", activity), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noticeDialog.closeDialog();
			}
		});
		noticeDialog.show();
	}

	// 打开用户数据库并确保用户表存在
	public static FinalDb getUserDb(Context context) {
		// Each call builds a fresh config and touches no dialog state, so it works without a
		// PayDialog instance.
		FinalDb.DaoConfig config = new FinalDb.DaoConfig();
		config.setContext(context);
		config.setDbName("dhuser.db");
		config.setDbVersion(1);
		config.setDebug(false);
		FinalDb db = FinalDb.create(config);
		db.checkTableExist(UserInfo.class);
		return db;
	}

	private final class PayUrlHandler implements UrlFilter
	{

		@Override
		public boolean shouldOverrideUrl(String url) {

			// Only the base part of the URL is compared here, and parameters come from
			// getUrlParams; a true result marks the URL as handled by this code.
			String actionurl = UrlUtils.getBaseUrl(url);
							
			if ("sdk://pay.example/".equals(actionurl)) {
				Map<String, String> data = UrlUtils.getUrlParams(url);
				com.dh.logsdk.log.Log.d(data.toString());
				
				
				// A mod value that is none of these three falls through to return false.
				if ("callbackgame".equals(data.get("mod"))) {
					return handleGameCallback();
				} else if ("alipay".equals(data.get("mod"))) {
					return handleAlipay(data);
				} else if ("xqtweixin".equals(data.get("mod"))) {
					return handleXqtWeixin(url);
				}
			} else {
				// URLs off the custom base are only checked for the tenpay_callback marker; all
				// others return false.
				if (!DHTextUtils.isEmpty(url) && url.contains("tenpay_callback")) {
					return handleTenpayCallback(url);
				}
			}

			return false;
		}

		private boolean handleTenpayCallback(String url) {
			Map<String, String> data = UrlUtils.getUrlParams(url);

			String payResult = data.get("pay_result");
			// Success needs attach equal to "attach" and pay_result "0"; for example pay_result=1,
			// or a missing attach, goes to handleFailure with error 0. Both paths dismiss the
			// dialog.
			if ("attach".equals(data.get("attach")) && "0".equals(payResult)) {
				return handleGameCallback();
			} else {
				return handleFailure(0, "tenpay failed, result:" + payResult);
			}
		}

		private boolean handleXqtWeixin(String url) {
			try {
				// The return page depends on sandbox mode, and the back value of 1 or 0 is what
				// DialogCloseHandler later looks for.
				final boolean isSdkTest = DHPaySDKHelper.getInstance().isSDKTest();
				final String successUrl = isSdkTest ? "http://sandbox.pay-cdn.example/sdk/index.aspx?back=1"
													: "https://pay.example/sdk/index.aspx?back=1";
				final String failureUrl = isSdkTest ? "http://sandbox.pay-cdn.example/sdk/index.aspx?back=0"
													: "https://pay.example/sdk/index.aspx?back=0";
				
				WeChatPay.getInstance().pay(activity, url, new IDHSDKCallback() {
					
					@Override
					public void onDHSDKResult(final int requestCode, final int resultCode, final String message) {
						// Only request code 2 is treated as a payment result. The page load is
						// posted to the UI thread because it drives the dialog's web view.
						if (requestCode != 2) {
							return;
						}
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (resultCode == 0) {
									showMessage(successUrl);
								} else {
									showMessage(failureUrl);
								}
							}
						});
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns true even when starting the WeChat payment throws, so the intercepted URL is
			// never loaded.
			return true;
		}

		private boolean handleAlipay(Map<String, String> data) {
			try {
				String val = data.get("val");
				// val is URL-decoded, then spaces are turned back into plus signs, so "ab c"
				// becomes "ab+c", a plus that arrived unescaped. The result is Base64-decoded into
				// the Alipay order string.
				String payParams = URLDecoder.decode(val, "UTF-8");

				if (payParams.contains(" ")) {
					payParams = payParams.replace(" ", "+");
				}

				byte[] infoBytes = Base64.decode(payParams, Base64.DEFAULT);
				final String payInfo = new String(infoBytes);

				// PayTask.pay waits for Alipay to return, so it runs on a new thread, and the
				// dialog is touched again only through runOnUiThread.
				Thread thread = new Thread() {
					public void run() {
						super.run();
						PayTask alipay = new PayTask(activity);
						final String resultString = alipay.pay(payInfo, true);
						if (TextUtils.isEmpty(resultString)) {
							return;
						}
						// 构造PayResult对象
						PayResult payResult = new PayResult(resultString);

						String resultStatus = payResult.getResultStatus();
						// 判断resultStatus 为“9000”则代表支付成功
						if (!TextUtils.isEmpty(resultStatus)) {
							resultStatus = payResult.getResultStatus();
						} else {
							return;
						}
						// Only status 9000 goes on. Other statuses, an empty result or a missing
						// callback URL end the thread without any listener call.
						if (9000 == Integer.valueOf(resultStatus)) {
							PayAPIListInfo apiListInfo = DHPaySDKHelper.getInstance().getPayAPIListInfo();
							if (apiListInfo != null) {
								if (apiListInfo.getAlipay_callback_url() != null) {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// The raw Alipay result string is Base64-encoded with
											// newlines stripped. It is posted as resultCode to the
											// Alipay callback page inside the same dialog.
											String resultCode = Base64.encodeToString(resultString.toString().getBytes(), Base64.DEFAULT).replace("\n", "");
											PostParams ajaxParams = new PostParams();
											ajaxParams.put("resultCode", resultCode);
											String url = apiListInfo.getAlipay_callback_url();

											showWithParams(url, ajaxParams);
										}
									});

								}
							}
						}
					}
				};

				thread.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		/**
		 * Shared by the callbackgame route and tenpay success: reports PayCallBackGame, then
		 * closes the dialog.
		 */
		private boolean handleGameCallback() {
			if (null != listening) {
				PayCallBackInfo info = new PayCallBackInfo();
				info.setCallBackType(PayCallBackType.PayCallBackGame);
				listening.OnSuccess(info);
			}
			dismiss();
			return true;
		}

		private boolean handleFailure(int errorNo, String strMsg) {
			if (null != listening) {
				listening.OnFailure(errorNo, strMsg);
			}

			dismiss();

			return true;
		}

	}

	/**
	 * A close is accepted only when the URL base equals the configured actionurl and a back
	 * parameter is present. Any back value counts, so back=0 also reports PayCallBackGame and
	 * returns true. Otherwise the exit confirmation is shown and false keeps the dialog open until
	 * the user chooses.
	 */
	private final class DialogCloseHandler implements UrlInterceptor {

		private PayDialog outer = PayDialog.this;

		@Override
		public boolean isCloseUrl(String url) {
			String actionurl = UrlUtils.getBaseUrl(url);
			Map<String, String> data = UrlUtils.getUrlParams(url);

			PayAPIListInfo apiListInfo = DHPaySDKHelper.getInstance().getPayAPIListInfo();
			if (apiListInfo != null && apiListInfo.getActionurl().equals(actionurl) && data.containsKey("back")) {
				if (null != outer.listening) {
					PayCallBackInfo info = new PayCallBackInfo();
					info.setCallBackType(PayCallBackType.PayCallBackGame);
					outer.listening.OnSuccess(info);
				}
				return true;
			} else {
				outer.showExitConfirm();
				return false;
			}
		}

	}

}
