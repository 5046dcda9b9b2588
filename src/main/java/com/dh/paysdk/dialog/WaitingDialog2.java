package com.dh.paysdk.dialog;

import android.content.Context;

import com.dh.framework.widget.DHLoadingDialog;

/**
 * The pay SDK's waiting dialog while a server call runs: the framework's loading dialog.
 */
public class WaitingDialog2 extends DHLoadingDialog {

    public WaitingDialog2(Context context) {
        super(context);
    }

    public void showWaiting() {
        showDialog();
    }

    public void hideWaiting() {
        dismissDialog();
    }
}
