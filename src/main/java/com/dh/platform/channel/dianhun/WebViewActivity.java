package com.dh.platform.channel.dianhun;

import android.os.Bundle;

import com.dh.platform.widget.BaseWebActivity;

/**
 * The user center page of the float ball: the address of its intent's dh_web_url, with the
 * platform's JS bridge.
 */
public class WebViewActivity extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUrlWithBaseJs();
    }
}
