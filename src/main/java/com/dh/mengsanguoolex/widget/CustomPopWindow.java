/*
 * Wraps a PopupWindow configured through PopupWindowBuilder, whose setters write straight into a
 * private CustomPopWindow until create() builds the PopupWindow from those fields. The show
 * methods dim the host Activity's window when that is enabled, then show the popup. The popup is
 * its own dismiss listener, so onDismiss restores the window and then calls the builder's
 * listener. create() must run before either show method, since both use the PopupWindow it makes.
 */
package com.dh.mengsanguoolex.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 弹窗：由 PopupWindowBuilder 设定内容、大小、背景、外部点击和软键盘方式；弹出时可把所在 Activity
 * 的背景调暗（bgDarkAlpha），关闭时复原。
 */
public class CustomPopWindow implements PopupWindow.OnDismissListener {

    private final Context mContext;
    private View mContentView;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean mFocusable = true;
    private boolean mOutsideTouchable = true;
    private boolean mIsBackgroundDark = false;
    /**
     * 1.0 is fully opaque, so enabling darkening without calling setBgDarkAlpha shows no change.
     */
    private float mBackgroundDarkValue = 1.0f;
    /**
     * -1 means no mode was set, so build leaves the PopupWindow's default mode.
     */
    private int mSoftInputMode = -1;
    private Drawable mBackground;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private PopupWindow mPopupWindow;
    /**
     * Set only when darkening was applied, so onDismiss restores only the window it changed.
     */
    private Window mWindow;

    private CustomPopWindow(Context context) {
        this.mContext = context;
    }

    private CustomPopWindow build() {
        mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight);
        mPopupWindow.setFocusable(mFocusable);
        mPopupWindow.setOutsideTouchable(mOutsideTouchable);
        // When no drawable is given, a fully transparent ColorDrawable is used.
        mPopupWindow.setBackgroundDrawable(mBackground != null ? mBackground : new ColorDrawable(0));
        if (mSoftInputMode != -1) {
            mPopupWindow.setSoftInputMode(mSoftInputMode);
        }
        // The builder's listener is kept in mOnDismissListener instead, because this slot holds
        // the restore step.
        mPopupWindow.setOnDismissListener(this);
        return this;
    }

    private void darkenBackground() {
        // Only an Activity context has a window to dim; other contexts skip this step. With
        // setBgDarkAlpha(0.5f), the Activity window's alpha becomes 0.5 while the popup shows.
        if (mIsBackgroundDark && mContext instanceof Activity) {
            mWindow = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams params = mWindow.getAttributes();
            params.alpha = mBackgroundDarkValue;
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mWindow.setAttributes(params);
        }
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        darkenBackground();
        mPopupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        darkenBackground();
        mPopupWindow.showAtLocation(parent, gravity, x, y);
        return this;
    }

    public boolean isShowing() {
        // Before create(), the PopupWindow is null and this returns false.
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        // A call when nothing is showing does nothing, and a real dismiss triggers onDismiss.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        if (mWindow != null) {
            WindowManager.LayoutParams params = mWindow.getAttributes();
            // Resets alpha to fully opaque and clears the dim flag before the builder's listener
            // runs.
            params.alpha = 1.0f;
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mWindow.setAttributes(params);
        }
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    public static class PopupWindowBuilder {
        private final CustomPopWindow mCustomPopWindow;

        public PopupWindowBuilder(Context context) {
            // The target instance is created up front; each setter returns the builder for
            // chaining, and create() returns that same instance.
            mCustomPopWindow = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            mCustomPopWindow.mContentView = view;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            mCustomPopWindow.mWidth = width;
            mCustomPopWindow.mHeight = height;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            mCustomPopWindow.mFocusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean touchable) {
            mCustomPopWindow.mOutsideTouchable = touchable;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean isDark) {
            mCustomPopWindow.mIsBackgroundDark = isDark;
            return this;
        }

        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            mCustomPopWindow.mBackgroundDarkValue = alpha;
            return this;
        }

        public PopupWindowBuilder setSoftInputMode(int mode) {
            mCustomPopWindow.mSoftInputMode = mode;
            return this;
        }

        public PopupWindowBuilder setBackGroundDrawable(Drawable drawable) {
            mCustomPopWindow.mBackground = drawable;
            return this;
        }

        public PopupWindowBuilder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            mCustomPopWindow.mOnDismissListener = listener;
            return this;
        }

        public CustomPopWindow create() {
            return mCustomPopWindow.build();
        }
    }
}
