/*
 * Hosts a full-screen WebView that loads the URL passed in the starting Intent under IntentKeyUrl,
 * with JavaScript on and a JavaScriptInterface bound as "csAndroid". A WebViewClient routes
 * navigation: URLs with payment-app prefixes are handed to the system as ACTION_VIEW intents, and
 * every other non-null URL is loaded again inside the same WebView. A load error swaps the WebView
 * for a no-data view, whose reload button retries the original URL when the phone reports a
 * connection. The back key walks the WebView history before falling back to the normal activity
 * handling.
 */
package com.dh.m3g.tjl.web;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.openapi.javascript.JavaScriptInterface;
import com.dh.m3g.tjl.util.PhoneUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.mengsanguoolex.R;

public class WebViewActivity extends BaseActivity {
    
    
    private WebView mWebView;
    /**
     * Intent extra key under which callers put the URL to open; it is read once in onCreate.
     */
    public static final String IntentKeyUrl = "IntentKeyUrl";
    /**
     * Full-screen loading overlay. It is made visible only at creation and is hidden when
     * onPageFinished fires, so later loads and reloads never show it again.
     */
    private RelativeLayout mProgressBar;
    private View nodataView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tjl_webview);
        mProgressBar = (RelativeLayout)findViewById(com.dh.paysdk.R.id.pb_loading);
        mProgressBar.setVisibility(View.VISIBLE);
        mWebView = ((WebView)findViewById(com.dh.paysdk.R.id.webview));
        initWebView(mWebView);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description,
                        failingUrl);
                // The error state hides the WebView and shows the no-data view; its reload button
                // is the only way back from that state.
                shouldShowErrorPage(true);
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	// URLs with this prefix are launched outside the WebView. A failed launch is only
            	// logged, and the URL is still reported as handled, so the WebView never tries to
            	// load it.
            	if(url.startsWith("weixin://wap/pay?")){
            		try {
            			Intent in = new Intent();
            			in.setAction(Intent.ACTION_VIEW);
            			in.setData(Uri.parse(url));
            			startActivity(in);
            		} catch (Exception e) {
            			e.printStackTrace();
            		}
            		return true;
            	}else if(url.startsWith("alipays:")||url.startsWith("alipay")){
            		try {
            			startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            		} catch (Exception e) {
            		new AlertDialog.Builder(WebViewActivity.this).setMessage("未检测到支付宝客户端，请安装后重试。")
						.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
            				@Override
            				public void onClick(DialogInterface dialog, int which) {
            					Uri alipayUrl = Uri.parse("https://d.alipay.com");
            					startActivity(new Intent("android.intent.action.VIEW", alipayUrl));}
            				}
            			).setNegativeButton("取消", null).show();
            		}
            	return true;
            	}else{
                	// Ordinary links are loaded by this same WebView and reported as handled. For
                	// null, returning false leaves the navigation to the WebView's default
                	// handling.
                	if(url != null){
                    	mWebView.loadUrl(url);
                    	return true;
                    }else{
                    	return false;
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.v("onPageStarted --->>> " + url);
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.v("onPageFinished --->>> " + url);
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient(){
            public boolean onJsAlert(WebView view, String url, String message,JsResult result) {
                UIHelper.ShowToast(WebViewActivity.this, message);
                // Shows the alert text as a toast. Returning false also hands the alert to the
                // WebView's default handling.
                return false;
            }
        });
        mWebView.addJavascriptInterface(new JavaScriptInterface(this), "csAndroid");
        // Kept final so the reload listener retries exactly the URL this activity was started
        // with; a missing extra gives null.
        final String url = getIntent().getStringExtra(IntentKeyUrl);
        nodataView = findViewById(com.dh.paysdk.R.id.nodata_view);
        Button reloadBtn = ((Button)nodataView.findViewById(com.dh.paysdk.R.id.reload_btn));
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Reload happens only when PhoneUtil reports a connection. Otherwise the error
                // view stays and a network error toast is shown.
                if(PhoneUtil.getInstance(WebViewActivity.this).isConnected()){
                    shouldShowErrorPage(false);
                    mWebView.loadUrl(url);
                }else{
                    UIHelper.ShowToast(WebViewActivity.this, R.string.netError);
                }
            }
        });
        // Loading starts only here, after nodataView has been looked up, so the error callback can
        // already toggle it.
        mWebView.loadUrl(url);
    }
    
    private void shouldShowErrorPage(boolean should){
        nodataView.setVisibility(should ? View.VISIBLE : View.GONE);
        mWebView.setVisibility(should ? View.GONE : View.VISIBLE);
    }
    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(WebView webView) {
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);//for screen adaption 屏幕自适应  
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first steps through the page history; the activity's default back handling runs
        // only when there is no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }

}
