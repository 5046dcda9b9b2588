/*
 * Chooses a real or default implementation for each of seven plugin kinds, starts each one once
 * and joins their separate init results into one callback. init checks basic permissions, and
 * initPlugins then runs every initX on the UI thread. Each initX records its kind in initStates
 * and passes the plugin a callback that posts to resultHandler. ResultHandler removes each kind as
 * its result arrives and reports requestCode 0 once none are left. The getters fall back to
 * defaults while a field is null, so lifecycle forwarding works before init and after onDestroy.
 */
package com.dh.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseBooleanArray;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHPermissionUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.framework.widget.DHPermissionDialog;
import com.dh.log.DHLogAgent;
import com.dh.logsdk.log.Log;
import com.dh.plugin.base.IDHPlugin;
import com.dh.plugin.base.ad.IDHAd;
import com.dh.plugin.base.analysis.IDHAnalysis;
import com.dh.plugin.base.faq.IDHFaq;
import com.dh.plugin.base.platform.IDHPlatform;
import com.dh.plugin.base.push.IDHPush;
import com.dh.plugin.base.share.IDHShare;
import com.dh.plugin.base.voice.IDHVoice;
import com.dh.server.DHServer;

public class PluginManager implements IDHPlugin {
	/**
	 * Built eagerly when the class loads; the private constructor prevents any other instance.
	 */
	private static PluginManager instance = new PluginManager();

	/**
	 * Gets the combined init result and any non-zero request codes forwarded from plugins. exit
	 * replaces it, and onDestroy clears it.
	 */
	private static IDHSDKCallback sdkCallback;
	private static final Object lock = new Object();

	private static IDHPlatform platform;
	private static IDHShare share;
	private static IDHAnalysis analysis;
	private static IDHAd ad;
	private static IDHPush push;
	private static IDHFaq faq;
	private static IDHVoice voice;

	// 插件类型 -> 是否启用，收到该插件的初始化结果后移除
	private static SparseBooleanArray initStates = new SparseBooleanArray(7);

	/**
	 * Uses the main looper, so results are handled one at a time on the main thread, whichever
	 * thread a plugin reports from.
	 */
	private final Handler resultHandler = new Handler(Looper.getMainLooper(), new ResultHandler());

	private PluginManager() {
	}

	public static PluginManager getInstance() {
		return instance;
	}

	@Override
	public void init(final Activity activity, IDHSDKCallback sdkCallback) {
		PluginManager.sdkCallback = sdkCallback;

		// Installs DHException as the uncaught-exception handler for the whole process.
		Thread.setDefaultUncaughtExceptionHandler(new DHException());
		DHUIHelper.setLanguage(activity);

		// initPlugins runs either on this path when permission is already granted, or later from
		// onGranted.
		boolean permissionGranted = DHPermissionUtils.hasBasicPermission(activity, new DHPermissionDialog.IPermissionListener() {
			@Override
			public void onGranted() {
				initPlugins(activity);
			}

			@Override
			public void onShow() {
			}
		});
		if (permissionGranted) {
			initPlugins(activity);
		} else {
			Log.d("basic permissions not granted");
		}
	}

	/**
	 * Joins the version of each kind with "|", e.g. platform-X|analysis-X|share-X|ad-X|faq-X. Push
	 * and voice are left out.
	 */
	private String buildVersionInfo() {
		return "platform-" + getPlatform().pluginVersion() +
				"|analysis-" + getAnalysis().pluginVersion() +
				"|share-" + getShare().pluginVersion() +
				"|ad-" + getAd().pluginVersion() +
				"|faq-" + getFaq().pluginVersion();
	}

	private void initPlugins(final Activity activity) {
		final DHFramework.DHConfig config = DHFramework.getInstance().getConf(activity);
		if (!config.isInit()) {
			// No plugin is started; the caller gets request 0 with failure code 1.
			onInitResult(0, 1, "init params fail");
			return;
		}

		// Runs on the main thread, the same looper resultHandler uses. Results are posted, not
		// called directly, so none is handled until every initX below has registered its key.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initPlatform(config, activity);

				initAnalysis(config, activity);

				initShare(config, activity);

				initAd(config, activity);

				initFaq(config, activity);

				initPush(config, activity);

				initVoice(config, activity);

				// Runs after the assignments, so the version string shows the implementations just
				// chosen, even while their results are still pending.
				DHLogAgent.getInstance().initLog(activity, "2.4", buildVersionInfo());
			}
		});
	}

	protected void initVoice(DHFramework.DHConfig config, final Activity activity) {
		// The same pattern as the other initX methods. The field is always reassigned, but init
		// runs only when no result for this kind is pending. Once its result has removed the key,
		// a later initPlugins starts the plugin again.
		boolean enablePlugin = hasConfig(config, "dh_voice");

		voice = enablePlugin ? DHPlugins.getVoice() : DHPlugins.getDefaultVoice();
		if (initStates.indexOfKey(7) < 0) {
			initStates.put(7, enablePlugin);
			voice.init(activity, new IDHSDKCallback() {
				@Override
				public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
					sendResult(7, requestCode, resultCode, resultData);
				}
			});
		}
	}

	private void initAd(DHFramework.DHConfig config, final Activity activity) {
		boolean enablePlugin = hasConfig(config, "dh_adName");

		ad = enablePlugin ? DHPlugins.getAd() : DHPlugins.getDefaultAd();
		if (initStates.indexOfKey(4) < 0) {
			initStates.put(4, enablePlugin);
			ad.init(activity, new IDHSDKCallback() {
				@Override
				public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
					sendResult(4, requestCode, resultCode, resultData);
				}
			});
		}
	}

	private void initShare(DHFramework.DHConfig config, final Activity activity) {
		boolean enablePlugin = hasConfig(config, "dh_shareName");

		share = enablePlugin ? DHPlugins.getShare() : DHPlugins.getDefaultShare();
		if (initStates.indexOfKey(3) < 0) {
			initStates.put(3, enablePlugin);
			share.init(activity, new IDHSDKCallback() {
				@Override
				public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
					sendResult(3, requestCode, resultCode, resultData);
				}
			});
		}
	}

	private void initPush(DHFramework.DHConfig config, final Activity activity) {
		boolean enablePlugin = hasConfig(config, "dh_pushName");

		push = enablePlugin ? DHPlugins.getPush() : DHPlugins.getDefaultPush();
		if (initStates.indexOfKey(6) < 0) {
			initStates.put(6, enablePlugin);
			push.init(activity, new IDHSDKCallback() {
				@Override
				public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
					sendResult(6, requestCode, resultCode, resultData);
				}
			});
		}
	}

	private void initAnalysis(DHFramework.DHConfig config, final Activity activity) {
		boolean enablePlugin = hasConfig(config, "dh_analysisName");

		analysis = enablePlugin ? DHPlugins.getAnalysis() : DHPlugins.getDefaultAnalysis();
		if (initStates.indexOfKey(2) < 0) {
			initStates.put(2, enablePlugin);
			analysis.init(activity, new IDHSDKCallback() {
				@Override
				public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
					sendResult(2, requestCode, resultCode, resultData);
				}
			});
		}
	}

	private void initFaq(DHFramework.DHConfig config, final Activity activity) {
		boolean enablePlugin = hasConfig(config, "dh_faqName");

		faq = enablePlugin ? DHPlugins.getFaq() : DHPlugins.getDefaultFaq();
		if (initStates.indexOfKey(5) < 0) {
			initStates.put(5, enablePlugin);
			faq.init(activity, new IDHSDKCallback() {
				@Override
				public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
					sendResult(5, requestCode, resultCode, resultData);
				}
			});
		}
	}

	private void initPlatform(DHFramework.DHConfig config, final Activity activity) {
		boolean enablePlugin = hasConfig(config, "dh_channelName");

		platform = enablePlugin ? DHPlugins.getPlatform() : DHPlugins.getDefaultPlatform();
		if (initStates.indexOfKey(1) < 0) {
			initStates.put(1, enablePlugin);
			// Only the real platform sets up the DHServer port and common config, before
			// platform.init runs.
			if (enablePlugin) {
				DHServer.getInstance().initPortAddress(activity);
				DHServer.getInstance().initCommonCfg(activity);
			}
			platform.init(activity, new IDHSDKCallback() {
				@Override
				public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
					sendResult(1, requestCode, resultCode, resultData);
				}
			});
		}
	}

	private boolean hasConfig(DHFramework.DHConfig config, String key) {
		// A key with an empty value selects the default implementation.
		return !DHTextUtils.isEmpty(config.DATA.getString(key));
	}

	private void sendResult(int PLUGIN_TYPE, int requestCode, int resultCode, String resultData) {
		// The kind goes in what, the request code in arg1, the result code in arg2 and the data in
		// obj.
		resultHandler.obtainMessage(
				PLUGIN_TYPE
				, requestCode
				, resultCode
				, resultData
		).sendToTarget();
	}

	private void onInitResult(final int requestCode, final int resultCode, final String resultData) {
		logResult(requestCode, resultCode, resultData);
		// The callback is checked when posting and read again when the runnable runs on
		// DHFramework's main-loop handler.
		if (sdkCallback != null) {
			DHFramework.MAINLOOP_HANDLER.post(new Runnable() {

				@Override
				public void run() {
					sdkCallback.onDHSDKResult(requestCode, resultCode, resultData);
				}
			});
		}
	}

	private void logResult(final int requestCode, final int resultCode, final String resultData) {
		Log.d("requestCode: " + requestCode + ", resultCode: " + resultCode + ", resultData: " + resultData);
	}

	@Override
	public void exit(Activity activity, final IDHSDKCallback callback) {
		// The new callback goes to six plugins; voice is not told to exit.
		sdkCallback = callback;
		DHLogAgent.getInstance().onEvent(activity, "Event_Exit");

		getPlatform().exit(activity, sdkCallback);
		getAnalysis().exit(activity, sdkCallback);
		getShare().exit(activity, sdkCallback);
		getAd().exit(activity, sdkCallback);
		getFaq().exit(activity, sdkCallback);
		getPush().exit(activity, sdkCallback);
	}

	@Override
	public void initApplication(Application application) {
		System.out.println("initApplication:DHPlugin");
		// Uses DHPlugins.getPlatform directly, since no config-based choice has been made at this
		// point.
		IDHPlatform valroRia = DHPlugins.getPlatform();
		valroRia.initApplication(application);
	}

	@Override
	public void onCreate(Activity activity) {
		// The lifecycle methods from here forward to platform, ad, share and analysis. Voice gets
		// only onResume and onStop.
		DHUIHelper.setLanguage(activity);
		getPlatform().onCreate(activity);
		getAd().onCreate(activity);
		getShare().onCreate(activity);
		getAnalysis().onCreate(activity);
	}

	@Override
	public void onStart(Activity activity) {
		getPlatform().onStart(activity);
		getAd().onStart(activity);
		getShare().onStart(activity);
		getAnalysis().onStart(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		getPlatform().onRestart(activity);
		getAd().onRestart(activity);
		getShare().onRestart(activity);
		getAnalysis().onRestart(activity);
	}

	@Override
	public void onResume(Activity activity) {
		DHLogAgent.getInstance().onEvent(activity, "Event_Resume");
		DHUIHelper.setLanguage(activity);
		getPlatform().onResume(activity);
		getAd().onResume(activity);
		getShare().onResume(activity);
		getAnalysis().onResume(activity);
		getVoice().onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		getPlatform().onPause(activity);
		getAd().onPause(activity);
		getShare().onPause(activity);
		getAnalysis().onPause(activity);
	}

	@Override
	public void onStop(Activity activity) {
		DHLogAgent.getInstance().onEvent(activity, "Event_Stop");
		getPlatform().onStop(activity);
		getAd().onStop(activity);
		getShare().onStop(activity);
		getAnalysis().onStop(activity);
		getVoice().onStop(activity);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		getPlatform().onConfigurationChanged(newConfig);
		getAd().onConfigurationChanged(newConfig);
		getShare().onConfigurationChanged(newConfig);
		getAnalysis().onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed(Activity activity) {
		getPlatform().onBackPressed(activity);
		getAd().onBackPressed(activity);
		getShare().onBackPressed(activity);
		getAnalysis().onBackPressed(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		DHLogAgent.getInstance().onEvent(activity, "Event_Destory");
		getPlatform().onDestroy(activity);
		getAd().onDestroy(activity);
		getShare().onDestroy(activity);
		getAnalysis().onDestroy(activity);

		// Pending posts are dropped before the fields are cleared, so no queued result reaches a
		// callback set to null.
		DHFramework.MAINLOOP_HANDLER.removeCallbacksAndMessages(null);
		resultHandler.removeCallbacksAndMessages(null);

		// An empty initStates lets the next init start every plugin again.
		initStates.clear();
		sdkCallback = null;
		platform = null;
		analysis = null;
		share = null;
		ad = null;
		faq = null;
		push = null;
		voice = null;
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		getPlatform().onActivityResult(activity, requestCode, resultCode, data);
		getAd().onActivityResult(activity, requestCode, resultCode, data);
		getShare().onActivityResult(activity, requestCode, resultCode, data);
		getAnalysis().onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		getPlatform().onNewIntent(activity, intent);
		getAd().onNewIntent(activity, intent);
		getShare().onNewIntent(activity, intent);
		getAnalysis().onNewIntent(activity, intent);
	}

	@Override
	public String sdkVersion() {
		return getPlatform().sdkVersion();
	}

	@Override
	public float pluginVersion() {
		return com.dh.DHSDKHelper.VERSION;
	}

	public IDHPlatform getPlatform() {
		return platform == null ? DHPlugins.getDefaultPlatform() : platform;
	}

	@Override
	public IDHAnalysis getAnalysis() {
		return analysis == null ? DHPlugins.getDefaultAnalysis() : analysis;
	}

	@Override
	public IDHShare getShare() {
		return share == null ? DHPlugins.getDefaultShare() : share;
	}

	@Override
	public IDHAd getAd() {
		return ad == null ? DHPlugins.getDefaultAd() : ad;
	}

	@Override
	public IDHFaq getFaq() {
		return faq == null ? DHPlugins.getDefaultFaq() : faq;
	}

	@Override
	public IDHPush getPush() {
		return push == null ? DHPlugins.getDefaultPush() : push;
	}

	@Override
	public IDHVoice getVoice() {
		return voice == null ? DHPlugins.getDefaultVoice() : voice;
	}

	@Override
	public Activity getActivity() {
		return null;
	}

	@Override
	public IDHSDKCallback getDHSDKCallback() {
		return null;
	}

	/**
	 * The fields add up results across messages and reset after each completed round.
	 */
	private class ResultHandler implements Handler.Callback {
		private boolean hasFailure = false;
		private boolean anyEnabled = false;
		private String resultLog = "";

		@Override
		public boolean handleMessage(Message msg) {
			synchronized (lock) {
				final int PLUGIN_TYPE = msg.what;
				final int resultCode = msg.arg2;
				final String resultData = (String) msg.obj;
				Log.d("what:" + PLUGIN_TYPE + ", requestCode:" + msg.arg1 + ", resultCode:" + resultCode + ", resultData:" + resultData);

				// A non-zero request code is not an init result. It goes straight to the SDK
				// callback, and initStates is left alone.
				if (msg.arg1 != 0) {
					onInitResult(msg.arg1, resultCode, resultData);
					return true;
				}

				// A missing key reads as false, so a disabled or default plugin, or a repeated
				// report, never changes the outcome.
				boolean enabled = initStates.get(PLUGIN_TYPE);
				if (enabled) {
					anyEnabled = enabled;
					if (!hasFailure) {
						// Latches: once an enabled plugin reports 1, later successes do not clear
						// it. Codes other than 1 count as success.
						hasFailure = resultCode == 1;
					}
				}
				resultLog += "[" + PLUGIN_TYPE + " : " + resultData + "] ";

				initStates.delete(PLUGIN_TYPE);
				// Completes when all seven kinds have reported. A report arriving after completion
				// finds the set empty and triggers a further round, which fails because anyEnabled
				// is false.
				if (initStates.size() <= 0) {
					Log.i("dh init complete");

					boolean isSuccessful = anyEnabled && !hasFailure; // 至少有一个插件启用，且启用的插件均未失败
					int initResultCode = isSuccessful ? 0 : 1;
					// E.g. enabled platform and analysis both reporting 0 give "init ok: { [1 :
					// ...] [2 : ...] ... }" with code 0. With only defaults the round reports code
					// 1.
					String initResultData = (isSuccessful ? "init ok: { " : "init fail: { ") + resultLog + "}";

					onInitResult(0, initResultCode, initResultData);

					// Reset so the next round of init results starts from scratch.
					hasFailure = false;
					anyEnabled = false;
					resultLog = "";
				}

				return true;
			}
		}
	}
}
