/*
 * Receives the outcome of a QQ share through the IUiListener callbacks and only writes it to the
 * log; none of the callbacks changes any state.
 */
package com.dh.m3g.control;

import com.dh.m3g.util.M3GLOG;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ 分享（好友、空间）的结果：只记日志，分享后回到原界面。
 */
public class BaseUiListener implements IUiListener {
	private static final String TAG = "BaseUiListener";

	@Override
	public void onComplete(Object response) {
		M3GLOG.logI(TAG, "QQ分享完成:" + response);
	}

	@Override
	public void onError(UiError e) {
		// A null error is logged as null instead of being dereferenced.
		M3GLOG.logI(TAG, "QQ分享失败:" + (e == null ? null : e.errorMessage));
	}

	@Override
	public void onCancel() {
		M3GLOG.logI(TAG, "QQ分享取消");
	}
}
