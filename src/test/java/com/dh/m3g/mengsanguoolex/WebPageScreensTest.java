package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dh.m3g.tencent.x5utils.X5WebView;
import com.dh.mengsanguoolex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older web pages, with the extras that the find tab and the share dialog hand them. */
@RunWith(RobolectricTestRunner.class)
public class WebPageScreensTest {

    @Test
    public void gameDataPageShowsItsTitleAndLoadsItsLink() {
        Bundle bundle = new Bundle();
        bundle.putString("link", "http://app.example/h5/msdata/");
        bundle.putString("title", "梦三资料");
        bundle.putString("noShare", "noShare");
        bundle.putBoolean("isM3Data", true);
        M3DataWebView page = Robolectric.buildActivity(M3DataWebView.class,
                new Intent(RuntimeEnvironment.getApplication(), M3DataWebView.class).putExtras(bundle)).setup().get();

        assertEquals("梦三资料", ((TextView) page.findViewById(R.id.login_title)).getText().toString());
        assertEquals("http://app.example/h5/msdata/", ((android.webkit.WebView) page.findViewById(R.id.login_webView)).getUrl());
    }

    @Test
    public void informationPageLoadsTheSharedLink() {
        Bundle bundle = new Bundle();
        bundle.putString("link", "http://share.example/word/1");
        InformationWebView page = Robolectric.buildActivity(InformationWebView.class,
                new Intent(RuntimeEnvironment.getApplication(), InformationWebView.class).putExtras(bundle)).setup().get();

        assertEquals("http://share.example/word/1", ((X5WebView) page.findViewById(R.id.login_webView)).getUrl());
    }
}
