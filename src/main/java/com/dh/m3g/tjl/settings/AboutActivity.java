/*
 * Shows the About screen, filling the version label with the app version that StringUtil reads for
 * this context, prefixed by "Version ". The header title is set in onStart, after setHasHead has
 * enabled the header in onCreate.
 */
package com.dh.m3g.tjl.settings;

import android.os.Bundle;
import android.widget.TextView;

import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.mengsanguoolex.R;

/**
 * 
 * 关于页面
 * @Project:MengSanguoOLEx
 * @Package:com.dh.m3g.tjl.settings
 * @ClassName: AboutActivity.java
 */
public class AboutActivity extends BaseActivity {

    private TextView about_version_tv;// 版本号
    private TextView about_dianhun_kefu_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_window);
        setHasHead(true);
        FindView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeadText(R.string.about);
    }

    /**
     * Needs setContentView to have run first, or the view lookups return null.
     */
    private void FindView() {
    	about_dianhun_kefu_tv = (TextView) findViewById(R.id.about_dianhun_kefu_tv);
        about_version_tv = (TextView) findViewById(R.id.about_version_tv);
        about_version_tv.setText("Version " + StringUtil.getVerion(this));
    }
}
