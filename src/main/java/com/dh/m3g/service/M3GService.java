/*
 * Runs a sticky foreground service that, once a user is logged in, keeps a socket link to the
 * messenger server and a second link to a platform server. It also exposes a binder that other
 * apps use to request authorisation codes. Start commands post MSG_2 to mHandler, and the handler
 * launches the connect thread. HTTP and task callbacks also come back to mHandler as Message
 * codes, so parsing and UI work run on the main thread. Threads share the isThreadRunning flag
 * (claimed through claimThreadRunning), the cst connection, requestFriendTime and the auth request
 * map keyed by state. An auth request either sends the user to login or asks the server for a
 * code; the server's result code is then mapped onto a RESULT_* value for the client callback, and
 * result 2 first opens a consent screen.
 */
package com.dh.m3g.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.dh.kd.messenger.DhKdMessenger;
import com.dh.logsdk.log.Log;
import com.dh.m3g.application.Configs;
import com.dh.m3g.auth.AuthActivity;
import com.dh.m3g.auth.AuthRequest;
import com.dh.m3g.auth.GetAuthCodeReturn;
import com.dh.m3g.auth.IAuthClient;
import com.dh.m3g.auth.IAuthService;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.js.KDJavaScript;
import com.dh.m3g.md5.MD5EncodeUtil;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.task.GetJSONDataTask2;
import com.dh.m3g.task.PostJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.task.TaskCallBack2;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.SystemUtils;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.m3g.control.M3GNotification;
import com.dh.mengsanguoolex.ui.MainActivity;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.paysdk.R;
import com.valroria.client.ValroRiaClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance is published in mLocalService from onCreate, and the static helpers getCsThread and
 * getPlatThread reach service state through getInstance.
 */
public class M3GService extends Service {
    /**
     * These are the codes passed as the first argument of IAuthClient.onAuthResult. RESULT_OK is
     * the only success value. ERR1 and ERR2 are refusals, ERR3 is a user cancel, ERR4 stands for
     * server result -2, ERR5 for errcode -3, and ERR6 for any other negative errcode.
     */
    public static final int RESULT_OK = 1;                          // 授权成功
    public static final int RESULT_ERR1 = -1;                       // 授权失败
    public static final int RESULT_ERR2 = -2;                       // 授权失败
    public static final int RESULT_ERR3 = -3;                       // 授权取消
    public static final int RESULT_ERR4 = -4;
    public static final int RESULT_ERR5 = -5;
    public static final int RESULT_ERR6 = -6;                       // 未知错误
    public static final String RESULT_ERR4_MSG_NO_PERMISSION = "应用未申请口袋授权权限";



    public static final String RESULT_ERR1_MSG_AUTH = "授权失败";
    public static final String RESULT_ERR2_MSG_AUTH = "授权失败";
    public static final String RESULT_ERR3_MSG_CANCEL = "用户取消授权";
    public static final String RESULT_OK_MSG_USER_AUTH = "用户同意授权";
    /**
     * Each connect path replaces this messenger connection and each teardown path quits and clears
     * it. Other threads read it through getCsThread, which returns it only while isThreadRunning
     * is set.
     */
    private ClientServerThread cst = null;
    /**
     * The platform client is created in startPlatformThread and runs on its own thread.
     * disconnectClientServerThread quits it, and reconnectPlatFriendSystem asks it to stop.
     */
    private ValroRiaClient mValroRiaClientThread;
    public static boolean isAlive = false;
    private static M3GService mLocalService = null;
    /**
     * Value sent with each friend-list request. onCreate loads it from preferences, and each
     * accepted request increments it by one and writes it back, so a stored 41 is sent and then 42
     * is saved.
     */
    public static long requestFriendTime = 0l;
    /**
     * what codes for mHandler: MSG_0 forces the user offline, MSG_2 runs _onStartCommand, 3 and 4
     * carry auth HTTP results, 5 carries the platform address reply, 6 reconnects the platform
     * link, 7 shows toasts and 600 reports a follow result.
     */
    public static final int MSG_0 = 0;
    public static final int MSG_2 = 2;
    public static final int MSG_ATTENTION_RET = 600;
    public static final int MSG_GET_AUTH_CODE = 3;
    public static final int MSG_CONFIRM_AUTH = 4;                       // 确认授权结果
    public static final int MSG_GET_TOWN_ADDR = 5;
    public static final int MSG_SHOW_MSG = 7;

    public static final int PLAT_MSG_RECONNECT_DELAYED = 6;


    /**
     * Channel id and name for the foreground notification on Android 8.0 and later; each start
     * command creates the channel again under this same id.
     */
    public String CHANNEL_ONE_ID = "com.dh.mengsanguoolex.M3GService";
    public String CHANNEL_ONE_NAME = "口袋服务";
    public NotificationChannel notificationChannel = null;

    /**
     * Returns the instance that onCreate stored, so static callers act on the running service's
     * connections and flags.
     */
    public static M3GService getInstance() {
        if (mLocalService == null) {
            mLocalService = new M3GService();
        }
        return mLocalService;
    }

    /**
     * Cached login flag, refreshed from UserInfoPreference in onCreate, _onStartCommand,
     * doAuthorised and getWebJsSupport. startPlatformThread and the connect runnable read this
     * cached copy.
     */
    private boolean isLogin = false;
    /**
     * Marks that a messenger connection is claimed or active. It is volatile because worker
     * threads write it while the main and binder threads read it. claimThreadRunning flips it from
     * false to true under a lock, so two connect attempts cannot both claim it.
     */
    private volatile boolean isThreadRunning = false;
    /**
     * Changed only through setPlatformThreadRunning in this class. It blocks starting a second
     * platform client and decides whether getPlatThread returns the client.
     */
    private boolean isPlatformThreadRunning = false;
    /**
     * Every setThreadRunning call clears this flag; callers read it through isForcedOffline().
     */
    private boolean isForcedOffline = false;
    private BSDataBaseOperator dbOperator = null;

    /**
     * Restores the logged-in user before any connection is attempted, because the connect paths
     * read the address and credentials from KDUserManager.loginUser.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            M3GLOG.logI(M3GService.class.getName(), "M3GService::onCreate", "zsylogin");
            isLogin = UserInfoPreference.isLogin(M3GService.this);
            dbOperator = new BSDataBaseOperator(this);
            if (isLogin) {
                try {
                    // Rebuild the login user from storage when it is missing or has no uid. Then
                    // merge the profile row stored in the local database for that uid, if one
                    // exists. Any failure is printed and leaves the user as it was, so the rest of
                    // onCreate still runs.
                    if (KDUserManager.loginUser == null || KDUserManager.loginUser.getUid()==null) {
                        KDUserManager.init(this, null);
                    }
                    if (KDUserManager.loginUser != null && KDUserManager.loginUser.getUid()!=null) {
                        User localUser = dbOperator.getUserById(KDUserManager.loginUser.getUid());
                        if (localUser != null)
                            KDUserManager.fillManagerUserInfo(localUser);
                    }
                } catch (Exception ex) { ex.printStackTrace(); }
            }
            // Once the instance is published here, getInstance returns the running service to
            // static callers.
            mLocalService = this;
            isAlive = true;
            // Restore the friend-list stamp that was saved after the last successful request.
            requestFriendTime = UserInfoPreference.getLongNoLogin(M3GService.this, "user_info_no_login", "key_friend_time_stamp");
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Each start schedules the connect step again and posts the foreground notification again; the
     * connect work itself is deferred to mHandler.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            M3GLOG.logI(M3GService.class.getName(), "M3GService::onStartCommand ---------------");
            // Only one pending MSG_2 is kept. Several start commands within 500 ms therefore
            // collapse into a single _onStartCommand call on the main thread.
            if (mHandler.hasMessages(MSG_2)) {
                mHandler.removeMessages(MSG_2);
            }
            mHandler.sendEmptyMessageDelayed(MSG_2, 500);

            // The system passes a null intent when it restarts a sticky service. An empty intent
            // is used instead so that PendingIntent.getService gets a real intent.
            if (intent == null) {
                intent = new Intent();
            }
            // Tapping the notification sends this intent to the service again.
            PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
            Notification.Builder builder = new Notification.Builder(this);
            // 应用版本在targetSdkVersion = android 8.0及以上，需要设置通知渠道。
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                        CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(notificationChannel);
                builder.setChannelId(CHANNEL_ONE_ID);
            }
            builder.setTicker("口袋梦三国正在运行");
            builder.setSmallIcon(R.drawable.ic_launcher);
            Notification baseNotification = builder
                    .setContentIntent(pendingIntent)
                    .setContentTitle("口袋梦三国正在运行")
                    .build();
            Notification notification = baseNotification;
            // FLAG_NO_CLEAR stops the user from swiping the notification away. startForeground
            // reuses id 1 on every start, so the notification is replaced rather than stacked.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            startForeground(1, notification);
            super.onStartCommand(intent, flags, startId);
        } catch (Exception ex) { ex.printStackTrace(); }
        // START_STICKY asks the system to recreate the service after it is killed and to call
        // onStartCommand again with a null intent, which is handled above. The method returns it
        // even when the try block threw.
        return START_STICKY;
    }

    /**
     * Runs on the main thread through MSG_2. It reads the login flag again, then starts the
     * messenger connect thread if no connection is claimed and the platform address lookup if no
     * platform client runs. While logged out, it starts neither.
     */
    private void _onStartCommand() {
        KDApplication.isM3GServerRunning = true;
        isLogin = UserInfoPreference.isLogin(M3GService.this);
        KDLog.i(M3GService.class.getName(), "M3GService::_onStartCommand -> isThreadRunning=" + isThreadRunning + " isLogin=" + isLogin);
        // This check is only a fast path; the runnable checks again and claims the flag, which is
        // what keeps two started threads from both connecting.
        if (!isThreadRunning && isLogin) {
            mClientThread = new Thread(mClientRunnable);
            mClientThread.start();
        }
        if (!isPlatformThreadRunning && isLogin) {
            getTownAdrr();
        }
    }

    /**
     * Messenger connect sequence: claim the running flag, open the socket, start
     * ClientServerThread, send the login, then request the friend list. If an exception is thrown,
     * cst is cleared and the flag is released so that a later start can retry.
     */
    private Runnable mClientRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (!isThreadRunning && isLogin) {
                    // claimThreadRunning is the atomic gate; if another path already holds the
                    // flag, this run does nothing.
                    if (cst == null && claimThreadRunning()) {
                        boolean isok = false;
                        M3GLOG.logI(M3GService.class.getName(), "M3GService::_onStartCommand (mClientRunnable)-> init", "zsylogin");
                        try {

                            // The address comes from the stored login user. connectSocket closes
                            // the socket itself when the 20 s connect fails, so a failed attempt
                            // leaves no open socket behind.
                            Socket mSocket = connectSocket(KDUserManager.loginUser.getIp(), KDUserManager.loginUser.getPort());//设置连接超时

                            mSocket.setKeepAlive(true);

                            KDLog.i(M3GService.class.getName(), "M3GService::_onStartCommand (mClientRunnable)-> [ip:" + KDUserManager.loginUser.getIp() + ", port:" + KDUserManager.loginUser.getPort() + "]");
                            // Another path may have assigned cst since the null check above, so
                            // the old thread is quit before it is replaced.
                            if (cst != null) {
                                cst.quit();
                                cst = null;
                            }
                            cst = new ClientServerThread(M3GService.this, mSocket, KDUserManager.loginUser.getUid());
                            //启动线程
                            cst.start();
                            M3GLOG.logI(this.getClass().getName(), "M3GService::versionCode=" + KDAppUtils.getVersionCode());
                            // The arguments carry the user id, name and token, the OS type, device
                            // id, app version, model with spaces removed, network type, channel
                            // and version code. The boolean result chooses between the friend-list
                            // request and the address recheck below.
                            isok = cst.login(KDUserManager.loginUser.getUid(), KDUserManager.loginUser.getUsername(), KDUserManager.loginUser.getToken(),
                                    DhKdMessenger.KDOsType.ANDROID.getNumber(),KDAppUtils.getIMEI(),KDAppUtils.getVersionName(),
                                    Build.MODEL.replace(" ", ""),KDAppUtils.getNetworkType(),SystemUtils.getAppPublicChannel(KDApplication.getContext()),
                                    KDAppUtils.getVersionCode());
                            KDLog.i(M3GService.class.getName(), "启动该通信线程3 -- "+KDUserManager.loginUser.toString());
                            KDLog.i(M3GService.class.getName(), "M3GService::_onStartCommand (mClientRunnable)-> init OK");

                        } catch (Exception e) {
                            // Clearing the flag here releases the claim so a later start command
                            // can retry the connection.
                            e.printStackTrace();
                            cst = null;
                            isThreadRunning = false;
                        }
                        // isok can be true only when the try block completed, so cst is non-null
                        // on this branch.
                        if (isok) {
                            KDLog.i(M3GService.class.getName(), "isok=链接成功");
                            boolean result = cst.requestFriendListNew(requestFriendTime);
                            if (result) {
                                // The stamp is saved in the no-login preference file, so the next
                                // connect sends the increased value even after a restart.
                                requestFriendTime += 1;
                                UserInfoPreference.putLongNoLogin(M3GService.this, "user_info_no_login", "key_friend_time_stamp", requestFriendTime);
                                KDLog.i(M3GService.class.getName(), "M3GService::requestFriendListNew send request ok..");
                            } else {
                                KDLog.w(M3GService.class.getName(), "M3GService::requestFriendListNew failed!!!");
                            }
                        }else {
                            // A failed login while still logged in can mean the stored server
                            // address is out of date. resetIPAndPort fetches it again, and a
                            // different address triggers reconnectByServiceChange.
                            cst = null;
                            M3GLOG.logI(this.getClass().getName(), "isok=链接失败", "zsylogin");
                            if(UserInfoPreference.isLogin(M3GService.this)){
                              //检查IP
                               resetIPAndPort();
                            }
                        }
                    }

                }
            } catch (Exception ex) { ex.printStackTrace(); }
        }
    };
    /**
     * resetIPAndPort writes this just before starting the worker thread, and
     * reSetIpAndPortRunnable reads it once.
     */
    private String reGetLoginAddressUrl ;
    /**
     * Fetches the current server address over HTTP GET with 15 s connect and read timeouts. When
     * the reply's result is 1 and its ip or port differs from the stored user's, it saves the new
     * pair and reconnects.
     */
    private Runnable reSetIpAndPortRunnable= new Runnable() {
        @Override
        public void run() {
            HttpURLConnection urlconn=null;
            InputStream is = null;
            String result = null;
            try {
                URL url = new URL(reGetLoginAddressUrl);
                urlconn = (HttpURLConnection) url.openConnection();
                urlconn.setConnectTimeout(15 * 1000);
                urlconn.setReadTimeout(15 * 1000);
                urlconn.setRequestMethod("GET");
                urlconn.connect();
                is = urlconn.getInputStream   ();
                // Reads in steps of at most 1 KB into a 5 KB buffer that doubles when less than 1
                // KB of room is left, so each read fits. After 4096 bytes, 1024 remain and the
                // buffer does not grow. After 4608 bytes only 512 remain, so it grows to 10240.
                byte[] bytes = new byte[5 * 1024];
                int bytesRead = 0;
                while (true) {
                    int read = is.read(bytes, bytesRead, 1024);
                    if (read == -1) {
                        break;
                    } else {
                        bytesRead += read;
                        if (bytes.length - bytesRead < 1024)
                            bytes = Arrays.copyOf(bytes, bytes.length * 2);
                    }
                }
                // Decoded with the platform default charset. Any exception leaves result null,
                // which skips the parsing below.
                result = new String(bytes, 0, bytesRead);
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
            // Disconnect after the stream is closed; urlconn stays null when the URL could not be
            // built or opened.
            if (urlconn != null) {
                urlconn.disconnect();
            }
            if (result != null && result.length() > 0) {
                try {
                    JSONObject mJSONObject = new JSONObject(result);
                    int returnCode = mJSONObject.getInt("result");
                    if (returnCode == 1) {
                        String ips = mJSONObject.getString("ip");
                        int protNum = mJSONObject.getInt("port");
                        if(KDUserManager.loginUser!=null) {
                            // Nothing changes when the stored ip is null, the reply's ip is null,
                            // or both ip and port match. For example, the same ip with stored port
                            // 8000 and reply port 8001 differs only in port and still triggers the
                            // save and reconnect.
                            if (KDUserManager.loginUser.getIp() != null && ips != null && (!ips.equals(KDUserManager.loginUser.getIp()) || protNum != KDUserManager.loginUser.getPort())) {
                                KDUserManager.loginUser.setIp(ips);
                                KDUserManager.loginUser.setPort(protNum);
                                KDUserManager.saveUserInfo(M3GService.this);
                                // After onCreate has run, getInstance returns this same service
                                // object.
                                M3GService.getInstance().reconnectByServiceChange();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private Thread mClientThread = null;

    /**
     * Does nothing without a network connection. Otherwise it builds the recheck URL from appid
     * 10037, the login user's uid, username and token and the common request parameters, lets
     * NetResources rewrite it, and runs the fetch on a new thread so the caller does not block.
     * KDUserManager.loginUser must be non-null.
     */
    public void resetIPAndPort(){
        KDLog.i(getClass().getName(), "resetIPAndPort");
        if(KDUtils.isNetConnected()){
            reGetLoginAddressUrl =new String( NetResources.recheckUrl + "&appid=10037");
            reGetLoginAddressUrl+= "&uid=" + KDUserManager.loginUser.getUid();
            reGetLoginAddressUrl+= "&username=" + KDUserManager.loginUser.getUsername();
            reGetLoginAddressUrl+= "&token=" + KDUserManager.loginUser.getToken();
            reGetLoginAddressUrl += NetResources.makeRequestParam(M3GService.this);
            reGetLoginAddressUrl = NetResources.getNewUrl(reGetLoginAddressUrl);
            KDLog.i( this.getClass().getName(), "resetIPAndPort::request login address");
            new Thread(reSetIpAndPortRunnable).start();
        }
    }

    /**
     * Opens a TCP socket with a 20000 ms connect timeout. On IOException or RuntimeException it
     * closes the socket before rethrowing, so callers only receive a connected socket.
     */
    private static Socket connectSocket(String ip, int port) throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(new java.net.InetSocketAddress(ip, port), 20000);//设置连接超时
        } catch (IOException | RuntimeException e) {
            socket.close();
            throw e;
        }
        return socket;
    }

    /**
     * Starts the platform client for the given address on a new thread, unless one is marked
     * running or the user is logged out. The client is kept in mValroRiaClientThread so it can be
     * stopped later.
     */
    private void startPlatformThread(String ip, int port) {
        if (!isPlatformThreadRunning && isLogin) {
            mValroRiaClientThread = new ValroRiaClient(getApplicationContext(),ip, port);
            Thread mPlatformThread = new Thread(mValroRiaClientThread);
            mPlatformThread.start();
        }
    }

    /**
     * Posts a JSON body with account id, token, account name and a fixed app id to the platform
     * endpoint to get the town server address. It skips the call when the platform is disabled,
     * the user is missing, or uid, token or username is null. The reply string goes to mHandler as
     * MSG_GET_TOWN_ADDR, so parsing and startPlatformThread run on the main thread.
     */
    private void getTownAdrr() {
        if(!Configs.isPlatformEnable){
            return ;
        }
        if(KDUserManager.loginUser ==null){
            return;
        }
        if(KDUserManager.loginUser.getUid()!=null && KDUserManager.loginUser.getToken() !=null && KDUserManager.loginUser.getUsername() !=null) {
            // AccountID is inserted without quotes, so the uid must hold only digits for the body
            // to be valid JSON; token and name are quoted.
            String postData = "{\"AccountID\":" + KDUserManager.loginUser.getUid() + ",\"Token\":\"" + KDUserManager.loginUser.getToken() + "\",\"AccountName\":\"" + KDUserManager.loginUser.getUsername() + "\",\"AppID\":1145588548}";
            M3GLOG.logI(this.getClass().getName(), "url=http://api.service.example/Platform/GetTownAddr.json", "getPlatformIpPort");
            PostJSONDataTask mPostJSONDataTask = new PostJSONDataTask();
            mPostJSONDataTask.setPostData(postData);
            mPostJSONDataTask.setRequestUrl("http://api.service.example/Platform/GetTownAddr.json");
            mPostJSONDataTask.setTaskCallBack(new TaskCallBack() {
                @Override
                public void callBackResult(String result) {
                    Message msg = new Message();
                    msg.what = MSG_GET_TOWN_ADDR;
                    Bundle b = new Bundle();
                    b.putString("result", result);
                    msg.setData(b);
                    if (mHandler != null) {
                        mHandler.sendMessage(msg);
                    }
                }
            });
            mPostJSONDataTask.start();
        }else {
            M3GLOG.logI(this.getClass().getName(), "M3GService::getTownAdrr=null", "zsylogin");
        }
    }

    /**
     * The link is torn down before the flags are cleared because disconnectClientServerThread acts
     * only while isThreadRunning is still true.
     */
    @Override
    public void onDestroy() {
        KDLog.i( this.getClass().getName(), "M3GService::onDestroy");
        disconnectClientServerThread();
        isThreadRunning = false;
        isPlatformThreadRunning = false;
        KDApplication.isM3GServerRunning = false;
        super.onDestroy();
    }

    private ClientServerThread getClientServerThread(){
        return cst;
    }


    /**
     * Returns the connection only while the running flag is set. Callers must still handle null,
     * because the flag is claimed before cst is assigned.
     */
    public static ClientServerThread getCsThread() {
        if (getInstance().isThreadRunning()) {
            return getInstance().getClientServerThread();
        } else {
            return null;
        }
    }

    /**
     * 判断是否是在后台运行
     */
    public static boolean isInBackground(Context context) {
        // Looks for the process whose name equals this package. Only IMPORTANCE_FOREGROUND counts
        // as not in the background, so every other importance, or no matching entry, returns true.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                M3GLOG.logI(M3GService.class.getName(), "appProcess.processName::" + appProcess.processName, "zsylogin");
                if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return true;
    }
    /**
     * 强制下线
     *
     * @param forcedOfflineMessage 提示语
     */
    private void forceOffline(String forcedOfflineMessage, boolean isForcedOffline) {

        // The order matters. Clearing the login flag first makes showForcedOfflineAlert take its
        // logged-out branch and open the login screen. The static users are cleared last because
        // disconnectClientServerThread quits only while loginUser is non-null.
        try {
            // 被踢都给提示，如果没有，就传一个默认信息
            if (forcedOfflineMessage == null || forcedOfflineMessage.trim().length() <= 0) {
                forcedOfflineMessage = "您已在其他机器登陆或登录已失效，请重新登陆！";
            }
            UserInfoPreference.setIsLogin(M3GService.this, false);

            getInstance().disconnectClientServerThread();
            showForcedOfflineAlert(forcedOfflineMessage, isForcedOffline);
            KDUserManager.user = null;
            KDUserManager.loginUser = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the re-login notification after removing any earlier one with the same id. When still
     * logged in, the notification opens MainActivity. Otherwise the screens are cleared to the
     * login screen right away and the notification intent stays null.
     */
    public void showForcedOfflineAlert(String msg, boolean isForcedOffline) {

        Context mContext = getApplicationContext();
        M3GNotification kdNotification = new M3GNotification(mContext);
        Intent intent = null;
        if (UserInfoPreference.isLogin(M3GService.this)){
            intent = new Intent(mContext, MainActivity.class);
        } else {
            // 未登录时清理界面并转到登录
            KDUtils.startClearForLogin(mContext);
        }
        kdNotification.setIntent(intent);
        // 发送通知之前先清理
        kdNotification.removeNotification(M3GNotification.NOTIFICATION_FORCE_OFFLINE_Notice);
        kdNotification.showNotification(M3GNotification.NOTIFICATION_FORCE_OFFLINE_Notice, "提示:口袋梦三国请重新登录", "登录提示", msg);

    }

    /**
     * Quits the messenger and platform clients and clears the running flag, but only when a login
     * user exists and the flag is set. Otherwise it changes nothing. Exceptions are printed and
     * swallowed.
     */
    public void disconnectClientServerThread() {
        try {
            if (KDUserManager.loginUser != null && isThreadRunning) {
                if (cst != null) {
                    cst.quit();
                    cst = null;
                }
                if (mValroRiaClientThread != null) {
                    mValroRiaClientThread.quit();
                    mValroRiaClientThread = null;
                }
                if (getInstance().isThreadRunning()) {
                    getInstance().setThreadRunning(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the current messenger link and connects again on a new thread using the address now
     * stored in loginUser. On success it also redoes the platform lookup. This path sets the flag
     * directly from the login outcome instead of claiming it through claimThreadRunning.
     */
    public void reconnectByServiceChange() {
        try {
            if (cst != null) {
                cst.quit();
                cst = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing through setThreadRunning also resets isForcedOffline.
        if (getInstance().isThreadRunning()) {
            getInstance().setThreadRunning(false);
        }

        Thread mNetThread = new Thread() {

            @Override
            public void run() {
                boolean isok = false;
                try {
                    //设置连接超时
                    Socket mSocket = connectSocket(KDUserManager.loginUser.getIp(), KDUserManager.loginUser.getPort());
                    mSocket.setKeepAlive(true);
                    cst = new ClientServerThread(M3GService.this, mSocket, KDUserManager.loginUser.getUid());
                    //启动线程
                    cst.start();
                    isok = cst.login(KDUserManager.loginUser.getUid(), KDUserManager.loginUser.getUsername(), KDUserManager.loginUser.getToken(),
                            DhKdMessenger.KDOsType.ANDROID.getNumber(),KDAppUtils.getIMEI(),KDAppUtils.getVersionName(),
                            Build.MODEL.replace(" ", ""),KDAppUtils.getNetworkType(),SystemUtils.getAppPublicChannel(KDApplication.getContext()),KDAppUtils.getVersionCode());
                    KDLog.i(this.getClass().getName(), "启动该通信线程1 -- "+KDUserManager.loginUser.toString());
                    // The running flag mirrors the login outcome, so a failed login leaves it
                    // false and a later start command can retry.
                    isThreadRunning = isok;
                } catch (Exception e) {
                    e.printStackTrace();
                    isThreadRunning = false;
                }

                if (isok) {
                    boolean result = cst.requestFriendListNew(requestFriendTime);
                    if (result) {
                        requestFriendTime += 1;
                        UserInfoPreference.putLongNoLogin(M3GService.this, "user_info_no_login", "key_friend_time_stamp", requestFriendTime);
                        KDLog.i(M3GService.class.getName(), "M3GService::requestFriendListNew ok");
                    } else {
                        KDLog.w(M3GService.class.getName(), "M3GService::requestFriendListNew failed!!!");
                    }
                    // Once the messenger link is back, the platform client is stopped and its
                    // address is fetched again.
                    reconnectPlatFriendSystem();
                } else {
                    cst = null;
                    KDLog.w(M3GService.class.getName(), "reconnectByServiceChange::(error 8)");
                }
            }

        };
        mNetThread.start();

    }

    /**
     * Restarts both links after a network change: the messenger link on its own thread and the
     * platform link through a new address lookup.
     */
    public void reconnectByNetworkChange() {

        //两套通信全部刷新
        //开启口袋通信线程
        reconnectKdFriendSystem();
        //开启平台好友系统通信线程
        reconnectPlatFriendSystem();

    }

    /**
     * 重新开启口袋服务通信线程
     */
    private void reconnectKdFriendSystem() {
        // The old connection is quit on the caller's thread. A new one is built on the worker
        // thread only if claimThreadRunning succeeds, which requires the flag to be clear at that
        // moment.
        try {
            if (cst != null) {
                cst.quit();
                cst = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Thread mNetThread = new Thread() {
            @Override
            public void run() {
                boolean isok = false;
                try {
                    if (claimThreadRunning()) {
                        try {

                            Socket mSocket = connectSocket(KDUserManager.loginUser.getIp(), KDUserManager.loginUser.getPort());//设置连接超时

                            mSocket.setKeepAlive(true);

                            cst = new ClientServerThread(M3GService.this, mSocket, KDUserManager.loginUser.getUid());
                            //启动线程
                            cst.start();
                            isok = cst.login(KDUserManager.loginUser.getUid(), KDUserManager.loginUser.getUsername(), KDUserManager.loginUser.getToken(),
                                    DhKdMessenger.KDOsType.ANDROID.getNumber(),KDAppUtils.getIMEI(),KDAppUtils.getVersionName(),
                                    Build.MODEL.replace(" ", ""),KDAppUtils.getNetworkType(),SystemUtils.getAppPublicChannel(KDApplication.getContext()),KDAppUtils.getVersionCode());
                            KDLog.i(this.getClass().getName(), "启动该通信线程2os -- "+KDUserManager.loginUser.toString());
                            // The flag is set after login whatever the outcome; isok alone decides
                            // whether the friend list is requested.
                            isThreadRunning = true;

                        } catch (Exception e) {
                            e.printStackTrace();
                            isThreadRunning = false;
                        }

                        if (isok) {
                            boolean result = cst.requestFriendListNew(requestFriendTime);
                            if (result) {
                                requestFriendTime += 1;
                                UserInfoPreference.putLongNoLogin(M3GService.this, "user_info_no_login", "key_friend_time_stamp", requestFriendTime);
                                KDLog.i(M3GService.class.getName(), "M3GService::requestFriendListNew ok");
                            } else {
                                KDLog.w(M3GService.class.getName(), "M3GService::requestFriendListNew failed!!!");
                            }
                        } else {
                            KDLog.w(M3GService.class.getName(), "reconnectByServiceChange::(error 8)");
                        }
                    }
                } catch (Exception e) {
                    isThreadRunning = false;
                    e.printStackTrace();
                }
            }

        };
        mNetThread.start();
    }

    /**
     * Asks the current platform client to stop through setStop, then requests a new address. The
     * new client starts in the MSG_GET_TOWN_ADDR handler only while isPlatformThreadRunning is
     * false.
     */
    private void reconnectPlatFriendSystem() {
        if (mValroRiaClientThread != null) {
            mValroRiaClientThread.setStop(true);
        }
        getTownAdrr();
    }

    /**
     * Runs reconnectPlatFriendSystem on the handler's thread after 15000 ms. Earlier pending
     * messages are not removed, so repeated calls queue one reconnect each.
     */
    public void reconnectPlatFriendSystemDelayed() {
        mHandler.sendEmptyMessageDelayed(PLAT_MSG_RECONNECT_DELAYED, 15000);
    }

    public boolean isThreadRunning() {
        return isThreadRunning;
    }

    /**
     * Test-and-set on the running flag. Among callers of this method, only one gets true while the
     * flag is clear; that caller owns the connect attempt and must reset the flag if it fails.
     */
    private synchronized boolean claimThreadRunning() {
        if (isThreadRunning) {
            return false;
        }
        isThreadRunning = true;
        return true;
    }

    /**
     * Writes the flag without the claim lock and clears isForcedOffline every time.
     */
    public void setThreadRunning(boolean isThreadRunning) {
        this.isThreadRunning = isThreadRunning;
        this.isForcedOffline = false;
    }

    /**
     * Drops the reference without quitting the thread.
     */
    public void resetCST() {
        cst = null;
    }

    public boolean isPlatformThreadRunning() {
        return isPlatformThreadRunning;
    }

    public void setPlatformThreadRunning(boolean isPlatformThreadRunning) {
        this.isPlatformThreadRunning = isPlatformThreadRunning;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Replacing the handler redirects every later callback, including MSG_2 from onStartCommand
     * and the results of the auth tasks.
     */
    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }


    /**
     * Built with no Looper argument, so it binds to the looper of the thread that creates the
     * service. Network callbacks are passed here, keeping toasts, notifications and startActivity
     * on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            M3GLOG.logI(this.getClass().getName(), "android.msg.what=" + msg.what, "cjj");

            switch (msg.what) {
                case MSG_0:
                    // A bundle with a notice forces the user offline with that text; a null or
                    // blank notice falls back to the default message inside forceOffline.
                    if (data != null) {
                        if (data.containsKey("notice")) {
                            String notice = data.getString("notice");
                            forceOffline(notice, false);
                        }
                    }
                    break;
                case MSG_2:
                    _onStartCommand();
                    break;
                case MSG_GET_TOWN_ADDR:
                    // Parses the platform reply. ret stays -1 when Return is absent, a Result
                    // equal to "Verify Account Failed" forces the user offline, and the address
                    // comes from the TownSvrAddr entries.
                    if (data.containsKey("result")) {

                        String mResult = data.getString("result");
                        String ip = "";
                        int port = 0;
                        int ret = -1;
                        try {
                            JSONObject mJSONObject = new JSONObject(mResult);
                            ret =mJSONObject.has("Return") ? mJSONObject.getInt("Return") : ret;
                            if (mJSONObject.has("Result")) {
                                String errMsg = mJSONObject.getString("Result");
                                if (errMsg.equals("Verify Account Failed")) {
                                    forceOffline("", false);
                                }
                            }
                            if (mJSONObject.has("TownSvrAddr")) {
                                JSONArray TownSvrAddr = mJSONObject.getJSONArray("TownSvrAddr");
                                JSONObject mJSONObject2 = null;
                                // Each entry overwrites ip and port, so with entries {A,1} then
                                // {B,2} the client is started for B and 2.
                                for (int i = 0; i < TownSvrAddr.length(); i++) {
                                    mJSONObject2 = (JSONObject) TownSvrAddr.get(i);
                                    if (mJSONObject2.has("AddrIP")) {
                                        ip = mJSONObject2.getString("AddrIP");
                                    }
                                    if (mJSONObject2.has("AddrPort")) {
                                        port = mJSONObject2.getInt("AddrPort");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.d(e.toString());
                        }

                        // Runs even when parsing failed, and then passes the empty ip and port 0.
                        // startPlatformThread still skips the start when a platform client is
                        // marked running or the user is logged out.
                        startPlatformThread(ip, port);
                        M3GLOG.logD(M3GService.class.getName(), "MSG_GET_TOWN_ADDR::ret=" + ret + " ip="+ip+" port="+port, "zsy");
                        // Newlines are removed only for the log line; mResult itself is unchanged.
                        String result = mResult != null ? mResult.replace("\n", "") : mResult;
                        M3GLOG.logD(M3GService.class.getName(), "MSG_GET_TOWN_ADDR::result="+ result, "zsy");
                    }
                    break;
                case PLAT_MSG_RECONNECT_DELAYED:
                    reconnectPlatFriendSystem();
                    break;
                // msg, showMessage and len each produce their own toast when present. showMessage
                // is shown as is and skipped when empty, while the other two are prefixed with
                // their key.
                case MSG_SHOW_MSG:
                    if(data !=null){
                        if (data.containsKey("msg")) {
                            String msg_ = data.getString("msg");
                            KDToast.showToast(M3GService.this,"msg="+msg_);
                        }
                        if (data.containsKey("showMessage")) {
                            String msg1 = data.getString("showMessage");
                            if(msg1 !=null && msg1.length()>0) {
                                KDToast.showToast(M3GService.this, msg1);
                            }
                        }
                        if (data.containsKey("len")) {
                            String msg_ = data.getString("len");
                            KDToast.showToast(M3GService.this,"len="+msg_);
                        }
                    }


                    break;
                // A code of 1 shows a fixed success toast. Any other code, including 0 when the
                // key is missing, toasts the server message, which is empty without a msg key. A
                // supplied msg also removes the forced-offline notification.
                case MSG_ATTENTION_RET:
                    if (data != null) {

                            int code = data.getInt("code");
                        String retMsg="";
                            if(data.containsKey("msg")) {
                                retMsg = data.getString("msg");
                                M3GNotification kdNotification = new M3GNotification(
                                    getApplicationContext());
                                kdNotification.removeNotification(M3GNotification.NOTIFICATION_FORCE_OFFLINE_Notice);
                            }

                        M3GLOG.logD(this.getClass().getName(), "MSG_ATTENTION_RET——service", "cjj");
                        M3GLOG.logD(this.getClass().getName(), retMsg, "cjj");
                        if (code == 1) {
                            M3GLOG.logD(this.getClass().getName(), "MSG_ATTENTION_RET=关注成功", "cjj");

                            Toast.makeText(M3GService.this, "关注成功！",
                                    Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(M3GService.this, retMsg, Toast.LENGTH_SHORT)
                                    .show();
                    }
                    break;
                // Handles the get_code reply. A negative errcode means the request failed, and the
                // request is found through the task flag, which holds its state. Then -1 and -2
                // become RESULT_ERR2, -3 becomes RESULT_ERR5 with the raw result, and any other
                // negative becomes RESULT_ERR6.
                case MSG_GET_AUTH_CODE:
                {
                    String result = data.containsKey("result") ? data.getString("result") : null;
                    int errcode = 0;
                    if (data.containsKey("errcode")) {
                        errcode = data.getInt("errcode");
                        if (errcode < 0) {
                            String stateString = data.containsKey("flag") ? data.getString("flag") : null;
                            if (stateString == null) {
                                M3GLOG.logE(M3GService.class.getName(), "MSG_GET_AUTH_CODE::stateString=null", "zsy");
                                // return leaves handleMessage at once; nothing follows the switch,
                                // so this acts like break.
                                return;
                            }
                            AuthRequest mAuthRequest = getAuthRequest(stateString);
                            if (mAuthRequest == null) {
                                M3GLOG.logE(M3GService.class.getName(), "MSG_GET_AUTH_CODE::AuthRequest=null", "zsy");
                                return;
                            }
                            try {
                                if (errcode == -2 || errcode == -1) {
                                    mAuthRequest.client.onAuthResult(
                                            RESULT_ERR2,
                                            null,
                                            mAuthRequest.state,
                                            System.currentTimeMillis(),
                                            Locale.getDefault().getLanguage(),
                                            null);
                                } else if (errcode == -3) {
                                    mAuthRequest.client.onAuthResult(
                                            RESULT_ERR5,
                                            null,
                                            mAuthRequest.state,
                                            System.currentTimeMillis(),
                                            Locale.getDefault().getLanguage(),
                                            result
                                    );
                                } else {
                                    // 其他异常
                                    mAuthRequest.client.onAuthResult(
                                            RESULT_ERR6,
                                            null,
                                            mAuthRequest.state,
                                            System.currentTimeMillis(),
                                            Locale.getDefault().getLanguage(),
                                            result
                                    );
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            return;
                        }
                    }

                    GetAuthCodeReturn mGetAuthCodeReturn = new GetAuthCodeReturn();
                    if (mGetAuthCodeReturn.initFromJSONString(result)) {
                        // Server result 1 delivers the code with RESULT_OK, 0 and -1 become
                        // RESULT_ERR1, -2 becomes RESULT_ERR4, and 2 asks the user. Any other
                        // value, or a body that fails to parse, sends nothing to the client.
                        switch (mGetAuthCodeReturn.result) {
                            case 1:
                                try {
                                    AuthRequest mAuthRequest = getAuthRequest(mGetAuthCodeReturn.state);
                                    if (mAuthRequest != null) {
                                        mAuthRequest.client.onAuthResult(
                                                RESULT_OK,
                                                mGetAuthCodeReturn.code,
                                                mGetAuthCodeReturn.state,
                                                mGetAuthCodeReturn.stime,
                                                Locale.getDefault().getLanguage(),
                                                null);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                break;
                            case -1:
                            case 0:
                                try {
                                    AuthRequest mAuthRequest = getAuthRequest(mGetAuthCodeReturn.state);
                                    if (mAuthRequest != null) {
                                        mAuthRequest.client.onAuthResult(
                                                RESULT_ERR1,
                                                mGetAuthCodeReturn.code,
                                                mGetAuthCodeReturn.state,
                                                mGetAuthCodeReturn.stime,
                                                Locale.getDefault().getLanguage(),
                                                null);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                break;
                            case -2:
                                try {
                                    AuthRequest mAuthRequest = getAuthRequest(mGetAuthCodeReturn.state);
                                    if (mAuthRequest != null) {
                                        mAuthRequest.client.onAuthResult(
                                                RESULT_ERR4,
                                                mGetAuthCodeReturn.code,
                                                mGetAuthCodeReturn.state,
                                                mGetAuthCodeReturn.stime,
                                                Locale.getDefault().getLanguage(),
                                                null);
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                break;
                            case 2:
                                // 需要用户确认授权
                                Bundle b = new Bundle();
                                b.putString("state", mGetAuthCodeReturn.state);
                                b.putString("icon", mGetAuthCodeReturn.icon);
                                b.putString("name", mGetAuthCodeReturn.name);
                                b.putStringArrayList("authlist", (ArrayList<String>) mGetAuthCodeReturn.desList);
                                Intent intent = new Intent(M3GService.this, AuthActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtras(b);
                                startActivity(intent);
                                break;
                        }
                    }
                }
                break;
                // Same errcode handling as MSG_GET_AUTH_CODE, for the confirm step. The request is
                // looked up once, before the switch, and the handler returns when it is missing.
                // There is no case 2, so a reply never reopens the consent screen.
                case MSG_CONFIRM_AUTH:
                {
                    String result = data.containsKey("result") ? data.getString("result") : null;
                    int errcode = 0;
                    if (data.containsKey("errcode")) {
                        errcode = data.getInt("errcode");
                        if (errcode < 0) {
                            String stateString = data.containsKey("flag") ? data.getString("flag") : null;
                            if (stateString == null) {
                                M3GLOG.logE(M3GService.class.getName(), "MSG_GET_AUTH_CODE::stateString=null", "zsy");
                                return;
                            }
                            AuthRequest mAuthRequest = getAuthRequest(stateString);
                            if (mAuthRequest == null) {
                                M3GLOG.logE(M3GService.class.getName(), "MSG_GET_AUTH_CODE::AuthRequest=null", "zsy");
                                return;
                            }
                            try {
                                if (errcode == -2 || errcode == -1) {
                                    mAuthRequest.client.onAuthResult(
                                            RESULT_ERR2,
                                            null,
                                            mAuthRequest.state,
                                            System.currentTimeMillis(),
                                            Locale.getDefault().getLanguage(),
                                            null);
                                } else if (errcode == -3) {
                                    mAuthRequest.client.onAuthResult(
                                            RESULT_ERR5,
                                            null,
                                            mAuthRequest.state,
                                            System.currentTimeMillis(),
                                            Locale.getDefault().getLanguage(),
                                            result);
                                } else {
                                    // 其他异常
                                    mAuthRequest.client.onAuthResult(
                                            RESULT_ERR6,
                                            null,
                                            mAuthRequest.state,
                                            System.currentTimeMillis(),
                                            Locale.getDefault().getLanguage(),
                                            result);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            return;
                        }
                    }

                    GetAuthCodeReturn mGetAuthCodeReturn = new GetAuthCodeReturn();
                    if (mGetAuthCodeReturn.initFromJSONString(result)) {
                        try {
                            AuthRequest mAuthRequest = getAuthRequest(mGetAuthCodeReturn.state);
                            if (mAuthRequest == null) {
                                M3GLOG.logE(M3GService.class.getName(), "MSG_CONFIRM_AUTH::AuthRequest=null", "zsy");
                                return;
                            }
                            switch (mGetAuthCodeReturn.result) {
                                case 1:
                                    mAuthRequest.client.onAuthResult(
                                            RESULT_OK,
                                            mGetAuthCodeReturn.code,
                                            mGetAuthCodeReturn.state,
                                            mGetAuthCodeReturn.stime,
                                            Locale.getDefault().getLanguage(),
                                            null);
                                    break;
                                case -1:
                                case 0:
                                    mAuthRequest.client.onAuthResult(
                                            RESULT_ERR1,
                                            mGetAuthCodeReturn.code,
                                            mGetAuthCodeReturn.state,
                                            mGetAuthCodeReturn.stime,
                                            Locale.getDefault().getLanguage(),
                                            null);
                                    break;
                                case -2:
                                    mAuthRequest.client.onAuthResult(
                                            RESULT_ERR4,
                                            mGetAuthCodeReturn.code,
                                            mGetAuthCodeReturn.state,
                                            mGetAuthCodeReturn.stime,
                                            Locale.getDefault().getLanguage(),
                                            null);
                                    break;
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }

        }
    };

    /***************************************************************************************
     *
     *                              授权相关接口
     *
     ***************************************************************************************/
    private AuthService mAuthService = new AuthService();
    /**
     * Pending auth requests keyed by the state the caller supplies. The code here only adds
     * entries, and a repeated state replaces the earlier request.
     */
    private HashMap<String, AuthRequest> mAuthRequestMap = new HashMap<String, AuthRequest>();
    /**
     * The most recent request; getAuthRequest falls back to it while the map is empty.
     */
    private AuthRequest mAuthRequest = null;

    public boolean isForcedOffline() {
        return isForcedOffline;
    }

    /**
     * Every bound client gets the same AuthService stub, and the intent is not examined.
     */
    @Override
    public IBinder onBind(Intent intent) {
        KDLog.i(M3GService.class.getName(), "M3GService::onBind ");
        return mAuthService;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        KDLog.i(M3GService.class.getName(), "M3GService::onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Looks up a non-blank state first. A blank or unknown state gives null unless the map is
     * empty, in which case the last stored request is returned. With only "s1" stored, state "s2"
     * gives null.
     */
    private AuthRequest getAuthRequest(String stateString) {
        if (stateString != null && stateString.trim().length() > 0 && mAuthRequestMap.containsKey(stateString)) {
            return mAuthRequestMap.get(stateString);
        } else if (mAuthRequestMap.size() < 1) {
            return mAuthRequest;
        } else {
            return null;
        }
    }

    /**
     * Called once the login screen finishes a login started for authorisation; it resumes the
     * pending request by asking for its code.
     */
    public void onAuthLoginResult(String state) {
        M3GLOG.logD(this.getClass().getName(), "onAuthLoginResult::授权登录成功", "zsy");
        AuthRequest mAuthRequest = getAuthRequest(state);
        if (mAuthRequest != null) {
            gotoGetAuthCode(mAuthRequest);
        }
    }

    /**
     * ret 1 means the user agreed, so the confirm request is sent. ret 0 reports RESULT_ERR3 with
     * an empty code. Any other ret does nothing, and the client gets no callback.
     */
    public void onAuthActivityResult(String state, int ret, String msg) {
        M3GLOG.logD(this.getClass().getName(), "onAuthActivityResult::state= " + state + " result=" + ret + " msg=" + msg, "zsy");
        AuthRequest mAuthRequest = getAuthRequest(state);
        if (mAuthRequest == null) {
            M3GLOG.logD(this.getClass().getName(), "onAuthActivityResult::AuthRequest = null", "zsy");
            return;
        }
        switch (ret) {
            case 1:
                gotoConfirmAuth(mAuthRequest);
                break;
            case 0:
                try {
                    mAuthRequest.client.onAuthResult(RESULT_ERR3,
                            "",
                            state,
                            System.currentTimeMillis(),
                            Locale.getDefault().getLanguage(),
                            null
                    );
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Returns null for a null or blank package name and an empty string when the package lookup
     * fails. Otherwise it returns the hex strings of every signing certificate joined in order.
     */
    public static String getSignature(String pk, Context context) {
        if (pk == null || pk.trim().length() <= 0) {
            return null;
        }
        String signature = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pk, PackageManager.GET_SIGNATURES);
            Signature[] Sign = packageInfo.signatures;
            StringBuilder builder = new StringBuilder();
            for (Signature sig : Sign) {
                builder.append(sig.toCharsString());
            }
            signature = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signature;
    }

    /**
     * Binder stub returned by onBind. Its methods run on binder threads, write the service's
     * request map and fields, and start network tasks whose results arrive on mHandler.
     */
    private class AuthService extends IAuthService.Stub {

        /** Tells the client that its request is refused (RESULT_ERR2). */
        private void refuse(IAuthClient client, String state) throws RemoteException {
            client.onAuthResult(RESULT_ERR2,
                    "",
                    state,
                    System.currentTimeMillis(),
                    Locale.getDefault().getLanguage(),
                    null);
        }

        /**
         * Validates and stores a request, then either sends the user to login or starts the code
         * request. A timeout at or below 0 or above 900000 ms becomes 30000, so 0 and 1200000 both
         * give 30000 while 60000 stays. The stored signature is the MD5 of the package name
         * followed by its certificate string.
         */
        @Override
        public void doAuthorised(String appid, String scope, String state, String pk, final IAuthClient client, int timeout)
                throws RemoteException {
            try {
                if (client == null) {
                    M3GLOG.logE(M3GService.class.getName(), "doAuthorised::client=null", "zsy");
                    return;
                }
                String[] callerPkgs = getPackageManager().getPackagesForUid(Binder.getCallingUid());
                if (pk == null || callerPkgs == null || !Arrays.asList(callerPkgs).contains(pk)) {
                    M3GLOG.logE(M3GService.class.getName(), "doAuthorised::包名与调用方不符", "zsy");
                    refuse(client, state);
                    return;
                }
                AuthRequest mAuthRequest = new AuthRequest();
                mAuthRequest.appid = appid;                         // 应用id
                mAuthRequest.scope = scope;
                mAuthRequest.state = state;
                mAuthRequest.pkg = pk;
                mAuthRequest.timeout = timeout <= 0 || timeout > 15 * 60 * 1000 ? 30000 : timeout;
                mAuthRequest.client = client;
                String signature = MD5EncodeUtil.MD5(pk + getSignature(pk, getApplication()));
                // A null hash refuses the request before anything is stored.
                if (signature == null) {
                    M3GLOG.logE(M3GService.class.getName(), "doAuthorised::获取应用签名为null！", "zsy");
                    refuse(client, state);
                    return;
                }
                mAuthRequest.md5Signature = signature;
                M3GLOG.logD(this.getClass().getName(), "pk = " + pk + "  signature=" + signature, "zsy");
                // Only requests that pass check() are stored or sent on.
                if (!mAuthRequest.check()) {
                    //参数校验
                    M3GLOG.logE(M3GService.class.getName(), "doAuthorised::本地参数校验失败", "zsy");
                    refuse(client, state);
                    return;
                }

                // Stored under its state so later callbacks, which carry the state as the task
                // flag or activity result, can find the client.
                M3GService.this.mAuthRequestMap.put(state, mAuthRequest);
                M3GService.this.mAuthRequest = mAuthRequest;
                M3GService.this.isLogin = UserInfoPreference.isLogin(M3GService.this);
                // Without a complete logged-in user, the login screen is opened with
                // from=authlogin and the state, and onAuthLoginResult continues with that state
                // after login.
                if (!M3GService.this.isLogin || KDUserManager.loginUser == null || KDUserManager.loginUser.getUid()==null || KDUserManager.loginUser.getToken()==null) {
                    Bundle b = new Bundle();
                    b.putString("from", "authlogin");
                    b.putString("state", state);
                    KDUtils.startClearForLogin(M3GService.this,b);
                } else {
                    // 开始授权
                    gotoGetAuthCode(mAuthRequest);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                M3GLOG.logE(M3GService.class.getName(), "doAuthorised::授权失败+" + ex.getMessage(), "zsy");
                if (client != null) {
                    refuse(client, state);
                }
            }
        }

        /**
         * Returns a JSON string with uid, name, avatar, token, passport and secheme for the
         * logged-in user, or an empty string when logged out. token and secheme are filled only
         * when params is JSON with a non-blank webid and the user has a token. Any field that is
         * missing becomes an empty string.
         */
        @Override
        public String getWebJsSupport(String params) throws RemoteException {
            isLogin = UserInfoPreference.isLogin(M3GService.this);
            if (!isLogin || KDUserManager.loginUser == null) {
                return "";
            }
            String token = "", secheme = "";
            if (params != null && params.trim().length() > 0) {
                try {
                    JSONObject mJSONObject = new JSONObject(params);
                    String webid = mJSONObject.has("webid") ? mJSONObject.getString("webid") : "";
                    if (webid != null && webid.trim().length() > 0 && KDUserManager.loginUser.getToken()!=null) {
                        KDJavaScript mKDJavaScript = new KDJavaScript(getApplicationContext());
                        token = mKDJavaScript.getKDToken(webid);
                        secheme = mKDJavaScript.getKDTokenSecheme();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    token = "";
                    secheme = "";
                }
            }
            String uid = KDUserManager.loginUser.getUid() != null ? KDUserManager.loginUser.getUid() : "";
            String passport = KDUserManager.loginUser.getUsername() != null ? KDUserManager.loginUser.getUsername() : "";
            String name = "", avatar = "";
            if (KDUserManager.user != null) {
                name = KDUserManager.user.getNick() != null ? KDUserManager.user.getNick() : "";
                avatar = KDUserManager.user.getAvatar() != null ? KDUserManager.user.getAvatar() : "";
            }
            JSONObject returnJSONObject = new JSONObject();
            try {
                returnJSONObject.put("uid", uid);
                returnJSONObject.put("name", name);
                returnJSONObject.put("avatar", avatar);
                returnJSONObject.put("token", token);
                returnJSONObject.put("passport", passport);
                returnJSONObject.put("secheme", secheme);
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
            return returnJSONObject.toString();
        }
    };

    /**
     * One callback per step. Each puts the task's Bundle in a message with MSG_GET_AUTH_CODE or
     * MSG_CONFIRM_AUTH, so both replies are handled on the main thread.
     */
    private SimpleTaskCallBack tcbGetAuthCode = new SimpleTaskCallBack(MSG_GET_AUTH_CODE);
    private SimpleTaskCallBack tcbConfirmAuth = new SimpleTaskCallBack(MSG_CONFIRM_AUTH);

    // 获取code
    private void gotoGetAuthCode(AuthRequest mAuthRequest) {
        // The query is the command, then appid, uid, scope, state, language, the common
        // parameters, and a sig over the command, uid and token, all prefixed by
        // GET_AUTH_CODE_URL. The flag carries the state so an errcode reply can still be matched,
        // and the request's timeout bounds the call.
        String url = "";
        String command = "get_code";
        url += "&appid=" + mAuthRequest.appid;
        url += "&uid=" + KDUserManager.loginUser.getUid();
        url += "&scope=" + mAuthRequest.scope;
        url += "&state=" + mAuthRequest.state;
        url += "&lang=" + Locale.getDefault().getLanguage();
        url += NetResources.makeRequestParam(M3GService.this);
        url += "&sig=" + mAuthRequest.makeSig(command, KDUserManager.loginUser.getUid(), KDUserManager.loginUser.getToken());

        url = NetResources.GET_AUTH_CODE_URL + command + url;

        M3GLOG.logD(this.getClass().getName(), "gotoGetAuthCode::url=" + url, "zsy");

        GetJSONDataTask2 mGetJSONDataTask = new GetJSONDataTask2();
        mGetJSONDataTask.setFlag(mAuthRequest.state);
        mGetJSONDataTask.setTimeout(mAuthRequest.timeout);
        mGetJSONDataTask.setRequestUrl(url);
        mGetJSONDataTask.setTaskCallBack(tcbGetAuthCode);
        mGetJSONDataTask.start();
    }

    // 确认授权
    private void gotoConfirmAuth(AuthRequest mAuthRequest) {
        // Built like gotoGetAuthCode except for the command auth_code, which also changes the sig
        // input; the reply goes to MSG_CONFIRM_AUTH.
        String url = "";
        String command = "auth_code";
        url += "&appid=" + mAuthRequest.appid;
        url += "&uid=" + KDUserManager.loginUser.getUid();
        url += "&scope=" + mAuthRequest.scope;
        url += "&state=" + mAuthRequest.state;
        url += "&lang=" + Locale.getDefault().getLanguage();
        url += NetResources.makeRequestParam(M3GService.this);
        url += "&sig=" + mAuthRequest.makeSig(command, KDUserManager.loginUser.getUid(), KDUserManager.loginUser.getToken());

        url = NetResources.GET_AUTH_CODE_URL + command + url;

        M3GLOG.logD(this.getClass().getName(), "gotoGetAuthCode::url=" + url, "zsy");

        GetJSONDataTask2 mGetJSONDataTask = new GetJSONDataTask2();
        mGetJSONDataTask.setFlag(mAuthRequest.state);
        mGetJSONDataTask.setTimeout(mAuthRequest.timeout);
        mGetJSONDataTask.setRequestUrl(url);
        mGetJSONDataTask.setTaskCallBack(tcbConfirmAuth);
        mGetJSONDataTask.start();
    }

    /**
     * Forwards a task's result Bundle to mHandler under a fixed what code. A null bundle is
     * dropped, so messages from this path always carry data.
     */
    private class SimpleTaskCallBack implements TaskCallBack2 {

        private int what;

        public SimpleTaskCallBack(int what) {
            this.what = what;
        }

        @Override
        public void callBackResult(Bundle b) {
            if (mHandler != null && b != null) {
                Message msg = new Message();
                msg.what = what;
                msg.setData(b);
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Returns the platform client only while isPlatformThreadRunning is set; that flag is changed
     * from outside through setPlatformThreadRunning.
     */
    public static ValroRiaClient getPlatThread() {
        if (getInstance().isPlatformThreadRunning()) {
            return getInstance().getPlatformClientThread();
        } else {
            return null;
        }
    }

    public ValroRiaClient getPlatformClientThread() {
        return mValroRiaClientThread;
    }

}
