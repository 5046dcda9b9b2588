package com.dh.mengsanguoolex.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.dh.mengsanguoolex.bean.net.ShareWordResp;
import com.dh.mengsanguoolex.net.RetrofitClient;
import com.dh.mengsanguoolex.net.RxScheduler;
import com.dh.mengsanguoolex.ui.MainActivity;
import com.dh.mengsanguoolex.ui.dialog.ShareWordDialog;
import com.dh.mengsanguoolex.utils.ClipBoardUtil;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description： 全局activity的生命周期监听管理
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Last activity to reach onResume. The share dialog is shown on whichever activity this holds
     * when the response arrives.
     */
    private Activity currentActivity = null;
    private static volatile ActivityManager instance;


    private CompositeDisposable mCompositeDisposable = null;
    private ShareWordDialog mDialog;
    /**
     * The last clipboard text read after a resume, which dealLogUpload sends as "code". It starts
     * as "" rather than null, and every resume overwrites it, including with null.
     */
    private String shareWordInfo;

    private ActivityManager() {
        shareWordInfo = "";
    }

    /**
     * Double-checked locking. The volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static ActivityManager getInstance() {
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null)
                    instance = new ActivityManager();
            }
        }
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * 创建
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Count of created minus destroyed activities. When it reaches zero in
        // onActivityDestroyed, pending requests are dropped.
        activityNum++;
        KDLog.d(TAG, activity + " -> 创建 -- totalNum=" + activityNum);
    }

    /**
     * 可见
     */
    @Override
    public void onActivityResumed(final Activity activity) {
        KDLog.d(TAG, activity + " -> 可见");
        currentActivity = activity;

        /**
         * 延迟读取剪贴板，仅在主页时处理口令
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final String pasteStr = ClipBoardUtil.paste();

                KDLog.i(TAG, "剪贴板内容：" + pasteStr);

                /**
                 * 存下口令信息，供日志上报使用
                 */
                shareWordInfo = pasteStr;

                // 应用由后台进入前台，且当前Activity =MainActivity !
                if (isForegroundFlag && activity instanceof MainActivity) {
                    KDLog.w(TAG, "--应用进入前台(主页)--");
                    isForegroundFlag = false;

                    getRealActivityUrl(pasteStr);
                }
            }
        }, 1500);




    }

    /**
     * 停止
     */
    @Override
    public void onActivityStopped(Activity activity) {
        // Starts increment this and stops decrement it. Zero means no activity is visible, so the
        // next MainActivity resume counts as a return from the background.
        onVisibleNum--;
        KDLog.d(TAG, "--可视数目(Stopped)：" + onVisibleNum);

        // 应用由前台进入后台
        if (onVisibleNum == 0) {
            KDLog.w(TAG, "--应用进入后台--");
            isForegroundFlag = true;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityNum--;
        KDLog.d(TAG, "activity 还存在数量 =" + activityNum);

        // Clearing cancels in-flight requests once the last activity is gone. Nulling makes the
        // next request build a new container.
        if (activityNum == 0) {
            if (mCompositeDisposable != null) {
                mCompositeDisposable.clear();
                mCompositeDisposable = null;
            }
        }

    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }


    @Override
    public void onActivityStarted(Activity activity) {
        onVisibleNum++;
        KDLog.d(TAG, "--可视数目(Started)：" + onVisibleNum);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    private static String TAG = ActivityManager.class.getSimpleName();
    private boolean isForegroundFlag = true;
    private int activityNum = 0;
    private int onVisibleNum = 0;


    private void getRealActivityUrl(String pasteStr) {

        // Null or whitespace-only clipboard text sends no request.
        if (pasteStr == null || pasteStr.trim().length() == 0) {
            return;
        }

        // Only text containing this fixed substring triggers a request. The whole clipboard string
        // is sent, not just the matched part.
        if (pasteStr.contains("d\u00e2\u5f00\u53e3\u888b\u68a6\u4e09\u56fd")) {
            KDLog.d(TAG, "--口令码有效，开始获取口令码--");

            // Created lazily because onActivityDestroyed may have nulled it.
            if (mCompositeDisposable == null)
                mCompositeDisposable = new CompositeDisposable();

            JSONObject jsonObject = new JSONObject();

            RequestBody requestBody = null;

            try {

                jsonObject.put("code", pasteStr);

                requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }


            Disposable disposable = RetrofitClient.getInstance().getMainApi()
                    .getShareWordRealInfo(requestBody)
                    .compose(RxScheduler.Flo_io_main())
                    .subscribe(shareWordRespBaseResp -> {

                        try {
                            int status = shareWordRespBaseResp.getStatus();

                            // Only status 1000 counts as success. Any other status is dropped
                            // without a log line.
                            if (status == 1000) {
                                KDLog.i(TAG, "分享口令：获取 成功！");

                                //为了避免程序反复提示：清掉剪贴板内容
                                ClipBoardUtil.clear();

                                ShareWordResp data = shareWordRespBaseResp.getData();

                                if (data != null) {
                                    // Uses the activity current at response time, which can differ
                                    // from the one whose resume read the clipboard.
                                    mDialog = new ShareWordDialog(this.currentActivity, data);
                                    mDialog.show();

                                }
                            }

                        } catch (Exception e) {
                            String errMsg = e.getMessage();
                            KDLog.e(TAG, "分享口令：获取 失败！errMsg=" + errMsg);
                        }

                    }, throwable -> {
                        String errMsg = throwable.getMessage();
                        KDLog.e(TAG, "分享口令：获取 失败！errMsg=" + errMsg);
                    });


            // clear() leaves the container undisposed, so this check only fails after dispose().
            if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed())
                mCompositeDisposable.add(disposable);

        }

    }

    /**
     * 处理 日志上报
     */
    public void dealLogUpload() {

        // Can be called at any time. It sends whatever shareWordInfo last held, which is "" if no
        // resume has read the clipboard yet.
        if (mCompositeDisposable == null)
            mCompositeDisposable = new CompositeDisposable();

        JSONObject jsonObject = new JSONObject();

        RequestBody requestBody = null;

        try {

            jsonObject.put("code", shareWordInfo);
            jsonObject.put("os", "android");
            // Brand and model joined by "&", e.g. "Acme&X1".
            jsonObject.put("phoneName", KDAppUtils.getBrand() + "&" + KDAppUtils.getModel());
            jsonObject.put("phoneOs", KDAppUtils.getOSVersion());
            jsonObject.put("version", KDAppUtils.getVersionName());

            requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }


        Disposable disposable = RetrofitClient.getInstance().getMainApi()
                .logWordRecord(requestBody)
                .compose(RxScheduler.Flo_io_main())
                .subscribe(logRecordBaseResp -> {
                    try {
                        int status = logRecordBaseResp.getStatus();
                        if (status == 1000) {
                            KDLog.i(TAG, "口令埋点：上报 成功！");
                        }
                    } catch (Exception e) {
                        String errMsg = e.getMessage();
                        KDLog.e(TAG, "口令埋点：上报 失败！catch errMsg=" + errMsg);
                    }

                }, throwable -> {
                    String errMsg = throwable.getMessage();
                    KDLog.e(TAG, "口令埋点：上报 失败！throwable errMsg=" + errMsg);
                });


        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed())
            mCompositeDisposable.add(disposable);


    }


}
