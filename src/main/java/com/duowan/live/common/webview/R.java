package com.duowan.live.common.webview;

/**
 * The JS-SDK web view's resources, which the app's resources hold (its numbers are the app's R's).
 */
public final class R {
    public static final class string {
        public static final int confirm = com.dh.mengsanguoolex.R.string.confirm;
    }

    private R() {
    }
}
