/*
 * Background service that keeps the signed-in account's game connection and handles being forced
 * offline. onCreate restores the account and its ClientSocket when the stored login flag is set,
 * then registers the instance. Each start command runs ServiceLoopTask on a fresh thread, and
 * reconnect or relogin then quits any connection and polls M3GService for the new one.
 * handleForcedOffline clears the login state and account and shows a system dialog through
 * uiHandler, and its buttons lead to the sign-in screen.
 */
package com.dh.m3g.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dh.m3g.common.AccountHolder;
import com.dh.m3g.common.UserInfo;
import com.dh.m3g.data.DataHelper;
import com.dh.m3g.net.ClientSocket;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.utils.KDUtils;

import java.util.List;

public class LocalService extends Service {
	ClientServerThread gameConnection = null;

	/**
	 * Set from the stored login flag in onCreate and in each onStartCommand; ServiceLoopTask acts
	 * only while it is true.
	 */
	boolean inForeground = false;
	/**
	 * While true, start commands start no worker and a running ReconnectThread stops waiting.
	 * disconnectGame also acts only while it is set.
	 */
	boolean forcedOffline = false;
	Dialog offlineDialog;
	private boolean pendingRelogin = false;
	// 本地基础数据操作类
	private DataHelper userDao = null;
	ClientSocket clientSocket = null;
	// 线程对象
	private Runnable loopTask = new ServiceLoopTask(this);
	private Thread worker = new Thread(loopTask);

	/**
	 * Set to the system-created service at the end of onCreate; getInstance returns that object
	 * from then on.
	 */
	private static LocalService instance = null;

	Handler uiHandler = new ServiceHandler(this);

	public static LocalService getInstance() {
		if (instance == null)
			instance = new LocalService();
		return instance;
	}

	/**
	 * Finds the process named after the package and returns whether its importance differs from
	 * 100; when no process matches, the result is true.
	 */
	public static boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> runningAppProcesses = am
				.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : runningAppProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				M3GLOG.logI(LocalService.class.getName(), "appProcess.processName::" + appProcess.processName, "dev");
				return (appProcess.importance != 100);
			}
		}
		return true;
	}

	final void handleForcedOffline(String message) {
		try
		{
			
			// A null or blank message is replaced by the default text.
			String offlineMsg = "";
			if (message != null && message.trim().length() > 0)
				offlineMsg = message;
			else
				offlineMsg = "您已在其他机器登陆或太久没登陆过，请重新登陆！";
			// This order matters: the disconnect that follows quits the connection only while
			// CurrentAccount is still set and forcedOffline is true, so it runs before the account
			// fields are cleared.
			UserInfoPreference.setIsLogin(this, false);
			// 断开与服务器的连接
			LocalService.getInstance().disconnectGame();			
			showOfflineDialog(offlineMsg);
			// 清空与服务器通信时的帐号
			AccountHolder.serverAccount = null;
			// 清空本地保存的帐号
			AccountHolder.CurrentAccount = null;
			// With clientSocket dropped, the next ReconnectThread builds a new socket from
			// whatever account is set at that time.
			clientSocket = null;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Needs onCreate to have made offlineDialog. This method only prepares the dialog; the show is
	 * queued as message 1 to uiHandler, so it happens on the main thread.
	 */
	public void showOfflineDialog(String message) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View alertView = inflater.inflate(R.layout.forced_offline_alert, null);
		if (message != null && message.trim().length() > 0) {
			TextView txtMsg = (TextView) alertView
					.findViewById(R.id.offline_notice);
			txtMsg.setText(message);
		}
		android.view.WindowManager.LayoutParams params = offlineDialog
				.getWindow().getAttributes();
		DisplayMetrics metrics = new DisplayMetrics();
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// The dialog is 80% of the screen width, so 1080 pixels gives 864; its height wraps the
		// content.
		params.width = (int) (screenWidth * 0.8);
		params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		offlineDialog.getWindow().setAttributes(params);

		TextView confirmButton = (TextView) alertView
				.findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(new OfflineConfirmListener(this));

		offlineDialog.setOnCancelListener(new OfflineCancelListener(this));

		offlineDialog.setContentView(alertView);
		uiHandler.sendEmptyMessage(1);
	}

	public void setForcedOffline(boolean forcedOffline) {
		this.forcedOffline = forcedOffline;
		this.pendingRelogin = false;
	}

	public ClientServerThread getGameConnection() {
		return this.gameConnection;
	}

	//断开与服务器的连接
	public void disconnectGame() {
		try
		{
			// Both conditions must hold for the connection to be quit and dropped; otherwise the
			// call does nothing, in onDestroy as well.
			if (AccountHolder.CurrentAccount != null && forcedOffline)
				if (gameConnection != null) {
					gameConnection.quit();
					gameConnection = null;
				}		
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void reconnect()
	{
		// gameConnection is cleared before the thread starts because the thread's wait loop ends
		// as soon as the field is non-null, so a leftover value would end it at once.
		if (gameConnection != null) {
			gameConnection.quit();
			gameConnection = null;
		}
		new ReconnectThread(this).start();
	}

	public void relogin() {
		if (gameConnection != null) {
			gameConnection.quit();
			gameConnection = null;
		}
		new ReloginThread(this).start();
	}

	public boolean isForcedOffline() {
		return this.forcedOffline;
	}

	public Handler getUiHandler() {
		return uiHandler;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		M3GLOG.logI(LocalService.class.getName(), "LocalService::onBind",
				"dev");
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		M3GLOG.logI(LocalService.class.getName(), "LocalService::onCreate",
				"dev");
		// This login flag decides whether the account is restored below.
		inForeground = UserInfoPreference.isLogin(this);
		userDao = new DataHelper(this);
		offlineDialog = new Dialog(this);
		offlineDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		offlineDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		// A system-alert window type lets this dialog, built on the service's context, show
		// without any activity.
		offlineDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		// 已登录时恢复帐号信息
		if (inForeground) {
			try {
				// The account is loaded from storage when it is missing or has no id. Only an
				// account with an id gets a ClientSocket and, when one is stored, its cached
				// UserInfo.
				if (AccountHolder.CurrentAccount == null
						|| AccountHolder.CurrentAccount.getAccountId() == null)
					AccountHolder.loadAccount(LocalService.this, null);
				// 加载客户端网络数据
				if (AccountHolder.CurrentAccount != null
						&& AccountHolder.CurrentAccount.getAccountId() != null) {
					clientSocket = new ClientSocket(LocalService.this,
							AccountHolder.CurrentAccount.getLoginName(),
							AccountHolder.CurrentAccount.getLoginPassword());
					UserInfo user = userDao.queryUserInfo(AccountHolder.CurrentAccount.getAccountId());
					if (user != null)
						AccountHolder.setUserInfo(user);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		instance = this;
	}

	@Override
	public void onDestroy() {
		M3GLOG.logI(LocalService.class.getName(), "LocalService::onDestroy",
				"dev");
		disconnectGame();
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		M3GLOG.logI(LocalService.class.getName(), "LocalService::onStart", "dev");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		M3GLOG.logI(LocalService.class.getName(), "LocalService::onStartCommand", "dev");
		// A null intent returns early, so no worker starts for it.
		if (intent == null) {
			return START_REDELIVER_INTENT;
		}
		inForeground = UserInfoPreference.isLogin(this);
		if (!forcedOffline) {
			// A new Thread is made each time because a Thread object can be started only once.
			// Repeated start commands can therefore run several tasks, and each calls reconnect
			// only if no connection is set by then.
			worker = new Thread(loopTask);
			worker.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		M3GLOG.logI(LocalService.class.getName(), "LocalService::onUnbind",
				"dev");
		return super.onUnbind(intent);
	}

}

/**
 * The work of each start command: a signed-in account that is not forced offline and has no
 * connection gets one.
 */
class ServiceLoopTask implements Runnable {
	private final LocalService service;

	ServiceLoopTask(LocalService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (service.inForeground && !service.isForcedOffline() && service.getGameConnection() == null
				&& AccountHolder.CurrentAccount != null)
			service.reconnect();
	}
}

/**
 * Runs on the main thread what the service's threads ask for: message 1 shows the forced-offline
 * dialog that showOfflineDialog prepared.
 */
class ServiceHandler extends Handler {
	private final LocalService service;

	ServiceHandler(LocalService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		// The isShowing check keeps repeated messages from showing the dialog a second time; other
		// what values are ignored.
		if (msg.what == 1 && service.offlineDialog != null && !service.offlineDialog.isShowing())
			service.offlineDialog.show();
	}
}

/**
 * The forced-offline dialog's confirm button: closes it and opens the sign-in screen, which the
 * dialog asks the user to go through again.
 */
class OfflineConfirmListener implements View.OnClickListener {
	private final LocalService service;

	OfflineConfirmListener(LocalService service) {
		this.service = service;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the sign-in screen opens, so it does not stay on screen
		// over it.
		service.offlineDialog.dismiss();
		KDUtils.startClearForLogin(service);
	}
}

/** Back on the forced-offline dialog: the account is gone all the same, so to the sign-in screen. */
class OfflineCancelListener implements DialogInterface.OnCancelListener {
	private final LocalService service;

	OfflineCancelListener(LocalService service) {
		this.service = service;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		KDUtils.startClearForLogin(service);
	}
}

/**
 * Builds the account's connection again (the old one was closed first) and waits for what it
 * becomes: the chat server's connection that M3GService holds, once signed in. None within the
 * wait: the service stays without one, and its next start command tries again.
 */
class ReconnectThread extends Thread {
	static final long WAIT_MILLIS = 20000L;
	final LocalService service;

	ReconnectThread(LocalService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// A socket is built only when none exists and an account is set. If there is still no
		// socket, or connect returns false, the thread ends and nothing is set.
		if (service.clientSocket == null && AccountHolder.CurrentAccount != null)
			service.clientSocket = new ClientSocket(service, AccountHolder.CurrentAccount.getLoginName(),
					AccountHolder.CurrentAccount.getLoginPassword());
		if (service.clientSocket == null || !connect())
			return;
		long until = System.currentTimeMillis() + WAIT_MILLIS;
		// Polls every 100 ms for up to 20 seconds, about 200 tries. It stops early when a
		// connection appears, when the service is forced offline, or when the thread is
		// interrupted.
		while (service.gameConnection == null && System.currentTimeMillis() < until && !service.isForcedOffline()) {
			service.gameConnection = com.dh.m3g.service.M3GService.getCsThread();
			try {
				sleep(100L);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	boolean connect() {
		return service.clientSocket.connect(false);
	}
}

/** As ReconnectThread, with a new sign-in on the chat server even where a connection stands. */
class ReloginThread extends ReconnectThread {
	ReloginThread(LocalService service) {
		super(service);
	}

	@Override
	boolean connect() {
		return service.clientSocket.connect(true);
	}
}
