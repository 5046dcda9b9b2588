// Stand-in for com.sina.weibo.sdk.auth.WeiboAuthListener of the Sina Weibo SDK (sign-in through the Weibo app on a phone): only what the tree calls.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
