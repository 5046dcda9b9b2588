/*
 * Shows one fixed activity-centre web page in a WebView, with a loading overlay and a reload
 * panel. onCreateView inflates the layout and looks up the views. onActivityCreated needs those
 * views: it configures the WebView, installs the page and chrome clients, a JavaScript bridge
 * named "csAndroid" and a download listener, then starts the load. A load error swaps the WebView
 * for the no-data panel, whose button reloads only when the phone reports a connection. Back
 * presses step through the WebView history first and finish the host activity when there is none.
 */
package com.dh.m3g.tjl.main.home.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.main.home.NewsMoreActivity;
import com.dh.m3g.tjl.openapi.javascript.JavaScriptInterface;
import com.dh.m3g.tjl.util.PhoneUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.web.WebViewDownLoadListener;
import com.dh.mengsanguoolex.R;

public class ActivitiesFragment extends Fragment  implements NewsMoreActivity.OnBackPressListener {

    private WebView mWebView;
    private FragmentActivity mParentActivity;
    private RelativeLayout mProgressBar;
    private View nodataView;
    private Button btn;

    public static ActivitiesFragment newInstance() {
        ActivitiesFragment fragment = new ActivitiesFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_layout, container, false);
        // The overlay starts visible and is hidden only in onPageFinished; nothing in this class
        // shows it again.
        mProgressBar =(RelativeLayout) root.findViewById(com.dh.paysdk.R.id.pb_loading);
        mProgressBar.setVisibility(View.VISIBLE);
        mWebView = (WebView) root.findViewById(com.dh.paysdk.R.id.webview);
        nodataView = root.findViewById(com.dh.paysdk.R.id.nodata_view);
        // The reload button is looked up inside nodataView, so nodataView must exist in this
        // layout.
        btn = (Button) nodataView.findViewById(com.dh.paysdk.R.id.reload_btn);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This must be set before initWebView, which reads its cache directory, and before any
        // listener below uses it.
        mParentActivity = getActivity();
        
        btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isConnected = PhoneUtil.getInstance(mParentActivity).isConnected();
				if (isConnected) {
					// Hides the error panel before reloading; if the load fails again,
					// onReceivedError shows the panel again.
					ActivitiesFragment.this.shouldShowErrorPage(false);
    				ActivitiesFragment.this.mWebView.loadUrl("http://action.example/advstat/mobile/tjlfront/actionCenter/index.html");
				} else {
					UIHelper.ShowToast(mParentActivity, R.string.netError);
				}

			}
		});
        
        initWebView(this.mWebView);
        // Installed after initWebView, so the settings are already in place when the first load
        // starts below.
        this.mWebView.setWebViewClient(new WebViewClient() {
        	
        	@Override
        	public void onReceivedError(WebView view, int errorCode,
        			String description, String failingUrl) {
        		super.onReceivedError(view, errorCode, description, failingUrl);
        		// Any reported load error hides the WebView and shows the reload panel in its
        		// place.
        		shouldShowErrorPage(true);
        	}
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A non-null URL is loaded in this same WebView and true is returned, so links
                // stay inside the fragment. A null URL falls back to the default handling.
                if (url != null) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.v("onPageStarted --->>> "+url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.v("onPageFinished --->>> "+url);
                super.onPageFinished(view, url);

                // Runs for every finished page, including one that ended in an error.
                mProgressBar.setVisibility(View.GONE);

            }
        });

        this.mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                UIHelper.ShowToast(mParentActivity, message);
                // Returning false leaves the WebView's default alert handling in place after the
                // toast.
                return false;
            }
        });

        // Page scripts reach the JavaScriptInterface object through the global name csAndroid.
        mWebView.addJavascriptInterface(new JavaScriptInterface(this.mParentActivity, mWebView), "csAndroid");
        addDownLoadListener(mParentActivity);
        this.mWebView.loadUrl("http://action.example/advstat/mobile/tjlfront/actionCenter/index.html");

    }
    public void addDownLoadListener(Context mContext) {
        // Does nothing if it is called before onCreateView has set mWebView.
        if (mWebView != null) {
            mWebView.setDownloadListener(new WebViewDownLoadListener(mContext));
        }
    }
    /**
     * Exactly one of the two views is visible: true shows the reload panel, and false shows the
     * WebView.
     */
    private void shouldShowErrorPage(boolean isShow){
    	nodataView.setVisibility(isShow?View.VISIBLE:View.GONE);
    	mWebView.setVisibility(isShow?View.GONE: View.VISIBLE);
    }
    

    private void initWebView(WebView webview) {

        // Starts the page at 100 percent scale.
        webview.setInitialScale(100);
        webview.setVerticalScrollBarEnabled(true);
        WebSettings settings = webview.getSettings();

        webview.getSettings().setDomStorageEnabled(true);
        // Caps the application cache at 8 * 1024 * 1024 bytes, which is 8 MiB, stored in the
        // activity's cache directory.
        webview.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = mParentActivity.getCacheDir().getAbsolutePath();
        webview.getSettings().setAppCachePath(appCachePath);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAppCacheEnabled(true);
        // use it better to show content in fullscreen like Chrome
        settings.setUseWideViewPort(true);
        // use it in order to make JavaScript work in WebView
        settings.setJavaScriptEnabled(true);
        // we don't need zoom support
        settings.setBuiltInZoomControls(false);

        // Together with the line above, this turns off both zoom gestures and the zoom controls.
        settings.setSupportZoom(false);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page while there is WebView history; only when there is none
        // does it finish the host activity.
        if(mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        getActivity().finish();
    }
}
