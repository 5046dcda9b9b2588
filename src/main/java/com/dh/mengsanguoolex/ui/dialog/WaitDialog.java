/*
 * Keeps one process-wide waiting dialog that any activity can show and dismiss. The single
 * instance is created lazily with double-checked locking on a volatile field. It holds only the
 * most recently built AlertDialog, so setCancelable and dismiss act on that dialog whichever
 * activity opened it.
 */
package com.dh.mengsanguoolex.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.dh.mengsanguoolex.R;

public class WaitDialog {

    private volatile static WaitDialog instance;

    private AlertDialog alertDialog;

    private WaitDialog() {
        alertDialog = null;
    }

    public static WaitDialog getInstance() {
        if (instance == null) {
            synchronized (WaitDialog.class) {
                if (instance == null) {
                    instance = new WaitDialog();
                }
            }
        }

        return instance;
    }

    public void show(Activity ac) {
        show(ac, true);
    }

    public void show(Activity ac, boolean isCancelable) {
        try {
            // Nothing is shown for a null, finishing or destroyed activity, because the dialog
            // would have no live window to attach to.
            if(ac != null && !ac.isFinishing() && !ac.isDestroyed()) {

                // While a dialog is already showing, a second call returns early, so the new
                // cancelable setting is not applied to the visible dialog.
                if (alertDialog != null && alertDialog.isShowing()) {
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(ac, R.style.KDM3G_Dialog_Waiting);

                final View view = LayoutInflater.from(ac).inflate(R.layout.dialog_waiting, null);

                builder.setView(view);
                alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(isCancelable);
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(Activity ac, DialogInterface.OnCancelListener listener) {
        if (ac == null || ac.isFinishing() || ac.isDestroyed()) return;

        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ac, R.style.KDM3G_Dialog_Waiting);

        final View view = LayoutInflater.from(ac).inflate(R.layout.dialog_waiting, null);

        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        // This variant is always cancelable. When a listener is given, it runs when the user
        // cancels, for example with the back key.
        if (listener != null) {
            alertDialog.setOnCancelListener(listener);
        }
        alertDialog.show();
    }

    public void setCancelable(boolean isCancelable) {
        if (alertDialog != null)
            alertDialog.setCancelable(isCancelable);
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
