package com.dh.mengsanguoolex.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseActivity;

/**
 * 协议与隐私政策页：以 extras 的 "title" 为标题，在页内打开 "link" 的网页；返回键先回退网页。
 */
public class PrivacyWebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_web;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        String title = extras == null ? null : extras.getString("title");
        String link = extras == null ? null : extras.getString("link");

        ((TextView) findViewById(R.id.privacy_web_title)).setText(title == null ? "" : title);
        findViewById(R.id.privacy_web_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView = findViewById(R.id.privacy_web_view);
        webView.setWebViewClient(new WebViewClient());
        if (link != null && link.length() > 0) {
            webView.loadUrl(link);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
