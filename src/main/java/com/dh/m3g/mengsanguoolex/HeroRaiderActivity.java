/*
 * Shows one hero guide built from the opening intent's extras title, des and link. The title goes
 * through Html.fromHtml, and a non-empty des is loaded into the WebView as HTML; otherwise link is
 * loaded. HeroWebViewClient keeps followed links in the same WebView, so the back button and the
 * Back key both step back through its history before closing the page. The share button sends the
 * title and the intent's link through SharePanel.
 */
package com.dh.m3g.mengsanguoolex;

import android.webkit.WebViewClient;

import android.view.Gravity;

import android.graphics.drawable.Drawable;
import java.io.InputStream;

import android.view.View;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dh.m3g.control.SharePanel;
import com.dh.mengsanguoolex.R;

/**
 * 英雄攻略展示
 */
public class HeroRaiderActivity extends Activity {

	private Button backButton;
	private Button shareButton;
	private TextView titleText;
	private TextView titleNameText;
	private WebView contentWebView;
	
	SharePanel helper;
	
	/**
	 * 返回上一级页面或关闭当前页面
	 */
	final void goBackOrFinish(){
		// Used by the back button and mirrors onKeyDown, so both ways back behave alike.
		if(contentWebView.canGoBack()){
			contentWebView.goBack();
		}else{
			finish();
		}
	}
	
    final Html.ImageGetter imageGetter = new HeroImageGetter(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hero_raiders_page);
		
		// The intent must carry extras; getExtras returns null otherwise, and the getString calls
		// below would fail.
		Bundle extra = getIntent().getExtras();
		
		String title = extra.getString("title");
		String des = extra.getString("des");
		String link = extra.getString("link");
		
		helper = new SharePanel(this);
		
		backButton = (Button) findViewById(R.id.hero_raider_return);
		shareButton = (Button) findViewById(R.id.hero_raider_share);
		titleText = (TextView) findViewById(R.id.hero_raider_title);
		contentWebView = (WebView) findViewById(R.id.hero_raider_des);
		titleNameText = (TextView) findViewById(R.id.hero_raider_title_name);
		
		backButton.setOnClickListener(new HeroBackClickListener(this));
		shareButton.setOnClickListener(new HeroShareClickListener(this,title));
		titleText.setText("英雄攻略");
		titleNameText.setText(Html.fromHtml(title));
		// A null or empty des falls back to loading link. Otherwise des is rendered with no base
		// URL, so relative links in it have no page to resolve against.
		if(des == null || (des != null && des.length() == 0)){
			contentWebView.loadUrl(link);
		}else{
			contentWebView.loadDataWithBaseURL(null, des, "text/html", "utf-8", null);
		}
		
		contentWebView.setWebViewClient(new HeroWebViewClient(this));
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while there is history; otherwise the default handling closes the
        // page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && contentWebView.canGoBack()) {
        	contentWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/**
 * Back button of the hero guide: goes back in the page, or closes it.
 */
class HeroBackClickListener implements View.OnClickListener {
	private final HeroRaiderActivity activity;

	HeroBackClickListener(HeroRaiderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goBackOrFinish();
	}
}

/**
 * Images of the hero guide's html text, read from the app's assets by their path.
 */
class HeroImageGetter implements Html.ImageGetter {
	private final HeroRaiderActivity activity;

	HeroImageGetter(HeroRaiderActivity activity) {
		this.activity = activity;
	}

	@Override
	public Drawable getDrawable(String source) {
		try {
			// source is an asset path; a missing file or failed decode makes this return null
			// instead of throwing.
			InputStream in = activity.getAssets().open(source);
			Drawable drawable = Drawable.createFromStream(in, source);
			in.close();
			// Html needs bounds to draw an image, and the intrinsic size keeps it at its natural
			// size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		} catch (Exception e) {
			return null;
		}
	}
}

/**
 * Share button of the hero guide: shares the guide's title and link through the share panel.
 */
class HeroShareClickListener implements View.OnClickListener {
	private final HeroRaiderActivity activity;
	private final String title;

	HeroShareClickListener(HeroRaiderActivity activity, String title) {
		this.activity = activity;
		this.title = title;
	}

	@Override
	public void onClick(View v) {
		// The link is read from the intent at click time, while the title was captured when the
		// listener was made.
		String link = activity.getIntent().getExtras().getString("link");
		activity.helper.setShareInfo(title, title, link, R.drawable.icon_for_share, null, 1);
		activity.helper.prepare();
		activity.helper.show(v, Gravity.BOTTOM, 0, 0);
	}
}

/**
 * Keeps the links of the hero guide inside its WebView.
 */
class HeroWebViewClient extends WebViewClient {
	private final HeroRaiderActivity activity;

	HeroWebViewClient(HeroRaiderActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
