/*
 * A transparent, non-cancelable dialog whose only content is a 36dp indeterminate ProgressBar,
 * used as a loading indicator. Each object holds its context weakly and does its view work on the
 * main thread, through the Activity's UI thread or the framework's main-loop handler. showDialog
 * never shows the object it is called on. Instead it builds a fresh DHLoadingDialog for the same
 * Activity and stores it in the static instance, dismissing any dialog still showing there.
 * dismissDialog closes and clears that shared instance, whichever object calls it.
 */
package com.dh.framework.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.logsdk.log.Log;

import java.lang.ref.WeakReference;

public class DHLoadingDialog extends Dialog {
    private ProgressBar progressBar;

    /**
     * Held weakly, so a cleared reference makes showDialog and dismissDialog do nothing.
     */
    private WeakReference<Context> contextRef;
    /**
     * Shared by every DHLoadingDialog object: the dialog last shown through showInstance, or null
     * after dismissInstance.
     */
    private static volatile DHLoadingDialog instance;

    public DHLoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        contextRef = new WeakReference<Context>(context);
        // With an Activity owner on the UI thread, as in showInstance, runOnUiThread runs
        // initProgressBar at once, before show. From another thread, or with a non-Activity
        // context, it is queued and the content arrives later.
        final Context ownerContext = contextRef.get();
        if (ownerContext instanceof Activity) {
            Activity activity = (Activity) ownerContext;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initProgressBar(ownerContext);
                }
            });
        } else {
            DHFramework.MAINLOOP_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    initProgressBar(ownerContext);
                }
            });
        }
    }

    /**
     * 初始化进度条
     */
    private void initProgressBar(Context context) {
        if (context == null) {
            return;
        }
        progressBar = new ProgressBar(context);
        Context ownerContext = contextRef.get();
        // The dh_waiting1 drawable is used only when it resolves to a nonzero id and the owner is
        // an Activity; otherwise the default spinner is kept and tinted with a fixed color filter.
        int resId = DHResourceUtils.getDrawable("dh_waiting1", ownerContext);
        if (ownerContext instanceof Activity && resId != 0) {
            Activity ac = (Activity) ownerContext;
            Drawable drawable = ac.getResources().getDrawable(resId);
            progressBar.setIndeterminateDrawable(drawable);
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(0xff009688,
                    PorterDuff.Mode.MULTIPLY);
        }
        // dip2px keeps the bar at 36dp on every screen density.
        ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(dip2px(context, 36),
                dip2px(context, 36));
        addContentView(progressBar, layout);
    }


    /**
     * 在主线程显示加载框
     */
    public void showDialog() {
        Context context = contextRef.get();
        if (context != null) {
            if (context instanceof Activity) {
                Log.i("runOnUiThreadShow");
                Activity activity = (Activity) context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showInstance();
                    }
                });
            } else {
                Log.i("handlerShow");
                DHFramework.MAINLOOP_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        showInstance();
                    }
                });
            }
        }
    }

    private synchronized void showInstance() {
        Context ownerContext = contextRef.get();

        // Replaces rather than stacks: a dialog still showing through the static field is
        // dismissed first.
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }

        if (ownerContext != null) {
            if (ownerContext instanceof Activity) {
                // The new dialog is built from the owner Activity, not from this object, and is
                // shown only while that Activity is not finishing; a non-Activity owner shows
                // nothing.
                instance = new DHLoadingDialog(ownerContext);
                if (instance != null && !instance.isShowing() && !((Activity) ownerContext).isFinishing()) {
                    instance.show();
                }
            }
        }
    }

    /**
     * 在主线程关闭加载框
     */
    public void dismissDialog() {
        // Posted like the show, so it runs after a show posted before it and also closes a dialog
        // that was not showing yet at call time.
        Context context = contextRef.get();
        if (context != null) {
            if (context instanceof Activity) {
                Log.i("runOnUiThreadDismiss");
                Activity activity = (Activity) context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissInstance();
                    }
                });
            } else {
                Log.i("handlerDismiss");

                DHFramework.MAINLOOP_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissInstance();
                    }
                });
            }
        }
    }
    /**
     * Dismisses the shared instance whichever object showed it, then clears the field so the next
     * showInstance creates a new one.
     */
    private void dismissInstance() {
        if (instance != null) {
            instance.dismiss();
        }
        instance = null;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 36dp at density
        // 1.5 gives 54.5, cast to 54; at density 2.625 it gives 95.0, cast to 95.
        return (int) (dpValue * scale + 0.5f);
    }
}
