package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dh.m3g.js.KDJavaScript;
import com.dh.m3g.tencent.x5utils.X5WebView;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.MainActivityTest;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The older web pages, with the extras that the find tab and the share dialog hand them. */
@RunWith(RobolectricTestRunner.class)
public class WebPageScreensTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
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

        View back = page.findViewById(R.id.login_return);
        assertEquals(MainActivityTest.onScreen(back), MainActivityTest.onScreen(page.findViewById(R.id.info_return))); // the older page's arrow lies under it
        com.dh.m3g.tjl.Tjl.tap(back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void informationPageLoadsTheSharedLink() {
        Bundle bundle = new Bundle();
        bundle.putString("link", "http://share.example/word/1");
        InformationWebView page = Robolectric.buildActivity(InformationWebView.class,
                new Intent(RuntimeEnvironment.getApplication(), InformationWebView.class).putExtras(bundle)).setup().get();

        assertEquals("http://share.example/word/1", ((X5WebView) page.findViewById(R.id.login_webView)).getUrl());
    }

    /** The game data page's bridge gives the signed-in user to pages of its link's host, and not to a page of another host that it goes on to. */
    @Test
    public void gameDataPagesBridgeGivesTheUserOnlyToPagesOfItsLinksHost() throws Exception {
        String uid = StandIn.signIn("reader");
        Bundle bundle = new Bundle();
        bundle.putString("link", "http://app.example/h5/msdata/");
        bundle.putBoolean("isM3Data", true);
        M3DataWebView page = Robolectric.buildActivity(M3DataWebView.class,
                new Intent(RuntimeEnvironment.getApplication(), M3DataWebView.class).putExtras(bundle)).setup().get();
        WebView web = (WebView) page.findViewById(R.id.login_webView);
        KDJavaScript kdjs = (KDJavaScript) shadowOf(web).getJavascriptInterface("kdjs");

        shadowOf(web).getWebViewClient().onPageStarted(web, "http://app.example/h5/msdata/hero.html", null);
        assertEquals(uid, kdjs.getKDUid());
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://other.example/page.html", null);
        assertNull(kdjs.getKDUid());
    }

    /** A page of the shared link's host asks kd://getUserInfo and gets the signed-in user; a page of another host that it goes on to gets nothing. */
    @Test
    public void informationPageGivesTheUserOnlyToPagesOfItsLinksHost() throws Exception {
        String uid = signedInReader();
        Bundle bundle = new Bundle();
        bundle.putString("link", "http://share.example/word/1");
        InformationWebView page = Robolectric.buildActivity(InformationWebView.class,
                new Intent(RuntimeEnvironment.getApplication(), InformationWebView.class).putExtras(bundle)).setup().get();

        onlyTheLinksHostGetsTheUser(((X5WebView) page.findViewById(R.id.login_webView)).getView(), "http://share.example/word/1", uid);
    }

    /** A scanned link's page (an outside link, with the extras the scanner hands) gets no user through kd://getUserInfo or the kdjs bridge, while the app still reads the page through it for the share. */
    @Test
    public void aScannedInformationPageGetsNoUserFromEitherBridge() throws Exception {
        signedInReader();
        InformationWebView page = Robolectric.buildActivity(InformationWebView.class,
                new Intent(RuntimeEnvironment.getApplication(), InformationWebView.class).putExtras(scanned("http://news.example/event.html"))).setup().get();
        WebView web = ((X5WebView) page.findViewById(R.id.login_webView)).getView();

        getsNoUserFromTheBridge(web, "http://news.example/event.html");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, getUserInfo(1));
        assertEquals("http://news.example/event.html", shadowOf(web).getLastLoadedUrl());
    }

    /** Signs a reader in, as the web pages' getUserInfo reads them: the signed-in uid. */
    public static String signedInReader() throws Exception {
        String uid = StandIn.signIn("reader");
        com.dh.m3g.common.KDUserManager.user = new com.dh.m3g.common.User();
        com.dh.m3g.sharepreferences.UserInfoPreference.setIsLogin(RuntimeEnvironment.getApplication(), true);
        return uid;
    }

    static String getUserInfo(int callbackId) {
        return "kd://getUserInfo#{\"callbackId\":" + callbackId + ",\"args\":{\"tokenID\":\"t\"}}";
    }

    /** The page at link asks kd://getUserInfo and is answered with the user uid; a page of another host that it goes on to is not answered. */
    public static void onlyTheLinksHostGetsTheUser(WebView web, String link, String uid) {
        shadowOf(web).getWebViewClient().onPageStarted(web, link, null);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, getUserInfo(1));
        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:NativeBridge.resultForCallback(1,") && answer.contains("\"uid\":" + uid));

        shadowOf(web).getWebViewClient().onPageStarted(web, "http://other.example/page.html", null);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, getUserInfo(2));
        assertEquals(answer, shadowOf(web).getLastLoadedUrl());
    }

    static Bundle scanned(String link) {
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        bundle.putString("comeFromScanning", "comeFromScanning");
        return bundle;
    }

    /** The page at link gets no uid or token from the kdjs bridge, and the app still reads its html through it. */
    static void getsNoUserFromTheBridge(WebView web, String link) {
        KDJavaScript kdjs = (KDJavaScript) shadowOf(web).getJavascriptInterface("kdjs");
        shadowOf(web).getWebViewClient().onPageStarted(web, link, null);

        assertNull(kdjs.getKDUid());
        assertNull(kdjs.getKDToken("t"));
        kdjs.getHtml("<head><title>scan</title></head>");
        assertEquals("<head><title>scan</title></head>", InformationWebView.webHtml);
    }

    /** 我要上榜 on the charm ranking opens its rules page: back, title, share, refresh and close on one top bar, the page filling the rest below it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void rulesPageShowsOneTopBarOverThePage() {
        com.dh.m3g.common.KDUserManager.user = new com.dh.m3g.common.User();
        CharmListActivity ranking = Robolectric.buildActivity(CharmListActivity.class, new Intent(RuntimeEnvironment.getApplication(), CharmListActivity.class)
                .putExtra("myUid", "me").putExtra("userToken", "t")).setup().get();
        ranking.findViewById(R.id.tv_i_want_goto_list).performClick();
        InformationWebView page = Robolectric.buildActivity(InformationWebView.class, shadowOf(ranking).getNextStartedActivity()).setup().get();

        View bar = page.findViewById(R.id.info_webview_title);
        for (int id : new int[] {R.id.login_return, R.id.login_title, R.id.info_share, R.id.info_refresh, R.id.info_close}) {
            assertEquals(bar, page.findViewById(id).getParent());
        }
        android.graphics.Rect web = MainActivityTest.onScreen(page.findViewById(R.id.login_webView));
        assertEquals(MainActivityTest.onScreen(bar).bottom, web.top);
        assertEquals(MainActivityTest.onScreen(page.findViewById(android.R.id.content)).bottom, web.bottom);
    }

    /** A scanned page (an outside link, from the extras the page reads) shares through its menu: 复制链接 puts the link on the clipboard. */
    @Test
    public void scannedPagesShareMenuCopiesTheLink() {
        Bundle bundle = new Bundle();
        bundle.putString("link", "http://news.example/scan.html");
        bundle.putString("comeFromScanning", "comeFromScanning");
        M3DataWebView page = Robolectric.buildActivity(M3DataWebView.class,
                new Intent(RuntimeEnvironment.getApplication(), M3DataWebView.class).putExtras(bundle)).setup().get();
        WebView web = (WebView) page.findViewById(R.id.login_webView);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);

        page.findViewById(R.id.info_share).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.share_copy_to_lipboard).performClick();
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://news.example/scan.html", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A scanned page (an outside link) gets no user from the bridge, while the app still reads the page through it for the share. */
    @Test
    public void aScannedPageGetsNoUserFromTheBridge() throws Exception {
        StandIn.signIn("reader");
        M3DataWebView page = Robolectric.buildActivity(M3DataWebView.class,
                new Intent(RuntimeEnvironment.getApplication(), M3DataWebView.class).putExtras(scanned("http://news.example/scan.html"))).setup().get();

        getsNoUserFromTheBridge((WebView) page.findViewById(R.id.login_webView), "http://news.example/scan.html");
    }
}
