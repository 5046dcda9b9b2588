/*
 * Shows a registration page in a WebView and turns the page's login callback into a native
 * auto-login. onCreate finds the views first and then configures and loads the URL from the
 * intent, so FindView must run before InitData. When the page navigates to a URL whose mod query
 * parameter is callbackLogin, registerAutoLogin sends the uid and token to the server. Depending
 * on the returned flag, it either stores the account and opens home or falls back to
 * LoginActivity. Both the hardware back key and the header back button step back through WebView
 * history before leaving.
 */
package com.dh.m3g.tjl.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.Config;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.dialog.WaitingDialog;
import com.dh.m3g.tjl.net.Connector;
import com.dh.m3g.tjl.net.request.RegisterAutoLoginCmd;
import com.dh.m3g.tjl.net.request.RegisterAutoLoginRet;
import com.dh.m3g.tjl.openapi.javascript.JavaScriptInterface;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.PageUtil;
import com.dh.m3g.tjl.util.PhoneUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.util.WifiUtils;
import com.dh.m3g.tjl.web.WebViewDownLoadListener;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.mengsanguoolex.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 免密注册界面
 */
public class RegisterActivity extends BaseActivity {

    /**
     * Intent extra keys that callers use to pass the page address and the header title.
     */
    public static final String IntentKeyUrl = "IntentKeyUrl";
    public static final String IntentKeyTitle = "IntentKeyTitle";

    private WebView webclient_webv;
    /**
     * Page address after normalisation in InitData; the reload button reuses it.
     */
    private String url;
    private String title;
    private ProgressBar webPb;
    /**
     * Error view shown in place of the WebView when loading fails.
     */
    private View nodataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webclient);
        setHasHead(true);

        FindView();

        InitData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // title is read from the intent in InitData during onCreate, so it is already set when
        // onStart runs.
        setHeadText(title);
        setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors onKeyDown: walk back through page history first, and close the activity
                // only when no history is left.
                if (webclient_webv.canGoBack()) {
                    webclient_webv.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    void FindView() {

        webclient_webv = (WebView) findViewById(R.id.webclient_webv);

        // The error view and its reload button come from the paysdk resource set, not from this
        // app's R.
        nodataView = findViewById(com.dh.paysdk.R.id.nodata_view);
        Button reloadBtn = (Button) nodataView.findViewById(com.dh.paysdk.R.id.reload_btn);
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload is refused while offline, so the error view stays up; otherwise the error
                // view is hidden and the stored url is loaded again.
                if (!PhoneUtil.getInstance(RegisterActivity.this).isConnected()) {
                    UIHelper.ShowToast(RegisterActivity.this, R.string.netError);
                    return;
                }
                shouldShowErrorPage(false);
                loadurl(webclient_webv, url);
            }
        });
        webPb = (ProgressBar) findViewById(R.id.web_pb);
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    void InitData() {
        url = getIntent().getStringExtra(IntentKeyUrl);
        title = getIntent().getStringExtra(IntentKeyTitle);
        if (!url.startsWith("file:///")) {
            url = (url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url);
        }
        webclient_webv.getSettings().setJavaScriptEnabled(true);
        webclient_webv.getSettings().setSupportZoom(true);

        webclient_webv.getSettings().setDomStorageEnabled(true); // 可以使用localStorage
        // App cache limit of 8 MB (1024 * 1024 * 8 bytes), stored under the app's cache directory.
        webclient_webv.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webclient_webv.getSettings().setAppCachePath(appCachePath);
        webclient_webv.getSettings().setAllowFileAccess(true);
        webclient_webv.getSettings().setAppCacheEnabled(true);
        // Even with app cache and DOM storage enabled, LOAD_NO_CACHE makes each load go to the
        // network.
        webclient_webv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webclient_webv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webclient_webv.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error swaps the WebView for the error view; the reload button reverses
                // this.
                shouldShowErrorPage(true);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Intercepts the page's login callback. For a URL such as
                // ...?mod=callbackLogin&uid=...&token=..., the query parameters go to
                // registerAutoLogin, and returning true stops the WebView from loading that URL.
                // Every other URL returns false and loads normally.
                if (url != null) {
                    Uri uri = Uri.parse(url);
                    String mod = uri.getQueryParameter("mod");
                    if ("callbackLogin".equals(mod)) {
                        String token = uri.getQueryParameter("token");
                        String uid = uri.getQueryParameter("uid");
                        String username = uri.getQueryParameter("username");
                        String time = uri.getQueryParameter("time");
                        registerAutoLogin(uid, token, username, time);
                        return true;
                    }
                }
                return false;
            }
        });
        webclient_webv.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                webPb.setProgress(newProgress);
                // The bar hides once progress reaches 100; loadurl shows it again for the next
                // load.
                if (newProgress == 100) {
                    webPb.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Page scripts reach JavaScriptInterface under the name csAndroid.
        webclient_webv.addJavascriptInterface(new JavaScriptInterface(this), "csAndroid");
        webclient_webv.setDownloadListener(new WebViewDownLoadListener(this));
        loadurl(webclient_webv, url);
    }

    /**
     * Builds the auto-login request from the callback's uid and token, the stored serial number
     * and seed, and the MD5 of the device MAC. It then sends the request to the short-connection
     * port while a waiting dialog is open. userId must be a decimal integer; a null or non-numeric
     * value makes Integer.valueOf throw before any request is sent.
     */
    private void registerAutoLogin(String userId, String forKey, String user, String time) {
        RegisterAutoLoginCmd cmd = new RegisterAutoLoginCmd();
        cmd.setAccountID(Integer.valueOf(userId));
        cmd.setToke(forKey);
        String serialNumber = MData.GetInstance().GetSerialNumber();
        String seed = MData.GetInstance().GetSeed();
        cmd.setSerialNumber(serialNumber);
        cmd.setSeed(seed);
        cmd.setImei(WifiUtils.getMD5Mac(this));
        Log.d(cmd.toString());
        // Fixed 1024-byte buffer that Connector fills with the reply; RegisterAutoLoginRet parses
        // it in the success callback.
        final byte[] mReturnBytes = new byte[1024];
        final WaitingDialog waitingDialog = new WaitingDialog(this);
        waitingDialog.Open();
        // Connect takes two callbacks: the first runs when a reply arrives and the second on
        // failure, and both close the dialog first.
        Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short, cmd.getRequestBytes(), mReturnBytes, new Runnable() {

            @Override
            public void run() {
                waitingDialog.Close();
                RegisterAutoLoginRet ret = RegisterAutoLoginRet.FromBytes(mReturnBytes);
                int returnFlag = ret.getReturnFlag();
                // Flag 0 updates the stored seed and serial and records the account in MData, and
                // flag 1 saves a bind account through CommonUtil; both then go home. The listed
                // error flags show a matching toast, and any unlisted flag shows the generic
                // failure toast; all of these open LoginActivity.
                switch (returnFlag) {
                    case 0: {
                        String serial = ret.getSerial();
                        String seed = ret.getSeed();
                        MData.GetInstance().SetSeed(seed);
                        MData.GetInstance().SetSerialNumber(serial);

                        AccountInfo info = new AccountInfo();
                        info.mAccountID = ret.getId();
                        info.mAccountName = user;
                        // Copies exactly info.mLoginSession.length bytes, so the session in the
                        // reply must be at least that long.
                        System.arraycopy(ret.getSession(), 0, info.mLoginSession, 0, info.mLoginSession.length);
                        MData.GetInstance().SetCurrLoginAccount(RegisterActivity.this, info.mAccountName);
                        MData.GetInstance().AddOrUpdateAccountInfo(info);
                        MData.GetInstance().SavaData(RegisterActivity.this);

                        CommonUtil.upLoadInfo(RegisterActivity.this);//上报登录信息
                        CommonUtil.upAppStartInfo(RegisterActivity.this);  //上报应用信息

                        PageUtil.goHome(RegisterActivity.this);
                        // finish removes the registration page from the back stack after home is
                        // opened.
                        finish();
                    }
                    break;
                    case 1: {
                        String serial = ret.getSerial();
                        String seed = ret.getSeed();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String formatDate = sdf.format(new Date());
                        // Mobile and area name both take the current time formatted as "yyyy-MM-dd
                        // HH:mm:ss", and username and password both take the name from the
                        // callback.
                        String mobile = formatDate;
                        String areaName = formatDate;
                        int userId = ret.getId();
                        String username = user;
                        String password = user;
                        byte[] loginSession = ret.getSession();
                        CommonUtil.saveBindAcount(RegisterActivity.this, seed, serial, mobile, areaName, userId, username, password, loginSession);

                        // syncServerDate receives the session returned by the server.
                        CommonUtil.syncServerDate(RegisterActivity.this, loginSession);

                        PageUtil.goHome(RegisterActivity.this);
                        finish();
                    }
                    break;
                    case 2:
                        UIHelper.ShowToast(RegisterActivity.this, R.string.register_null);
                        // On error flags the user is sent to LoginActivity, but this activity is
                        // not finished, so pressing back returns to the registration page.
                        goLoginPage();
                        break;
                    case 3:
                        UIHelper.ShowToast(RegisterActivity.this, R.string.db_error);
                        goLoginPage();
                        break;
                    case 4:
                        UIHelper.ShowToast(RegisterActivity.this, R.string.invalid_operation);
                        goLoginPage();
                        break;
                    case 6:
                        UIHelper.ShowToast(RegisterActivity.this, R.string.server_busy);
                        goLoginPage();
                        break;
                    case 7:
                        UIHelper.ShowToast(RegisterActivity.this, R.string.param_error);
                        goLoginPage();
                        break;
                    case 10:
                        UIHelper.ShowToast(RegisterActivity.this, R.string.illegal_register_token);
                        goLoginPage();
                        break;
                    default:
                        UIHelper.ShowToast(RegisterActivity.this, R.string.auto_login_failed);
                        goLoginPage();
                        break;
                }

            }
        }, new Runnable() {

            @Override
            public void run() {
                // A connection failure is handled like an unknown flag: generic toast, then the
                // login page.
                waitingDialog.Close();
                UIHelper.ShowToast(RegisterActivity.this, R.string.auto_login_failed);
                goLoginPage();
            }
        });
    }

    /**
     * Opens LoginActivity without finishing this one.
     */
    private void goLoginPage() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * true shows the error view and hides the WebView and progress bar; false does the reverse.
     */
    private void shouldShowErrorPage(boolean shouldShow) {
        webPb.setVisibility(shouldShow ? View.GONE : View.VISIBLE);
        nodataView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        webclient_webv.setVisibility(shouldShow ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the progress bar before loading; onProgressChanged hides it again at 100.
     */
    private void loadurl(WebView view, String url) {
        webPb.setVisibility(View.VISIBLE);
        view.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key steps through page history, and the default handling runs only
        // when no history is left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webclient_webv.canGoBack()) {
            webclient_webv.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
