// Stand-in for com.sina.weibo.sdk.exception.WeiboException of the Sina Weibo SDK (sign-in through the Weibo app on a phone): only what the tree calls.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
