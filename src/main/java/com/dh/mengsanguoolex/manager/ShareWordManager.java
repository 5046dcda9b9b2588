/*
 * Watches every activity's lifecycle to notice when the app returns from the background, then, one
 * second after a non-welcome activity resumes, reads the clipboard for a share code. A clipboard
 * text containing a fixed marker is posted as JSON to the server, and a successful reply opens a
 * ShareWordDialog on the activity in front. The started-activity counter and isForegroundFlag
 * together mark a background-to-foreground return; the created-activity counter decides when
 * pending requests are cancelled.
 */
package com.dh.mengsanguoolex.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.dh.mengsanguoolex.bean.net.ShareWordResp;
import com.dh.mengsanguoolex.net.RetrofitClient;
import com.dh.mengsanguoolex.net.RxScheduler;
import com.dh.mengsanguoolex.ui.WelcomeActivity;
import com.dh.mengsanguoolex.ui.dialog.ShareWordDialog;
import com.dh.mengsanguoolex.utils.ClipBoardUtil;
import com.dh.mengsanguoolex.utils.KDLog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 分享口令监听app生命周期变化
 */
public class ShareWordManager implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ShareWordManager";
    /**
     * volatile makes the double-checked locking in getInstance see a fully built instance from any
     * thread.
     */
    private volatile static ShareWordManager instance;
    private Activity currentActivity = null;
    private CompositeDisposable mCompositeDisposable = null;

    private ShareWordDialog mDialog;
    /**
     * Starts true, so the first resumed non-welcome activity after launch also triggers a
     * clipboard check.
     */
    private boolean isForegroundFlag = true;//前后台切换，全局变量
    private int activityNum = 0;//计算整个app有多少个activity
    /**
     * Counts activities started but not yet stopped.
     */
    private int startedNum = 0;

    public static ShareWordManager getInstance() {
        if (instance == null) {//若instance不为空，不进入加锁
            synchronized (ShareWordManager.class) {
                //进行第二次判断：解阻塞后避免重复创建实例
                if (instance == null) {
                    instance = new ShareWordManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Counts created minus destroyed activities; reaching zero in onActivityDestroyed cancels
        // pending requests.
        activityNum++;
        KDLog.d(TAG, activity + " -> 创建 -- totalNum=" + activityNum);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // When A opens B, B starts (1 to 2) before A stops (2 to 1), so the counter never hits
        // zero while moving between screens.
        startedNum++;
    }


    @Override
    public void onActivityResumed(final Activity activity) {
        //只要app切换新界面，就会执行此处
        KDLog.d(TAG, activity + " -> 可见");
        // Kept so the dialog has a host; cleared in onActivityDestroyed.
        currentActivity = activity;//保存当前前台展示中的页面
        //延迟1秒后再判断是否从后台回到前台
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String content = ClipBoardUtil.paste();//延时1秒，再开始读取剪贴板内容
                KDLog.i(TAG, "剪贴板内容：" + content);
                // The flag is reset here so only the first qualifying resume after a return sends
                // a request; a welcome screen leaves it set for the next activity.
                if (isForegroundFlag) {
                    if (!(activity instanceof WelcomeActivity)) {
                        KDLog.w(TAG, "--应用进入前台--");
                        isForegroundFlag = false;
                        //可以判断是否解析分享口令
                        getRealActivityUrl(content);
                    }
                }
            }
        }, 1000);

    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The app is treated as backgrounded once no activity remains started.
        startedNum--;
        // Only the last started activity stopping brings this to zero, marking a real move to the
        // background.
        if (startedNum == 0) {//完全退到后台
            KDLog.w(TAG, "--应用进入后台--");
            isForegroundFlag = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityNum--;
        if (currentActivity == activity) {
            currentActivity = null;
        }
        KDLog.d(TAG, "activity 还存在数量 =" + activityNum);
        // clear() cancels every held request, and nulling makes getRealActivityUrl build a fresh
        // container.
        if (activityNum == 0) {
            if (mCompositeDisposable != null) {
                mCompositeDisposable.clear();
                mCompositeDisposable = null;
            }
        }
    }

    //================================================================

    /**
     * 获取服务端回传的真实链接
     */
    private void getRealActivityUrl(String shareWord) {
        // Null, empty or blank clipboard text sends no request.
        if (shareWord == null || shareWord.trim().length() == 0) {
            return;
        }
        if (!shareWord.contains("dâ开口袋梦三国")) {//只处理包含分享口令标识的内容
            return;
        }
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        RequestBody body = null;
        JSONObject object = new JSONObject();
        try {
            // The whole clipboard text is sent as the code, not only the marked part.
            object.put("code", shareWord);
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Disposable disposable = RetrofitClient.getInstance().getMainApi().getShareWordRealInfo(body)
                .compose(RxScheduler.Flo_io_main())
                .subscribe(resp -> {
                    try {
                        // Any status other than 1000 is dropped without a log or dialog.
                        if (resp.getStatus() == 1000) {
                            KDLog.i(TAG, "分享口令：获取 成功！");
                            // Clearing the clipboard keeps the same code from being sent on the
                            // next return to the foreground.
                            ClipBoardUtil.clear();//获取成功后清除剪贴板，避免再次解析同一口令
                            ShareWordResp data = resp.getData();
                            if (data != null) {
                                //展示窗口
                                mDialog = new ShareWordDialog(currentActivity, data);
                                mDialog.show();
                            }
                        }
                    } catch (Exception e) {
                        // Errors raised while handling a reply, such as showing the dialog, are
                        // logged here instead of reaching the error callback.
                        String errMsg = e.getMessage();
                        KDLog.e(TAG, "分享口令：获取 失败！errMsg=" + errMsg);
                    }
                }, e -> {
                    String errMsg = e.getMessage();
                    KDLog.e(TAG, "分享口令：获取 失败！errMsg=" + errMsg);
                });

        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            // Added so the clear() in onActivityDestroyed can cancel it.
            mCompositeDisposable.add(disposable);
        }

    }

}
