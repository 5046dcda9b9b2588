/*
 * Wraps an Android Dialog that shows a WebView with a progress bar, a top bar with close and back
 * buttons, and an error view with reload and close buttons. Every constructor except the
 * no-argument one calls setupDialog, which inflates the layout, finds the views and installs the
 * web, chrome, key and click listeners. Some constructors also load a URL at once. Load failures
 * swap the WebView for the error view and store the failing URL so the reload button can retry it.
 * URLs that the UrlFilter matches are kept out of the WebView. Every close path goes through
 * dismissWithResult or dismissDialog, which hide the dialog and report a boolean to the
 * DialogListener.
 */
package com.dh.loginsdk.web;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
    /**
     * The URL last passed to a URL-taking constructor or to loadUrl.
     */
    private String currentUrl;
    UrlFilter urlFilter;
    private boolean pending;
    private View errorView;
    /**
     * Chooses what a URL matched by the filter does: while false the navigation is just swallowed,
     * and while true the dialog is dismissed with result false.
     */
    boolean errorShown = false;
    /**
     * Set by onReceivedError to the URL that failed, and reloaded by the error view's reload
     * button.
     */
    String failingUrl;

    /**
     * setupDialog must run before loadUrl because it creates the WebView. This constructor uses
     * the dialog style resource "dh_login_CustomDialogAnim" and no UrlFilter.
     */
    private WebDialog(Context context, String url)
    {
        this.failingUrl = this.currentUrl;
        this.mContext = context;
        this.currentUrl = url;
        setupDialog(DHResourceUtils.getStyle("dh_login_CustomDialogAnim", this.mContext));
        this.webView.loadUrl(this.currentUrl);
    }

    /**
     * Same as the URL constructor, but with a caller-given theme and a UrlFilter for intercepting
     * navigations.
     */
    private WebDialog(Context context, String url, UrlFilter urlFilter, int theme)
    {
        this.failingUrl = this.currentUrl;
        this.urlFilter = urlFilter;
        this.mContext = context;
        this.currentUrl = url;
        setupDialog(theme);
        this.webView.loadUrl(this.currentUrl);
    }

    /**
     * Builds the dialog but loads nothing, so the caller must call loadUrl afterwards.
     */
    private WebDialog(Context context, UrlFilter urlFilter)
    {
        this.failingUrl = this.currentUrl;
        this.urlFilter = urlFilter;
        this.mContext = context;
        setupDialog(DHResourceUtils.getStyle("dh_login_CustomDialogAnim", this.mContext));
    }

    private WebDialog(Context context)
    {
        this.failingUrl = this.currentUrl;
        this.mContext = context;
        setupDialog(DHResourceUtils.getStyle("dh_login_CustomDialogAnim", this.mContext));
    }

    /**
     * Builds the dialog with the default animated style and then hides the top bar, which removes
     * the title and the close and back buttons.
     */
    public WebDialog(Context context, UrlFilter urlFilter, boolean unused)
    {
        this.failingUrl = this.currentUrl;
        this.urlFilter = urlFilter;
        this.mContext = context;
        setupDialog(DHResourceUtils.getStyle("dh_login_CustomDialogAnim", this.mContext));
        setTopBarVisible(false);
    }

    private WebDialog(Context context, UrlFilter urlFilter, int theme, boolean topBarVisible)
    {
        this.failingUrl = this.currentUrl;
        this.urlFilter = urlFilter;
        this.mContext = context;
        setupDialog(theme);
        setTopBarVisible(topBarVisible);
    }

    /**
     * Leaves dialog and webView null. loadUrl then throws, showDialog and the dismiss methods skip
     * the dialog, and setTopBarVisible throws NullPointerException because it uses the dialog
     * without checking it.
     */
    public WebDialog()
    {
    }

    /**
     * Uses VISIBLE or GONE, so a hidden bar also gives up its layout space. Needs setupDialog to
     * have run.
     */
    public final void setTopBarVisible(boolean visible)
    {
        if (visible) {
            this.dialog.findViewById(DHResourceUtils.getId("layout_top", this.mContext)).setVisibility(View.VISIBLE);
            return;
        }
        this.dialog.findViewById(DHResourceUtils.getId("layout_top", this.mContext)).setVisibility(View.GONE);
    }

    /**
     * Exactly one of the error view and the WebView is visible after this call.
     */
    private void showErrorPage(boolean show)
    {
        this.errorView.setVisibility(show ? View.VISIBLE : View.GONE);
        this.webView.setVisibility(show ? View.GONE : View.VISIBLE);
        Log.d("shouldShowErrorPage:" + show);
    }

    /**
     * The error view is hidden first so the page being reloaded is visible as it loads.
     */
    private void reloadUrl(WebView webView, String url)
    {
        Log.d("reloadUrl:" + url);
        showErrorPage(false);
        webView.loadUrl(url);
    }

    private void setupDialog(int theme)
    {
        // setContentView must come before any findViewById below, or the lookups return null.
        // requestWindowFeature is called before setContentView.
        this.dialog = new Dialog(this.mContext, theme);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(DHResourceUtils.getLayout("dh_login_dialog_login_webview", this.mContext));
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so input fields in the
        // page stay on screen.
        this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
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
                // When offline, it shows a no-network toast and leaves the error page up.
                // Otherwise it hides the error view and reloads failingUrl. The webView field is
                // read at click time, after it has been assigned below.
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
                // Closing from the error page reports false to the listener.
                dismissDialog(false);
            }
        });

        this.webView = ((WebView)this.dialog.findViewById(
                DHResourceUtils.getId("webview", this.mContext)));
        this.webView.setBackgroundColor(1);
        this.webView.requestFocus();
        WebSettings webViewSettings = this.webView.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load fetch from the network instead of using the WebView
        // cache.
        webViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public final void onReceivedError(WebView webView, int errorCode, String desc, String failingUrl)
            {
                // It does the same work as showErrorPage(true), written inline, and also hides the
                // spinner and records the URL for the reload button.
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
                // Cancelling the handler stops the load instead of continuing past the certificate
                // error.
                sslErrorHandler.cancel();
            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView webView, String url)
            {
                Log.d("shouldOverrideUrlLoading: " + url);
                // Returning true keeps the WebView from navigating while there is no network.
                if ((mContext != null) && (!(DeviceUtils.isNetworkConnected(mContext)))) {
                    UIHelper.ShowToast(mContext, "当前状态为无网络状态，请检查网络设置");
                    return true;
                }
                // Trace: if the filter matches and errorShown is false, it returns true and the
                // WebView does not load the URL. If errorShown is true, the dialog is dismissed
                // and it still returns true. If there is no filter, or no match, it returns false
                // and the WebView loads the URL itself.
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
                // Filtered URLs skip both super and the progress bar, so no spinner shows for
                // navigations the filter handles.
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
                // Returning false lets the WebView also apply its default alert handling after the
                // toast.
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
            public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
            {
                // Both key-down and key-up reach this listener, so acting on ACTION_UP only
                // handles each press once. Returning true consumes the press, so the dialog does
                // not cancel itself. Back goes through web history first and closes the dialog
                // only when there is none left.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        // History is cleared before dismissing so a reused WebView does not keep
                        // the old back stack.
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
            public final void onClick(View v) {
                clearHistory();
                dismissWithResult(false);
            }
        });
        this.dialog.findViewById(
                DHResourceUtils.getId("img_goback", this.mContext)).setOnClickListener(
                new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Mirrors the hardware back key: go back in web history if possible, else close
                // with result false.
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
        // Exposes a JavaScriptInterface to page scripts under the global name "CDLAndroid". This
        // must come after webView is assigned, since addJavascriptInterface skips a null WebView.
        addJavascriptInterface(new JavaScriptInterface(this.mContext),
                "CDLAndroid");
    }

    /**
     * Applies the same settings setupDialog sets on its own WebView, to any WebView passed in.
     */
    private static void configureWebView(WebView webView)
    {
        webView.setBackgroundColor(1);
        webView.requestFocus();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    public final Dialog getDialog()
    {
        return this.dialog;
    }

    public final void loadUrl(String url)
            throws Exception
    {
        // currentUrl is updated even when the method then throws because there is no WebView.
        this.currentUrl = url;
        if (this.webView == null) {
            throw new Exception("webView is null");
        }
        this.webView.loadUrl(url);
    }

    private void postUrl(String url, PostParams postParams)
            throws Exception
    {
        if (this.webView == null) {
            throw new Exception("webView is null");
        }
        // Sends the parameter string as the POST body, turned into bytes through
        // EncodingUtils.getBytes with the charset name "base64".
        this.webView.postUrl(url,
                EncodingUtils.getBytes(postParams.getParamString(), "base64"));
    }

    public final void addJavascriptInterface(Object jsInterface, String name)
    {
        if (this.webView != null)
            this.webView.addJavascriptInterface(jsInterface, name);
    }

    private void setDownloadListener(Context context)
    {
        if (this.webView != null)
            this.webView.setDownloadListener(new WebViewDownLoadListener(context));
    }

    public final void clearHistory()
    {
        if (this.webView != null) {
            this.webView.clearHistory();
            return;
        }
        Log.d("tryClearHistory", "webView is null");
    }

    /**
     * The listener is told about the dismissal, with the given result, even when the dialog was
     * not showing.
     */
    public final void dismissWithResult(boolean result)
    {
        if ((this.dialog != null) && (this.dialog.isShowing()))
            this.dialog.dismiss();
        if (this.listener != null)
            this.listener.onDismiss(result);
    }

    /**
     * Behaves like dismissWithResult(false) whatever the argument is.
     */
    public final void dismissDialog(boolean unused)
    {
        if ((this.dialog != null) && (this.dialog.isShowing()))
            this.dialog.dismiss();
        if (this.listener != null)
            this.listener.onDismiss(false);
    }

    public final void showDialog()
    {
        // The showing check keeps repeated calls from re-showing a dialog that is already visible.
        if ((this.dialog != null) && (!(this.dialog.isShowing())))
            this.dialog.show();
    }

    private boolean isErrorShown()
    {
        return this.errorShown;
    }

    private void setErrorShown(boolean errorShown)
    {
        this.errorShown = errorShown;
    }

    private DialogListener getListener()
    {
        return this.listener;
    }

    public final void setListener(DialogListener listener)
    {
        this.listener = listener;
    }

    private void setTitleRes(int resId)
    {
        // Does nothing before setupDialog has found the header view.
        if (this.titleView != null)
            this.titleView.setText(resId);
    }

    public final void setTitle(String title)
    {
        if (this.titleView != null)
            this.titleView.setText(title);
    }
}
