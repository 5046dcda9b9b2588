package com.dh.m3g.mengsanguoolex;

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
		if(des == null || (des != null && des.length() == 0)){
			contentWebView.loadUrl(link);
		}else{
			contentWebView.loadDataWithBaseURL(null, des, "text/html", "utf-8", null);
		}
		
		contentWebView.setWebViewClient(new HeroWebViewClient(this));
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && contentWebView.canGoBack()) {
        	contentWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
