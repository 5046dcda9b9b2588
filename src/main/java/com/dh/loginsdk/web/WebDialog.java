package com.dh.loginsdk.web;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.loginsdk.utils.DeviceUtils;
import com.dh.loginsdk.utils.UIHelper;
import com.dh.loginsdk.web.javascript.JavaScriptInterface;
import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.web.WebViewDownLoadListener;
import com.dh.paysdk.dialog.PostParams;

import org.apache.http.util.EncodingUtils;

public class WebDialog {
    private static String HOST = "10.0.2.2";
    private static String PORT = "30014";
    private static String BACKUP_PORT = "40014";
    private static String PLAYER_URL = "http://10.0.2.2:30014/OnlinePlayer";
    private static String BACKUP_PLAYER_URL = "http://10.0.2.2:40014/OnlinePlayer";
    private static String SESSION_URL = "http://10.0.2.2:30014/Session";
    private static String BACKUP_SESSION_URL = "http://10.0.2.2:40014/Session";
    public static String SDK_INDEX_URL = "https://sdk2.login.example/sdk3/index.html";
    private DialogListener listener;
    private Dialog dialog;
    WebView webView;
    ProgressBar progressBar;
    private TextView titleView;
    Context mContext;
    private String currentUrl;
    UrlFilter urlFilter;
    private boolean pending;
    private View errorView;
    boolean errorShown = false;
    String failingUrl;

    private WebDialog(Context paramContext, String paramString)
    {
        this.failingUrl = this.currentUrl;
        this.mContext = paramContext;
        this.currentUrl = paramString;
        setupDialog(DHResourceUtils.getStyle("dh_login_CustomDialogAnim", this.mContext));
        this.webView.loadUrl(this.currentUrl);
    }

    private WebDialog(Context paramContext1, String paramString, UrlFilter paramUrlFilter, int paramInt)
    {
        this.failingUrl = this.currentUrl;
        this.urlFilter = paramUrlFilter;
        this.mContext = paramContext1;
        this.currentUrl = paramString;
        setupDialog(paramInt);
        this.webView.loadUrl(this.currentUrl);
    }

    private WebDialog(Context paramContext, UrlFilter paramUrlFilter)
    {
        this.failingUrl = this.currentUrl;
        this.urlFilter = paramUrlFilter;
        this.mContext = paramContext;
        setupDialog(DHResourceUtils.getStyle("dh_login_CustomDialogAnim", this.mContext));
    }

    private WebDialog(Context paramContext)
    {
        this.failingUrl = this.currentUrl;
        this.mContext = paramContext;
        setupDialog(DHResourceUtils.getStyle("dh_login_CustomDialogAnim", this.mContext));
    }

    public WebDialog(Context paramContext, UrlFilter paramUrlFilter, boolean paramBoolean)
    {
        this.failingUrl = this.currentUrl;
        this.urlFilter = paramUrlFilter;
        this.mContext = paramContext;
        setupDialog(DHResourceUtils.getStyle("dh_login_CustomDialogAnim", this.mContext));
        setTopBarVisible(false);
    }

    private WebDialog(Context paramContext, UrlFilter paramUrlFilter, int paramInt, boolean paramBoolean)
    {
        this.failingUrl = this.currentUrl;
        this.urlFilter = paramUrlFilter;
        this.mContext = paramContext;
        setupDialog(paramInt);
        setTopBarVisible(paramBoolean);
    }

    public WebDialog()
    {
    }

    public final void setTopBarVisible(boolean paramBoolean)
    {
        if (paramBoolean) {
            this.dialog.findViewById(DHResourceUtils.getId("layout_top", this.mContext)).setVisibility(View.VISIBLE);
            return;
        }
        this.dialog.findViewById(DHResourceUtils.getId("layout_top", this.mContext)).setVisibility(View.GONE);
    }

    private void showErrorPage(boolean paramBoolean)
    {
        this.errorView.setVisibility(paramBoolean ? View.VISIBLE : View.GONE);
        this.webView.setVisibility(paramBoolean ? View.GONE : View.VISIBLE);
        Log.d("shouldShowErrorPage:" + paramBoolean);
    }

    private void reloadUrl(WebView webView, String url)
    {
        Log.d("reloadUrl:" + url);
        showErrorPage(false);
        webView.loadUrl(url);
    }

    private void setupDialog(int paramInt)
    {
        this.dialog = new Dialog(this.mContext, paramInt);
        this.dialog.requestWindowFeature(1);
        this.dialog.setContentView(DHResourceUtils.getLayout("dh_login_dialog_login_webview", this.mContext));
        this.dialog.getWindow().setSoftInputMode(16);
        this.progressBar = ((ProgressBar)this.dialog.findViewById(DHResourceUtils.getId("pb_loading",
                        this.mContext)));
        this.errorView = this.dialog.findViewById(DHResourceUtils.getId("nodata_view",
                        this.mContext));
        ((TextView)this.errorView.findViewById(DHResourceUtils.getId("reload_btn", this.mContext)))
                .setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                if ((mContext != null) && (!(DeviceUtils.isNetworkConnected(mContext)))) {
                    UIHelper.ShowToast(mContext, "当前状态为无网络状态，请检查网络设置");
                    return;
                }
                reloadUrl(webView, failingUrl);
            }
        });

        ((TextView)this.errorView.findViewById(DHResourceUtils.getId("close_btn", this.mContext)))
                .setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                dismissDialog(false);
            }
        });

        this.webView = ((WebView)this.dialog.findViewById(
                DHResourceUtils.getId("webview", this.mContext)));
        this.webView.setBackgroundColor(1);
        this.webView.requestFocus();
        WebSettings webViewSettings = this.webView.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public final void onReceivedError(WebView webView, int errorCode, String desc, String failingUrl)
            {
                String errorMsg = "errorCode:" + errorCode + ", desc:" + desc + ", failingUrl:" + failingUrl;
                progressBar.setVisibility(View.GONE);
                WebDialog.this.failingUrl = failingUrl;
                errorView.setVisibility(View.VISIBLE);
                WebDialog.this.webView.setVisibility(View.GONE);
                Log.d("shouldShowErrorPage:" + true);
                Log.d("onReceiveError: " + errorMsg);
            }

            @Override
            public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                                 SslError sslError)
            {
                Log.d("onReceiveSSLError: " + sslError);
                sslErrorHandler.cancel();
            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView webView, String url)
            {
                Log.d("shouldOverrideUrlLoading: " + url);
                if ((mContext != null) && (!(DeviceUtils.isNetworkConnected(mContext)))) {
                    UIHelper.ShowToast(mContext, "当前状态为无网络状态，请检查网络设置");
                    return true;
                }
                if ((url != null) && (urlFilter != null) && (urlFilter.shouldOverrideUrl(url))) {
                    if (isErrorShown())
                        dismissDialog(false);
                    else
                        return true;
                } else {
                    return false;
                }
                return true;
            }

            @Override
            public final void onPageStarted(WebView webView, String url, Bitmap favicon)
            {
                Log.v("onPageStarted --->>> " + url);
                if ((url != null) && (urlFilter != null) && (urlFilter.shouldOverrideUrl(url))) {
                    if (isErrorShown())
                        dismissDialog(false);
                    else
                        return;
                } else {
                    super.onPageStarted(webView, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public final void onPageFinished(WebView webView, String url)
            {
                super.onPageFinished(webView, url);
                Log.v("onPageFinished --->>> " + url);
                //ssl 问题抓具体信息
                Log.d("ssl:" + webView.getCertificate());
                progressBar.setVisibility(View.GONE);

            }
        });

        this.webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public final  boolean onJsAlert(WebView webView, String url,
                                           String message, JsResult result)
            {
                UIHelper.ShowToast(mContext, message);
                return false;
            }

            @Override
            public final boolean onConsoleMessage(ConsoleMessage consoleMessage)
            {
                Log.d("onConsoleMessage, msg:" + consoleMessage.message() + ", lineNumber: " +
                        consoleMessage.lineNumber() + ", sourceId: " + consoleMessage.sourceId());
                return super.onConsoleMessage(consoleMessage);
            }
        });

        this.dialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
            @Override
            public final boolean onKey(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt, KeyEvent paramAnonymousKeyEvent)
            {
                if ((paramAnonymousKeyEvent.getAction() == KeyEvent.ACTION_UP) && (paramAnonymousInt == 4)) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        clearHistory();
                        dismissWithResult(false);
                    }
                    return true;
                }
                return false;
            }
        });
        this.dialog.findViewById(
                DHResourceUtils.getId("img_close", this.mContext)).setOnClickListener(
                new View.OnClickListener() {
            @Override
            public final void onClick(View paramAnonymousView) {
                clearHistory();
                dismissWithResult(false);
            }
        });
        this.dialog.findViewById(
                DHResourceUtils.getId("img_goback", this.mContext)).setOnClickListener(
                new View.OnClickListener() {
            @Override
            public final void onClick(View paramAnonymousView) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    clearHistory();
                    dismissWithResult(false);
                }
            }
        });
        this.titleView = ((TextView)this.dialog.findViewById(
                DHResourceUtils.getId("header_tv", this.mContext)));
        addJavascriptInterface(new JavaScriptInterface(this.mContext),
                "CDLAndroid");
    }

    private static void configureWebView(WebView paramWebView)
    {
        paramWebView.setBackgroundColor(1);
        paramWebView.requestFocus();
        WebSettings localWebSettings = paramWebView.getSettings();
        localWebSettings.setJavaScriptEnabled(true);
        localWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    public final Dialog getDialog()
    {
        return this.dialog;
    }

    public final void loadUrl(String paramString)
            throws Exception
    {
        this.currentUrl = paramString;
        if (this.webView == null) {
            throw new Exception("webView is null");
        }
        this.webView.loadUrl(paramString);
    }

    private void postUrl(String paramString, PostParams paramPostParams)
            throws Exception
    {
        if (this.webView == null) {
            throw new Exception("webView is null");
        }
        this.webView.postUrl(paramString,
                EncodingUtils.getBytes(paramPostParams.getParamString(), "base64"));
    }

    public final void addJavascriptInterface(Object paramObject, String paramString)
    {
        if (this.webView != null)
            this.webView.addJavascriptInterface(paramObject, paramString);
    }

    private void setDownloadListener(Context paramContext)
    {
        if (this.webView != null)
            this.webView.setDownloadListener(new WebViewDownLoadListener(paramContext));
    }

    public final void clearHistory()
    {
        if (this.webView != null) {
            this.webView.clearHistory();
            return;
        }
        Log.d("tryClearHistory", "webView is null");
    }

    public final void dismissWithResult(boolean paramBoolean)
    {
        if ((this.dialog != null) && (this.dialog.isShowing()))
            this.dialog.dismiss();
        if (this.listener != null)
            this.listener.onDismiss(paramBoolean);
    }

    public final void dismissDialog(boolean paramBoolean)
    {
        if ((this.dialog != null) && (this.dialog.isShowing()))
            this.dialog.dismiss();
        if (this.listener != null)
            this.listener.onDismiss(false);
    }

    public final void showDialog()
    {
        if ((this.dialog != null) && (!(this.dialog.isShowing())))
            this.dialog.show();
    }

    private boolean isErrorShown()
    {
        return this.errorShown;
    }

    private void setErrorShown(boolean paramBoolean)
    {
        this.errorShown = paramBoolean;
    }

    private DialogListener getListener()
    {
        return this.listener;
    }

    public final void setListener(DialogListener paramDialogListener)
    {
        this.listener = paramDialogListener;
    }

    private void setTitleRes(int paramInt)
    {
        if (this.titleView != null)
            this.titleView.setText(paramInt);
    }

    public final void setTitle(String paramString)
    {
        if (this.titleView != null)
            this.titleView.setText(paramString);
    }
}
