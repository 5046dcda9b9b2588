/*
 * An AjaxCallBack that shows a waiting dialog when a request starts and hides it when the request
 * succeeds or fails. Failures are also logged under the tag HttpCallBack with their message and
 * code. The constructor is private, so instances can only be created inside this class.
 */
package com.dh.emulatorsdk.api;

import android.content.Context;
import android.util.Log;

import com.dh.paysdk.dialog.WaitingDialog2;

import net.tsz.afinal.http.AjaxCallBack;

public final class EmulatorHttpCallback extends AjaxCallBack<String> { 
	private static final String TAG = "HttpCallBack"; 
	private WaitingDialog2 loadingDialog = null; 
	private Context context; 
	
	private EmulatorHttpCallback(Context context) {
		// 初始化变量 
		this.loadingDialog =new WaitingDialog2(context); 
	} 
	@Override 
	public final void onStart() {
		super.onStart(); 
		if (this.loadingDialog != null) {
			this.loadingDialog.showWaiting(); 
			return; 
		} 
	}
	
	private void handleSuccess(String response) {
		super.onSuccess(response); 
		if (this.loadingDialog !=null) {
			this.loadingDialog.hideWaiting(); 
			return; 
		} 
	} 
	@Override 
	public final void onSuccess(String response) {
		super.onSuccess(response); 
		if (this.loadingDialog !=null) {
			this.loadingDialog.hideWaiting(); 
			return; 
		} 
	} 
	@Override 
	public final void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg); 
		if (this.loadingDialog !=null) {
			this.loadingDialog.hideWaiting(); 
		} 
		// Example: message "timeout" with code 0 is logged as "strMsg -->>timeout  errorno0".
		String info="strMsg -->>" + strMsg +"  errorno" +errorNo; 
		Log.e(TAG, info); 
	}
}
