/*
 * Shows one activity's web page with a share button. onCreate reads the page address, title,
 * content, image address and download address from the Intent extras. It swaps the image address
 * for the path of its ImageCache file and fills in a default download address, then builds the
 * WebView and loads the page. DetailWebViewClient drives the loading icon through showLoading and
 * hideLoading, and sends the download address to the system instead of loading it.
 * DetailShareListener passes the stored fields to SharePanel. The lifecycle overrides forward
 * pause and resume to the WebView and destroy it, leaving webView null, which its callers check
 * for.
 */
package com.dh.m3g.mengsanguoolex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebViewClient;

import android.view.Gravity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.m3g.control.SharePanel;
import com.dh.m3g.sdk.ImageCache;

import java.io.File;

public class ActivitiesDetailActivity extends Activity { 
	   

	private ImageView waitingIcon;
	private ImageView returnIcon;
	private Button shareButton;
	private TextView titleView;
	private WebView webView;
	
	/**
	 * Created in onCreate before initViews, so the share listener always has a panel to use.
	 */
	SharePanel tracker;
	
	
	String url = null;
	String title = null;
	String content = null;
	String imageUrl = null;
	/**
	 * The address DetailWebViewClient hands to the system. After onCreate it is never null or
	 * empty.
	 */
	String downloadUrl;
	
	 private int screenDensity;
	 private int screenWidth;
	@SuppressLint("NewApi")
	private void initViews(){
		waitingIcon = (ImageView)findViewById(R.id.info_waiting);
		returnIcon = (ImageView)findViewById(R.id.info_return);
		shareButton =  (Button) findViewById(R.id.info_share);
		shareButton.setVisibility(View.VISIBLE);
		titleView = (TextView)findViewById(R.id.info_title);
		
		// A null or empty title shows "详情" instead.
		if(title == null || title.equals("")){
			titleView.setText("详情");
		}else{
			titleView.setText(title);
		}
		
		returnIcon.setOnClickListener(new BackClickListener(this));
		
		webView = (WebView)findViewById(R.id.info_webview);
		// 启用Javascript功能。
		
		webView.getSettings().setJavaScriptEnabled(true);  
        // 启用WebView对图片放大缩小的支持
        webView.getSettings().setSupportZoom(true);  
        // 启用WebView对图片放大缩小的工具支持
        webView.getSettings().setBuiltInZoomControls(true);
        // 使WebView获取焦点  
        webView.requestFocus();	
        // Each call goes through getSettings on the same WebView, so the order of these settings
        // does not matter.
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);  
        // 支持大屏幕。
        webView.getSettings().setUseWideViewPort(true); 
        webView.getSettings().setLoadWithOverviewMode(true); 
                
        // 支持javascript
        webView.setWebChromeClient(new WebChromeClient());  
        webView.setWebViewClient(new DetailWebViewClient(this));
        
        shareButton.setOnClickListener(new DetailShareListener(this));

	}
	
	/**
	 * Steps back while the page has history, and otherwise hides the WebView and finishes. Once
	 * onDestroy has nulled webView, it does nothing.
	 */
	final void goBackOrClose(){
		if(webView != null && webView.canGoBack()){
			webView.goBack();
		}else if(webView != null){
			webView.setVisibility(View.GONE);
			finish();
		}
	}
	
	/**
	 * Runs on every page start. It needs initViews to have bound waitingIcon.
	 */
	final void showLoading(){
		Animation ani = AnimationUtils.loadAnimation(this, R.anim.loading_animation);  
        waitingIcon.setVisibility(View.VISIBLE);
        waitingIcon.startAnimation(ani);
	}
	
	final void hideLoading(){
		// The animation is cleared before hiding, so the icon stops spinning instead of running
		// while invisible.
		waitingIcon.clearAnimation();
		waitingIcon.setVisibility(View.INVISIBLE);	
	}
	
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.information_webview);
		
        tracker = new SharePanel(this);
        
		Bundle bundle = getIntent().getExtras();
		// getExtras is used without a null check, so this page must be started with extras.
		url = bundle.getString("url");	
		title = bundle.getString("title");
		downloadUrl = bundle.getString("downurl");
		content = bundle.getString("content");
		// The key is spelled "iamgeUrl", and callers must write that same key, as
		// InfoDetailListener does.
		imageUrl = bundle.getString("iamgeUrl");
		
		// A non-empty image address is replaced by the absolute path of the file ImageCache maps
		// it to, so the share panel receives a local path, not a web address.
		if(imageUrl != null && imageUrl.length() != 0){
			ImageCache cache = new ImageCache(this);
			File file = cache.getCacheFile(imageUrl);
			imageUrl = file.getAbsolutePath();
		}
		
		// A null or empty extra falls back to the default download address.
		if(downloadUrl==null||downloadUrl.length() == 0){
			downloadUrl = "http://app.gamesite.example/d";
		}
		
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        screenWidth = dm.widthPixels;
        screenDensity = dm.densityDpi;
        
		initViews();
		
		if(webView != null){
			webView.loadUrl(url);
		}
	}  
	
	@Override 
	protected void onDestroy() { 
		  // The teardown order is hide, stop, detach from the parent, then destroy. Nulling the
		  // field afterwards makes goBackOrClose, onPause and onResume skip it.
		  if(webView != null){
			  webView.setVisibility(View.GONE);
			  webView.stopLoading();
			  ViewGroup parent = (ViewGroup) webView.getParent();
			  if(parent != null){
				  parent.removeView(webView);
			  }
			  webView.destroy();
			  webView = null;
		  }
		  super.onDestroy();
	} 

	@Override 
	protected void onPause() { 
		super.onPause();
		  
		if(webView != null){
			// Pauses the WebView's own processing while the page is not in front.
			webView.onPause();
		}
		
		// Sets the push_right transition whenever this page is paused.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	} 
	@Override 
	protected void onResume() { 
		super.onResume(); 
		if(webView != null){
			webView.onResume();
		}
	}
}

/**
 * Back button of the detail browser: back in the page, or closes it.
 */
class BackClickListener implements View.OnClickListener {
	private final ActivitiesDetailActivity activity;

	BackClickListener(ActivitiesDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goBackOrClose();
	}
}

/**
 * Shares the page shown (title, content, address) through the share panel.
 */
class DetailShareListener implements View.OnClickListener {
	private final ActivitiesDetailActivity activity;

	DetailShareListener(ActivitiesDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.tracker.setShareInfo(activity.title, activity.content, activity.url, R.drawable.icon_for_share, activity.imageUrl, 1);
		activity.tracker.prepare();
		activity.tracker.show(v, Gravity.BOTTOM, 0, 0);
	}
}

/**
 * Page loading of the detail browser: shows the loading icon while a page loads; links stay in the
 * page, but for the download address, which goes to the system.
 */
class DetailWebViewClient extends WebViewClient {
	private final ActivitiesDetailActivity activity;

	DetailWebViewClient(ActivitiesDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Only an exact string match goes to the system through ACTION_VIEW. For example, the
		// download address with an extra trailing "/" is loaded in the page instead.
		if (url.equals(activity.downloadUrl)) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Fires for each load, including those started in shouldOverrideUrlLoading, so the icon
		// reappears on every navigation.
		activity.showLoading();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.hideLoading();
	}
}
