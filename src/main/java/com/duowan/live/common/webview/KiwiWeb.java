package com.duowan.live.common.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.duowan.auk.ArkUtils;
import com.duowan.auk.share.ShareHelper;
import com.duowan.auk.ui.widget.ArkToast;
import com.duowan.auk.util.L;
import com.duowan.live.common.SamsungUtils;
import com.duowan.live.common.utils.LoginUtils;
import com.duowan.live.common.webview.jssdk.IWebView;
import com.duowan.live.common.webview.jssdk.JsCodeHolder;
import com.duowan.live.common.webview.jssdk.JsSdkManage;
import com.duowan.live.common.webview.webactivity.WebSocketFactory;
import com.dallevex.component.login.api.LoginApi;
import com.dallevex.component.login.api.TokenInfo;
import com.dallevex.live.utils.system.StartSystemActivity;
import com.dallevex.mtp.utils.FP;
import com.dallevex.mtp.utils.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

public class KiwiWeb extends WebView implements DownloadListener, IWebView {

    /**
     * Query keys that fillUrl reads. The width and height keys are public so other code can use
     * them.
     */
    private static final String KEY_IMEI = "imei";
    private static final String KEY_YYUID = "yyuid";
    private static final String KEY_APPID = "appid";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";

    private static final String KEY_SHARE_TITLE = "shareTitle";
    private static final String KEY_SHARE_CONTENT = "shareContent";
    private static final String KEY_SHARE_URL = "shareUrl";
    private static final String KEY_SHARE_TYPE = "shareType";
    private static final String KEY_SHARE_CALL_BACK = "shareCallback";
    private static final String TAG = "KiwiWeb";

    /**
     * Public query keys. fillUrl fills ticket and ticketType and falls back to busiUrl when no
     * token exists.
     */
    public static final String KEY_TICKET = "ticket";
    public static final String KEY_TICKET_TYPE = "ticketType";
    public static final String KEY_SHARE = "share";
    public static final String KEY_BUSI_URL = "busiUrl";

    // h5 share
    private Dialog mShareDialog;
    /**
     * Created with the view, released and replaced by refresh, released and set to null by
     * onDestroy. Every use checks it for null.
     */
    private JsSdkManage mJsSdkManage = new JsSdkManage(this);
    /**
     * When true, fillUrl rewrites every URL given to loadUrl. Set by setBusiUrl or setIsActivity.
     */
    private boolean mIsActivity;
    /**
     * The URL that refresh reloads through loadUrl, and so through fillUrl.
     */
    private String mUrl;
    private String mTitle;//自主下载
    private String mPackageName;
    /**
     * Kept so that resetWebSocket can stop the connection of the same factory instance that init
     * exposed to scripts.
     */
    private WebSocketFactory mSocketFactory;
    private OnProgressChangedListener mOnProgressChangedListener;

    private OnJumpListener mOnJumpListener = null;

    private OnPageListener mOnPageListener = null;


    public KiwiWeb(Context context) {
        super(context);
        init();
    }

    public KiwiWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KiwiWeb(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mOnProgressChangedListener = listener;
    }

    public void setOnJumpListener(OnJumpListener jumpListener){
        mOnJumpListener = jumpListener;
    }

    public void setOnPageListener(OnPageListener pageListener) {
        mOnPageListener = pageListener;
    }

    //加载的链接是busi的时候
    public void setBusiUrl(String httpsDomain, String url){
        // Builds an https authentication URL on httpsDomain that wraps url in busiUrl. The ticket
        // parameter is left empty on purpose: fillUrl only writes a ticket into a parameter that
        // is present but empty, and if no token exists it loads busiUrl directly instead.
        mIsActivity = true;
        mUrl = new Uri.Builder().scheme("https").authority(httpsDomain).appendPath("lgn")
                .appendPath("jump").appendPath("authentication.do").appendQueryParameter("action","authenticate")
                .appendQueryParameter("appid",LoginApi.getUdbAppId())
                .appendQueryParameter("ticket","").appendQueryParameter("busiId", "5480")
                .appendQueryParameter("busiUrl", url).appendQueryParameter("reqDomainList", httpsDomain).build().toString();
    }

    public void setUrl(String url){mUrl = url;}

    public void useOwnDownload(String title, String packageName) {
        mTitle = title;
        mPackageName = packageName;
    }

    public void setIsActivity(boolean isActivity) {
        mIsActivity = isActivity;
    }

    /**
     * Releases the old SDK manager before making a new one so its resources are freed. A
     * cookie-clearing failure is only logged, so the reload still happens and fillUrl can insert
     * the current ticket.
     */
    public void refresh() {
        if(mJsSdkManage != null) {
            mJsSdkManage.release();
        }
        mJsSdkManage = new JsSdkManage(this);
        clearCache(true);
        try {
            clearCookie();
        } catch (Exception e) {
            L.error(this, e);
        }
        loadUrl(mUrl);
    }

    /**
     * A login change needs a fresh ticket in the URL, which refresh supplies by reloading through
     * fillUrl.
     */
    public void onLoginChange() {
        refresh();
    }

    /**
     * 预加载, 不用拼接参数
     */
    public void loadPreUrl(String url){
        // Loads the URL as given, without fillUrl.
        L.info(TAG, "loadPreUrl,H5url: %s", url);
        try{
            super.loadUrl(url.indexOf("http")==-1 ? "http://"+url : url);
        }catch (Exception e) {
            ArkUtils.crashIfDebug(e, "loadPreUrl crashed, url = %s", url);
        }
    }


    @Override
    public void loadUrl(String url) {
        L.info(TAG, "loadUrl,H5url: %s", url);
        // Every load goes through fillUrl. Failures go to crashIfDebug and are not rethrown.
        try {
            String filledUrl = fillUrl(url);
            L.info(TAG, "loadH5url: %s", filledUrl);
            super.loadUrl(filledUrl);
        } catch (Exception e) {
            ArkUtils.crashIfDebug(e, "loadUrl crashed, url = %s", url);
        }
    }

    /**
     * Downloads the page starts are received here and ignored.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    }

    /**
     * Callable from page scripts and from the login host in the client. It casts getContext() to
     * Activity, so the view must be built with an Activity context, and it does nothing when the
     * user is already logged in.
     */
    @JavascriptInterface
    public void login() {
        if (!LoginApi.isLogined()) {
            LoginUtils.login((Activity) getContext());
        }
    }

    /**
     * Exposed to scripts and reached from the recharge host, but does nothing.
     */
    @JavascriptInterface
    public void recharge() {
    }

    private void init() {
        // Skips all setup in the layout editor preview.
        if(isInEditMode()) {
            return;
        }

        L.info(TAG, "kiwi Web init !!!!");
        SamsungUtils.closedHardwareRenderIfNeed(this);
        mSocketFactory = new WebSocketFactory(this);
        this.addJavascriptInterface(mSocketFactory, "WebSocketFactory");
        this.addJavascriptInterface(this, "kiwi");
        // A failure while enabling JavaScript is caught and logged so the rest of the setup still
        // runs.
        try {
            this.getSettings().setJavaScriptEnabled(true);
        }catch (Throwable e){
            L.error(TAG,e);
        }
        this.getSettings().setDomStorageEnabled(true);//  h5 自带的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop and later block mixed content by default; compatibility mode lets some
            // insecure resources load on secure pages.
            this.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        this.setDownloadListener(this);
        this.setWebViewClient(getWebViewClient());
        this.setWebChromeClient(getWebChromeClient());

        this.setBackgroundResource(android.R.color.transparent);
    }

    public void resetWebSocket() {
        if (null != mSocketFactory) {
            mSocketFactory.stopConnection();
        }
    }

    @Override
    public WebViewClient getWebViewClient() {
        return new KiwiWebViewClient();
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        return new KiwiWebChromeClient(getContext());
    }


    /**
     * Example with mIsActivity true: "…?appid=5&ticket=&ticketType=&yyuid=", token "abc" of type 1
     * and uid 42 give "…?appid=5&ticket=abc&ticketType=1&yyuid=42". With an empty token and a
     * non-empty busiUrl, the result is fillUrl(busiUrl) instead.
     */
    private String fillUrl(String url) {
        if (!mIsActivity) {
            return url;
        }

        //javascript: 开头的链接不处理
        if(url != null && url.startsWith("javascript:")){
            return url;
        }

        try {
            Uri uri = Uri.parse(url);
            String ticket;
            String filledUrl = url;
            TokenInfo tokenInfo = LoginApi.getDefaultToken();
            // getQueryParameter returns null for an absent key and "" for a key with no value, so
            // only a present-but-empty ticket triggers filling.
            if ("".equals(uri.getQueryParameter(KEY_TICKET)) && !FP.empty(uri.getQueryParameter(KEY_APPID))) {
                ticket = TextUtils.isEmpty(tokenInfo.getToken())?"":tokenInfo.getToken();
                if (FP.empty(ticket)) {
                    String busiUrl = uri.getQueryParameter(KEY_BUSI_URL);
                    if (!FP.empty(busiUrl)) {
                        // The busiUrl value is itself filled, so its own empty ticket or yyuid
                        // parameters get values too.
                        return fillUrl(busiUrl);
                    }
                }

                filledUrl = fillUrlKey(filledUrl, KEY_TICKET, ticket);
                // Only changes the URL if it already contains "ticketType="; no parameter is
                // added.
                filledUrl = fillUrlKey(filledUrl, KEY_TICKET_TYPE, String.valueOf(tokenInfo.getTokenType()));
            }

            if ("".equals(uri.getQueryParameter(KEY_YYUID))) {
                filledUrl = fillUrlKey(filledUrl, KEY_YYUID, String.valueOf(LoginApi.getUid()));
            }
            return filledUrl;
        } catch (Throwable e) {
            L.error(this, "fill url fail(%s): %s", e, url);
            return url;
        }
    }

    /**
     * Plain text replacement of every "key=" occurrence. The value is inserted without URL
     * encoding.
     */
    private String fillUrlKey(String url, String key, String value) {
        return url.replace(key + "=", key + "=" + value);
    }

    private void clearCookie() {
        // CookieSyncManager.getInstance throws unless createInstance has run first. Only session
        // cookies are removed; persistent cookies remain.
        CookieSyncManager.createInstance(getContext());
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().acceptCookie();
        CookieManager.getInstance().removeSessionCookie();
    }

    /**
     * 清除webview的所有缓存
     */
    public void clearWebViewCache(){
        // Deletes the two WebView databases, then the webcache folder under files and the
        // webviewCache folder under cache.
        Context context = getContext();
        //清除数据库webview.db,webviewCache.db
        try {
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //清除/files目录下 webcache文件夹
        File appCacheDir = new File(context.getFilesDir().getAbsolutePath()
                + "/webcache");
        //清除/cache目录下 webviewCache文件夹
        File webviewCacheDir = new File(context.getCacheDir()
                .getAbsolutePath() + "/webviewCache");
        //删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        //删除webview缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * 递归删除 文件/文件夹
     * @param file
     */
    public void deleteFile(File file) {
        // Depth-first: a folder's children are deleted before the folder, because a non-empty
        // folder cannot be deleted. A missing path is only logged.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            L.error(this, "delete file no exists " + file.getAbsolutePath());
        }
    }

    public void onDestroy() {
        if(mJsSdkManage != null) {
            mJsSdkManage.release();
        }
        mJsSdkManage = null;
    }

    /**
     * Walks the ContextWrapper chain to its base until it finds an Activity. Returns null when
     * none is found.
     */
    public static Activity getActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity)context;
            } else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                break;
            }
        }
        return null;
    }

    /**
     * Checks the URL against each special host in turn, with http and https forms. Matched hosts
     * return true so the page does not navigate.
     */
    public class KiwiWebViewClient extends BaseWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            L.info(TAG, "KiwiWeb, shouldOverrideUrlLoading, url: %s", StringUtils.isNullOrEmpty(url) ? "null" : url);
            if (url.startsWith("http://kiwijs.share.dallevex.com/") || url.startsWith("https://kiwijs.share.dallevex.com/")) {
                L.info("WebSocketProxy", "http://kiwijs.share.dallevex.com/ loaded");
                Uri uri = Uri.parse(url);
                // Accepts the callback key in either capitalisation, preferring shareCallback.
                final String callback = uri.getQueryParameter(KEY_SHARE_CALL_BACK) != null ? uri.getQueryParameter(KEY_SHARE_CALL_BACK) : uri.getQueryParameter("shareCallBack");
                String shareType = uri.getQueryParameter(KEY_SHARE_TYPE);
                if(TextUtils.isEmpty(shareType)) {
                    // With no share type given, the Circle type is used.
                    shareType = ShareHelper.Type.Circle.value;
                }
                ShareHelper.ShareParams shareParams = new ShareHelper.ShareParams(ShareHelper.Type.from(shareType));
                shareParams.title=uri.getQueryParameter(KEY_SHARE_TITLE);
                shareParams.message = uri.getQueryParameter(KEY_SHARE_CONTENT);
                shareParams.url = uri.getQueryParameter(KEY_SHARE_URL);
                shareParams.imageUrl = "https://yydl.duowan.com/mobile/kiwi/android/icon/kiwi_share.png";
                // A missing content falls back to "-" so the message is never null.
                if(shareParams.message == null) {
                    shareParams.message = "-";
                }
                // For type "all" no share starts, but the URL is still consumed.
                if (!shareType.equals("all")) {
                    ShareHelper.share(getActivity(getContext()), shareParams, new ShareHelper.OnShareListener() {
                        @Override
                        public void onStart(ShareHelper.ShareParams shareParams) {

                        }

                        @Override
                        public void onEnd(ShareHelper.Type platform, boolean success)
                        {
                            if(success) {
                                // Calls WebView's loadUrl directly so the callback script skips
                                // this class's loadUrl, and therefore fillUrl. It runs only when
                                // the share succeeds.
                                KiwiWeb.super.loadUrl(String.format(Locale.CHINA, "javascript:%s", callback));
                            }
                        }
                    });
                }
                return true;
            } else if(url.startsWith("http://kiwijs.login.dallevex.com/") || url.startsWith("https://kiwijs.login.dallevex.com/")) {
                L.info("WebSocketProxy", "http://kiwijs.login.dallevex.com/ loaded");
                // The login host is handled like a script call to login().
                login();
                return true;
            } else if(url.startsWith("http://kiwijs.recharge.dallevex.com/") || url.startsWith("https://kiwijs.recharge.dallevex.com/")) {
                L.info("WebSocketProxy", "http://kiwijs.recharge.dallevex.com/ loaded");
                recharge();
                return true;
            } else if (url.startsWith("http://kiwijs.jump.dallevex.com") || url.startsWith("https://kiwijs.jump.dallevex.com/")){
                L.info("WebSocketProxy", "http://kiwijs.jump.dallevex.com loaded");

                Uri uri = Uri.parse(url);
                String encodedTitle = uri.getQueryParameter("jumpTitle");
                String encodedUrl = uri.getQueryParameter("jumpUrl");

                String title = "";
                String desUrl = "";

                // A jump without a target URL is consumed and does nothing.
                if(TextUtils.isEmpty(encodedUrl)){
                    return true;
                }else {
                    try {
                        title = encodedTitle == null ? "" : URLDecoder.decode(encodedTitle, "UTF-8");
                        desUrl = URLDecoder.decode(encodedUrl, "UTF-8");
                        if(mOnJumpListener != null){
                            mOnJumpListener.onJump(title,desUrl);
                        }
                    } catch (UnsupportedEncodingException e) {
                        L.error(TAG,"decode url and title error");
                    }
                }
                return  true;
            }else if (url.startsWith("http://kiwijs.video.dallevex.com") || url.startsWith("https://kiwijs.video.dallevex.com/")) {
                L.info("WebSocketProxy", "http://kiwijs.video.dallevex.com loaded");
                return true;
            } else if (url.startsWith("http://kiwijs.domready.dallevex.com") || url.startsWith("https://kiwijs.domready.dallevex.com")) {
                L.info("WebSocketProxy", "http://kiwijs.domready.dallevex.com loaded");
                // Tells the listener that the page's DOM is ready.
                if(mOnProgressChangedListener != null){
                    mOnProgressChangedListener.onLoadDomReady();
                }
                return true;
            } else if (url.startsWith("http") || url.startsWith("https")) {
                return false;
            }
            else if (url.startsWith("kiwi://")){
                if (mJsSdkManage != null) {
                    mJsSdkManage.handlerRequest(url);
                }
            } else {
                StartSystemActivity.web(getActivity(getContext()), url);
            }

            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            L.debug(TAG, "shouldInterceptRequest, url: %s", StringUtils.isNullOrEmpty(url) ? "null" : url);
            // Any request whose URL contains the SDK file name is answered with the bundled
            // script, so the script tag injected in onPageFinished loads it without network
            // access.
            if (!StringUtils.isNullOrEmpty(url) && url.contains("_kiwi_init_sdk.js")) {
                L.info(TAG, "load JsSdk");
                return new WebResourceResponse("text/javascript", "UTF-8", JsCodeHolder.getJsCode());
            }

            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            L.debug(TAG, "shouldInterceptRequest, WebResourceRequest");
            // Same check as the string version for API 21 and later. A null request or URL is
            // passed to the base class; all other URLs load normally.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (request != null && request.getUrl() != null) {
                    String url = request.getUrl().toString();
                    if (!StringUtils.isNullOrEmpty(url) && url.contains("_kiwi_init_sdk.js")) {
                        L.info(TAG, "load JsSdk");
                        return new WebResourceResponse("text/javascript", "UTF-8", JsCodeHolder.getJsCode());
                    }
                } else {
                    return super.shouldInterceptRequest(view, request);
                }

                return null;
            } else {
                return null;
            }
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
            L.info(TAG, "onPageFinished, " + url);
            // After each page, appends a script tag whose relative src resolves against the page
            // and is answered by shouldInterceptRequest. void(0) stops the result of the
            // expression from replacing the page.
            KiwiWeb.super.loadUrl("javascript:var myScript= document.createElement(\"script\");myScript.type = \"text/javascript\";myScript.src=\"_kiwi_init_sdk.js\";document.body.appendChild(myScript);void(0);");
            if (mOnPageListener != null) {
                mOnPageListener.onPageFinish(url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Passes the WebView error code on to the progress listener.
            if(mOnProgressChangedListener != null) {
                mOnProgressChangedListener.onError(errorCode);
            }
        }
    }

    public class KiwiWebChromeClient extends WebChromeClient {

        Context mContext;

        KiwiWebChromeClient(Context context){
            mContext = context;
        }
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            L.info(TAG, "onJsAlert: %s", message);
            ArkToast.show(message);
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (mOnProgressChangedListener != null) {
                mOnProgressChangedListener.onProgressChanged(newProgress);
            }
        }

        /**
         * Opens a chooser only when the context is an Activity; otherwise the callback is not
         * answered.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            if (mContext instanceof Activity) {
                FileChooserManager.instance().onWebViewOpenFileChooser((Activity) mContext, valueCallback, acceptType, capture);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (mContext instanceof Activity) {
                FileChooserManager.instance().onWebViewOpenFileChooserForLollipop((Activity) mContext, filePathCallback, fileChooserParams.getAcceptTypes() == null ? "" : fileChooserParams.getAcceptTypes()[0], fileChooserParams.isCaptureEnabled() ? "capture" : "");
                return true;
            } else {
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        }
    }


    /**
     * onLoadDomReady fires from the dom-ready host and onError fires from onReceivedError with the
     * WebView error code.
     */
    public interface OnProgressChangedListener {

        void onProgressChanged(int progress);

        void onLoadDomReady();

        void onError(int code);
    }

    /**
     * 回调页面的跳转
     */
    public interface OnJumpListener {
        /**
         * Receives the decoded title, or "" if none was given, and the decoded target URL from the
         * jump host.
         */
        public void onJump(String title, String url);
    }

    /**
      * 页面加载完成的时候，回调给客户端
      */
    public interface OnPageListener {
        /**
         * Called from onPageFinished after the SDK script tag has been injected.
         */
        public void onPageFinish(String url);
    }
}
