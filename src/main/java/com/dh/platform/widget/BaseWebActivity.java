/*
 * Hosts a WebView page under a header (back, close and logo buttons) that sits inside an error
 * panel, with a progress bar. onCreate builds and configures the views but loads nothing. A
 * subclass must then call initUrlWithBaseJs, or initUrlWithJs or initUrl, to register a script
 * bridge and load the URL from the KEY_URL intent extra. When a load or SSL error occurs, the
 * WebView is swapped for the error panel and the failing URL is kept, so the refresh button can
 * reload it. The hardware back key and the script's onBack both step back through the WebView
 * history first, and leave only when no history is left.
 */
package com.dh.platform.widget;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.WebJsBridge;
import com.dh.platform.callback.JsInteraction;

/**
 * Abstract Activity that also acts as the default JsInteraction, so script calls to onBack and
 * webClose land here unless a subclass swaps mJsInteraction.
 */
public abstract class BaseWebActivity extends Activity implements JsInteraction {
	/**
	 * Intent extra key read by initUrl. Its value goes straight to loadUrl.
	 */
	public static final String KEY_URL = "dh_web_url";
	protected WebView mWebView = null;
    protected ImageView mLogo;
    protected ImageButton mBackBtn;
    protected ImageButton mCloseBtn;
    protected View nodataView;
	protected ProgressBar mPb;
	/**
	 * Set to true by reloadUrl and not cleared in this class; subclasses can read it to tell a
	 * retry from the first load.
	 */
	protected boolean isReload = false;
	/**
	 * Failing URL from the most recent error callback; the refresh button reloads it.
	 */
	protected String reloadUrl = "";
	protected Activity activity;
	protected String mInitUrl = "";
	/**
	 * Handed to WebJsBridge by initUrlWithBaseJs. Assign it before that call to route script
	 * callbacks elsewhere.
	 */
	protected JsInteraction mJsInteraction;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DHUIHelper.setLanguage(this);
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(DHResourceUtils.getLayout("dh_web_activity", this));
        // Alias used by the anonymous listeners and web clients below.
        activity = this;
        mJsInteraction = this; // default
        initView();
    }

    @Override
    protected void onResume() {
    	DHUIHelper.setLanguage(this);
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DHUIHelper.setLanguage(this);
    }
    
    private void initView() {
		// The header buttons are looked up inside nodataView, while the progress bar and WebView
		// come from the activity root.
		nodataView = DHUIHelper.findViewById("nodata_view", activity);
		mLogo = (ImageView) DHUIHelper.findViewById(nodataView, "dh_logo", activity);
        mBackBtn = (ImageButton) DHUIHelper.findViewById(nodataView, "dh_back", activity);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryClearHistory();
				finish();
			}
		});
        mCloseBtn = (ImageButton) DHUIHelper.findViewById(nodataView, "dh_close", activity);
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryClearHistory();
				finish();
			}
		});
        // Initial header: back and close shown, logo hidden.
        showHideHead(View.VISIBLE, View.VISIBLE, View.GONE);
		Button mreloadBtn = (Button) DHUIHelper.findViewById(nodataView, "dh_refresh", activity);
		mreloadBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// When showNetFailed returns true, the reload is skipped and the error panel stays
				// up.
				if (DHUIHelper.showNetFailed(activity)) return;
				reloadUrl(mWebView, reloadUrl);
			}
		});
		mPb = (ProgressBar) DHUIHelper.findViewById("dh_web_pb", activity);
		mWebView = (WebView) DHUIHelper.findViewById("dh_web", activity);
        // Runs after mPb is assigned, because the web clients set up here use it on every page
        // event.
        initWebView(mWebView);
    }
    
    /*============================================== 加载web地址,同时加入js与BaseJs ==============================================*/
    @SuppressWarnings("deprecation")
	private void initWebView(WebView webView) {
		webView.requestFocus();
		webView.setInitialScale(100);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);//支持JS
		// Wide viewport plus overview mode makes the page fit the screen width; LOAD_NO_CACHE
		// fetches each page from the network.
		ws.setUseWideViewPort(true);//设置此属性,可任意比例缩放
        ws.setLoadWithOverviewMode(true);//会将加载内容缩小到适合屏幕
        // web内容缓存
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				String es = "errorCode:" + errorCode + ", desc:" + description + ", failingUrl:" + failingUrl;
				Log.d("onReceiveError: " + es);
				mPb.setVisibility(View.GONE);
				reloadUrl = failingUrl;
				shouldShowErrorPage(true);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {//https的错误页面
				Log.d("onReceiveSSLError: " + error);
				mPb.setVisibility(View.GONE);
				reloadUrl = error.getUrl();
				shouldShowErrorPage(true);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("shouldOverrideUrlLoading: " + url);
				if (DHUIHelper.showNetFailed(activity)) return true;
				if (!DHTextUtils.isEmpty(url)) {
					view.loadUrl(url);
					return true;
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap icon) {
				super.onPageStarted(view, url, icon);
				Log.d("onPageStarted --->>> " + url);
				mPb.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.d("onPageFinished --->>> " + url);
				mPb.setVisibility(View.GONE);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Log.v("progress: " + newProgress);
				// newProgress runs from 0 to 100 and is fed straight to the bar.
				mPb.setProgress(newProgress);
			}

			@Override//处理alert弹出框:网页定义的alert
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// A page alert becomes a toast. result.confirm() is called at once, so the page
				// script resumes without waiting for a user.
				DHUIHelper.ShowToast(activity, message);
				result.confirm();
				return true;
			}
			
			@Override
			public boolean onConsoleMessage(ConsoleMessage cm) {//打印到控制台
				Log.d("onConsoleMessage, msg:" + cm.message() + ", lineNumber: " + cm.lineNumber() + ", sourceId: " + cm.sourceId());
				return super.onConsoleMessage(cm);
			}
		});
	}
	
	/**
	 * 初始化url,并加入web通用
	 */
	protected void initUrlWithBaseJs() {
		// Exposes WebJsBridge to page script as the object "CDLAndroid". This needs mWebView and
		// mJsInteraction, so it must run after onCreate.
		initUrlWithJs(new WebJsBridge(this, mWebView, mJsInteraction), "CDLAndroid");
	}
	
	/**
	 * 初始化url,需要js的web
	 */
	protected void initUrlWithJs(Object obj, String name) {
		// The interface is added before the load because addJavascriptInterface only takes effect
		// for pages loaded after the call.
		addJS(obj, name);
		initUrl();
	}
	
	protected void initUrl() {
		mInitUrl = getIntent().getStringExtra(KEY_URL);
		mWebView.loadUrl(mInitUrl);
	}
	
	/**
	 * 加JS关系
	 */
	protected void addJS(Object obj, String name) {
		mWebView.addJavascriptInterface(obj, name);
	}
	
	/*============================================== web的监听/处理 ==============================================*/
    private boolean canWebGoBack() {
    	if (mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
    	tryClearHistory();
    	return false;
	}
	
	private void shouldShowErrorPage(boolean isError) {
		// The two views are toggled opposite each other, so exactly one of them is visible.
		nodataView.setVisibility(isError ? View.VISIBLE : View.GONE);
		mWebView.setVisibility(isError ? View.GONE : View.VISIBLE);
		Log.d("shouldShowErrorPage:" + isError);
	}
    
    protected void showHideHead(int back, int close, int logo) {
    	if( mBackBtn != null) mBackBtn.setVisibility(back); // 返回
    	if( mCloseBtn != null) mCloseBtn.setVisibility(close); // 关闭
    	if( mLogo != null) mLogo.setVisibility(logo); // logo
    }
    
	private void reloadUrl(WebView mWebView2, String reUrl) {
		isReload = true;
		// Shows the WebView again before loading, so a repeated failure can bring the error panel
		// back through the error callbacks.
		shouldShowErrorPage(false);
		Log.d("reloadUrl:" + reUrl);
		mWebView2.loadUrl(reUrl);
	}
	
	/**
	 * Null-checked because this can be called before initView has assigned mWebView.
	 */
	public void tryClearHistory() {
		if (mWebView != null) {
			mWebView.clearHistory();
		} else {
			Log.d("tryClearHistory", "webView is null");
		}
	}
	
	/*============================================== 重写Actiivty的系统/自定义回调 ==============================================*/
	@Override
	public void onBackPressed() {
		if (!canWebGoBack()) super.onBackPressed();
	}

	/*============================================== <<<JsInteraction>>> ==============================================*/
	@Override
	public void onBack() {
		// Script-requested back: same history walk as the back key, but ends with finish() instead
		// of the default back handling.
		if (!canWebGoBack()) finish();
	}
	
	@Override
	public void webClose() {
		tryClearHistory();
		finish();
	}
}
