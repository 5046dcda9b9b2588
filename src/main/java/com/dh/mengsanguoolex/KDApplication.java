/*
 * Acts as the process-wide Application object: when created in the main process it publishes
 * itself and its context through static getters, configures the image loader and HTTP client,
 * starts a background service, loads emoji and word-filter data on a worker thread, registers
 * lifecycle observers, and starts analytics only once a stored consent flag is true. It also holds
 * shared runtime state that other components read and write through getters and setters, such as
 * the TCP client and its session attributes, a list of TCP message handlers, a contact count and
 * app info. Session attribute methods work only after setTcpClient has supplied a client, and
 * closeTcpConnect shuts that client down and clears it. The static display option sets give each
 * kind of image its own placeholders, scaling and caching.
 */
package com.dh.mengsanguoolex;

import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

import com.dh.logsdk.log.Log;
import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.tjl.appstore.entities.AppInfo;
import com.dh.m3g.tjl.fingerprint.FingerprintModule;
import com.dh.m3g.tjl.net.tcp.client.DhTcpClient;
import com.dh.m3g.tjl.net.tcp.mina.AbstractDisposeMethod;
import com.dh.m3g.tjl.net.tcp.server.TCPServer;
import com.dh.m3g.tjl.service.AppWidgetTjlCodeServer;
import com.dh.m3g.tjl.service.NotificationTjlCodeServer;
import com.dh.m3g.tjl.util.NotificationDHManager;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.util.KDUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.sensitive.WordFilter;
import com.dh.mengsanguoolex.manager.ActivityManager;
import com.dh.mengsanguoolex.manager.AppLifeCycleManager;
import com.dh.mengsanguoolex.widget.emoji.FaceConversionUtil;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;
import com.caltanex.universalimageloader.extra.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class KDApplication extends MultiDexApplication {

	/**
	 * Written in onCreate only after the process check, so in any other process of the app
	 * getContext returns null.
	 */
	private static Context applicationContext;
	/**
	 * Assigned together with applicationContext, so getInstance returns null before onCreate runs
	 * and in non-main processes.
	 */
	private static KDApplication instance;
	private M3GImageLoader avatarLoader;

	/**
	 * 网络类型
	 */
	public final static int NETTYPE_CMWAP = 0x02;
	/**
	 * These are the values getNetworkType returns: 1 for Wi-Fi, 2 and 3 for the two mobile cases,
	 * and 0 for no network or unknown.
	 */
	public final static int NETTYPE_CMNET = 0x03;

	public final static int API_Honeycomb = 11;

	public final static int KDPayAppid = 0;

	public final static String LoginToken = "YOUR_LOGIN_TOKEN";

	/** 友盟登陆秘钥 */
	public final static String msgPushKey = "YOUR_PUSH_KEY";

	private static final String KEY_LONG_SESSION_ID = "long_session_id";// 登录成功后服务器返回的长连接鉴定用的session_id

	private static final String KEY_NET_WORK_TYPE = "net_work_type";// 长连接会话中保存的网络类型

	public final static int NETTYPE_WIFI = 0x01;

	public static final int appNumId = 0;

	/**
	 * Starts at -1, and nothing in this class assigns it afterwards.
	 */
	public static int MaxContactsNum = -1;

	/**
	 * Stays null until setTcpClient is called. Every session attribute method checks for null and
	 * then either does nothing or returns a default.
	 */
	private DhTcpClient tcpClient;

	/**
	 * Read once in onCreate to decide whether to start the background service. This class never
	 * sets it to true.
	 */
	public static boolean isM3GServerRunning = false;

	private AppInfo appInfo_tjl = null;
	private boolean isCheckUpAPK = false;
	/**
	 * Holds the handlers registered for TCP messages. The getter hands out this same list, so
	 * later adds and removes are visible to whoever holds it. Duplicates are allowed, and removal
	 * drops only the first equal entry.
	 */
	private List<AbstractDisposeMethod> disposeMethods = new ArrayList<AbstractDisposeMethod>();

	// 通讯录数量
	private int myContactsCount = -1;

	/**
	 * 通讯录数量
	 * 
	 * @return
	 */
	public int getMyContactsCount() {
		// Returns -1 until setMyContactsCount has been called.
		return myContactsCount;
	}

	public void setMyContactsCount(int myContactsCount) {
		this.myContactsCount = myContactsCount;
	}

	// 默认的图片动态加载的参数
	private static DisplayImageOptions dioDefaultOptions = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true)
			.build();

	/**
	 * Caches on disk only, unlike most sets here, so these images are not kept in the memory
	 * cache.
	 */
	private static DisplayImageOptions dioFightOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_fail_empty).showImageForEmptyUri(R.drawable.default_fail_empty)
			.showImageOnFail(R.drawable.default_fail_empty).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();

	// 圆角图像加载
	private static DisplayImageOptions dioChatOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.color.friendcircle_image_loading_bg)
			.showImageForEmptyUri(R.color.friendcircle_image_loading_bg)
			.showImageOnFail(R.color.friendcircle_image_loading_bg).cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
			.displayer(new RoundedBitmapDisplayer(10)).build();

	// 头像加载
	private static DisplayImageOptions dioAvatarOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_buddy_avatar_circle)
			.showImageForEmptyUri(R.drawable.default_buddy_avatar_circle)
			.showImageOnFail(R.drawable.default_buddy_avatar_circle).cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	// 圆形头像加载圆形头像
	public static DisplayImageOptions dioCircleAvatarOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_buddy_avatar_circle)
			.showImageForEmptyUri(R.drawable.default_buddy_avatar_circle)
			.showImageOnFail(R.drawable.default_buddy_avatar_circle).cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).displayer(new CircleBitmapDisplayer())
			.build();

	// 预览图片加载
	private static DisplayImageOptions dioPreViewOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_img_loading).showImageForEmptyUri(R.drawable.ic_img_loading_failure)
			.showImageOnFail(R.drawable.ic_img_loading_failure).cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * Has no loading placeholder, so the target keeps its current content until either the image
	 * or the failure image arrives.
	 */
	public static DisplayImageOptions lunchOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_img_loading_failure).showImageOnFail(R.drawable.ic_img_loading_failure)
			.cacheInMemory(true).cacheOnDisk(true).build();

	// 资讯图片加载
	private static DisplayImageOptions dioZiXunOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.new_default_icon).showImageForEmptyUri(R.drawable.new_default_icon)
			.showImageOnFail(R.drawable.new_default_icon).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Leaves the scale type at the library default, unlike the smaller news set above it.
	 */
	private static DisplayImageOptions dioZiXunBigOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.activities_default_icon)
			.showImageForEmptyUri(R.drawable.activities_default_icon)
			.showImageOnFail(R.drawable.activities_default_icon).cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	public static DisplayImageOptions dioFriendcircleOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_img_loading).showImageForEmptyUri(R.drawable.ic_img_loading)
			.showImageOnFail(R.drawable.ic_img_loading).cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * 在后台线程加载表情数据和屏蔽字
	 */
	private Runnable initialRunnable = new Runnable() {
		@Override
		public void run() {
			FaceConversionUtil instace = FaceConversionUtil.getInstace();
			DisplayMetrics dm = new DisplayMetrics();
			instace.setDensity(getResources().getDisplayMetrics().density);
			// Reads the emoji files only when either list is empty, so a later run after a
			// successful load skips the file read.
			if (instace.emojiLists.size() == 0 || instace.bigEmojiLists.size() == 0) {
				instace.getFileText(getApplicationContext());
			}

			try {
				// The elapsed nanoTime is divided by 1,000,000 to log milliseconds; for example,
				// 45,000,000 ns is logged as 45ms.
				long start = System.nanoTime();
				WordFilter.init(KDApplication.this);
				long time = System.nanoTime() - start;
				M3GLOG.logW(getClass().getName(), "WordFilter::init屏蔽字加载时间：" + (time / 1000000) + "ms");
			} catch (Exception e) {
				// Any init failure is rethrown as an unchecked exception on this worker thread,
				// and nothing in this class catches it.
				throw new RuntimeException("初始化过滤器失败");
			}

		}
	};

	private FingerprintModule mFingerprintModule;

	public static Context getContext() {
		return applicationContext;
	}

	public static KDApplication getInstance() {
		return instance;
	}

	/** The screen's width in pixels, as the older screens size their views by it. */
	public int ScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	/** The screen's height in pixels. */
	public int ScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 获取设备的Android API版本 return 成功返回android api版本
	 */
	public static int getAPILevel() {
		return android.os.Build.VERSION.SDK_INT;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Android can run this Application class in several processes, and only the main package
		// process continues past this check. A null process name is treated as the main process.
		String process = KDUtil.getProcessName(this);
		// 通过包名判断是否启动了新的进程,如果新的进程不予处理
		if (null != process) {
			if (!process.equals("com.dh.mengsanguoolex")) {
				return;
			}
		}

		this.applicationContext = this.getApplicationContext();
		this.instance = this;
		mFingerprintModule = new FingerprintModule();

		try {
			// Sets 3 worker threads, a weak-reference memory cache capped at 2 * 1024 * 1024 =
			// 2,097,152 bytes, newest request first, at most 200 files on disk and one cached size
			// per image in memory. The default options become the fallback for display calls that
			// pass none.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
					.defaultDisplayImageOptions(this.getDioDefaultOptions()).denyCacheImageMultipleSizesInMemory()
					.threadPoolSize(3).memoryCache(new WeakMemoryCache()).memoryCacheSize(2 * 1024 * 1024)
					.tasksProcessingOrder(QueueProcessingType.LIFO).diskCacheFileCount(200).build();
			ImageLoader.getInstance().init(config);
		} catch (Exception e) {
			// If building the custom configuration throws, the loader is initialised with library
			// defaults instead, so it ends up initialised either way.
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
			e.printStackTrace();
		}
		avatarLoader = new M3GImageLoader(getApplicationContext(), R.drawable.default_buddy_avatar);

		/**
		 * M3G服务启动判断
		 */
		if (!isM3GServerRunning) {
			M3GLOG.logI(this.getClass().getName(), "KDApplication::initBasicData -> isM3GServerRunning = false");
			// 如果服务没有启动启动服务
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// From API 26 a background start must go through startForegroundService, and the
				// service must then call startForeground promptly or the system stops it.
				startForegroundService(new Intent(getApplicationContext(), M3GService.class));
			} else {
				startService(new Intent(getApplicationContext(), M3GService.class));
			}
		}

		// 在后台线程加载表情数据和屏蔽字
		new Thread(this.initialRunnable).start();

		initOkHttp();
		// ActivityManager is told about every activity created from here on. The process-level
		// observer receives lifecycle events for the app as a whole rather than for single
		// activities.
		registerActivityLifecycleCallbacks(ActivityManager.getInstance());
		ProcessLifecycleOwner.get().getLifecycle().addObserver(AppLifeCycleManager.getInstance());

		// preInit runs on every launch, while full initialisation and automatic page collection
		// wait until the stored disclaimer flag is true.
		UMConfigure.preInit(this.getApplicationContext(), "YOUR_UMENG_APPKEY", "dh_guangfang");
		boolean flag = UserInfoPreference.getBooleanNoLogin(this, "user_info", "launch_disclaimer_flag");
		if (flag) {
			UMConfigure.submitPolicyGrantResult(this.getApplicationContext(), true);
			UMConfigure.init(this.getApplicationContext(), UMConfigure.DEVICE_TYPE_PHONE, null);
			MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
			UMConfigure.setProcessEvent(true);
			UMConfigure.setLogEnabled(false);
		}
	}

	private void initOkHttp() {
		// The connect and read timeouts are both 10 * 1000 = 10,000 ms, i.e. 10 seconds, and every
		// request passes through the logging interceptor.
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.connectTimeout(10 * 1000, TimeUnit.MILLISECONDS).readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
				.addInterceptor(new LoggerInterceptor("oKHttpsUtils")).build();
		// Installs this client as the one OkHttpUtils uses for its requests.
		OkHttpUtils.initClient(okHttpClient);

	}

	/**
	 * This is also the set given to the loader as its default in onCreate.
	 */
	public static DisplayImageOptions getDioDefaultOptions() {
		return dioDefaultOptions;
	}

	public static DisplayImageOptions getDioCircleAvatarOptions() {
		return dioCircleAvatarOptions;
	}

	public static DisplayImageOptions getDioChatOptions() {
		return dioChatOptions;
	}

	public static DisplayImageOptions getDioAvatarOptions() {
		return dioAvatarOptions;
	}

	public static DisplayImageOptions getDioPreViewOptions() {
		return dioPreViewOptions;
	}

	public static DisplayImageOptions getDioFightOptions() {
		return dioFightOptions;
	}

	public M3GImageLoader getAvatarLoader() {
		return avatarLoader;
	}

	public static DisplayImageOptions getDioFriendcircleOptions() {
		return dioFriendcircleOptions;
	}

	public static DisplayImageOptions getDioZiXunOptions() {
		return dioZiXunOptions;
	}

	public static DisplayImageOptions getDioZiXunBigOptions() {
		return dioZiXunBigOptions;
	}

	/**
	 * 获取指纹工作模块
	 * 
	 * @return
	 */
	public FingerprintModule getFingerprintModule() {
		return mFingerprintModule;
	}

	/**
	 * 获取tcp客户端连接单例
	 * 
	 * @return
	 */
	public DhTcpClient getTcpClient() {
		return tcpClient;
	}

	/**
	 * 设置tcp客户端连接单例
	 * 
	 * @param myClient
	 */
	public void setTcpClient(DhTcpClient myClient) {
		// The session id and network type are stored on and read from whichever client is set
		// here, so set the client before calling their setters.
		tcpClient = myClient;
	}

	/**
	 * 登录成功后服务器返回下来的session，以用于长连接或其他后续操作
	 * 
	 * @param longSessionID
	 */
	public void setLongSessionID(byte[] longSessionID) {
		// Without a client the id is discarded and only the failure is logged; it is not kept for
		// a later client.
		if (tcpClient != null) {
			tcpClient.setAttribute(KEY_LONG_SESSION_ID, longSessionID);
			Log.v(KEY_LONG_SESSION_ID + "  set success");

		} else {
			Log.v(KEY_LONG_SESSION_ID + "  set fail");

		}
	}

	/**
	 * 获取登录成功后服务器返回下来的session
	 * 
	 * @return
	 */
	public byte[] getLongSessionID() {
		if (tcpClient != null) {
			Object object = tcpClient.getAttribute(KEY_LONG_SESSION_ID);
			// Returns null when no client is set or nothing was stored. A stored value of another
			// type would throw ClassCastException on the cast.
			return object != null ? (byte[]) object : null;
		}
		return null;
	}

	/**
	 * 设置网络状态
	 * 
	 * @param netWorkType
	 */
	public void setSessionNetWorkType(int netWorkType) {
		if (tcpClient != null) {
			tcpClient.setAttribute(KEY_NET_WORK_TYPE, netWorkType);
			Log.v(KEY_NET_WORK_TYPE + "set success");
		} else {
			Log.v(KEY_NET_WORK_TYPE + "set fail");
		}
	}

	/**
	 * 获取网络状态
	 * 
	 * @return
	 */
	public int getSessionNetWorkType() {
		// Locks on the application object, the same lock closeTcpConnect holds, so the client
		// cannot be cleared between the null check and the read.
		synchronized (this) {
			if (tcpClient != null) {
				Object object = tcpClient.getAttribute(KEY_NET_WORK_TYPE);
				if (object != null) {
					Log.e("getSessionNetWorkType -->> " + object);
					// setSessionNetWorkType stored the value as a boxed Integer, and this cast
					// unboxes it.
					return (int) object;
				}
			}
			// A result of 0 matches the no-network value used by getNetworkType.
			return 0;
		}
	}

	public List<AbstractDisposeMethod> getTcpDisposeMethods() {
		return disposeMethods;
	}

	public void addTcpDisposeMethod(AbstractDisposeMethod disposeMethod) {
		disposeMethods.add(disposeMethod);
	}

	public void removeTcpDisposeMethod(AbstractDisposeMethod disposeMethod) {
		disposeMethods.remove(disposeMethod);
	}

	public void startTCPService() {
		Intent intent = new Intent(KDApplication.this, TCPServer.class);
		startService(intent);
	}

	public void stopTCPService() {
		Intent intent = new Intent(KDApplication.this, TCPServer.class);
		stopService(intent);
		// After the service is stopped, the connection is shut down and the client cleared, even
		// if the service was not running.
		closeTcpConnect();
	}

	public void clearTcpSession() {
		tcpClient = null;
	}

	public void closeTcpConnect() {
		synchronized (this) {
			// Only a connected client is shut down, but the reference is cleared in both cases, so
			// getTcpClient returns null afterwards.
			if (this.getTcpIsConnect()) {
				this.getTcpClient().shutdown();
			}
			clearTcpSession();
		}
	}

	public boolean getTcpIsConnect() {
		// Returns false when no client is set; otherwise it returns the client's socket status.
		return getTcpClient() != null && getTcpClient().getSocketStatus();
	}

	public void startNotificationService() {
		Intent intent = new Intent(KDApplication.this, NotificationTjlCodeServer.class);
		startService(intent);
	}

	public void stopNotificationService() {
		Intent intent = new Intent(KDApplication.this, NotificationTjlCodeServer.class);
		stopService(intent);
		// Also cancels the notification with the fixed id used here, so the notification does not
		// outlive the service.
		NotificationDHManager.getInstance(KDApplication.this).cancel(112310);
	}

	public void startAppWidgetService() {
		Intent intent = new Intent(KDApplication.this, AppWidgetTjlCodeServer.class);
		startService(intent);
	}

	public void stopAppWidgetService() {
		Intent intent = new Intent(KDApplication.this, AppWidgetTjlCodeServer.class);
		stopService(intent);
	}

	/**
	 * 描述：获取网络状态.
	 *
	 * @return the int 网络状态 1：wifi，2：wap网络，3：net网络，0：没有网络或未知
	 */
	public int getNetworkType() {
		int netType = 0;
		ConnectivityManager conn = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		// Gives 0 when there is no active network or it is not connected.
		if (info == null || !info.isConnected()) {
			netType = 0;
		} else {
			int type = info.getType();
			if (type == ConnectivityManager.TYPE_MOBILE) {
				// On mobile the extra info names the access point: "cmnet" in any letter case
				// gives 3, any other non-empty name gives 2, and an empty name leaves 0. Wi-Fi
				// gives 1, and any other transport type keeps 0.
				String extraInfo = info.getExtraInfo();
				if (!StringUtil.isEmpty(extraInfo)) {
					if (extraInfo.toLowerCase().equals("cmnet")) {
						netType = NETTYPE_CMNET;
					} else {
						netType = NETTYPE_CMWAP;
					}
				}
			} else if (type == ConnectivityManager.TYPE_WIFI) {
				netType = NETTYPE_WIFI;
			}
		}
		return netType;
	}

	public AppInfo getAppInfo_tjl() {
		return appInfo_tjl;
	}

	public void setAppInfo_tjl(AppInfo appInfo) {
		this.appInfo_tjl = appInfo;
	}

	public boolean isCheckUpAPK() {
		return isCheckUpAPK;
	}

	public void setCheckUpAPK(boolean isCheckUpAPK) {
		this.isCheckUpAPK = isCheckUpAPK;
	}

}
