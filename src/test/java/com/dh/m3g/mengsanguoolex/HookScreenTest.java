/*
 * Drives the hook page, ActivityHook, against StandIn. Each test seeds StandIn tables with JSON
 * rows, signs a player in through ChatLink, opens the page, and polls with StandIn.await until the
 * page shows the seeded data before clicking anything. The server's side effects are read back
 * with StandIn.list, and the last row of a table is taken as the newest order. player() must run
 * before open() so the page finds a signed-in user and an area. Random UUIDs in map names make
 * each awaited text unique to its own test.
 */
package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dh.m3g.service.ChatLink;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The hook helper (a profile's "hook" button), against the game server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HookScreenTest {

    /**
     * Runs after every test, including failing ones, and ends the ChatLink session that player()
     * started.
     */
    @After
    public void close() {
        ChatLink.close();
    }

    /** A signed-in player of an area, as the chat server's sign-in makes them. */
    private static JSONObject player(String nick, int area) throws Exception {
        JSONObject me = ChatLink.account(nick);
        // The chat_user row ties the account uid to a nick and an area;
        // aPlayerWithoutAreaIsSentToBind passes area 0 for a player with no area bound.
        StandIn.put("chat_user", new JSONObject().put("account", me.getString("uid")).put("nick", nick).put("areaId", area).toString());
        ChatLink.signedIn(me);
        ChatLink.start(nick);
        return me;
    }

    private static Activity open() {
        // setup() takes the activity through create, start and resume, so the page has already
        // sent its first requests when this returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityHook.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return Robolectric.buildActivity(ActivityHook.class, intent).setup().get();
    }

    /** The player's bamboo and the maps show; a hook of a map is opened on the server for the rounds chosen. */
    @Test
    public void aHookIsOpened() throws Exception {
        JSONObject me = player("Hook Huang Zhong", 3);
        String uid = me.getString("uid"), map = "Hook map " + UUID.randomUUID();
        StandIn.put("bamboo_wallet", new JSONObject().put("uid", uid).put("gold", 77).toString());
        StandIn.put("hook_player", new JSONObject().put("uid", uid).put("level", 30).put("time", 120).toString());
        StandIn.put("hook_level_map", new JSONObject().put("mapid", 9001).put("mapname", map).put("difficult", 1).put("score", 1)
                .put("count", 0).put("max", 5).put("cost", 10).toString());
        Activity page = open();
        TextView bamboo = page.findViewById(R.id.hook_my_bamboo), spinner = page.findViewById(R.id.hook_map_spinner_chose);
        // Both loads must finish before clicking: the wallet's gold shows in hook_my_bamboo, and
        // the seeded map name shows in the spinner.
        StandIn.await(() -> "77".equals(bamboo.getText().toString()) && map.equals(spinner.getText().toString()));

        // The round count after one add-time click is read from the screen rather than assumed, so
        // the check at the end holds whatever step size the page uses.
        page.findViewById(R.id.hook_level_map_add_time).performClick();
        String rounds = ((TextView) page.findViewById(R.id.hook_level_map_count)).getText().toString();
        page.findViewById(R.id.hook_opration_btn).performClick();
        StandIn.await(() -> "开启成功！".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray orders = StandIn.list("hook_order");
        // Orders are appended, so the last row is the one this click created.
        JSONObject order = orders.getJSONObject(orders.length() - 1);
        assertEquals(uid, order.getString("uid"));
        assertEquals(9001, order.getInt("mapid"));
        // The server stores count as an int while the page shows it as text, so the int is turned
        // back into a string to compare.
        assertEquals(rounds, String.valueOf(order.getInt("count")));
    }

    /** A battlefield hook of the rounds chosen is opened on the server and paid in bamboo. */
    @Test
    public void aBattlefieldHookIsPaidInBamboo() throws Exception {
        JSONObject me = player("Hook Xu Huang", 4);
        String uid = me.getString("uid"), field = "Battlefield " + UUID.randomUUID();
        StandIn.put("bamboo_wallet", new JSONObject().put("uid", uid).put("gold", 100).toString());
        StandIn.put("hook_player", new JSONObject().put("uid", uid).put("level", 30).put("equipScore", 50).put("zcNum", 3).toString());
        StandIn.put("hook_zc_price", new JSONObject().put("price", 10).toString());
        StandIn.put("hook_zc_map", new JSONObject().put("mapid", field).put("mapname", field).put("time", 30).put("gift", "")
                .put("level", 1).put("equipScore", 1).toString());
        Activity page = open();
        TextView rounds = page.findViewById(R.id.hook_bf_count);
        // The regex accepts only a positive integer, so the wait continues while the field is
        // empty or shows 0.
        StandIn.await(() -> rounds.getText().toString().matches("[1-9][0-9]*"));
        int num = Integer.parseInt(rounds.getText().toString()); // as many rounds as are left and paid

        page.findViewById(R.id.hook_bf_opration_btn).performClick();
        // A battlefield start asks for confirmation first; the confirm button is looked up in the
        // newest dialog.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.activtiy_hook_start_confirm).performClick();
        StandIn.await(() -> "开启成功！".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray orders = StandIn.list("hook_zc_order");
        JSONObject order = orders.getJSONObject(orders.length() - 1);
        assertEquals(uid, order.getString("uid"));
        assertEquals(field, order.getString("mapid"));
        assertEquals(num, order.getInt("num"));
        // The wallet must drop by the price times the rounds paid: with 100 gold, a price of 10
        // and num = 3, the page should show 70.
        assertEquals(String.valueOf(100 - 10 * num), ((TextView) page.findViewById(R.id.hook_my_bamboo)).getText().toString());
    }

    /** A battlefield hook's time runs out while the game server is out of reach: the refresh that follows says it failed. */
    @Test
    public void aBattlefieldRefreshOutOfReachIsTold() throws Exception {
        JSONObject me = player("Hook Xu Sheng", 4);
        String uid = me.getString("uid"), field = "Battlefield " + UUID.randomUUID();
        // Order times are in seconds, so milliseconds are divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        StandIn.put("hook_player", new JSONObject().put("uid", uid).put("level", 30).put("equipScore", 50).put("zcNum", 3).toString());
        StandIn.put("hook_zc_map", new JSONObject().put("mapid", field).put("mapname", field).put("time", 30).put("gift", "")
                .put("level", 1).put("equipScore", 1).toString());
        // This order began 30 minutes ago and ends 120 seconds from now, so it is still running
        // when the page opens.
        StandIn.put("hook_zc_order", new JSONObject().put("uid", uid).put("mapid", field).put("num", 1).put("time", 30)
                .put("start", now - 30 * 60).put("end", now + 120).toString()); // the server settles it a little later
        ActivityHook page = (ActivityHook) open();
        TextView rounds = page.findViewById(R.id.hook_bf_count);
        // "1/1" appearing means the running order has loaded, and only then is the page's address
        // replaced.
        StandIn.await(() -> "1/1".equals(rounds.getText().toString()));

        // The .invalid top-level domain is reserved and never resolves, so every request after
        // this fails.
        page.baseUrl = "https://standin.invalid/index.php"; // no network from here on
        // Advancing the main looper by one second lets the page's timed refresh run; the test
        // relies on that refresh firing within this time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        StandIn.await(() -> "链接服务器失败或服务器繁忙，请重试！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A hook broken off is settled: the rounds done count and drop their keys, the rest give their minutes back; the chest opens. */
    @Test
    public void aHookIsSettledAndTheChestOpened() throws Exception {
        JSONObject me = player("Hook Ma Chao", 5);
        String uid = me.getString("uid"), map = "Settled map " + UUID.randomUUID();
        long now = System.currentTimeMillis() / 1000;
        StandIn.put("hook_player", new JSONObject().put("uid", uid).put("level", 30).put("time", 120).toString());
        StandIn.put("hook_level_map", new JSONObject().put("mapid", 9002).put("mapname", map).put("difficult", 1).put("score", 1)
                .put("count", 0).put("max", 5).put("cost", 10).put("key", 2).toString());
        StandIn.put("hook_order", new JSONObject().put("uid", uid).put("areaid", 5).put("mapid", 9002).put("difficult", 1).put("count", 3)
                .put("num", 0).put("time", 30).put("stime", now - 25 * 60).put("etime", now + 5 * 60).toString());
        Activity page = open();
        StandIn.await(() -> map.equals(((TextView) page.findViewById(R.id.hook_map_spinner_chose)).getText().toString()));

        page.findViewById(R.id.hook_opration_btn).performClick();
        // Breaking off a running hook asks for confirmation in a dialog first.
        ShadowDialog.getLatestDialog().findViewById(R.id.activtiy_hook_comfirm_confirm).performClick();
        // The newest dialog only has the key-count view once the finish dialog replaces the
        // confirmation, so its presence means the settlement reply has arrived.
        StandIn.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.activity_hook_finish_key_nums) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("2", ((TextView) done.findViewById(R.id.activity_hook_finish_map_count_tx)).getText().toString());
        assertEquals("4", ((TextView) done.findViewById(R.id.activity_hook_finish_key_nums)).getText().toString());
        assertEquals("01:40:00", ((TextView) done.findViewById(R.id.activity_hook_finish_lefttime_tx)).getText().toString());
        JSONArray orders = StandIn.list("hook_order");
        // The "settled" flag is set on the last order row once the server side has handled the
        // break-off.
        assertTrue(orders.getJSONObject(orders.length() - 1).getBoolean("settled"));

        done.findViewById(R.id.activity_hook_finish_open_chest).performClick();
        Intent chest = shadowOf(page).getNextStartedActivity();
        assertEquals(InformationWebView.class.getName(), chest.getComponent().getClassName());
        // The chest page is an InformationWebView whose "link" extra must be exactly
        // NetResources.HookChest.
        assertEquals(com.dh.m3g.net.NetResources.HookChest, chest.getStringExtra("link"));
    }

    /** The day's free minutes are taken once: the time left grows, the button is spent. */
    @Test
    public void theFreeTimeIsTaken() throws Exception {
        JSONObject me = player("Hook Pang De", 6);
        String uid = me.getString("uid");
        StandIn.put("hook_free", new JSONObject().put("time", 30).toString());
        StandIn.put("hook_player", new JSONObject().put("uid", uid).put("level", 30).put("time", 120).toString());
        Activity page = open();
        TextView free = page.findViewById(R.id.hook_free_time_get), left = page.findViewById(R.id.time_msg_text);
        StandIn.await(() -> "领取30分钟".equals(free.getText().toString()));

        free.performClick();
        StandIn.await(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // Worked example: 120 seeded minutes plus 30 free minutes makes 150, shown as 02:30:00.
        assertEquals("02:30:00", left.getText().toString());
        // After it is taken, the button shows the hook_time_get_done string and no longer offers
        // minutes.
        assertEquals(page.getString(R.string.hook_time_get_done), free.getText().toString());
        // The gain is recorded on the server under this player's uid.
        JSONArray gains = StandIn.list("hook_gain");
        assertEquals(uid, gains.getJSONObject(gains.length() - 1).getString("uid"));
    }

    /** Minutes chosen on the wheel are bought with bamboo (the wheel's rows need real text layout). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void timeIsBoughtWithBamboo() throws Exception {
        JSONObject me = player("Hook Zhang He", 7);
        String uid = me.getString("uid");
        StandIn.put("hook_price", new JSONObject().put("price", 2).toString());
        StandIn.put("bamboo_wallet", new JSONObject().put("uid", uid).put("gold", 100).toString());
        StandIn.put("hook_player", new JSONObject().put("uid", uid).put("level", 30).put("time", 120).toString());
        Activity page = open();
        TextView bamboo = page.findViewById(R.id.hook_my_bamboo), left = page.findViewById(R.id.time_msg_text);
        StandIn.await(() -> "100".equals(bamboo.getText().toString()));

        page.findViewById(R.id.hook_tips_buy_time_text).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        // Idling lets the wheel dialog lay out, so tv02 has a real height before it is measured.
        shadowOf(Looper.getMainLooper()).idle();
        ScrollView minutes = wheel.findViewById(R.id.sv02);
        TextView tv02 = wheel.findViewById(R.id.tv02);
        // row is tv02's height divided by 180, rounded. For example, a 9000-pixel tv02 gives 50,
        // and the scroll below goes to 89 × 50 = 4450.
        int row = Math.round(tv02.getHeight() / 180f);
        minutes.scrollTo(0, 89 * row); // the middle row shows 30
        // An ACTION_UP event ends the scroll the way a lifted finger would. The 200 ms of looper
        // time lets any delayed handling settle the wheel before confirming.
        minutes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        wheel.findViewById(R.id.comfirmBtn).performClick();
        StandIn.await(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        // Worked example: 30 minutes at a price of 2 costs 60, so 100 − 60 = 40 bamboo, and 120 +
        // 30 = 150 minutes shows as 02:30:00.
        assertEquals("40", bamboo.getText().toString());
        assertEquals("02:30:00", left.getText().toString());
        JSONArray bought = StandIn.list("hook_buy");
        assertEquals(30, bought.getJSONObject(bought.length() - 1).getInt("time"));
    }

    /** A player with no game area bound is told so by the server and sent to bind one. */
    @Test
    public void aPlayerWithoutAreaIsSentToBind() throws Exception {
        // An area of 0 in the chat_user row is this test's player with no area bound.
        player("Hook Wei Yan", 0);
        Activity page = open();
        StandIn.await(() -> "您还未绑定游戏大区，请先绑定".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(BindingPhoneActivity.class.getName(), next.getComponent().getClassName());
        // The hook page stays open behind the binding page it starts.
        assertTrue(!page.isFinishing());
    }
}
