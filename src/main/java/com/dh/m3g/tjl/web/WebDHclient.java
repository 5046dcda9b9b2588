/*
 * Shows a page in a WebView, passes WeChat and Alipay payment links to outside apps, and exposes a
 * JavaScriptInterface to every loaded page as "csAndroid". onCreate binds the views and then
 * InitData normalizes the URL extra, configures the WebView and starts loading. onStart sets the
 * header from the title extra. Load errors swap the WebView for a reload view, and the back key
 * and header back step through page history before finishing.
 */
package com.dh.m3g.tjl.web;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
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

import com.dh.m3g.tjl.openapi.javascript.JavaScriptInterface;
import com.dh.m3g.tjl.util.PhoneUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.mengsanguoolex.R;

public class WebDHclient extends BaseActivity {

	public static final String IntentKeyUrl = "IntentKeyUrl";
	public static final String IntentKeyTitle = "IntentKeyTitle";
	private WebView webclient_webv;
	private String url;
	private String title;
	private ProgressBar webPb;
	private View nodataView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webclient);
		this.setHasHead(true);
		FindView();
		InitData();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible, after InitData has already read the title
		// extra in onCreate.
		setHeadText(title);

		setBackClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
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
						.getInstance(WebDHclient.this);
				if (!phoneUtil.isConnected()) {
					UIHelper.ShowToast(WebDHclient.this,
							R.string.netError);
					return;
				}
				shouldShowErrorPage(false);
				loadurl(webclient_webv, url);
			}
		});
		webPb = (ProgressBar) this.findViewById(R.id.web_pb);

	}

	@SuppressLint("SetJavaScriptEnabled")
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

		webclient_webv.getSettings().setJavaScriptEnabled(true);
		webclient_webv.getSettings().setSupportZoom(true);

		webclient_webv.getSettings().setDomStorageEnabled(true);
		webclient_webv.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		webclient_webv.getSettings().setAppCachePath(appCachePath);
		webclient_webv.getSettings().setAllowFileAccess(true);
		webclient_webv.getSettings().setAppCacheEnabled(true);
		webclient_webv.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		webclient_webv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webclient_webv.setWebViewClient(new WebViewClient() {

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
				// WeChat pay links open in an outside app through ACTION_VIEW; a failure is only
				// printed, and true is still returned so WebView never tries to load the link.
				if (url.startsWith("weixin://wap/pay?")) {
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(android.net.Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}else if(url.startsWith("alipays:") || url.startsWith("alipay")){
					try{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}catch(Exception e){
						new AlertDialog.Builder(WebDHclient.this).setMessage("未检测到支付宝客户端，请安装后重试。").setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Uri alipayUrl = Uri.parse("https://d.alipay.com");
								startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
							}
						}).setNegativeButton("取消", null).show();
					}
					return true;
				}

				// Every other link loads in this same WebView through loadurl, so the progress bar
				// shows again.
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
				// The bar is hidden only at exactly 100.
				if (newProgress == 100) {
					webPb.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}

		});

		// The bridge gets this activity and the WebView and is reachable as window.csAndroid from
		// any page loaded here.
		webclient_webv.addJavascriptInterface(new JavaScriptInterface(this, webclient_webv), "csAndroid");
		webclient_webv.setDownloadListener(new WebViewDownLoadListener(this));
		loadurl(webclient_webv, url);

	}

	/**
	 * true shows the reload view and hides the WebView and the bar; false restores them.
	 */
	private void shouldShowErrorPage(boolean isShow) {
		webPb.setVisibility(isShow ? View.GONE : View.VISIBLE);
		nodataView.setVisibility(isShow ? View.VISIBLE : View.GONE);
		webclient_webv.setVisibility(isShow ? View.GONE : View.VISIBLE);
	}

	private void loadurl(WebView view, String url) {
		// The bar is shown on every load and hidden by onProgressChanged at 100.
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
