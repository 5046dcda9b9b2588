/*
 * Checks the home fragment, the news centre pages, the message list fed by the long TCP
 * connection, the personal centre's unread mark, time adjustment and the login log's detail, each
 * under Robolectric. Data is seeded into tables through Tjl.put or written straight into the local
 * message store. Pages are hosted in a bare FragmentActivity or opened with Tjl.open, and the
 * tests wait with StandIn.await until the asynchronously loaded text shows. unique() gives seeded
 * titles a random suffix, so finding text on screen cannot hit rows from other tests. The push
 * test starts TCPServer itself and, in a finally block, shuts down the service, the daemon session
 * thread and the app's connection whether or not its checks pass.
 */
package com.dh.m3g.tjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.main.center.CenterFragment;
import com.dh.m3g.tjl.main.home.HomeFragment;
import com.dh.m3g.tjl.main.home.HomeFunctionFramentAdapter;
import com.dh.m3g.tjl.main.home.NewsMoreActivity;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.net.tcp.server.TCPServer;
import com.dh.m3g.tjl.net.tcp.thread.DaemonTcpSessionThread;
import com.dh.m3g.tjl.secret.LoginLogActivity;
import com.dh.m3g.tjl.secret.LoginLogDetailActivity;
import com.dh.m3g.tjl.secret.MessageCenterActivity;
import com.dh.m3g.tjl.secret.OptMyselfActivity;
import com.dh.m3g.tjl.secret.ShowMessageActivity;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.PageUtil;
import com.dh.m3g.tjl.util.UtilDB;
import com.dh.m3g.tjl.web.WebDHCheckSafe;
import com.dh.m3g.tjl.web.WebDHclient;
import com.dh.mengsanguoolex.KDApplication;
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
import org.robolectric.android.controller.ServiceController;

/** The home page, the news centre with its activities and messages, the personal centre and the login log's detail. */
@RunWith(RobolectricTestRunner.class)
public class NewsAndMessagesTest {
    @Before
    public void setUp() {
        Tjl.start();
    }

    @After
    public void tearDown() {
        Tjl.stop();
    }

    /**
     * The theme is set on the built but not yet created activity, because a theme only applies to
     * views inflated after it is set; the fragment is then added synchronously.
     */
    private static FragmentActivity host(Fragment page) {
        org.robolectric.android.controller.ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class);
        c.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity host = c.setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    private static String unique(String prefix) {
        // The suffix is below 100000000, so titles seeded in one run are very unlikely to collide.
        return prefix + Tjl.RANDOM.nextInt(100000000);
    }

    @Test
    public void homeShowsTheModulesTheNewsAndTheBannersWhichOpenTheirLink() throws Exception {
        String module = unique("安全模块"), news = unique("新闻标题");
        // One safe module, one news item and one banner are seeded; the banner's link is what a
        // click must hand to WebDHclient.
        Tjl.put("tjl_safe_module", new JSONObject().put("enterid", 50).put("modname", module).put("icon", ""));
        Tjl.put("tjl_news", new JSONObject().put("infotype", 0).put("title", news).put("cont", "内容").put("addtime", "2026-12-17"));
        Tjl.put("tjl_home_banner", new JSONObject().put("banner", "http://img.example/b.png").put("link", "1|http://action.example/b.html"));
        FragmentActivity home = host(HomeFragment.newInstance("home"));
        StandIn.await(() -> StandIn.findText(home, module) != null && StandIn.findText(home, news) != null);

        ViewPager banners = home.findViewById(R.id.home_banner);
        // Wait until the pager's adapter has items and a child has been laid out, so there is a
        // banner to click.
        StandIn.await(() -> banners.getAdapter().getCount() > 0 && StandIn.findText(home, module) != null && banners.getChildCount() > 0);
        banners.getChildAt(0).performClick();
        // The click starts WebDHclient with an http address in its IntentKeyUrl extra.
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebDHclient.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(WebDHclient.IntentKeyUrl).startsWith("http://"));
    }

    @Test
    public void adjustingTheTimeNeedsAnAccountThenTakesTheServersTime() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Page 1 of the home function adapter holds the time-adjust button.
        Fragment page = new HomeFunctionFramentAdapter(home.getSupportFragmentManager()).getItem(1);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        home.findViewById(R.id.adjust_time_imgbtn).performClick();
        // Without a bound account the adjustment is refused at once with a toast.
        assertEquals(home.getString(R.string.no_account_bound_cannot_adjust_time), Tjl.toast());

        Tjl.bound(Tjl.account("13800138020"));
        // Clearing the stored server date lets the check below see that adjusting wrote a new one
        // in yyyy-MM-dd HH:mm:ss form.
        MData.GetInstance().SetServerDate("");
        home.findViewById(R.id.adjust_time_imgbtn).performClick();
        StandIn.await(() -> home.getString(R.string.adjust_complete).equals(Tjl.toast()));
        assertTrue(MData.GetInstance().GetServerDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void adjustingTheTimeEndsWellAfterThePageWasLeft() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = new HomeFunctionFramentAdapter(home.getSupportFragmentManager()).getItem(1);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        Tjl.bound(Tjl.account("13800138024"));
        MData.GetInstance().SetServerDate("");
        // The page is removed before the answer comes; the toast and the stored date must still
        // arrive once the fragment is detached.
        home.findViewById(R.id.adjust_time_imgbtn).performClick();
        // The user leaves the page before the server answers.
        home.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        StandIn.await(() -> home.getString(R.string.adjust_complete).equals(Tjl.toast()));
        assertTrue(MData.GetInstance().GetServerDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void newsCentreListsTheNewsAndItsActivitiesPageLoadsTheActionCentre() throws Exception {
        String news = unique("新闻中心");
        Tjl.put("tjl_news", new JSONObject().put("infotype", 0).put("title", news).put("cont", "内容").put("addtime", "2026-12-17"));
        // goNewsCenter starts NewsMoreActivity from the application context, and the queued intent
        // is used to open it.
        PageUtil.goNewsCenter(Tjl.app());
        NewsMoreActivity centre = Tjl.open(NewsMoreActivity.class, shadowOf(Tjl.app()).getNextStartedActivity());
        StandIn.await(() -> StandIn.findText(centre, news) != null);
        // On the news page the header's close_btn, which the message page uses as its edit button,
        // is hidden.
        assertEquals(View.GONE, centre.findViewById(com.dh.paysdk.R.id.close_btn).getVisibility());

        ((ViewPager) centre.findViewById(R.id.news_viewpager)).setCurrentItem(1);
        // Page 1 is the activities page; its fragment, tagged "activity", must load the action
        // centre address into its WebView.
        WebView actions = (WebView) centre.getSupportFragmentManager().findFragmentByTag("activity").getView()
                .findViewById(com.dh.paysdk.R.id.webview);
        assertEquals("http://action.example/advstat/mobile/tjlfront/actionCenter/index.html", shadowOf(actions).getLastLoadedUrl());
    }

    @Test
    public void newsListLoadsTheNextPageAtItsEnd() throws Exception {
        String batch = unique("分页");
        // Twelve items are more than one page of ten: -11 is the newest and lands on the first
        // page, while -0 and -1 must wait for the next page.
        for (int i = 0; i < 12; i++) {
            Tjl.put("tjl_news", new JSONObject().put("infotype", 0).put("title", batch + "-" + i).put("cont", "").put("addtime", ""));
        }
        NewsMoreActivity centre = Tjl.open(NewsMoreActivity.class);
        StandIn.await(() -> StandIn.findText(centre, batch + "-11") != null);
        assertEquals(null, StandIn.findText(centre, batch + "-0")); // the first page holds the newest ten
        // At most 1200 rounds, each moving the main looper's clock by 100 ms and sleeping 25 ms of
        // real time, until the oldest item shows.
        for (int i = 0; i < 1200 && StandIn.findText(centre, batch + "-0") == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(25);
        }
        assertNotNull(StandIn.findText(centre, batch + "-0"));
        // -2 from the first page must still be listed, so the next page is appended rather than
        // replacing the first.
        assertNotNull(StandIn.findText(centre, batch + "-2"));
    }

    @Test
    public void messageCentreListsTheOlderMessagesAtItsEnd() throws Exception {
        String batch = unique("消息");
        long now = System.currentTimeMillis();
        for (int i = 0; i < 12; i++) { // as the long connection keeps them, newest first
            com.dh.m3g.tjl.entities.AppPushMsgLogDB m = new com.dh.m3g.tjl.entities.AppPushMsgLogDB();
            m.setPushId(i + 1);
            m.setPushType(1);
            m.setPushText(batch + "-" + i);
            m.setUrl("");
            // Each message is a minute older than the one before: -0 is stamped now, -1 now minus
            // 60000 ms, down to -11 as the oldest.
            m.setPushTime(now - 60000L * i);
            com.dh.m3g.tjl.db.DBHelper.getNewsLogMsgDB(Tjl.app()).addOrUpdate(m);
        }
        // ARG_POSITON 2 opens the centre on its message page.
        NewsMoreActivity centre = Tjl.open(NewsMoreActivity.class, new Intent(Tjl.app(), NewsMoreActivity.class)
                .putExtra(NewsMoreActivity.ARG_POSITON, 2));
        StandIn.await(() -> StandIn.findText(centre, batch + "-0") != null);
        android.support.v7.widget.RecyclerView list = centre.getSupportFragmentManager().findFragmentByTag("msg")
                .getView().findViewById(R.id.recycler);
        StandIn.await(() -> { // the user scrolls to the end of the list
            // Scrolling to the last item again on each poll lets the list keep loading older
            // messages until -11 shows.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return StandIn.findText(centre, batch + "-11") != null;
        });
    }

    @Test
    public void messagePushedOnTheLongConnectionIsListedShownAndMarkedRead() throws Exception {
        int id = Tjl.bound(Tjl.account("13800138021")).mAccountID;
        String text = unique("系统消息");
        // The random push id keys the acks that the server records for this message.
        int pushId = 1000000 + Tjl.RANDOM.nextInt(100000000);
        Tjl.put("tjl_push", new JSONObject().put("type", 1).put("pushId", pushId).put("account", id).put("text", text).put("url", ""));
        // The main screen reports the device at its start; the long connection signs in once it is known.
        CommonUtil.upLoadInfo(Tjl.app());
        // The serial is how the device appears in the device table, which must list it before
        // TCPServer starts.
        String serial = MData.GetInstance().GetSerialNumber();
        StandIn.await(() -> {
            try {
                return Tjl.list("tjl_device").toString().contains("\"" + serial + "\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        KDApplication app = KDApplication.getInstance();
        // startCommand(0, 1) delivers the start intent with flags 0 and start id 1.
        ServiceController<TCPServer> service = Robolectric.buildService(TCPServer.class,
                new Intent(Tjl.app(), TCPServer.class)).create().startCommand(0, 1);
        try {
            // The pushed text must reach the local store, and the server must then hold an ack
            // with read 0; read 1 follows only once the message is opened.
            StandIn.await(() -> {
                java.util.List<com.dh.m3g.tjl.entities.AppPushMsgLogDB> l = UtilDB.getTextPushMsgLogs(Tjl.app(), 0, 100);
                return l != null && l.stream().anyMatch(m -> text.equals(m.getPushText()));
            });
            StandIn.await(() -> acks(pushId, 0));

            // checkNotReadPushMsg is called directly on the hosted fragment, after which the
            // unread mark must show and the id line must hold the bound account's id.
            FragmentActivity me = host(CenterFragment.newInstance("center"));
            ((CenterFragment) me.getSupportFragmentManager().getFragments().get(0)).checkNotReadPushMsg();
            assertEquals(View.VISIBLE, me.findViewById(R.id.notify_new_msg_icon).getVisibility());
            assertEquals(String.valueOf(id), ((TextView) me.findViewById(R.id.id_txtv)).getText().toString());

            NewsMoreActivity centre = Tjl.open(NewsMoreActivity.class, new Intent(Tjl.app(), NewsMoreActivity.class)
                    .putExtra(NewsMoreActivity.ARG_POSITON, 2));
            // On the message page close_btn is visible, as the edit button.
            assertEquals(View.VISIBLE, centre.findViewById(com.dh.paysdk.R.id.close_btn).getVisibility());
            StandIn.await(() -> StandIn.findText(centre, text) != null);
            View row = (View) StandIn.findText(centre, text).getParent();
            // The row carries an unread dot until it is opened.
            assertEquals(View.VISIBLE, row.findViewById(R.id.item_point_not_read_imv).getVisibility());
            // Opening the row shows its text, makes the server record a read ack and leaves no
            // unread messages.
            row.performClick();
            ShowMessageActivity shown = Tjl.follow(centre, ShowMessageActivity.class);
            assertEquals(text, ((TextView) shown.findViewById(R.id.show_news_tv)).getText().toString());
            StandIn.await(() -> acks(pushId, 1));
            assertEquals(0, UtilDB.getPushMsgNotReadNum(Tjl.app()));

            // MessageCenterActivity lists the same stored messages, so its no-data text is hidden.
            MessageCenterActivity all = Tjl.open(MessageCenterActivity.class);
            ListView list = all.findViewById(R.id.message_center_listview);
            assertEquals(View.GONE, all.findViewById(R.id.no_data_tv).getVisibility());
            assertTrue(list.getAdapter().getCount() > 0);

            // Edit, tick the message, delete it: gone from the page and the phone.
            android.widget.Button edit = centre.findViewById(com.dh.paysdk.R.id.close_btn);
            // The button cycles: edit turns its label to cancel, ticking a message turns it to
            // delete, and the next click deletes the ticked message from the list and the store.
            edit.performClick();
            assertEquals(centre.getString(R.string.cancel), edit.getText().toString());
            ((View) StandIn.findText(centre, text).getParent()).findViewById(R.id.msg_checkbox).performClick();
            assertEquals(centre.getString(R.string.delete), edit.getText().toString());
            edit.performClick();
            assertEquals(null, StandIn.findText(centre, text));
            assertTrue(UtilDB.getTextPushMsgLogs(Tjl.app(), 0, 100).stream().noneMatch(m -> text.equals(m.getPushText())));
        } finally {
            // Shutdown order: the service first, then the daemon session thread, then the app's
            // TCP connection.
            service.destroy();
            DaemonTcpSessionThread.getInstance(Tjl.app()).setStop();
            app.closeTcpConnect();
        }
    }

    /**
     * True when the ack table holds a row for this push with the given read value; JSON errors are
     * rethrown as AssertionError, so the helper can be called inside the await conditions without
     * a checked exception.
     */
    private static boolean acks(int pushId, int read) {
        try {
            JSONArray l = Tjl.list("tjl_push_ack");
            for (int i = 0; i < l.length(); i++) {
                if (l.getJSONObject(i).getInt("pushId") == pushId && l.getJSONObject(i).getInt("read") == read) return true;
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void loginLogDetailShowsTheSignInAndLeadsToTheAccountsOwnActions() throws Exception {
        int id = Tjl.bound(Tjl.account("13800138022")).mAccountID;
        // Unpacks the IP database before the log page opens; the detail's IP line must read as " (
        // a.b.c.d ) ".
        CommonUtil.unZipIPDB(Tjl.app(), true);
        LoginLogActivity log = Tjl.open(LoginLogActivity.class);
        ListView list = log.findViewById(R.id.loginlog_listview);
        // The fresh account's sign-in gives exactly one log entry.
        Tjl.await(() -> list.getAdapter().getCount() == 1);
        // performItemClick with a built view, position 0 and id 0 acts as a tap on the first
        // entry.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        LoginLogDetailActivity detail = Tjl.follow(log, LoginLogDetailActivity.class);
        assertTrue(((TextView) detail.findViewById(R.id.log_ip_tv)).getText().toString().matches(" \\( \\d+\\.\\d+\\.\\d+\\.\\d+ \\) "));

        // The not-self-login button leads to OptMyselfActivity, with the account id in the extra
        // ID.
        detail.findViewById(R.id.not_self_login_btn).performClick();
        OptMyselfActivity opt = Tjl.follow(detail, OptMyselfActivity.class);
        assertEquals(id, opt.getIntent().getIntExtra("ID", 0));
    }

    @Test
    public void checkSafePageLoadsTheAddressItIsGiven() {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // goCheckSafeWeb starts WebDHCheckSafe, whose WebView must load exactly the address passed
        // in.
        PageUtil.goCheckSafeWeb(from, "http://passport.vendor.example/kdaction/index.html", "");
        WebDHCheckSafe page = Tjl.follow(from, WebDHCheckSafe.class);
        assertEquals("http://passport.vendor.example/kdaction/index.html",
                shadowOf((WebView) page.findViewById(R.id.webclient_webv)).getLastLoadedUrl());
    }
}
