package com.dh.paysdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dh.loginsdk.web.UrlFilter;

/**
 * The pay pages in a full-screen dialog: each address the page goes to is first offered to the
 * UrlFilter (the pay results, sdk:// commands); the back key goes back in the page, and at its
 * first page asks the UrlInterceptor whether the dialog may close.
 */
public class PayWebDialog {
    private final Dialog dialog;
    private final WebView webView;
    private UrlInterceptor listener;

    public PayWebDialog(Activity activity, final UrlFilter urlFilter, int theme, boolean cancelable) {
        dialog = new Dialog(activity, theme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return urlFilter != null && urlFilter.shouldOverrideUrl(url);
            }
        });
        dialog.setContentView(webView);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                if (webView.canGoBack()) {
                    webView.goBack();
                } else if (listener == null || listener.isCloseUrl(webView.getUrl())) {
                    hideDialog();
                }
                return true;
            }
        });
    }

    public void setListener(UrlInterceptor listener) {
        this.listener = listener;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void postUrl(String url, PostParams params) {
        webView.postUrl(url, params.getParamString().getBytes());
    }

    public void showDialog() {
        dialog.show();
    }

    public void hideDialog() {
        dialog.dismiss();
    }

    public void clearHistory() {
        webView.clearHistory();
    }
}
