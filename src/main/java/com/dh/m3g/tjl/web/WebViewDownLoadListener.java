/*
 * Set on a WebView, it turns each download the page starts into an ACTION_VIEW intent on the URL
 * so that another app handles it; the user agent, content type and length are not used.
 */
package com.dh.m3g.tjl.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/** A download that a web page starts is handed to the browser. */
public class WebViewDownLoadListener implements DownloadListener {
    private final Context mContext;

    public WebViewDownLoadListener(Context context) {
        mContext = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The same rule as for any activity started from a non-Activity context: NEW_TASK is
        // required.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When no app can handle the URL, the exception is caught and the download does nothing.
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
