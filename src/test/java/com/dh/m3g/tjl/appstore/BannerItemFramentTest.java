/*
 * Builds the banner pager's adapter over an empty banner list and checks that it still yields
 * exactly one page, whose first child image shows the loading picture as its background.
 */
package com.dh.m3g.tjl.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dh.m3g.tjl.appstore.entities.BannerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;

/** The app store's banner pages, as the pager's adapter makes them. */
@RunWith(RobolectricTestRunner.class)
public class BannerItemFramentTest {

    @Test
    public void anEmptyBannerListShowsOnePageWithTheLoadingPicture() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BannerFramentAdapter adapter = new BannerFramentAdapter(activity, activity.getSupportFragmentManager(),
                new ArrayList<BannerInfo>());
        assertEquals(1, adapter.getCount());

        Fragment page = adapter.getItem(0);
        // commitNow runs the transaction at once, so the fragment has created its view before
        // getView is read below; a plain commit would leave it queued and getView would return
        // null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        ViewGroup frame = (ViewGroup) page.getView();
        assertNotNull(frame);
        ImageView image = (ImageView) frame.getChildAt(0);
        assertTrue(image.getBackground() != null);
        // Robolectric records which resource a drawable was loaded from, so the resource id is
        // compared instead of pixels.
        assertEquals(com.dh.mengsanguoolex.R.drawable.app_loading_screen,
                Shadows.shadowOf(image.getBackground()).getCreatedFromResId());
    }
}
