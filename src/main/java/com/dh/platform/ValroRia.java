/*
 * A singleton platform plugin that checks the framework config, resolves a channel-specific union
 * implementation from the configured channel name, and forwards init, login, logout, pay, exit and
 * lifecycle calls to it. Most forwarded calls are posted to the activity's UI thread. The first
 * init starts a background service and creates a shared cached thread pool that executeTransThread
 * feeds. exit clears that state again so the next init repeats it. Failures reach the caller's
 * callback as result 1 with an action code: 0 init, 1 login, 2 pay, 3 exit, 4 logout.
 */
package com.dh.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.log.DHLogAgent;
import com.dh.logsdk.log.Log;
import com.dh.platform.config.PlatformAccountManager;
import com.dh.platform.entities.ValroRiaPayInfo;
import com.dh.platform.utils.ChannelUtils;
import com.dh.platform.utils.DHTransService;
import com.dh.plugin.base.platform.DHBasePlatform;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

public class ValroRia extends DHBasePlatform {

	/**
	 * Built eagerly, and the private constructor stops other instances, so all callers share one
	 * union and one account manager.
	 */
	private static ValroRia instance = new ValroRia();
	
	private PlatformAccountManager sdkCfg = new PlatformAccountManager();	//账号管理
	/**
	 * Stays null until checkParams resolves it, which is why every entry point runs checkParams
	 * before touching it.
	 */
	private IDHPlatformUnion union;
	
	/**
	 * Static guard so the service is started only once between an init and the next exit.
	 */
	private static boolean startedConsume= false;
	/**
	 * Volatile so that executeTransThread on other threads sees a pool created or released here.
	 */
	private static volatile ExecutorService transThreadPool = null;
	
	private ValroRia() {}
	
	public static ValroRia getInstance() {
		return instance;
	}

	public PlatformAccountManager getSDKCfg() {
		return sdkCfg;
	}

	@Override
	public void initApplication(Application app) {
		if (!checkParams(app, 0, null)) return;
		union.initApplication(app);
	}

	@Override
	public void init(final Activity activity, final IDHSDKCallback callback) {
		
		if (!checkParams(activity, 0, callback)) return;
		Log.d("isStartConsume:"+startedConsume);
		if (!startedConsume) {
			if (transThreadPool == null) {
				// Created only when missing, so after exit has released and nulled the pool the
				// next init builds a new one.
				transThreadPool = Executors.newCachedThreadPool();
			}
			try {
				Intent startNotifyService = new Intent(activity, DHTransService.class);
				startNotifyService.setAction("action.dh.queryandconsume");
				activity.startService(startNotifyService);
			} catch (Exception e) {
				new DHException(e).log();
			}
			// Set even if startService threw, so a failed start is not retried until exit clears
			// the flag.
			startedConsume = true;
		}
		
		// Runs later on the UI thread, so init returns before the union has finished initialising.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				union.init(activity, callback);
			}
		});
	}

	/**
	 * 检查参数有效性
	 */
	private boolean checkParams(Context context, int action, IDHSDKCallback callback) {
		// Each failure reports the given action code with result 1, but only when a callback was
		// supplied.
		DHFramework.DHConfig conf = DHFramework.getInstance().getConf(context);
		String channelName = conf.DATA.getString("dh_channelName");
		if (!isConfigValid(conf, channelName)) {
			if (callback != null) {
				callback.onDHSDKResult(action, 1, "init params fail");
			}
			return false;
		}
		
		//检查union
		if (!ensureUnion(channelName)) {
			if (callback != null) {
				callback.onDHSDKResult(action, 1, "fail to init platform");
			}
			return false;
		}
		return true;
	}

	/**
	 * 确保union正确
	 */
	private boolean ensureUnion(String channelName) {
		// Resolution happens only while union is null. After that the same cached instance is
		// rechecked against the current channel name.
		if (union == null) {
			union = ChannelUtils.getChannelPlatform(channelName);
		}
		// The resolved class name must contain the channel name. For example, channel "abc"
		// accepts only a class whose name includes "abc".
		return union != null && union.getClass().getName().contains(channelName);
	}
	/**
	 * 检查配置有效性
	 */
	private boolean isConfigValid(DHFramework.DHConfig conf, String channelName) {
		// Needs an initialised config and a non-empty channel name.
		return conf.isInit() 
				&& !DHTextUtils.isEmpty(channelName);
	}
	
	@Override
	public void login(final Activity activity, final IDHSDKCallback callback){
		if (!checkParams(activity, 1, callback)) return;
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				union.login(activity, new IDHSDKCallback() {
					@Override
					public void onDHSDKResult(int action, int result, String msg) {
						
						// Only login-action results are passed on. Any other action reported
						// through this callback is dropped.
						if (action == 1) {
							if (result != 0) {
								DHLogAgent.getInstance().onEvent(activity, "Event_Login", "", "fail:" + msg);	//登录失败
								if (callback != null) {
									callback.onDHSDKResult(action, result, msg);
								}
							} else {
								// A successful login carries JSON. The "accountview" key is
								// removed before the caller sees it.
								JSONObject userInfo = DHJsonUtils.fromJson(msg);
								if (userInfo != null) {
									userInfo.remove("accountview");
									if (callback != null) {
										callback.onDHSDKResult(action, result, userInfo.toString());	//登录成功
									}
								} else {
									if (callback != null) {
										// If a success message cannot be parsed as JSON, it is
										// reported as a failure with the raw message.
										callback.onDHSDKResult(action, 1, msg);	//登录失败
									}
								}
							}
							
						}
					}
				});
			}
		});
	}

	@Override
	public void logout(final Activity activity, final IDHSDKCallback callback) {
		if (!checkParams(activity, 4, callback)) return;
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				union.logout(activity, callback);
			}
		});
	}

	@Override
	public void pay(final Activity activity, String payInfo, final IDHSDKCallback callback) {
		Log.d("payInfo: " + payInfo);
		if (!checkParams(activity, 2, callback)) return;
		
		// Paying needs an account that is already logged in.
		if (!sdkCfg.isLogin()) {
			callback.onDHSDKResult(2, 1, "login null");
			return;
		}
		final ValroRiaPayInfo info = DHJsonUtils.fromJson(payInfo, ValroRiaPayInfo.class);
		if (info == null) {
			callback.onDHSDKResult(2, 1, "fail to get pay info");
			return;
		}
		// Rejects a missing uid or product id, and any price of zero or below.
		if (DHTextUtils.isEmpty(info.getUid()) || DHTextUtils.isEmpty(info.getProId())
				|| !(info.getPrice() > 0)) {
			callback.onDHSDKResult(2, 1, "fail to get pay info");
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				union.pay(activity, info, new IDHSDKCallback() {
					@Override
					public void onDHSDKResult(int action, int result, String msg) {
						// The caller hears every result first. Afterwards only failed pay results
						// are logged as events.
						if (callback != null) {
							callback.onDHSDKResult(action, result, msg);
						}
						if (action == 2 && result != 0) {
							DHLogAgent.getInstance().onEvent(activity, "Event_Pay", "", "fail:" + msg);	//支付失败
						}
					}
				});
			}
		});
	}

	@Override
	public void exit(final Activity activity, final IDHSDKCallback callback) {
		// Resetting happens before checkParams, so the pool is shut down even when the config
		// check fails.
		startedConsume = false;
		releaseTransThreadPool();
		Log.d("shut down trans thread pool");
		if (!checkParams(activity, 3, callback)) return;
		Log.v("exit");
		union.exit(activity, callback);
	}
	
	public void executeTransThread(Runnable action) {
		// Reads the volatile field once, so a release on another thread cannot null it between the
		// check and execute. Tasks are dropped when no live pool exists.
		ExecutorService pool = transThreadPool;
		if (pool != null && !pool.isShutdown()) {
			try {
				pool.execute(action);
			} catch (RejectedExecutionException e) {
				// A pool shut down after the check rejects the task. The rejection is logged, not
				// thrown.
				new DHException(e).log();
			}
		}
	}
	
	public void releaseTransThreadPool() {
		if (transThreadPool != null) {
			// shutdownNow tries to interrupt tasks that are still running. Nulling the field lets
			// the next init create a fresh pool.
			transThreadPool.shutdownNow();
			transThreadPool = null;
		}
	}

	@Override
	public String sdkVersion() {
		// Returns "0" until a call has resolved the union.
		return union != null ? union.sdkVersion() : "0"; //当初始化未完成，获取时返回0
	}
	
	@Override
	public float pluginVersion(){
		return 2.7f;
	}
	
	@Override
	public void onCreate(Activity activity) {
		// Lifecycle callbacks pass action 0 and no callback, so a failed check just skips the
		// forward silently.
		if (!checkParams(activity, 0, null)) return;
		Log.v("onCreate");
		union.onCreate(activity);
	}

	@Override
	public void onStart(Activity activity) {
		if (!checkParams(activity, 0, null)) return;
		Log.v("onStart");
		union.onStart(activity);
	}

	@Override
	public void onResume(Activity activity) {
		if (!checkParams(activity, 0, null)) return;
		Log.v("onResume");
		union.onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		if (!checkParams(activity, 0, null)) return;
		Log.v("onPause");
		union.onPause(activity);
	}

	@Override
	public void onStop(Activity activity) {
		if (!checkParams(activity, 0, null)) return;
		Log.v("onStop");
		union.onStop(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		if (!checkParams(activity, 0, null)) return;
		Log.v("onDestroy");
		union.onDestroy(activity);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		if (!checkParams(activity, 0, null)) return;
		Log.v("onActivityResult, requestCode:" + requestCode + ", resultCode" + resultCode + ", data:" + data);
		// Forwards the result untouched, so the union decides which request codes it handles.
		union.onActivityResult(activity, requestCode, resultCode, data);
	}

}
