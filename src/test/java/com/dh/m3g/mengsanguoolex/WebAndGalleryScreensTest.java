package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The forum page and the picture gallery, opened as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class WebAndGalleryScreensTest {

    /** Opened from a game's page with its forum link: the link loads under the forum's title; back with no history closes it. */
    @Test
    public void forumPageLoadsTheGamesForum() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ABbsWebView.class);
        intent.putExtra("link", "http://bbs.gamesite.example/forum-12.html");
        ABbsWebView activity = Robolectric.buildActivity(ABbsWebView.class, intent).setup().get();

        WebView web = activity.findViewById(R.id.activity_bbs_webview);
        assertEquals("http://bbs.gamesite.example/forum-12.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("梦梦爱三国论坛", ((TextView) activity.findViewById(R.id.activity_bbs_title)).getText().toString());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }

    /** A link that is no http address leaves the forum's own page. */
    @Test
    public void forumPageKeepsItsOwnAddressForOtherLinks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ABbsWebView.class);
        intent.putExtra("link", "javascript:alert(1)");
        ABbsWebView activity = Robolectric.buildActivity(ABbsWebView.class, intent).setup().get();
        assertEquals("http://bbs.gamesite.example", shadowOf((WebView) activity.findViewById(R.id.activity_bbs_webview)).getLastLoadedUrl());
    }

    /** Opened from an internet cafe's pictures at the second one: a dot a picture, the second lit. */
    @Test
    public void cafeGalleryLightsTheDotOfThePictureShown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AInternetCafeGalleryActivity.class);
        intent.putStringArrayListExtra("list", new ArrayList<>(Arrays.asList(
                "http://img.studio.example/cafe/1.jpg", "http://img.studio.example/cafe/2.jpg", "http://img.studio.example/cafe/3.jpg")));
        intent.putExtra("position", 1);
        AInternetCafeGalleryActivity activity = Robolectric.buildActivity(AInternetCafeGalleryActivity.class, intent).setup().get();

        LinearLayout dots = activity.findViewById(R.id.point_ll);
        assertEquals(3, dots.getChildCount());
        assertEquals(R.drawable.diandian_click, resId(dots.getChildAt(1).getBackground()));
        assertEquals(R.drawable.diandian_normal, resId(dots.getChildAt(0).getBackground()));
        assertFalse(activity.isFinishing());
    }

    private static int resId(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }
}
