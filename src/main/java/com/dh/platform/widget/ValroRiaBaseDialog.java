/*
 * Base DialogFragment for SDK dialogs, with an optional header of back, close and logo. Results go
 * to one IDHSDKCallback with the stored request code, status 0 for success and 1 for failure.
 * showDialog records the host activity weakly and refuses to add a second fragment under the same
 * tag. The instance is retained across recreation, language is reapplied on attach, resume and
 * configuration change, and a hidden dialog is hidden again on resume. Back cancels, which reports
 * "user cancel". Close reports "force close" and dismisses. onDismiss then wipes the callback,
 * host and views so the instance can be shown again.
 */
package com.dh.platform.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;

import java.lang.ref.WeakReference;

public abstract class ValroRiaBaseDialog extends DialogFragment {
    /**
     * Result strings sent through callbackFail; isForceClose compares results against FORCE_CLOSE.
     */
    private static final String USER_CANCEL = "user cancel";
    private static final String FORCE_CLOSE = "force close";
    protected ImageView mLogo;
    protected ImageButton mBackBtn;
    protected ImageButton mCloseBtn;
    /**
     * Weak, so the dialog does not keep the host alive. Only showDialog sets it.
     */
    private WeakReference<Activity> mShowActivity;
    protected Context mCtx;
    protected IDHSDKCallback mCallback;
    /**
     * -1 means no request code was given. onDismiss resets it to -1.
     */
    protected int mRequestCode = -1;
    /**
     * Set by hideDialog and cleared by reShowDialog and onDismiss. onResume reapplies it, because
     * a resumed dialog becomes visible again.
     */
    protected boolean isHidden = false;

    public ValroRiaBaseDialog() {
        Log.v("new DHDialog");
    }

    @Override
    public void onAttach(Activity activity) {
        DHUIHelper.setLanguage(activity);
        super.onAttach(activity);
        mCtx = activity;
        Log.v("onAttach");
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.v("onCreate");
        super.onCreate(savedInstanceState);
        // Retained across recreation, so fields such as mShowActivity and isHidden survive a
        // rotation.
        setRetainInstance(true); //activity重建时保留fragment实例
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog); //设置无标题主题
    } 
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	Log.v("onCreateDialog");
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // With outside touches ignored, only the back key and the header buttons close the dialog.
        dialog.setCanceledOnTouchOutside(false); //触摸窗口外不取消
        return dialog;
    }

    private void initView(View root) {
        mLogo = (ImageView) DHUIHelper.findViewById(root, "dh_logo", mCtx);
        mBackBtn = (ImageButton) DHUIHelper.findViewById(root, "dh_back", mCtx);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Cancel reaches onCancel, which reports USER_CANCEL, and the dialog is then
            	// dismissed.
            	cancelDialog();
            }
        });
        mCloseBtn = (ImageButton) DHUIHelper.findViewById(root, "dh_close", mCtx);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Reported before dismissing, because onDismiss nulls mCallback and a later report
            	// would be dropped.
            	callbackFail(mRequestCode, FORCE_CLOSE);
            	dismissDialog();
            }
        });
    }

    /**
     * Helper for a subclass's own onCreateView. Pass shouldSetHead false when the layout has no
     * dh_logo, dh_back or dh_close views, since initView dereferences them.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, boolean shouldSetHead, String res) {
    	Log.v("onCreateView");
        View root = inflater.inflate(DHResourceUtils.getLayout(res, mCtx), container, false);
        if (shouldSetHead) {
        	initView(root);
        }
        Window window = getDialog().getWindow();
        if (window != null) {
        	window.setBackgroundDrawableResource(android.R.color.transparent); // 设置window背景色透明,隐藏其默认的背景
        }
        return root;
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, String res) {
    	return onCreateView(inflater, container, true, res);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.v("onViewStateRestored");
        // mShowActivity is only set by showDialog, so a null host here means this instance was
        // restored without ever being shown through it.
        if (getShowActivity() == null) {
            dismissDialog();//如果activity=null,说明在页面本身就未show过,那么直接dissmiss
        }
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DHUIHelper.setLanguage(mCtx);
	}
	
    @Override
    public void onStart() {
        super.onStart();
        Log.v("onStart");
    }

    @Override
    public void onResume() {
    	DHUIHelper.setLanguage(mCtx);
        super.onResume();
        Log.v("onResume");
        if (isHidden) {
        	hideDialog(); //行为: hide,恢复后也要hide
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v("onPause");
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	Log.v("onSaveInstance");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v("onStop");
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v("onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("onDestroy");
    } 
    
    @Override
    public void onDetach() {
        super.onDetach();
        Log.v("onDetach");
    }
    
    /**
     * 初始化头部区域时可以使用
     */
    protected void showHideHead(int back, int close, int logo) {
    	if( mBackBtn != null) mBackBtn.setVisibility(back); // 返回
    	if( mCloseBtn != null) mCloseBtn.setVisibility(close); // 关闭
    	if( mLogo != null) mLogo.setVisibility(logo); // logo
    }
    
    protected void showHead() {
    	showHideHead(View.VISIBLE, View.VISIBLE, View.VISIBLE);
    }
    
    protected void hideHead() {
    	showHideHead(View.GONE, View.GONE, View.GONE);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.v("onCancel");
        callbackFail(mRequestCode, USER_CANCEL);
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.v("onDismiss");
        mCtx = null;
        mLogo = null;
        mBackBtn = null;
        mCloseBtn = null;
        if (mShowActivity != null) mShowActivity.clear();
        mShowActivity = null;
        mCallback = null;
        mRequestCode = -1;
        isHidden = false;
    }

    /******************************************** 设置调用回调 ********************************************/
    public void setDHSDKCallback(int requestCode, IDHSDKCallback callback) {
        mCallback = callback;
        mRequestCode = requestCode;
    }
    
    /**
     * Uses -1 as the request code.
     */
    public void setDHSDKCallback(IDHSDKCallback callback) {
        setDHSDKCallback(-1, callback);
    }

    /******************************************** 回调调用 ********************************************/
    protected void callbackOk(int requestCode, String data) {
        Log.d("callbackOk, request:" + requestCode + ", result:" + data);
        if (mCallback != null) {
            // Status 0 marks success; callbackFail uses 1.
            mCallback.onDHSDKResult(requestCode, 0, data);
        }
    }

    protected void callbackFail(int requestCode, String data) {
        Log.d("callbackFail, request:" + requestCode + ", result:" + data);
        if (mCallback != null) {
            mCallback.onDHSDKResult(requestCode, 1, data);
        }
    }

	/*============================================ 隐藏/show/dismiss操作 ============================================*/
    public void hideDialog() {
    	Dialog dialog = getDialog();
    	// Hides the window but keeps the fragment added, and only while the host activity is still
    	// alive; reShowDialog undoes it.
    	if (dialog != null && dialog.isShowing() && getShowActivity() != null) {
            dialog.hide();
            isHidden = true;
            Log.v("hideDialog");
    	} 
    }
    
    public void reShowDialog() {
    	Dialog dialog = getDialog();
    	if (dialog != null && !dialog.isShowing() && getShowActivity() != null) {
            dialog.show();
            isHidden = false;
            Log.v("reShowDialog");
    	} 
    }

    public void showDialog(Activity showActivity, String tag) {
        // The host is recorded before the duplicate check. For example, a second call with tag
        // "login" while the first is added logs "aleady add" and returns without showing.
        mShowActivity = new WeakReference<Activity>(showActivity);
        Activity activity = getShowActivity();
        if (activity != null) {
            Fragment ft = activity.getFragmentManager().findFragmentByTag(tag);
            if (ft != null) {
                Log.d("aleady add:" + ft);
                return;
            } else {
		        Log.v("showDialog");
                this.show(activity.getFragmentManager(), tag);
            }
        } else {
			Log.v("not attach to Activity");
        }
    }
    
    public void dismissDialog() {
    	Dialog dialog = getDialog();
    	if (dialog != null && dialog.isShowing()) {
    		Log.v("dismissDialog");
    		// dismissAllowingStateLoss avoids an IllegalStateException when the host has already
    		// saved its state.
    		dismissAllowingStateLoss();
    	}
    }
    
    public void cancelDialog() {
    	Dialog dialog = getDialog();
    	if (dialog != null && dialog.isShowing()) {
    		Log.v("cancelDialog");
    		// Unlike dismissDialog, this goes through onCancel, so the callback receives
    		// USER_CANCEL before onDismiss clears it.
    		dialog.cancel();
    	}
    }
    
    public Activity getShowActivity() {
    	// Null when showDialog was never called, after onDismiss, or once the host has been
    	// garbage collected.
    	Activity activity = mShowActivity == null ? null : mShowActivity.get();
    	Log.v("host: " + (activity == null ? null : activity.getLocalClassName()));
        return activity;
    }
    
    /**
     * For subclasses handling a result string. For "force close", it reports failure with that
     * string, dismisses and returns true. Any other value re-shows a hidden dialog and returns
     * false.
     */
    protected boolean isForceClose(String result) {
		if (FORCE_CLOSE.equals(result)) {
			Log.v(FORCE_CLOSE);
            callbackFail(mRequestCode, result);
    		dismissDialog();
    		return true;
		}
		reShowDialog();
		return false;
	}
}
