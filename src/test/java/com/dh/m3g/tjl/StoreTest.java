/*
 * Tests the app store end to end under Robolectric: the list, an app's page, downloads through
 * DownService or DownLoadServer, gifts, banners, paging, and the install that removes the
 * downloaded apk. setUp resets the store's static singletons so they are rebuilt for this test's
 * application. It also mounts external storage and binds DownService as the system would. It then
 * seeds one app, one gift and one apk under a random suffix n. The ids are linked: the appid is
 * 7000000+n, downId is 8000000+n, and the download and notification lookups use downId - 1000000,
 * which equals that appid.
 */
package com.dh.m3g.tjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.m3g.tjl.appstore.activity.AppDetailActivity;
import com.dh.m3g.tjl.appstore.activity.AppScreenshotItemFrament;
import com.dh.m3g.tjl.down.DownLoadServer;
import com.dh.m3g.tjl.down.RemoveApkReceiver;
import com.dh.m3g.tjl.main.home.fragment.NewsGamePreviewAdapter;
import com.dh.m3g.tjl.settings.SettingActivity;
import com.dh.m3g.tjl.settings.VersionActivity;
import com.dh.m3g.tjl.store.AppItemActivity;
import com.dh.m3g.tjl.widget.DialogNotice;
import com.dh.m3g.tjl.store.ContentPreviewActivity;
import com.dh.m3g.tjl.store.GiftActivity;
import com.dh.m3g.tjl.store.MyGameActivity;
import com.dh.m3g.tjl.store.StoreFragment;
import com.dh.m3g.tjl.store.data.StoreAppManager;
import com.dh.m3g.tjl.store.database.DownInfoDBHelper;
import com.dh.m3g.tjl.store.database.StoreAppDBHelper;
import com.dh.m3g.tjl.store.filedown.DownInfo;
import com.dh.m3g.tjl.store.filedown.DownService;
import com.dh.m3g.tjl.web.WebDHclient;
import com.dh.m3g.tjl.util.FileUtil;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** The token module's app store: its list, an app's page and download, the gifts and my games. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * These per-test names come from n in setUp. giftId is 500000+n and downId is 8000000+n, so n
     * can be recovered from either.
     */
    private String pkg;
    private String name;
    private int giftId;
    private int downId;

    @Before
    public void setUp() throws Exception {
        Tjl.start();
        // A new process: the store's singletons start from this application.
        ReflectionHelpers.setStaticField(StoreAppManager.class, "mDataManager", null);
        // Nulling the cached helpers makes their next getInstance build new ones, so nothing made
        // in an earlier test's application is reused.
        ReflectionHelpers.setStaticField(DownInfoDBHelper.class, "downInfoDBHelper", null);
        ReflectionHelpers.setStaticField(StoreAppDBHelper.class, "storeAppDBHelper", null);
        // External storage reads as mounted for the whole test, where the downloaded apk files are
        // checked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The download service as the system binds it: its binder is handed to those who bind it.
        Intent intent = new Intent(Tjl.app(), DownService.class);
        // create() runs onCreate. The binder from onBind is registered for this component, so a
        // bindService to DownService gets this same instance.
        DownService service = Robolectric.buildService(DownService.class, intent).create().get();
        shadowOf(Tjl.app()).setComponentNameAndServiceForBindService(
                new ComponentName(Tjl.app(), DownService.class), service.onBind(intent));

        // n runs from 0 to 999999, so the appid range (largest 7999999) stays below the smallest
        // downId of 8000000.
        int n = Tjl.RANDOM.nextInt(1000000);
        pkg = "com.game.example.g" + n;
        name = "三国" + n;
        giftId = 500000 + n;
        downId = 8000000 + n;
        // imgaddr is the base that the icon and picture names are joined to. initnum 41 is the
        // download count that the app page shows.
        Tjl.put("tjl_store_app", new JSONObject().put("appid", 7000000 + n).put("downid", downId)
                .put("gamename", name).put("apkname", pkg).put("apkaddr", "http://down.store.example/apk/" + pkg + ".apk")
                .put("intro", "策略手游").put("tag", "策略,卡牌").put("filesize", "1.2M").put("ver", "1.0.2")
                .put("uptime", "2026-12-01").put("desp", "一款三国策略游戏").put("initnum", 41)
                .put("imgaddr", "http://img.store.example/").put("icon", "icon.png")
                .put("pics", new JSONArray().put(new JSONObject().put("small", "s1.jpg").put("big", "b1.jpg"))));
        // codes holds the single claim code CODE-n, so giftId - 500000 recovers n when the shown
        // code is checked.
        Tjl.put("tjl_store_gift", new JSONObject().put("giftid", giftId).put("apkname", pkg).put("giftname", "新手礼包")
                .put("giftinfo", "元宝x100\n体力x10").put("giftuse", "游戏内兑换").put("exlimit", "2027-01-01")
                .put("codes", new JSONArray().put("CODE-" + n)));
        // The apk path ties the file to pkg. Its content is compared with the downloaded file.
        Tjl.put("tjl_apk", new JSONObject().put("path", "/apk/" + pkg + ".apk").put("content", "PK apk of " + pkg));
    }

    @After
    public void tearDown() {
        Tjl.stop();
    }

    /**
     * Depth-first search for the first view that has the id and also has a click listener. Returns
     * null when none matches, so the caller's performClick would then throw NullPointerException.
     */
    private static View clickable(View v, int id) {
        if (v.getId() == id && v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = clickable(((ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void storeListsTheAppsWhosePageDownloadsTheApkAndMyGamesShowsItOnceInstalled() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, StoreFragment.newInstance("store")).commitNow();
        // Adding the store fragment alone is expected to start DownService, before anything is
        // clicked.
        assertTrue(Tjl.started(DownService.class));
        Tjl.await(() -> StandIn.findText(home, name) != null);
        assertNotNull(StandIn.findText(home, "策略手游"));

        View row = StandIn.findText(home, name);
        while (row.findViewById(R.id.item_app_content) == null) row = (View) row.getParent();
        // The loop above climbs from the app's name to the ancestor holding item_app_content.
        // Tapping that area opens the app's page.
        Tjl.tap(row.findViewById(R.id.item_app_content));
        AppItemActivity item = Tjl.follow(home, AppItemActivity.class);
        Tjl.await(() -> name.equals(text(item, R.id.header_context_tv)));
        assertEquals("1.0.2", text(item, R.id.version_tv));
        // The seeded initnum of 41 appears inside the download-count text.
        assertTrue(text(item, R.id.item_detail_download_count).contains("41"));
        Button down = item.findViewById(R.id.item_detail_download);
        assertEquals(item.getString(R.string.down), down.getText().toString());

        down.performClick();
        File apk = new File(FileUtil.getAppDownPath(name + ".apk"));
        // The button label turns from down to install once the file is complete.
        Tjl.await(() -> item.getString(R.string.install).equals(down.getText().toString()));
        assertEquals("PK apk of " + pkg, new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // The stats list can hold entries from other tests, so any entry with from=down and this
        // downid counts.
        boolean counted = false;
        JSONArray stats = Tjl.list("tjl_store_stat");
        for (int i = 0; i < stats.length(); i++) {
            JSONObject stat = stats.getJSONObject(i);
            counted |= "down".equals(stat.optString("from")) && String.valueOf(downId).equals(stat.optString("downid"));
        }
        assertTrue(counted);

        // The phone installs it: the store marks it installed, removes the apk and lists it in my games.
        PackageInfo installed = new PackageInfo();
        installed.packageName = pkg;
        installed.applicationInfo = new android.content.pm.ApplicationInfo();
        installed.applicationInfo.packageName = pkg;
        installed.applicationInfo.nonLocalizedLabel = name;
        // The shadow PackageManager now knows the package. The ACTION_PACKAGE_ADDED broadcast is
        // sent separately with the package: URI of this app.
        shadowOf(Tjl.app().getPackageManager()).installPackage(installed);
        Tjl.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        Tjl.await(() -> !apk.exists());

        // clickable picks the game_list_btn instance that has a click listener.
        clickable(home.getWindow().getDecorView(), R.id.game_list_btn).performClick();
        MyGameActivity games = Tjl.follow(home, MyGameActivity.class);
        assertNotNull(StandIn.findText(games, name));
        // nodata_view GONE means my games did not fall back to its empty view.
        assertEquals(View.GONE, games.findViewById(com.dh.paysdk.R.id.nodata_view).getVisibility());
    }

    /**
     * Walks up from v through its parents until one has the id. Returns null if no ancestor
     * matches.
     */
    private static View ancestor(View v, int id) {
        while (v != null && v.getId() != id) v = (View) v.getParent();
        return v;
    }

    /**
     * Waits for the gift 新手礼包 on the app's page, taps its row, and waits until the gift page shows
     * that name. Used before and after binding.
     */
    private GiftActivity openGift(AppItemActivity item) throws Exception {
        Tjl.await(() -> StandIn.findText(item, "新手礼包") != null);
        ancestor(StandIn.findText(item, "新手礼包"), R.id.gift_content).performClick();
        GiftActivity gift = Tjl.follow(item, GiftActivity.class);
        Tjl.await(() -> "新手礼包".equals(text(gift, R.id.item_detail_name)));
        return gift;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void anAppsGiftAsksForASignInThenGivesTheBoundAccountACode() throws Exception {
        // The memo extra carries the package name that selects which app the page shows.
        AppItemActivity item = Tjl.open(AppItemActivity.class, new Intent(Tjl.app(), AppItemActivity.class).putExtra("memo", pkg));
        GiftActivity gift = openGift(item);
        assertEquals("游戏内兑换", text(gift, R.id.gift_method));
        // With no account bound, asking for the code sends the user to LoginActivity.
        gift.findViewById(R.id.gift_detail_get).performClick();
        Tjl.follow(gift, com.dh.m3g.tjl.main.LoginActivity.class);

        JSONObject account = Tjl.account("13800138003");
        Tjl.bound(account);
        // The gift page is reopened after binding so it reads the bound account.
        GiftActivity signedIn = openGift(item);
        signedIn.findViewById(R.id.gift_detail_get).performClick();
        Tjl.await(() -> signedIn.findViewById(R.id.gift_code_layout).getVisibility() == View.VISIBLE);
        // giftId - 500000 gives back n, so the expected text is gift_code filled with CODE-n, the
        // one code seeded.
        assertEquals(signedIn.getString(R.string.gift_code, "CODE-" + (giftId - 500000)), text(signedIn, R.id.gift_code));
        android.app.Dialog got = ShadowDialog.getLatestDialog(); // the code in its dialog, closed by its icon
        Tjl.tap(got.findViewById(R.id.dialog_twobtn_close_imv));
        assertFalse(got.isShowing());
        JSONArray claims = Tjl.list("tjl_store_gift_code");
        // The newest claim recorded must be under the bound account's name.
        assertEquals(account.getString("account"), claims.getJSONObject(claims.length() - 1).getString("account"));
    }

    /** The download service run from the intent that the app started it with. */
    private static ServiceController<DownLoadServer> startedDownLoadServer() throws Exception {
        Intent[] started = {null};
        Tjl.await(() -> {
            // Drains the recorded started-service intents until the DownLoadServer one appears.
            // Intents for other services started meanwhile are used up and skipped.
            for (Intent i; started[0] == null && (i = shadowOf(Tjl.app()).getNextStartedService()) != null; ) {
                if (DownLoadServer.class.getName().equals(i.getComponent().getClassName())) started[0] = i;
            }
            return started[0] != null;
        });
        // Builds the service from that same intent and runs only onCreate. The caller owns the
        // controller and destroys it when done.
        return Robolectric.buildService(DownLoadServer.class, started[0]).create();
    }

    @Test
    public void versionPageDownloadsTheNewReleaseThatTheStoreNamesForThisApp() throws Exception {
        String own = Tjl.app().getPackageName();
        Tjl.put("tjl_version", new JSONObject().put("version", 999999).put("url", "http://d.example/tjl.apk")
                .put("text", new JSONObject().put("versionName", "9.9").put("updateContext", "修复若干问题").toString()));
        // The store record named with the app's own package supplies the apk url that the update
        // download uses.
        Tjl.put("tjl_store_app", new JSONObject().put("appid", 7999999).put("downid", 8999999).put("gamename", "通行证")
                .put("apkname", own).put("apkaddr", "http://down.store.example/apk/" + own + "-9.9.apk"));
        SettingActivity settings = Tjl.open(SettingActivity.class);
        settings.findViewById(R.id.version_check_isbtn).performClick();
        VersionActivity version = Tjl.follow(settings, VersionActivity.class);
        version.findViewById(R.id.version_updata_btn).performClick();
        // The update offer is a DialogNotice, and its second button accepts it.
        Tjl.await(() -> ShadowDialog.getLatestDialog() instanceof DialogNotice);
        ((DialogNotice) ShadowDialog.getLatestDialog()).getBtn02().performClick();

        // The store's apk of this app is handed to the download service, which the app started.
        String apk = "http://down.store.example/apk/" + own + "-9.9.apk";
        com.dh.mengsanguoolex.KDApplication app = com.dh.mengsanguoolex.KDApplication.getInstance();
        // KDApplication holds the app info chosen for this app's update, and its url must be the
        // store's apk url.
        Tjl.await(() -> app.getAppInfo_tjl() != null && apk.equals(app.getAppInfo_tjl().getAppDownurl()));
        assertTrue(Tjl.started(DownLoadServer.class));
        // The download itself is the first store's test (a process has one download thread, which the tests share).
        DownLoadServer.removeWaittingDown(DownLoadServer.isAppWaittingDown(app.getAppInfo_tjl()));
    }

    @Test
    public void firstStoresAppPageShowsItsScreenshotsAndDownloadsTheApkThatItsInstallRemoves() throws Exception {
        // appId equals the downId set on the AppInfo below. Two screenshot urls give the pager two
        // pages.
        Tjl.put("tjl_appstore_detail", new JSONObject().put("appId", downId).put("appDetail", "百万玩家的三国")
                .put("appDetailImages", new JSONArray().put(new JSONObject().put("ImageTitleUrl", "http://img.store.example/shot1.png"))
                        .put(new JSONObject().put("ImageTitleUrl", "http://img.store.example/shot2.png"))));
        // The detail page gets this object as its KEY_APP_INFO extra instead of loading it from a
        // list.
        com.dh.m3g.tjl.appstore.entities.AppInfo info = new com.dh.m3g.tjl.appstore.entities.AppInfo();
        info.setAppId(downId);
        info.setAppName(name);
        info.setApkPackName(pkg);
        info.setAppSize("1.2M");
        info.setAppDownurl("http://down.store.example/apk/" + pkg + ".apk");
        AppDetailActivity detail = Tjl.open(AppDetailActivity.class,
                new Intent(Tjl.app(), AppDetailActivity.class).putExtra(AppDetailActivity.KEY_APP_INFO, info));
        Tjl.await(() -> "百万玩家的三国".equals(text(detail, R.id.app_detail_context_tv)));
        assertEquals(name, text(detail, R.id.app_name_tv));
        ViewPager shots = detail.findViewById(R.id.app_detail_view_pager);
        assertEquals(2, shots.getAdapter().getCount());
        StandIn.findText(detail, name); // lays the pager's pages out
        // At least one screenshot fragment must have created its view.
        boolean shown = false;
        for (android.support.v4.app.Fragment f : detail.getSupportFragmentManager().getFragments()) {
            shown |= f instanceof AppScreenshotItemFrament && f.getView() != null;
        }
        assertTrue(shown);

        Button install = detail.findViewById(R.id.app_install_btn);
        install.performClick();
        // Right after the tap the button shows the waiting label, before the server runs.
        assertEquals(detail.getString(R.string._waitting_), install.getText().toString());
        // The test runs the server itself, from the intent the app started it with.
        ServiceController<DownLoadServer> server = startedDownLoadServer();
        File apk = new File(FileUtil.getAppDownPath(pkg + ".apk"));
        Tjl.await(() -> detail.getString(R.string._ready_to_install_).equals(install.getText().toString()));
        assertEquals("PK apk of " + pkg, new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        Intent installer = shadowOf(detail).getNextStartedActivity(); // the installer reads the apk through the app's provider
        // The installer gets a content URI with read permission granted, so it can read the apk.
        assertEquals("content", installer.getData().getScheme());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The phone installs it: the package broadcast, which the manifest hands RemoveApkReceiver, deletes the apk.
        new RemoveApkReceiver().onReceive(Tjl.app(), new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        // The receiver is called directly with the same broadcast. After it runs, the apk is gone.
        assertFalse(apk.exists());
        // Destroys the service built by startedDownLoadServer.
        server.destroy();
    }

    @Test
    public void newsGamePreviewOpensTheTappedPictureFullScreenAndATapClosesIt() {
        FragmentActivity news = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<String> small = new ArrayList<>(Arrays.asList("http://img.store.example/s1.jpg", "http://img.store.example/s2.jpg"));
        ArrayList<String> big = new ArrayList<>(Arrays.asList("http://img.store.example/b1.jpg", "http://img.store.example/b2.jpg"));
        NewsGamePreviewAdapter adapter = new NewsGamePreviewAdapter(news, small, big);
        RecyclerView list = new RecyclerView(news);
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(news));
        NewsGamePreviewAdapter.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        // Binds row position 1, so the click opens the preview at index 1 of the two big pictures.
        adapter.onBindViewHolder(row, 1);
        row.itemView.findViewById(R.id.game_preview).performClick();

        ContentPreviewActivity preview = Tjl.follow(news, ContentPreviewActivity.class);
        ViewPager pager = preview.findViewById(R.id.detail_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // The preview starts on the tapped picture, index 1.
        assertEquals(1, pager.getCurrentItem());
        StandIn.findText(preview, "-"); // lays the pages out
        // Tapping a shown page closes the preview.
        pager.getChildAt(0).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void storeBannersOpenTheirAppOrPageAndTheListsEndLoadsTheNextPage() throws Exception {
        // The await below waits for name-9, the last of the ten extra apps.
        for (int i = 0; i < 10; i++) { // a page of newer apps: this test's app is on the next page
            Tjl.put("tjl_store_app", new JSONObject().put("appid", downId + 100 + i).put("gamename", name + "-" + i).put("apkname", pkg + i));
        }
        Tjl.clear("tjl_store_banner");
        // A link of the form 0|package opens that app's page, and 1|url opens a web page. The part
        // after the bar is the target.
        Tjl.put("tjl_store_banner", new JSONObject().put("banner", "http://img.store.example/b0.png").put("link", "0|" + pkg));
        Tjl.put("tjl_store_banner", new JSONObject().put("banner", "http://img.store.example/b1.png").put("link", "1|http://action.store.example/ac.html"));
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, StoreFragment.newInstance("store")).commitNow();
        ArrayList<com.dh.m3g.tjl.store.entities.AppInfo> apps = StoreAppManager.getInstance(Tjl.app()).getAppList();
        ViewPager banners = home.findViewById(R.id.scroll_pager);
        Tjl.await(() -> apps.size() == 10 && banners.getAdapter().getCount() == 2 && StandIn.findText(home, name + "-9") != null);

        // Banner pages are matched by the link kept in their tag.
        for (int i = 0; i < banners.getChildCount(); i++) {
            if (("0|" + pkg).equals(banners.getChildAt(i).getTag())) banners.getChildAt(i).performClick();
        }
        Intent app = shadowOf(home).getNextStartedActivity();
        assertEquals(AppItemActivity.class.getName(), app.getComponent().getClassName());
        assertEquals(pkg, app.getStringExtra("memo"));
        for (int i = 0; i < banners.getChildCount(); i++) {
            if (String.valueOf(banners.getChildAt(i).getTag()).startsWith("1|")) banners.getChildAt(i).performClick();
        }
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebDHclient.class.getName(), page.getComponent().getClassName());
        assertEquals("http://action.store.example/ac.html", page.getStringExtra("IntentKeyUrl"));

        // Scrolled to its end and stopped there, the list asks for the next page.
        ListView list = ((StickyListHeadersListView) home.findViewById(R.id.sticky_listview)).getWrappedList();
        // The listener is read from AbsListView's private field and called directly. onScroll with
        // a visible count equal to the total marks the end, then the idle state asks for the next
        // page.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScroll(list, 0, list.getCount(), list.getCount());
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Tjl.await(() -> apps.size() > 10);
        // Index 10, the eleventh entry, is this test's app, loaded by the second page.
        assertEquals(name, apps.get(10).getGamename());
    }

    @Test
    public void aLoadMoreThatBringsFewerBannersShowsJustTheNewOnes() throws Exception {
        Tjl.clear("tjl_store_banner");
        Tjl.put("tjl_store_banner", new JSONObject().put("banner", "http://img.store.example/b0.png").put("link", "0|" + pkg));
        Tjl.put("tjl_store_banner", new JSONObject().put("banner", "http://img.store.example/b1.png").put("link", "1|http://action.store.example/ac.html"));
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, StoreFragment.newInstance("store")).commitNow();
        ViewPager banners = home.findViewById(R.id.scroll_pager);
        Tjl.await(() -> banners.getAdapter().getCount() == 2 && StandIn.findText(home, name) != null);
        // With both banners loaded, the pager holds two child pages.
        assertEquals(2, banners.getChildCount());

        // The next load-more brings one new banner in place of the two.
        Tjl.clear("tjl_store_banner");
        Tjl.put("tjl_store_banner", new JSONObject().put("banner", "http://img.store.example/b2.png").put("link", "1|http://action.store.example/new.html"));
        ListView list = ((StickyListHeadersListView) home.findViewById(R.id.sticky_listview)).getWrappedList();
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScroll(list, 0, list.getCount(), list.getCount());
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The pager adapter replaces the old banners rather than adding to them.
        Tjl.await(() -> banners.getAdapter().getCount() == 1);
        StandIn.findText(home, name); // lays the pager's pages out
        assertEquals(1, banners.getChildCount());
        // The one remaining page is the new banner, found by its tag.
        assertEquals("1|http://action.store.example/new.html", banners.getChildAt(0).getTag());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aRowReusedForAnotherAppKeepsThatAppsStateWhileTheFirstDownloads() throws Exception {
        // A second app, whose row can be handed the first app's view when it is reused.
        Tjl.put("tjl_store_app", new JSONObject().put("appid", downId + 100).put("gamename", name + "-b").put("apkname", pkg + "b"));
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, StoreFragment.newInstance("store")).commitNow();
        ArrayList<com.dh.m3g.tjl.store.entities.AppInfo> apps = StoreAppManager.getInstance(Tjl.app()).getAppList();
        ListView list = ((StickyListHeadersListView) home.findViewById(R.id.sticky_listview)).getWrappedList();
        Tjl.await(() -> apps.size() >= 2 && StandIn.findText(home, name + "-b") != null);
        int first = -1, other = -1;
        for (int i = 0; i < apps.size(); i++) {
            // Adapter positions include the list's header views, so each app index is shifted by
            // getHeaderViewsCount.
            if (pkg.equals(apps.get(i).getApkname())) first = i + list.getHeaderViewsCount();
            if ((pkg + "b").equals(apps.get(i).getApkname())) other = i + list.getHeaderViewsCount();
        }
        // The child index is the adapter position minus the first visible position.
        View row = list.getChildAt(first - list.getFirstVisiblePosition());
        Button down = row.findViewById(R.id.item_app_download);

        // The first app starts downloading, then its row is scrolled away and reused for the other app.
        down.performClick();
        // Rebinds the same row view for the other app, as the list does when a row scrolls away.
        list.getAdapter().getView(other, row, list);
        // downId - 1000000 is 7000000+n, the appid, which is the key for this app's download.
        DownInfo info = StoreAppManager.getInstance(Tjl.app()).getDownInfo(downId - 1000000);
        Tjl.await(() -> info.getState() == DownInfo.DownState.SUCCESS);
        // Even after the first app finishes, the reused row keeps the other app's down label.
        assertEquals(home.getString(R.string.down), down.getText().toString());
    }

    @Test
    public void aDownloadPausedByTheSecondTapStaysUnfinishedUntilTheThirdTapResumesIt() throws Exception {
        // The content is 2,000,003 characters: 3 plus 500000 times 4. That keeps the download
        // running when the second tap pauses it.
        String content = "PK " + "apk ".repeat(500000);
        Tjl.put("tjl_apk", new JSONObject().put("path", "/apk/" + pkg + ".apk").put("content", content));
        AppItemActivity item = Tjl.open(AppItemActivity.class, new Intent(Tjl.app(), AppItemActivity.class).putExtra("memo", pkg));
        Tjl.await(() -> name.equals(text(item, R.id.header_context_tv)));
        Button down = item.findViewById(R.id.item_detail_download);
        down.performClick();
        down.performClick();
        DownInfo info = StoreAppManager.getInstance(Tjl.app()).getDownInfo(downId - 1000000);
        // Gives the download thread a second, then runs posted main-thread work so the state and
        // label update.
        Thread.sleep(1000);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(DownInfo.DownState.PAUSED, info.getState());
        assertEquals(item.getString(R.string.resume), down.getText().toString());
        File apk = new File(FileUtil.getAppDownPath(name + ".apk"));
        // A paused download leaves a file shorter than the full content.
        assertTrue(apk.length() < content.length());

        // The third tap resumes from the partial file, and the finished file must equal the full
        // content.
        down.performClick();
        Tjl.await(() -> item.getString(R.string.install).equals(down.getText().toString()));
        assertEquals(content, new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aDownloadedAppsInstallerIsHandedTheApkAsAContentUriItMayRead() throws Exception {
        AppItemActivity item = Tjl.open(AppItemActivity.class, new Intent(Tjl.app(), AppItemActivity.class).putExtra("memo", pkg));
        Tjl.await(() -> name.equals(text(item, R.id.header_context_tv)));
        Button down = item.findViewById(R.id.item_detail_download);
        down.performClick();
        Tjl.await(() -> item.getString(R.string.install).equals(down.getText().toString()));

        // In the background the download says so in a notification, whose tap installs it; the install button does the same.
        android.app.NotificationManager notices = (android.app.NotificationManager) Tjl.app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // The notification is found under the appid, downId - 1000000. Its content intent's saved
        // intent is the installer intent.
        Intent fromNotice = shadowOf(shadowOf(notices).getNotification(downId - 1000000).contentIntent).getSavedIntent();
        down.performClick();
        Intent installer;
        // Skips started activities until the ACTION_VIEW one. If none is recorded, this throws
        // NullPointerException.
        do installer = shadowOf(Tjl.app()).getNextStartedActivity(); while (!Intent.ACTION_VIEW.equals(installer.getAction()));
        // Both routes must carry the apk MIME type, a content URI and read permission.
        for (Intent install : new Intent[] {fromNotice, installer}) {
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content", install.getData().getScheme());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
    }

    @Test
    public void anAppsPageOpenedForAnotherAppShowsOnlyThatAppsGiftsAndScreenshots() throws Exception {
        int n = Tjl.RANDOM.nextInt(1000000);
        String otherPkg = "com.game.example.h" + n, otherName = "群雄" + n;
        // A second app with its own random suffix, one screenshot and, below, one gift.
        Tjl.put("tjl_store_app", new JSONObject().put("appid", 6000000 + n).put("downid", 9000000 + n)
                .put("gamename", otherName).put("apkname", otherPkg).put("apkaddr", "http://down.store.example/apk/" + otherPkg + ".apk")
                .put("intro", "卡牌手游").put("tag", "卡牌").put("filesize", "2.0M").put("ver", "2.0")
                .put("uptime", "2026-12-02").put("desp", "一款卡牌游戏").put("initnum", 7)
                .put("imgaddr", "http://img.store.example/").put("icon", "icon.png")
                .put("pics", new JSONArray().put(new JSONObject().put("small", "s2.jpg").put("big", "b2.jpg"))));
        Tjl.put("tjl_store_gift", new JSONObject().put("giftid", 400000 + n).put("apkname", otherPkg).put("giftname", "老玩家礼包")
                .put("giftinfo", "元宝x50").put("giftuse", "游戏内兑换").put("exlimit", "2027-01-01")
                .put("codes", new JSONArray().put("OLD-" + n)));
        // The controller is kept so a new intent can be delivered to this same activity instance.
        org.robolectric.android.controller.ActivityController<AppItemActivity> page = Robolectric.buildActivity(
                AppItemActivity.class, new Intent(Tjl.app(), AppItemActivity.class).putExtra("memo", pkg)).setup();
        AppItemActivity item = page.get();
        Tjl.await(() -> name.equals(text(item, R.id.header_context_tv)) && StandIn.findText(item, "新手礼包") != null);

        // newIntent switches the open page to the other app in place.
        page.newIntent(new Intent(Tjl.app(), AppItemActivity.class).putExtra("memo", otherPkg));
        Tjl.await(() -> otherName.equals(text(item, R.id.header_context_tv)));
        // Only the other app's single gift and single screenshot remain.
        assertEquals(1, ((ListView) item.findViewById(R.id.gift_list)).getAdapter().getCount());
        assertTrue(StandIn.findText(item, "老玩家礼包") != null);
        assertEquals(1, ((RecyclerView) item.findViewById(R.id.item_detail_recyclerview)).getAdapter().getItemCount());
    }
}
