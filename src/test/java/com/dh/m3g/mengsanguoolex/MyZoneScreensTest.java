package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dh.mengsanguoolex.R;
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

    /** The background picker lists the defaults, then the server's pictures two a row; with no game connection a pick is refused. */
    @Test
    public void backgroundPickerListsTheServersPictures() throws Exception {
        StandIn.signIn("zoner");
        StandIn.put("album_bg", new JSONObject().put("url", "http://img.studio.example/img/albumbg/sea.png").toString());
        StandIn.put("album_bg", new JSONObject().put("url", "http://img.studio.example/img/albumbg/hill.png").toString());
        HttpURLConnection warm = (HttpURLConnection) new URL("https://ts-app.vendor.example/?op=myalbumbg&page=9").openConnection();
        warm.setConnectTimeout(120000);
        warm.setReadTimeout(120000);
        assertEquals(200, warm.getResponseCode());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseMyBackgroundActivity.class);
        ChooseMyBackgroundActivity activity = Robolectric.buildActivity(ChooseMyBackgroundActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.used_hero_m3glistview);
        StandIn.await(() -> rows(list).getCount() == 3);

        rows(list).getView(2, null, new FrameLayout(activity)).findViewById(R.id.photo_image_iv1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("修改背景失败", ShadowToast.getTextOfLatestToast());
    }
}
