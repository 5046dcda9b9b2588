/*
 * Base HTTP callback that adds an optional loading dialog and result logging to AjaxCallBack. The
 * dialog is shown in onStart and dismissed on either success or failure. Subclasses that override
 * these methods must call super so the dialog is cleared.
 */
package com.dh.framework.callback;

import android.content.Context;

import com.dh.framework.widget.DHLoadingDialog;
import com.dh.logsdk.log.Log;

import net.tsz.afinal.http.AjaxCallBack;

public abstract class DHHttpCallBack<T>  extends AjaxCallBack<T> {

    private DHLoadingDialog loadingDialog;
    /**
     * Defaults to true, so only the three-argument constructor can turn result logging off.
     */
    private boolean	logResult = true;

    public  DHHttpCallBack(Context context,boolean showDialog,boolean logResult) {
        super();
        if(showDialog){
            this.loadingDialog = new DHLoadingDialog(context);
        }
        this.logResult = logResult;
    }

    /**
     * logResult keeps its default of true here.
     */
    public DHHttpCallBack(Context context,boolean showDialog){
        super();
        if(showDialog){
            this.loadingDialog = new DHLoadingDialog(context);
        }
    }

    public DHHttpCallBack(Context context) {
        super();
        this.loadingDialog = new DHLoadingDialog(context);
    }

    /**
     * No dialog is created here, so onStart, onSuccess and onFailure only log.
     */
    public DHHttpCallBack() {
        super();
    }

    @Override
    public void onStart() {
        if(null != loadingDialog){
            loadingDialog.showDialog();
        }
    }

    @Override
    public void onSuccess(T t) {
        if(logResult)
        {
            Log.d(t != null ? t.toString() : "no http result");
        }

        if(null != loadingDialog){
            loadingDialog.dismissDialog();
            // Nulling the dialog after dismissal makes a second completion callback skip the
            // dismiss.
            loadingDialog = null;
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {

        // A null throwable contributes an empty string, so strMsg and errorNo are still logged.
        String text = " Throwable-->>" + (null == t ? "" : t.getMessage()) + ", strMsg -->>" + strMsg + ",  errorno -->>" + errorNo;
        Log.e(text);

        if(null != loadingDialog){
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }
    }
}
