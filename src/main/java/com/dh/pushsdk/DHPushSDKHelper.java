/*
 * Front end of the push SDK. One lazily created helper holds listener objects, notification
 * settings and the app id and key. It forwards service control to PushSession, stored switches to
 * PreferenceStore, notifications to NotificationHelper and read receipts to PacketHelper.
 * Listener, icon and activity-class settings live only in this object's fields, while the app info
 * and the two boolean switches go through storage with a context. The activity class name is read
 * when setNotice(Context, AppNoticePushInfo) runs, so it takes effect only if it was set before
 * that call.
 */
package com.dh.pushsdk;

import android.content.Context;
import android.content.Intent;

import com.dh.pushsdk.Listening.ConnectTcpHeartPackListener;
import com.dh.pushsdk.Listening.ConnectTcpPushMsgListener;
import com.dh.pushsdk.Listening.ConnectTcpSessionListener;
import com.dh.pushsdk.Listening.ConnectTcpVerifyListener;
import com.dh.pushsdk.entities.AppInfo;
import com.dh.pushsdk.entities.AppNoticePushInfo;
import com.dh.pushsdk.net.tcp.packet.PacketHelper;
import com.dh.pushsdk.storage.PreferenceStore;
import com.dh.pushsdk.storage.PushSession;
import com.dh.pushsdk.util.DeviceIdHelper;
import com.dh.pushsdk.util.NotificationHelper;

/**
 * <p>传送消息、通知、主动请求等辅助类</p>
 */
public class DHPushSDKHelper {
    /**
     * Created on the first getInstance call and reused afterwards; the private constructor keeps
     * other code from making a second one.
     */
    private static DHPushSDKHelper instance;
    /**
     * A single AppInfo object is reused: setAppInfo overwrites its id and key and saves it, and
     * getAppInfo returns whatever read produces for the given context.
     */
    private AppInfo appInfo = new AppInfo();


    /**
     * Null until setNoticeActivityClassName is called; while it is null, notices built from
     * AppNoticePushInfo carry no target class.
     */
    private String noticeActivityClassName;
    // 通知栏图标
    private int noticeIcon = 0;


    //监听器
    private ConnectTcpSessionListener sessionListener;//tcp连接监听器
    private ConnectTcpVerifyListener verifyListener;//验证监听器
    private ConnectTcpHeartPackListener heartPackListener;//心跳包监听器
    private ConnectTcpPushMsgListener pushMsgListener;//推送消息监听器

    private DHPushSDKHelper() {
    }

    public static DHPushSDKHelper getInstance() {
        if (instance == null) {
            instance = new DHPushSDKHelper();
        }
        return instance;
    }


    /**
     * 设置TCP连接监听器
     */

    public void setTcpSessionListener(ConnectTcpSessionListener sessionListener) {
        // Each listener is only stored here and returned by its getter. It stays null until set,
        // and a second set replaces the first.
        this.sessionListener = sessionListener;
    }

    public ConnectTcpSessionListener getTcpSessionListener() {
        return sessionListener;
    }

    /**
     * 设置登录验证监听器
     */

    public void setTcpVerifyListener(ConnectTcpVerifyListener verifyListener) {
        this.verifyListener = verifyListener;
    }

    public ConnectTcpVerifyListener getTcpVerifyListener() {
        return verifyListener;
    }

    /**
     * 设置心跳监听器
     */

    public void setTcpHeartPackListener(ConnectTcpHeartPackListener heartPackListener) {
        this.heartPackListener = heartPackListener;
    }

    public ConnectTcpHeartPackListener getTcpHeartPackListener() {
        return heartPackListener;
    }

    /**
     * 设置推送消息监听器
     */

    public void setTcpPushMsgListener(ConnectTcpPushMsgListener pushMsgListener) {
        this.pushMsgListener = pushMsgListener;
    }

    public ConnectTcpPushMsgListener getTcpPushMsgListener() {
        return pushMsgListener;
    }

    /**
     * 开启推送服务
     *
     * @param context 上下文
     */
    public void startTCPService(Context context) {
        PushSession.getInstance();
        // getInstance is called first and its result is dropped; the service is then started
        // through the static start method with the context.
        PushSession.start(context);
    }

    /**
     * 关闭推送服务
     *
     * @param context
     */
    public void stopTCPService(Context context) {
        PushSession.getInstance().stop(context);
    }

    /**
     * 设置推送服务，总开关
     */
    public void setPushServerOpen(Context mContext) {
        PushSession.getInstance();
        // Open and close write true or false under the same key. getPushSeverState reports the
        // switch through PushSession.isStartWhenUserUnlock instead of reading that key here.
        PreferenceStore.getInstance(mContext).putBoolean2("APP_IS_START_WHEN_USER_UNLOCK", true);
    }

    /**
     * 关闭推送服务，总开关
     */
    public void setPushServerClose(Context mContext) {
        PushSession.getInstance();
        PreferenceStore.getInstance(mContext).putBoolean2("APP_IS_START_WHEN_USER_UNLOCK", false);
    }

    /**
     * 获取推送服务，总开关状态
     *
     * @return
     */
    public boolean getPushSeverState(Context mContext) {
        PushSession.getInstance();
        return PushSession.isStartWhenUserUnlock(mContext);
    }

    /**
     * Sdk 是否为测试环境
     * @return
     */
    public boolean getSdkIsTest(Context context) {
        // Reads the flag that setSdkIsTest writes under the same key.
        return PreferenceStore.getInstance(context).getBoolean2("APP_IS_TEST_SERVER");
    }

    /**
     * 设置Sdk 是否为测试环境
     * @param isTest true 测试环境
     */
    public void setSdkIsTest(Context context, boolean isTest) {
        PreferenceStore.getInstance(context).putBoolean2("APP_IS_TEST_SERVER", isTest);
    }

    /**
     * 设置应用的ID和Key
     *
     * @param appID
     * @param appKey
     */
    public void setAppInfo(Context mContext, int appID, String appKey) {
        this.appInfo.setAppID(appID);
        this.appInfo.setAppKey(appKey);
        // Both the id and the key are set on the shared object before save, so the saved state
        // contains both.
        this.appInfo.save(mContext);
    }

    /**
     * 获取配置的AppInfo对象
     *
     * @return AppInfo
     */
    public AppInfo getAppInfo(Context mContext) {
        return this.appInfo.read(mContext);
    }

    /**
     * 获取当前SDK版本
     *
     * @return
     */
    public String getVersion() {
        return "1.2.7";
    }

    /**
     * 设置通知栏图标
     *
     * @param noticeIcon
     */
    public void setNoticeIcon(int noticeIcon) {
        this.noticeIcon = noticeIcon;
    }

    /**
     * 获取配置的通知栏图标
     *
     * @return
     */
    public int getNoticeIcon() {
        return this.noticeIcon;
    }

    /**
     * 设置点击通知启动的完整类名
     *
     * @param className
     */
    public void setNoticeActivityClassName(String className) {
        this.noticeActivityClassName = className;
    }

    /**
     * 获取点击通知启动的完整类名
     *
     * @return
     */
    public String getNoticeActivityClassName() {
        return this.noticeActivityClassName;
    }

    /**
     * 应用主动通知自已
     *
     * @param mContext
     */
    public void setNoticeTest(Context mContext) {
        NotificationHelper.getInstance(mContext);
        // The context is passed only to getInstance, so that call comes before the static
        // showDefaultNotification call.
        NotificationHelper.showDefaultNotification();
    }

    /**
     * 应用主动通知自已
     *
     * @param intent 点击通知启动的 Intent
     * @param tickerText 通知栏滚动内容
     * @param titleText 通知栏显示标题
     * @param contextText 内容
     * @param flags 通知ID
     */
    public void setNotice(Context mContext, Intent intent,
                          String tickerText, String titleText, String contextText, int flags) {
        NotificationHelper.getInstance(mContext).showNotification(intent, tickerText, titleText, contextText, flags);
    }

    /**
     * 应用主动通知自已
     *
     * @param appNoticeInfo
     */
    public void setNotice(Context mContext, AppNoticePushInfo appNoticeInfo) {
        Intent intent = new Intent();
        int pushID = 0;
        String activityName = DHPushSDKHelper.getInstance().getNoticeActivityClassName();
        if (activityName != null) {
            intent.setClassName(mContext, activityName);
		}
		// FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context that is
		// not an Activity, such as a service.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("APP_NOTICE_INFO", appNoticeInfo);

        // The mode picks the action and the notification id. Mode 0 gives exp_login and 1010, mode
        // 1 gives new_message and 1011, and mode 2 gives new_version and 1012. Any other mode sets
        // no action and keeps the push id already on the info object.
        int mode = appNoticeInfo.getPushMode();
        if (mode == 0) {
            intent.setAction("dianhun.action.app.push.exp_login");
            pushID = 1010;
            appNoticeInfo.setPushId(pushID);
        } else if (mode == 1) {
            intent.setAction("dianhun.action.app.push.new_message");
            pushID = 1011;
            appNoticeInfo.setPushId(pushID);
        } else if (mode == 2) {
            intent.setAction("dianhun.action.app.push.new_version");
            pushID = 1012;
            appNoticeInfo.setPushId(pushID);
        }

        // For mode 1, this passes the info's ticker, title and content text with id 1011, so every
        // mode-1 notice reuses that same id.
        NotificationHelper.getInstance(mContext).showNotification(intent,
                appNoticeInfo.getPushTickerText(), appNoticeInfo.getPushTitel(),
                appNoticeInfo.getPushContext(), appNoticeInfo.getPushId());
    }

    /**
     * 消息处理回复
     *
     * @param msgID
     * @param pushID
     */
    public void setPushMsgIsRead(Context mContext, int msgID, int pushID) {
        // Forwards the message id and push id with a fixed last argument of 1.
        PacketHelper.sendPushIdRet(mContext, msgID, pushID, 1);
    }

    /**
     * 返回TCP连接状态
     *
     * @return
     */
    public boolean isConnect() {
        return PushSession.getInstance().isConnected();
    }

    /**
     * 获取 唯一标识设备的 IEMI
     *
     * @return
     */
    public String getPhoneIEMI(Context mContext) {
        // Returns whatever DeviceIdHelper.getDeviceId2 gives for this context; nothing is cached
        // here.
        return DeviceIdHelper.getDeviceId2(mContext);
    }
}
