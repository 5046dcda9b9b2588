// Stand-in for com.sina.weibo.sdk.auth.sso.SsoHandler of the Sina Weibo SDK (sign-in through the Weibo app on a phone): only what the tree calls. There is no
// Weibo app here: a sign-in answers that the user cancelled it.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
