package com.dh.m3g.tjl.web;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.tencent.x5utils.WebViewJavaScriptFunction;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.util.PhoneUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.util.KDUtil;
import com.dh.mengsanguoolex.R;

import java.security.SecureRandom;
import java.util.Random;

public class WebDHCheckSafe extends BaseActivity {

	public static final String IntentKeyUrl = "IntentKeyUrl";
	public static final String IntentKeyTitle = "IntentKeyTitle";
	private WebView webclient_webv;
	private String url;
	private String title = "";
	private ProgressBar webPb;
	private View nodataView;
	/**
	 * Sixteen random characters created once per InitData; they are mixed into every token hash
	 * and given to trusted pages.
	 */
	private String mTokenSecheme = "";
	/**
	 * Host of the normalized start URL; bridge calls from pages on any other host get null or are
	 * ignored.
	 */
	private String mTrustedHost;
	/**
	 * Volatile because onPageStarted writes it on the UI thread while WebView runs bridge methods
	 * on its own background thread.
	 */
	private volatile String mCurrentPageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webclient);
		this.setHasHead(true);
		// FindView must come first, because InitData configures webclient_webv and its loadurl
		// call uses webPb.
		FindView();
		InitData();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onStart() {
		super.onStart();

		setBackClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Header back steps back through the page history and finishes the activity only
				// when there is no earlier page.
				if (webclient_webv.canGoBack()) {
					webclient_webv.goBack();
				} else {
					finish();
				}
			}
		});
	}

	void FindView() {
		ImageButton closeBtn = (ImageButton) findViewById(R.id.header_close_btn);
		closeBtn.setVisibility(View.VISIBLE);
		closeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webclient_webv = (WebView) this.findViewById(R.id.webclient_webv);
		nodataView = this.findViewById(com.dh.paysdk.R.id.nodata_view);
		Button btnrefreshView = (Button) nodataView
				.findViewById(com.dh.paysdk.R.id.reload_btn);
		btnrefreshView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PhoneUtil phoneUtil = PhoneUtil
						.getInstance(WebDHCheckSafe.this);
				// Without a connection the error page stays up and only a toast is shown.
				if (!phoneUtil.isConnected()) {
					UIHelper.ShowToast(WebDHCheckSafe.this,
							R.string.netError);
					return;
				}
				shouldShowErrorPage(false);
				loadurl(webclient_webv, url);
			}
		});
		webPb = (ProgressBar) this.findViewById(R.id.web_pb);

	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	void InitData() {
		url = getIntent().getStringExtra(IntentKeyUrl);
		title = getIntent().getStringExtra(IntentKeyTitle);
		if (!url.startsWith("file:///")) {
			if (!url.startsWith("http://")) {
				if (!url.startsWith("https://")) {
					url = "http://" + url;
				}
			}
		}

		// Parsed after normalization, so a bare host such as "m.site.com" still yields a host.
		mTrustedHost = Uri.parse(url).getHost();
		mTokenSecheme = getRandomString(16);

		webclient_webv.getSettings().setJavaScriptEnabled(true);
		webclient_webv.getSettings().setSupportZoom(true);

		webclient_webv.getSettings().setDomStorageEnabled(true);
		webclient_webv.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		webclient_webv.getSettings().setAppCachePath(appCachePath);
		webclient_webv.getSettings().setAllowFileAccess(true);
		webclient_webv.getSettings().setAppCacheEnabled(true);
		// Pages always come from the network, even though an 8 MB app cache is set up above.
		webclient_webv.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		webclient_webv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webclient_webv.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Stored before super so that bridge calls made by the page now loading are
				// checked against its own host.
				mCurrentPageUrl = url;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				shouldShowErrorPage(true);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of continuing.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each non-null link loads in this same WebView through loadurl, so the progress
				// bar shows again; returning true stops WebView from handling it a second time.
				if (url != null) {
					loadurl(view, url);
					return true;
				}
				return false;
			}
		});
		webclient_webv.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int newProgress) {
				webPb.setProgress(newProgress);
				// The bar is hidden only at exactly 100, so a load that stalls leaves it on
				// screen.
				if (newProgress == 100) {
					webPb.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}

			public void onReceivedTitle(WebView view, String title) {
				// An empty or null page title falls back to the title from the intent.
				if (title != null && title.length() > 0) {
					setHeadText(title);
				}else{
					setHeadText(WebDHCheckSafe.this.title);
				}
			};

		});

		WebViewJavaScriptFunction javaScriptFunction = new WebViewJavaScriptFunction() {

			@Override
			public void onJsFunctionCalled(String tag) {

			}

			@android.webkit.JavascriptInterface
			public void callCloseCurPage() {
				// On a trusted page this sets the first-open flag in MData and then closes the
				// activity.
				if (!isTrustedPage()) {
					return;
				}
				MData.GetInstance().setIsFirstOpenTjl(true);
				WebDHCheckSafe.this.finish();
			}

			@android.webkit.JavascriptInterface
			public String getKDUid() {
				if (KDUserManager.loginUser == null || !isTrustedPage()) {
					return null;
				} else {
					return KDUserManager.loginUser.getUid();
				}
			}

			@android.webkit.JavascriptInterface
			public String getKDName() {
				// Returns the nickname, or the login uid when there is no nickname, or null when
				// neither exists.
				if (KDUserManager.user == null || !isTrustedPage()) {
					return null;
				} else {
					if (KDUserManager.user.getNick() != null) {
						return KDUserManager.user.getNick();
					} else if (KDUserManager.loginUser != null
							&& KDUserManager.loginUser.getUid() != null) {
						return KDUserManager.loginUser.getUid();
					}
					return null;
				}
			}

			@android.webkit.JavascriptInterface
			public String getKDToken(String nonceStr) {
				// Returns MD5 of nonce + uid + scheme + token; with nonce "n1" and uid "42", the
				// input is "n142" followed by the scheme and the token. A blank nonce, an
				// untrusted page or a missing login field gives null.
				if (nonceStr == null || nonceStr.trim().length() <= 0
						|| !isTrustedPage()) {
					return null;
				}
				if (KDUserManager.loginUser != null
						&& KDUserManager.loginUser.getUid() != null
						&& KDUserManager.loginUser.getToken() != null) {
					String tokenInput = nonceStr + KDUserManager.loginUser.getUid()
							+ mTokenSecheme + KDUserManager.loginUser.getToken();
					return KDUtil.MD5(tokenInput);
				}
				return null;

			}

			@android.webkit.JavascriptInterface
			public String getKDTokenSecheme() {
				if (!isTrustedPage()) {
					return null;
				}
				return mTokenSecheme;
			}

			@android.webkit.JavascriptInterface
			public int getKDAreaId() {
				// Unlike the other getters this has no trust check, and it returns 0 when there is
				// no user.
				int id = 0;
				if (KDUserManager.user != null) {
					id = KDUserManager.user.getAreaId();
				}
				return id;
			}

		};

		// Pages reach these methods as the JavaScript object window.kdjs.
		webclient_webv.addJavascriptInterface(javaScriptFunction, "kdjs");
		webclient_webv.setDownloadListener(new WebViewDownLoadListener(this));
		loadurl(webclient_webv, url);

	}

	private final static String RANDOM_BASE_STR = "abcdefghijklmnopqrstuvwxyz0123456789";

	public static String getRandomString(int length) {

		// Each character is picked by SecureRandom from the 36 characters below, so length 16
		// gives 36^16 possible strings.
		Random random = new SecureRandom();
		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < length; i++) {
			int num = random.nextInt(36);
			buf.append(RANDOM_BASE_STR.charAt(num));
		}

		return buf.toString();
	}

	private boolean isTrustedPage() {
		// The volatile field is read once, so the null check and the parse see the same value.
		String current = mCurrentPageUrl;
		if (current == null) {
			return false;
		}
		// TextUtils.equals also counts two null hosts as a match.
		return TextUtils.equals(mTrustedHost, Uri.parse(current).getHost());
	}

	private void shouldShowErrorPage(boolean isShow) {
		// true shows the reload view and hides the WebView and the bar; false does the reverse.
		webPb.setVisibility(isShow ? View.GONE : View.VISIBLE);
		nodataView.setVisibility(isShow ? View.VISIBLE : View.GONE);
		webclient_webv.setVisibility(isShow ? View.GONE : View.VISIBLE);
	}

	private void loadurl(WebView view, String url) {
		// The bar is shown on every load and hidden again by onProgressChanged at 100.
		webPb.setVisibility(View.VISIBLE);
		view.loadUrl(url);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is used up while there is page history; otherwise the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webclient_webv.canGoBack()) {
				webclient_webv.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);

	}
}
