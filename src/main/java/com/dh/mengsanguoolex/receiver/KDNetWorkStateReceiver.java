/*
 * Reacts to connectivity-change broadcasts by working out whether a network is connected and
 * whether it is Wi-Fi, then acting on the result. On Android 6.0 and later it reads the active
 * network's capabilities. Older versions use NetworkInfo for the active, Wi-Fi and mobile
 * networks. dealNetConnectWork acts on connection: for a logged-in user it reloads the user from
 * the local database and restarts the M3GService thread if it is idle, and on Wi-Fi it also starts
 * the download service with type 100. On disconnection it stops that thread.
 */
package com.dh.mengsanguoolex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.mengsanguoolex.utils.KDLog;

public class KDNetWorkStateReceiver extends BroadcastReceiver {

    private final String TAG = "KDNetWorkStateReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        KDLog.i(TAG, "onReceive action = " + intent.getAction());
        // endsWith also accepts the exact connectivity action, since a string ends with itself.
        if (intent.getAction().endsWith(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // 获得ConnectivityManager对象
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {    //android6.0以上
                NetworkCapabilities capabilities = connMgr.getNetworkCapabilities(connMgr.getActiveNetwork());
                // With no capabilities nothing is done, so this path never reaches the disconnect
                // branch.
                if (capabilities != null) {
                    KDLog.i(TAG, "NetworkCapalbilities:" + capabilities.toString());
                    // Connected here means the system has validated the network, not merely that a
                    // link exists.
                    boolean isConnected = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                    KDLog.i(TAG, "issCapability = " + isConnected);
                    boolean isWifiConnected = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                    dealNetConnectWork(context, isConnected, isWifiConnected);
                }
            } else {
                // 获取ConnectivityManager对象对应的NetworkInfo对象
                // 获取代表联网状态的NetWorkInfo对象
                NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
                // 获取代表wifi的NetworkInfo对象
                NetworkInfo wifiNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // 获取代表数据流量的NetworkInfo对象
                NetworkInfo mobileNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                // Only the Wi-Fi state decides isWifiConnected; the mobile state is just logged.
                // For example, Wi-Fi up and mobile down takes the second branch and yields true.
                boolean isWifiConnected = false;
                boolean wifiUp = wifiNetInfo != null && wifiNetInfo.isConnected();
                boolean mobileUp = mobileNetInfo != null && mobileNetInfo.isConnected();
                if (wifiUp && mobileUp) {
                    isWifiConnected = true;
                    KDLog.d(TAG, "WIFI\u5df2\u8fde\u63a5,\u79fb\u52a8\u6570\u636e\u5df2\u8fde\u63a5");
                } else if (wifiUp && !mobileUp) {
                    isWifiConnected = true;
                    KDLog.d(TAG, "WIFI\u5df2\u8fde\u63a5,\u79fb\u52a8\u6570\u636e\u5df2\u65ad\u5f00");
                } else if (!wifiUp && mobileUp) {
                    KDLog.d(TAG, "WIFI\u5df2\u65ad\u5f00,\u79fb\u52a8\u6570\u636e\u5df2\u8fde\u63a5");
                } else {
                    KDLog.d(TAG, "WIFI\u5df2\u65ad\u5f00,\u79fb\u52a8\u6570\u636e\u5df2\u65ad\u5f00");
                }

                // A null active NetworkInfo skips all handling, including disconnection.
                if (activeNetInfo != null) {
                    // 判断当前的NetWorkInfo对象是否为null
                    boolean isConnected = activeNetInfo.isConnected();
                    KDLog.i(TAG, "isConnected = " + isConnected);
                    dealNetConnectWork(context, isConnected, isWifiConnected);
                }
            }
        }
    }

    /**
     * @param isConnected     网络状态，连接或者断开
     * @param isWifiConnected 是否连接的WIFI网络
     */
    private void dealNetConnectWork(Context context, boolean isConnected, boolean isWifiConnected) {
        boolean isLogined = UserInfoPreference.isLogin(context);
        BSDataBaseOperator dbOperator = new BSDataBaseOperator(context);
        if (isConnected) {
            KDLog.d(TAG, "\u7f51\u7edc\u5df2\u7ecf\u91cd\u8fde isWifiConnected = " + isWifiConnected);
            if (isLogined) {
                // The in-memory user is rebuilt only when it or its uid is missing.
                if (KDUserManager.loginUser == null || KDUserManager.loginUser.getUid() == null) {
                    KDUserManager.init(context, null);
                }
                // Checked again because init may still leave no user or uid.
                if (KDUserManager.loginUser != null && KDUserManager.loginUser.getUid() != null) {
                    // 更新用户数据
                    KDUserManager.fillManagerUserInfo(dbOperator.getUserById(KDUserManager.loginUser.getUid()));
                }
                // Skipping a running thread avoids opening a second connection.
                if (!M3GService.getInstance().isThreadRunning()) {
                    M3GService.getInstance().reconnectByNetworkChange();
                }
            }
            if (isWifiConnected) { //wifi情况下通知下载服务
                try {
                    Intent intentDownOperat = new Intent("com.caltanex.download.sdk.DownloadService");
                    // The package restricts the service intent to this app.
                    intentDownOperat.setPackage(context.getPackageName()); // a service intent must be explicit (Android 5+)
                    intentDownOperat.putExtra("type", 100);
                    context.startService(intentDownOperat);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Disconnection stops the thread whether or not a user is logged in.
            if (M3GService.getInstance().isThreadRunning()) {
                M3GService.getInstance().disconnectClientServerThread();
            }
        }
    }
}
