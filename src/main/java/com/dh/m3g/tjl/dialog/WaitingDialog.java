/*
 * Builds one non-cancelable dialog holding a progress bar on first use, shows it on Open and hides
 * it on Close. The same dialog is reused for later opens.
 */
package com.dh.m3g.tjl.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** A spinner that the token screens show, not cancelable, while a request is under way. */
public class WaitingDialog {
    private final Context mContext;
    private Dialog mDialog;

    public WaitingDialog(Context context) {
        mContext = context;
    }

    public void Open() {
        // Showing a dialog over a finishing activity can fail with a window token error, so Open
        // does nothing then.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new Dialog(mContext);
            mDialog.setContentView(new ProgressBar(mContext));
            mDialog.setCancelable(false);
        }
        mDialog.show();
    }

    public void Close() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
