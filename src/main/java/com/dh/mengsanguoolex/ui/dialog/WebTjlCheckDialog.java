/*
 * Shows one slide-to-confirm dialog for a web page's tjl code check, sends the check to the server
 * and reports the result back to the page through KDJavaScript. show stores the request values in
 * the shared instance's fields and builds the dialog. It routes both the dialog's dismissal and
 * the host activity's destruction to releaseDialog, which drops the view and context references.
 * Finishing the slide calls checkTjlCode, which posts token, tjl and order as JSON to checkUrl.
 * Codes 1 and 500 are passed to the page and reported by callBackRecord, and the dialog closes
 * after any server response.
 */
package com.dh.mengsanguoolex.ui.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.js.KDJavaScript;
import com.dh.m3g.net.GenericsCallback;
import com.dh.m3g.net.JsonGenericsSerializator;
import com.dh.m3g.tjl.widget.SlideView;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.js.CheckTjlCodeResp;
import com.dh.mengsanguoolex.manager.ActivityManager;
import com.dh.mengsanguoolex.utils.KDLog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Describe: 软件内WebView 统军令H5验证弹出框
 */
public class WebTjlCheckDialog {
    private final String TAG = "WebTjlCheckDialog";

    /**
     * Lazily created shared instance; volatile so the double-checked creation in getInstance hands
     * a fully built object to other threads.
     */
    private volatile static WebTjlCheckDialog instance;
    /**
     * The dialog now shown, or null after releaseDialog; show will not open a second one while
     * this one is showing.
     */
    private Dialog mDialog = null;

    /**
     * The activity passed to show, used to build the dialog; cleared in releaseDialog so the
     * shared instance does not hold on to a finished activity.
     */
    private Context mContext;
    //初始化数据
    private String uid;
    /**
     * These request values are overwritten by every accepted show call and read later by
     * initDialog, checkTjlCode and callBackRecord, so they describe the latest request.
     */
    private String token;
    private String order;
    private String mb;
    private String tjlCode;
    private String project;
    private String sid;
    /**
     * When null, checkTjlCode sends nothing and reports code 504 to the page instead.
     */
    private String checkUrl;

    private TextView tvActName, tvAccount, tvMb;
    private SlideView sliderView;
    private ImageView btnClose;

    private WebTjlCheckDialog() {

    }

    /**
     * 获取单例模式的实例
     *
     * @return
     */
    public static WebTjlCheckDialog getInstance() {
        // Double-checked creation: the outer test skips locking once the instance exists, and the
        // inner test stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (WaitDialog.class) {
                if (instance == null) {
                    instance = new WebTjlCheckDialog();
                }
            }
        }
        return instance;
    }

    /**
     * 显示统军令验证弹窗
     *
     * @param activity
     */
    public void show(Activity activity, String uid, String token, String order, String mb, String tjlCode, String project, String sid, String checkUrl) {
        // A dialog cannot be attached to a finishing or destroyed activity, so the call is dropped
        // without any callback to the page.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // A second call while a dialog is visible is ignored, and the first request's fields stay
        // in place.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }

        // The token is masked in this log line; the other values are logged as given.
        String log = "{uid='" + uid + "'" +
                "token='***'" +
                ", order='" + order + '\'' +
                ", mb='" + mb + '\'' +
                ", tjlCode='" + tjlCode + '\'' +
                ", project='" + project + '\'' +
                ", sid='" + sid + '\'' +
                ", checkUrl='" + checkUrl + '\'' +
                '}';
        KDLog.i(TAG, "initSet() ->请求参数" + log);

        mContext = activity;
        this.uid = uid;
        this.token = token;
        this.order = order;
        this.mb = mb;
        this.tjlCode = tjlCode;
        this.project = project;

        this.sid = sid;
        this.checkUrl = checkUrl;

        mDialog = new Dialog(mContext, R.style.KDM3G_Dialog_dark);
        initDialog(mDialog);
        // The listener captures this exact dialog, so a late dismissal of an older dialog cannot
        // clear the fields of a newer one; releaseDialog compares it with mDialog.
        final Dialog shownDialog = mDialog;
        shownDialog.setOnDismissListener(d -> releaseDialog(shownDialog));
        // Registered before show, so if the activity is destroyed while the dialog is up, the
        // dialog is dismissed and the references are cleared.
        watchActivity(activity, shownDialog);
        mDialog.show();
    }

    /**
     * Can be reached twice for one dialog, once from dismissal and once from activity destruction;
     * the second call finds mDialog no longer equal to the given dialog and returns without
     * touching the fields.
     */
    private void releaseDialog(Dialog dialog) {
        if (mDialog != dialog) {
            return;
        }
        mDialog = null;
        mContext = null;
        tvActName = null;
        tvAccount = null;
        tvMb = null;
        sliderView = null;
        btnClose = null;
    }

    /**
     * Reacts only to the destruction of the given activity and ignores every other activity and
     * event. On that event the callback unregisters itself so it runs once, dismisses the dialog
     * if it is still showing, and releases it.
     */
    private void watchActivity(final Activity activity, final Dialog dialog) {
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle b) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a != activity) {
                    return;
                }
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                releaseDialog(dialog);
            }
        });
    }

    /**
     * Makes the window background transparent, sets its width to 85% of the screen width (1080 px
     * gives 918 px) and centres it. Touches outside do not close it, so the close button or a
     * finished check end it. It then fills the labels from the fields set in show and wires the
     * close button and the slider.
     */
    private void initDialog(Dialog dialog) {
        dialog.setContentView(R.layout.dialog_web_tjl_check);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics metrics = dialog.getContext().getResources().getDisplayMetrics();
        layoutParams.width = (int) (metrics.widthPixels * 0.85f);
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);

        tvActName = dialog.findViewById(R.id.dialog_web_tjl_check_act_name);
        tvAccount = dialog.findViewById(R.id.dialog_web_tjl_check_account);
        tvMb = dialog.findViewById(R.id.dialog_web_tjl_check_mb);
        sliderView = dialog.findViewById(R.id.dialog_web_tjl_check_slider);
        btnClose = dialog.findViewById(R.id.dialog_web_tjl_check_close);

        //初始化数据
        tvActName.setText(project);
        // The uid is shown masked; see getEncryptUid.
        tvAccount.setText(getEncryptUid(uid));
        tvMb.setText(mb);

        btnClose.setOnClickListener(v -> closeDialog());
        // Completing the slide is the only trigger for the server check.
        sliderView.setSlideListener(new SlideView.SlideListener() {
            @Override
            public void onDone() {
                KDLog.i(TAG, "sliderView ：：滑动完成！开始验证请求");
                checkTjlCode();
            }
        });
    }

    /**
     * 角色id加密处理
     *
     * @param uid
     * @return
     */
    private String getEncryptUid(String uid) {
        // Null or empty gives an empty string, and 1 to 4 characters come back unchanged. 5 to 7
        // characters keep two at each end and star the rest. 8 or more keep three at each end with
        // exactly three stars between. Examples: 12345 becomes 12*45, 1234567 becomes 12***67,
        // 1234567890 becomes 123***890.
        if (uid == null || uid.isEmpty()) {
            return "";
        }
        int length = uid.length();
        String strPstH, strPstT, strMid = "", retUid = uid;
        if (length < 8) {
            if (length > 4) {
                strPstH = retUid.substring(0, 2);
                strPstT = retUid.substring(length - 2, length);

                for (int i = 0; i < length - 4; i++) {
                    strMid += "*";
                }
                retUid = strPstH + strMid + strPstT;
            }
        } else {
            String pstH = retUid.substring(0, 3);
            String pstT = retUid.substring(length - 3, length);
            retUid = pstH + "***" + pstT;
        }
        return retUid;
    }

    /**
     * 统军令码验证请求
     */
    private void checkTjlCode() {
        // With no check URL, no request is sent and the page gets code 504 from the else branch;
        // the dialog stays open.
        if (checkUrl != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("token", token);
            params.put("tjl", tjlCode);
            params.put("order", order);

            KDLog.i(TAG, "checkTjlCode() -> 请求参数::{tjl=" + tjlCode + ", order=" + order + "}");
            // The three values go as a JSON body with the keys token, tjl and order.
            String jsonStr = new Gson().toJson(params);
            //请求验证
            OkHttpUtils.postString().url(checkUrl)
                    .content(jsonStr).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .tag(ActivityManager.getInstance().getCurrentActivity()).build()
                    .execute(new GenericsCallback<CheckTjlCodeResp>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On a request or parse failure the page gets code 503, nothing is
                            // recorded, and this path does not close the dialog.
                            KDLog.i(TAG, "checkTjlCode() -> 验证失败::Exception" + e.getMessage());
                            //告诉H5,验证请求异常
                            int code = 503;
                            String msg = "统军令验证异常";
                            KDJavaScript.sendWebTjlCheckCallBack(code, msg);
                        }

                        @Override
                        public void onResponse(CheckTjlCodeResp response, int id) {
                            KDLog.i(TAG, "checkTjlCode() -> CheckTjlCodeResp::" + response.toString());
                            int code = response.getCode();
                            String msg = response.getMessage();
                            // Only codes 1 and 500 are forwarded to the page and recorded; any
                            // other code is only logged, yet the dialog still closes below.
                            if (code == 1) {
                                //告诉H5,验证成功
                                KDJavaScript.sendWebTjlCheckCallBack(1, msg);
                                //验证成功 -回调服务器记录状态
                                callBackRecord(1, msg);
                            } else if (code == 500) {
                                //告诉H5,验证失败
                                KDJavaScript.sendWebTjlCheckCallBack(500, msg);
                                //验证失败 -回调服务器记录状态
                                callBackRecord(500, msg);
                            }

                            //关闭弹窗
                            closeDialog();
                        }
                    });
        } else {
            int code = 504;
            String msg = "获取统军令验证数据处理异常";
            KDJavaScript.sendWebTjlCheckCallBack(code, msg);
        }
    }

    /**
     * 上报本次验证结果 ： status=1 验证成功， status=2 其他
     *
     * @param status
     * @param msg
     */
    private void callBackRecord(int status, String msg) {
        // The record request is keyed by the sid saved in show.
        String url = "https://tool.example/api/action/202106/kd/tjl/pay/update?sid=" + sid;
        // 1 maps to status=1 and any other value to status=2; checkTjlCode only passes 1 or 500.
        if (status == 1) {
            url = url + "&status=1";
        } else {//状态 500
            url = url + "&status=2";
        }
        String encodedMsg;
        try {
            // String.valueOf turns a null message into the text null, and encoding keeps spaces
            // and non-ASCII text intact in the query string. If the encoding is rejected, the raw
            // text is appended instead.
            encodedMsg = URLEncoder.encode(String.valueOf(msg), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedMsg = String.valueOf(msg);
        }
        url = url + "&msg=" + encodedMsg;

        //请求
        OkHttpUtils.get().url(url)
                .tag(ActivityManager.getInstance().getCurrentActivity()).build()
                .execute(new GenericsCallback<Object>(new JsonGenericsSerializator()) {
                    // The reply is only logged and failures are ignored, so what the page was told
                    // does not depend on this call.
                    @Override
                    public void onResponse(Object response, int id) {
                        KDLog.i(TAG, "callBackRecord() -> " + response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    /**
     * 关闭弹出框
     */
    public void closeDialog() {
        // Does nothing when no dialog is open; dismiss triggers the listener set in show, which
        // then releases the references.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
