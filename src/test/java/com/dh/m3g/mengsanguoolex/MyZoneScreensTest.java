package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.dh.m3g.service.ChatLink;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The pages of the "my" tab's zone. */
@RunWith(RobolectricTestRunner.class)
public class MyZoneScreensTest {

    static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The background picker's list, opened once the stand-in answers. */
    private static ListView backgroundList() throws Exception {
        HttpURLConnection warm = (HttpURLConnection) new URL("https://ts-app.vendor.example/?op=myalbumbg&page=9").openConnection();
        warm.setConnectTimeout(120000);
        warm.setReadTimeout(120000);
        assertEquals(200, warm.getResponseCode());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseMyBackgroundActivity.class);
        ChooseMyBackgroundActivity activity = Robolectric.buildActivity(ChooseMyBackgroundActivity.class, intent).setup().get();
        return activity.findViewById(R.id.used_hero_m3glistview);
    }

    /** The background picker: its row of defaults, then the server's pictures (the editors' two), two a row. */
    private static android.view.View picked(String sea) throws Exception {
        StandIn.put("album_bg", null);
        StandIn.put("album_bg", new JSONObject().put("url", sea).toString());
        StandIn.put("album_bg", new JSONObject().put("url", "http://img.studio.example/img/albumbg/hill.png").toString());
        ListView list = backgroundList();
        StandIn.await(() -> rows(list).getCount() == 2);
        return rows(list).getView(1, null, new FrameLayout(list.getContext())).findViewById(R.id.photo_image_iv1);
    }

    /** An odd number of the server's pictures: the last one gets a row of its own and can be picked. */
    @Test
    public void theLastOfAnOddNumberOfBackgroundsIsListed() throws Exception {
        StandIn.put("album_bg", null);
        for (String name : new String[] {"sea", "hill", "lake"}) {
            StandIn.put("album_bg", new JSONObject().put("url", "http://img.studio.example/img/albumbg/" + name + ".png").toString());
        }
        ListView list = backgroundList();
        StandIn.await(() -> rows(list).getCount() > 1);
        assertEquals(3, rows(list).getCount());
        FrameLayout parent = new FrameLayout(list.getContext());
        android.view.View last = rows(list).getView(2, rows(list).getView(1, null, parent), parent); // a full row's view, reused
        assertTrue(last.findViewById(R.id.photo_image_iv1).hasOnClickListeners());
        assertFalse(last.findViewById(R.id.photo_image_iv2).hasOnClickListeners());
    }

    /** With no game connection a pick is refused. */
    @Test
    public void aBackgroundPickWithNoConnectionIsRefused() throws Exception {
        StandIn.signIn("zoner");
        picked("http://img.studio.example/img/albumbg/sea.png").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("修改背景失败", ShadowToast.getTextOfLatestToast());
    }

    /** A background picked from the list is kept by the chat server, whose album answer shows it on the user's page to others. */
    @Test
    public void aBackgroundPickedFromTheListIsKeptAndShown() throws Exception {
        JSONObject me = ChatLink.account("Zhou Yu"), visitor = ChatLink.account("Lu Su");
        String uid = me.getString("uid"), path = "/emoji/albumbg/" + uid + ".gif"; // a picture the stand-in serves
        StandIn.put("emoji_picture", new JSONObject().put("path", path).put("gif", "R0lGODlhAQABAIAAAP///wAAACwAAAAAAQABAAACAkQBADs=").toString());
        ChatLink.signedIn(me);
        ChatLink.start("Zhou Yu");
        try {
            picked("http://img.example" + path).performClick();
            ChatLink.await(() -> zoneBackground(uid).equals("http://img.example" + path));
        } finally {
            ChatLink.close();
        }
        shownOnTheirPage(visitor, "Lu Su", uid);
    }

    /** Another user signed in opens the user's page, where the album answer's background shows. */
    public static void shownOnTheirPage(JSONObject visitor, String nick, String uid) throws Exception {
        ChatLink.signedIn(visitor);
        ChatLink.start(nick);
        try {
            UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    UserInfoActivity.class).putExtra(UserInfoActivity.EXTRA_USER_ID, uid)).setup().get();
            android.widget.ImageView background = page.findViewById(R.id.user_head_bg);
            ChatLink.await(() -> background.getDrawable() instanceof android.graphics.drawable.TransitionDrawable // faded in from the placeholder
                    && ((android.graphics.drawable.TransitionDrawable) background.getDrawable()).getDrawable(1) instanceof GlideDrawable);
        } finally {
            ChatLink.close();
        }
    }

    /** The zone background that the chat server keeps on the user's profile. */
    public static String zoneBackground(String uid) {
        String bg = "";
        try {
            org.json.JSONArray users = StandIn.list("chat_user");
            for (int i = 0; i < users.length(); i++) if (uid.equals(users.getJSONObject(i).optString("account"))) bg = users.getJSONObject(i).optString("zoomBg");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return bg;
    }
}
