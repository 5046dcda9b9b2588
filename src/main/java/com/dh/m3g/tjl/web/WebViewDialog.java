/*
 * Wraps a themed Dialog around a WebView, with a header bar, a thin progress bar and a no-data
 * error view. Every constructor calls initDialog, which builds the views, configures the WebView
 * and wires all listeners. Two constructors then load a URL at once; the others leave loading to
 * setWebUrl or setPostWebUrl, and showDialog must still be called to display anything. Each
 * navigation is first offered to an optional IWebViewDialogLinstener through onWebResponse: a true
 * result consumes the URL, and it also closes the dialog when isCloseWebWhenOverrideUrlLoading is
 * set. The back key and the header back button go back in history when possible and otherwise
 * clear the history and close; the close button always clears and closes.
 */
package com.dh.m3g.tjl.web;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.openapi.javascript.JavaScriptInterface;
import com.dh.m3g.tjl.util.PhoneUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.mengsanguoolex.R;

import org.apache.http.util.EncodingUtils;

public class WebViewDialog{
	Context mContext;
	
	/**
	 * URL the reload button retries. It is set by the URL-taking constructors and by setWebUrl,
	 * and stays null otherwise.
	 */
	String mWebUrl;
	/**
	 * Optional. When it is null, every navigation falls through to the WebView.
	 */
	IWebViewDialogLinstener mlinstener;
	
	WebView mWebView;
	Dialog mDialog;
	TextView header_tv;
	ProgressBar mPb;
	IWebViewShareOnClickListener mShareOnClickListener;
	
	View nodataView;
	/**
	 * Dialog style used by the constructors that take no theme argument.
	 */
	int dtheme = R.style.WebViewAnimTheme;
	
	/**调用覆盖的加载方法时，是否关闭dialog**/
	boolean isCloseWebWhenOverrideUrlLoading = false;
	
	/**
	 * t is the Dialog theme. The URL starts loading here, before the dialog is shown.
	 */
	public WebViewDialog(Context context, String webUrl, IWebViewDialogLinstener linstener, int t) {
		this.mlinstener = linstener;
		this.mContext = context;
		this.mWebUrl = webUrl;
		
		initDialog(t);
		mWebView.loadUrl(mWebUrl);
	}

	public WebViewDialog(Context context, String webUrl) {
		this.mContext = context;
		this.mWebUrl = webUrl;
		
		initDialog(dtheme);
		mWebView.loadUrl(mWebUrl);
	}
	
	/**
	 * Loads no URL, so the caller must follow up with setWebUrl or setPostWebUrl.
	 */
	public WebViewDialog(Context context, IWebViewDialogLinstener linstener,int t,boolean ishead) {
		this.mlinstener = linstener;
		this.mContext = context;
		
		initDialog(t);
		initHead(ishead);
	}
	
	public WebViewDialog(Context context, IWebViewDialogLinstener linstener) {
		this.mlinstener = linstener;
		this.mContext = context;
		
		initDialog(dtheme);
	}
	public WebViewDialog(Context context, IWebViewDialogLinstener linstener, boolean ishead) {
		this.mlinstener = linstener;
		this.mContext = context;
		
		initDialog(dtheme);
		initHead(ishead);
	}
	/**
	 * Can only make the header visible; false leaves it as the layout declares it.
	 */
	public void initHead(boolean visiable){
		if(visiable){
			mDialog.findViewById(com.dh.paysdk.R.id.layout_top).setVisibility(View.VISIBLE);
		}
	}
	
	public WebViewDialog(Context context) {
		this.mContext = context;
		initDialog(dtheme);
	}

	/**
	 * True hides the progress bar and the WebView and shows the no-data view. False restores both,
	 * and onProgressChanged hides the bar again at 100.
	 */
	private void shouldShowErrorPage(boolean should){
        mPb.setVisibility(should ? View.GONE : View.VISIBLE);
        nodataView.setVisibility(should ? View.VISIBLE : View.GONE);
        mWebView.setVisibility(should ? View.GONE : View.VISIBLE);
    }
	/**
	 * When the header is displayed, ss chooses the share button with close hidden (true) or the
	 * close button with share hidden (false). With isdisplay false, nothing changes.
	 */
	public void initHead(boolean isdisplay,boolean ss){
		if(isdisplay){
			mDialog.findViewById(com.dh.paysdk.R.id.layout_top).setVisibility(View.VISIBLE);
			if(ss){
				mDialog.findViewById(R.id.header_share).setVisibility(View.VISIBLE);
				mDialog.findViewById(com.dh.paysdk.R.id.img_close).setVisibility(View.GONE);
			}else{
				mDialog.findViewById(R.id.header_share).setVisibility(View.GONE);
				mDialog.findViewById(com.dh.paysdk.R.id.img_close).setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Must run before any other method touches mDialog or mWebView. Every view is looked up from
	 * dialog_tjl_webview, so all later calls depend on those ids existing in that layout.
	 */
	public void initDialog(int t){
		mDialog = new Dialog(mContext, t);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_tjl_webview);
		mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mWebView = (WebView)mDialog.findViewById(com.dh.paysdk.R.id.webview);
		mPb = (ProgressBar)mDialog.findViewById(R.id.web_pb);
		nodataView = mDialog.findViewById(com.dh.paysdk.R.id.nodata_view);
		// The layout's full-screen overlay is hidden; this dialog reports loading through mPb
		// instead.
		mDialog.findViewById(com.dh.paysdk.R.id.pb_loading).setVisibility(View.GONE);
		Button reloadBtn = ((Button)nodataView.findViewById(com.dh.paysdk.R.id.reload_btn));
		reloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				if(PhoneUtil.getInstance(mContext).isConnected()){
                    shouldShowErrorPage(false);
                    mPb.setVisibility(View.VISIBLE);
                    // With no stored URL, for example after setPostWebUrl or with a listener-only
                    // constructor, reload only hides the error view and shows the progress bar.
                    if(mWebUrl != null)
                        mWebView.loadUrl(mWebUrl);
                }else{
                    UIHelper.ShowToast(mContext, R.string.netError);
                }
			}
		});
		initWebView(mWebView);

		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description,
						failingUrl);
			    shouldShowErrorPage(true);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The listener sees each navigation first. True means it consumed the URL, so the
				// WebView does not load it, and both branches report it as handled. A false result
				// or a missing listener lets the WebView load it.
				if(url != null && mlinstener !=null && mlinstener.onWebResponse(url)){
					if(isCloseWebWhenOverrideUrlLoading){
						forceCloseDialog();
						return true;
					}
					return true;
				}else{
					return false;
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.v("onPageStarted --->>> " + url);
				// Repeats the listener check for loads that do not pass through
				// shouldOverrideUrlLoading, such as loadUrl calls. Returning early here only skips
				// showing the progress bar; onPageStarted cannot cancel the load.
				if(url != null && mlinstener !=null && mlinstener.onWebResponse(url)){
					if(isCloseWebWhenOverrideUrlLoading){
						forceCloseDialog();
						return;
					}
					return;
				}
				super.onPageStarted(view, url, favicon);
				mPb.setVisibility(ProgressBar.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.v("onPageFinished --->>> " + url);
				super.onPageFinished(view, url);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient(){
			public boolean onJsAlert(WebView view, String url, String message,JsResult result) {
				UIHelper.ShowToast(mContext, message);
				return false;
			}
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// newProgress runs from 0 to 100. At 100 the bar is hidden, and onPageStarted
				// shows it again for the next load.
				mPb.setProgress(newProgress);
				if(newProgress == 100){
                    mPb.setVisibility(View.GONE);
                }
				super.onProgressChanged(view, newProgress);
			}
		});
		
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){  
			  
			                @Override  
			                public boolean onKey(DialogInterface dialog, int keyCode,  
			                        KeyEvent e) {  
			                	// Acting only on ACTION_UP makes one press act once. Returning
			                	// true keeps the Dialog's own back handling from running.
			                	if(e.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
									if(mWebView.canGoBack()){
										mWebView.goBack();
									}else{
										// History is cleared before dismissing, so if this
										// instance is shown again, back navigation does not lead
										// into pages from the earlier session.
										tryClearHistory();
										closeDialog();
									}
							        return true;
								}
								return false;

			                }  
			        });
		
		
		mDialog.findViewById(com.dh.paysdk.R.id.img_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryClearHistory();
				closeDialog();
			}
		});
		// Header back button follows the same rule as the back key.
		mDialog.findViewById(com.dh.paysdk.R.id.img_goback).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mWebView.canGoBack()){
					mWebView.goBack();
				}else{
					tryClearHistory();
					closeDialog();
				}
			}
		});
		header_tv =(TextView)this.mDialog.findViewById(com.dh.paysdk.R.id.header_tv);
		// Share clicks are forwarded only after setShareOnClickListener; otherwise they are
		// ignored.
		mDialog.findViewById(R.id.header_share).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mShareOnClickListener !=null){
					mShareOnClickListener.onShareClick(v);
				}
			}
		});
		
		// Exposes JavaScriptInterface to page scripts as "csAndroid" and sends download requests
		// to WebViewDownLoadListener. Both helpers skip when mWebView is null.
		addJavaScroptInterface(new JavaScriptInterface(mContext), "csAndroid");
		addDownLoadListener(mContext);
	}
	
	@SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled") 
	private void initWebView(WebView webView) {
		// 100 means the page starts at 100 percent scale.
		webView.setInitialScale(100);
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		webView.getSettings().setDomStorageEnabled(true);
		// 1024*1024*8 = 8388608 bytes of app cache, stored in the context's cache directory. The
		// cache mode set below is still LOAD_NO_CACHE, which bypasses the HTTP cache for normal
		// loads.
		webView.getSettings().setAppCacheMaxSize(1024*1024*8);// 8M  
		String appCachePath = mContext.getCacheDir().getAbsolutePath();  
		webView.getSettings().setAppCachePath(appCachePath); 
		webView.getSettings().setAllowFileAccess(true);  
		webView.getSettings().setAppCacheEnabled(true); 
		 webSettings.setUseWideViewPort(true);//for screen adaption 屏幕自适应  
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	/**
	 * 返回WebView对应的Dialog
	 * @return
	 */
	public Dialog getDialog(){
		return mDialog;
	}

	/**
	 * The URL is stored before the null check, so the reload button retries it.
	 */
	public void setWebUrl(String url) throws Exception {
		mWebUrl = url ;
		if(mWebView == null )
			throw new Exception("webView is null");
		mWebView.loadUrl(url);
	}

	/**
	 * Posts params as a UTF-8 encoded body; params must not be null. mWebUrl is left unchanged, so
	 * reload still uses the last URL from setWebUrl or a constructor.
	 */
	public void setPostWebUrl(String url,WebViewParams params) throws Exception {
		if(mWebView == null )
			throw new Exception("webView is null");
		mWebView.postUrl(url, EncodingUtils.getBytes(params.getParamString(), "UTF-8"));
	}

	/**
	 * 添加JS调用
	 */
	public void addJavaScroptInterface(Object o,String name){
		if(mWebView != null)
			mWebView.addJavascriptInterface(o, name);
	}

	/**添加下载监听**/
	public void addDownLoadListener(Context mContext){
		if(mWebView != null)
			mWebView.setDownloadListener(new WebViewDownLoadListener(mContext));
	}

	public void tryClearHistory(){
		if(mWebView != null){ 
			mWebView.clearHistory();
		}else{
			Log.d("tryClearHistory", "webView is null");
		}
	}

	/**
	 * Dismisses only while the dialog is showing, so calling it on a hidden or never-shown dialog
	 * does nothing.
	 */
	public void closeDialog(){
		if(mDialog!= null &&mDialog.isShowing())
			mDialog.dismiss();
	}
	/**
	 * Same check and effect as closeDialog; the listener path uses this one when the close flag is
	 * set.
	 */
	public void forceCloseDialog(){
		if(mDialog!= null &&mDialog.isShowing())
			mDialog.dismiss();
	}
	/**
	 * Shows the dialog only when it is not already showing; a URL given earlier may already have
	 * loaded.
	 */
	public void showDialog(){
		if(mDialog!= null && !mDialog.isShowing())
			mDialog.show();
	}

	public boolean isCloseWebWhenOverrideUrlLoading() {
		return isCloseWebWhenOverrideUrlLoading;
	}

	public void setCloseWebWhenOverrideUrlLoading(
			boolean isCloseWebWhenOverrideUrlLoading) {
		this.isCloseWebWhenOverrideUrlLoading = isCloseWebWhenOverrideUrlLoading;
	}
	

	public void setShareOnClickListener(IWebViewShareOnClickListener shareOnClickListener){
		mShareOnClickListener =shareOnClickListener;
	}
	
	/**
	 * The int overload passes a string resource id to TextView.setText. Both overloads skip when
	 * header_tv was not found.
	 */
	public void setHeaderText(int str){
		if(header_tv != null){
			header_tv.setText(str);
		}
	}
	public void setHeaderText(String str){
		if(header_tv != null){
			header_tv.setText(str);
		}
	}
	

}
