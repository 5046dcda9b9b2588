/*
 * Single entry point for the login SDK. It holds one shared LoginWebController and routes login,
 * JS pages, quick account login and account lists through it. The controller is created on the
 * first OpenLogin or OpenJSText call and reused, rebound to a new activity, while it reports
 * ready. Accessors that reach into the controller return null until one of those calls has run. A
 * static flag records a logout and is cleared again on each successful login.
 */
package com.dh.loginsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.dh.compat.SdkVersion;
import com.dh.loginsdk.login.LoginWebController;
import com.dh.loginsdk.entities.DeviceInfo;
import com.dh.loginsdk.entities.LoginReturn;
import com.dh.loginsdk.entities.LoginSDKConfig;
import com.dh.loginsdk.listener.GetDeviceInfoListening;
import com.dh.loginsdk.listener.LoginListening;
import com.dh.loginsdk.utils.DeviceUtils;
import com.dh.loginsdk.utils.DeviceIdUtils;
import com.dh.logsdk.log.Log;

import java.util.List;

public class DHLoginSDKHelper {

    private static DHLoginSDKHelper instance = null;
    /**
     * Set by logout and cleared only by a successful login through OpenLogin. Any class can read
     * it.
     */
    public static boolean loggedOut=false;//是否已登出
    private LoginWebController dialogLoginHelper;
    /**
     * Default config until setLoginConfig replaces it. The context argument there is not read.
     */
    private LoginSDKConfig loginSDKConfig = new LoginSDKConfig();

    private DHLoginSDKHelper() {
        Log.d(" new create DHLoginSDKHelper");
    }

    /**
     * Builds the single instance on the first call. Later calls return the same object.
     */
    public static DHLoginSDKHelper getInstance() {
        if (instance == null) {// 保证全局只有一个对象
            instance = new DHLoginSDKHelper();
        }
        return instance;
    }

    /**
     * 获取版本号
     */
    public String getVersion() {
        return SdkVersion.VERSION_NAME;
    }

    /**
     * 设置登录配置
     */
    public void setLoginConfig(Context context,LoginSDKConfig config) {
        this.loginSDKConfig = config;
    }

    public LoginSDKConfig getLoginSDKConfig() {
        return loginSDKConfig;
    }

    /**
     * 登录SDK
     *
     * @param listener 登录回调事件
     */
    public void OpenLogin(final Activity activity,
                          final LoginListening listener) {

        // Wraps the caller's listener so a successful login resets loggedOut before forwarding. A
        // null listener just skips the forwarding.
        doLogin(activity, new LoginListening() {

            @Override
            public void OnSuccess(LoginReturn lr) {
                loggedOut = false;
                if (listener != null) {
                    listener.OnSuccess(lr);
                }
            };

            @Override
            public void OnFailure(int code, String msg) {
                if (listener != null) {
                    listener.OnFailure(code, msg);
                }
            }
        });

    }

    private void doLogin(Activity activity, LoginListening listening) {
        // Reuses the existing controller when it is ready, switching it to this activity and
        // listener. Otherwise a new controller replaces it.
        if (dialogLoginHelper != null && dialogLoginHelper.isReady()) {
            // 重建
            dialogLoginHelper.rebind(activity, listening);
        } else {
            // 初始化
            dialogLoginHelper = LoginWebController.create(activity, listening);
        }

        // Shows the dialog only if it isn't already up, so repeat calls don't open a second one.
        if (!dialogLoginHelper.isShowing())
            dialogLoginHelper.showDialog();
    }


    public void logout(final Activity activity,
                          final LoginListening listener) {
        // Only flips the flag. The activity and listener are not used and no dialog is touched.
        loggedOut = true;
    }



    /**
     * 获取登录回调接口
     */
    public LoginListening getLoginListening() {
        if (dialogLoginHelper != null) {
            return dialogLoginHelper.getListening();
        }
        return null;
    }

    public Handler getLoginHandler() {
        if (dialogLoginHelper != null) {
            return dialogLoginHelper.getHandler();
        }

        return null;
    }

    public LoginWebController getDialogLoginHelper() {
        if (dialogLoginHelper != null) {
            return dialogLoginHelper;
        }
        return null;
    }


    /**
     * Sets up the controller as doLogin does but with no listener. It then opens the login page
     * titled Open Js API, passing the given text as request parameters.
     */
    public void OpenJSText(Activity context, String text) {
        if (dialogLoginHelper != null && dialogLoginHelper.isReady()) {
            dialogLoginHelper.rebind(context, null);
        } else {
            dialogLoginHelper = LoginWebController.create(context, null);
        }

        if (!dialogLoginHelper.isShowing()) {
            String reqParams = text;
            dialogLoginHelper.showLoginPage(true, "Open Js API", reqParams);
        }

    }

    public void closeDialog() {
        if (dialogLoginHelper != null) {
            // false is passed through to the controller's closeDialog. Nothing happens if no
            // controller exists yet.
            dialogLoginHelper.closeDialog(false);
        }

    }

    /**
     * Returns null when no controller exists, which callers must tell apart from an empty list.
     */
    public List<String> getTjlAccounts(){
        if (dialogLoginHelper != null) {
            return dialogLoginHelper.getTjlAccounts();
        }
        return  null;
    }

    /**
     * Ignored without notice if no controller has been created.
     */
    public void quickTjlLogin(String tjlAccount){
        if(dialogLoginHelper != null){
            dialogLoginHelper.quickTjlLogin(tjlAccount);
        }
    }

    /**
     * 获取设备信息
     */
    @Deprecated
    public void getDeviceinfo(final Activity activity,
                              final GetDeviceInfoListening listener) {
        // Gathers device details on a new thread, then posts the result to the activity's UI
        // thread so the listener can touch views. With a null listener the data is built and
        // dropped.
        new Thread(new Runnable() {

            @Override
            public void run() {
                final DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setDeviceMode(DeviceUtils.getDeviceName());// 型号
                deviceInfo.setDeviceNetWorkType(DeviceUtils
                        .getNetworkType(activity));// 网络
                deviceInfo.setDeviceSIM(DeviceUtils.getSubscriberId(activity));// SIM卡
                deviceInfo.setDeviceDPI(DeviceUtils.getScreenResolution(activity));// 像素
                deviceInfo.setDeviceOSName("Android");// 手机OS
                deviceInfo.setDeviceOSVersion(Build.VERSION.RELEASE);// 系统版本号
                deviceInfo.setDeviceUniqueCode(getUniqueValue(activity));
                if (listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.OnSuccess(deviceInfo);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Delegates to DeviceIdUtils. It also supplies the unique code in getDeviceinfo.
     */
    public String getUniqueValue(Context context) {
        return DeviceIdUtils.getUniqueId(context);
    }

}
