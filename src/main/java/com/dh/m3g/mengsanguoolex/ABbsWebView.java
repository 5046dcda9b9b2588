/*
 * Shows a forum site in a full-screen WebView with no title bar. onCreate picks the start address,
 * wires the return and close buttons, and loads the page. The start address is the default in
 * bbsUrl, or an "http:" link passed in the Intent. BbsWebViewClient keeps every followed link
 * inside the same WebView. The hardware back key and the return button both go through
 * goBackOrFinish, so they step back through the page history before closing, while the close
 * button finishes at once.
 */
package com.dh.m3g.mengsanguoolex;

import android.webkit.WebViewClient;

import android.view.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.m3g.control.StatisticsManager;

public class ABbsWebView extends Activity {
	
	private WebView webView;

	/**
	 * Default start page. onCreate replaces it only with a "link" extra that starts with "http:".
	 */
	private String bbsUrl = "http://bbs.gamesite.example";
	   
	/**
	 * Relies on onCreate having assigned webView. It is shared by the back key and
	 * BbsReturnListener, so both behave the same way.
	 */
	final void goBackOrFinish(){
		if(webView.canGoBack()){
			webView.goBack();
		}else{
			finish();
		}		
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// 返回键先在网页中后退，无法后退时关闭页面。
		boolean flag;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goBackOrFinish();
			// Returning true marks the back key as consumed, so the Activity's default back
			// handling does not also run after goBackOrFinish.
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_bbs_webview);
		
	    TextView titleView = (TextView)findViewById(R.id.activity_bbs_title);
		
		Intent intent = getIntent();
		if(intent != null && intent.hasExtra("link")){
			String link = intent.getStringExtra("link");
			// Only a non-null link beginning with "http:" is taken. For example, a link beginning
			// with "https:" does not match, so the default address loads.
			if(link != null && link.startsWith("http:")){
				bbsUrl = link;
				// The title text changes only when a link is taken; otherwise the layout's own
				// title stays.
				titleView.setText("梦梦爱三国论坛");
			}
		}

		// Return steps back through page history, while close finishes regardless of history.
		findViewById(R.id.activity_bbs_return).setOnClickListener(new BbsReturnListener(this));
		findViewById(R.id.activity_bbs_close).setOnClickListener(new BbsCloseListener(this));
		
		webView = (WebView)findViewById(R.id.activity_bbs_webview);
	    webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
	    webView.loadUrl(bbsUrl);
	    webView.setWebViewClient(new BbsWebViewClient(this));
	    
	    // 记录统计事件。
	    StatisticsManager.getInstance().recordEvent(this, "S010");
	}
}

/**
 * Close button of the forum page: closes it whatever the page history.
 */
class BbsCloseListener implements View.OnClickListener {
	private final ABbsWebView activity;

	BbsCloseListener(ABbsWebView activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

/**
 * Back button of the forum page: goes back in the page history, or closes the page.
 */
class BbsReturnListener implements View.OnClickListener {
	private final ABbsWebView activity;

	BbsReturnListener(ABbsWebView activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goBackOrFinish();
	}
}

/**
 * Keeps the forum's links inside the page's own WebView.
 */
class BbsWebViewClient extends WebViewClient {
	private final ABbsWebView activity;

	BbsWebViewClient(ABbsWebView activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the address here and returning true keeps navigation in this WebView instead of
		// passing it to another app.
		view.loadUrl(url);
		return true;
	}
}
