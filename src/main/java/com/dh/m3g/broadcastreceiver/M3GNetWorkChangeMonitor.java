/*
 * Reacts to connectivity broadcasts by bringing the session back in line with the network. When a
 * mobile or Wi-Fi network is connected, a logged-in user's in-memory profile is reloaded from the
 * local database, calling UserManager.init first if needed. The M3GService client thread is
 * reconnected if it is not running, the main frame's handler is sent MSG_6, and on Wi-Fi a
 * download service is started. When neither network is connected, a running client thread is
 * disconnected.
 */
package com.dh.m3g.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.dh.m3g.common.UserManager;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.mengsanguoolex.MainFrameActivity;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.M3GLOG;

public class M3GNetWorkChangeMonitor extends BroadcastReceiver {

    /**
     * Returns true as soon as any network from getAllNetworkInfo is in the CONNECTED state. It
     * returns false when the service or the array is missing, or when none is connected.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        M3GLOG.logI(M3GNetWorkChangeMonitor.class.getName(), "onReceive action = " + intent.getAction(), "zsy");
        // endsWith accepts the exact connectivity action and any action string ending with it.
        if (intent.getAction().endsWith(ConnectivityManager.CONNECTIVITY_ACTION)) {
            boolean hasUserLogin = UserInfoPreference.isLogin(context);
            BSDataBaseOperator mBSDataBaseOperator = new BSDataBaseOperator(context);
            ConnectivityManager topConnectivity = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = topConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobNetworkInfo = topConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobNetworkInfo != null && mobNetworkInfo.isConnected()) || (wifiNetworkInfo != null && wifiNetworkInfo.isConnected())) {
                if (hasUserLogin) {
                    // init runs only when the static user or its uid is missing. The database
                    // lookup below then runs only if a uid is present after that step.
                    if (UserManager.loginUser == null || UserManager.loginUser.getUid() == null) {
                        UserManager.init(context, null);
                    }
                    if (UserManager.loginUser != null && UserManager.loginUser.getUid() != null) {
                        UserManager.fillManagerUserInfo(mBSDataBaseOperator.getUserById(UserManager.loginUser.getUid()));
                    }
                    // Reconnect only when the service thread is not running, so a broadcast that
                    // arrives while it runs leaves it alone.
                    if (!M3GService.getInstance().isThreadRunning()) {
                        M3GService.getInstance().reconnectByNetworkChange();
                    }
                }
                // The main frame is notified whether or not a user is logged in. When getHandler
                // returns null, nothing is sent.
                Handler handler = ManageHandler.getHandler(MainFrameActivity.class.getName());
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = MainFrameActivity.MSG_6;
                    handler.sendMessage(msg);
                }
                // Exceptions are caught here so that a failure to start the download service does
                // not escape onReceive.
                try {
                    if (wifiNetworkInfo.isConnected()) {
                        Intent startIntent = new Intent("com.caltanex.download.sdk.DownloadService");
                        startIntent.setPackage(context.getPackageName()); // a service intent must be explicit (Android 5+)
                        startIntent.putExtra("type", 100);
                        context.startService(startIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Neither mobile nor Wi-Fi is connected, so stop the client thread if it is
                // running.
                if (M3GService.getInstance().isThreadRunning()) {
                    M3GService.getInstance().disconnectClientServerThread();
                }
            }
        }
    }
}
