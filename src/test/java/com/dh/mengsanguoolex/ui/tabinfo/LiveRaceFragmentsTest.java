/*
 * Hosts InfoFragment and RaceFragment in a bare activity through ColumnScreensTest.host and checks
 * what each builds. The live test puts shield words through StandIn and turns the live switch on
 * in UserInfoPreference before hosting. It then moves the pager to page 3 and looks for the
 * LiveFragment among the children of the first hosted fragment. Finally it polls the private
 * shieldWordsList field of that fragment by reflection until the list matches. The race test
 * checks only the type of the root view.
 */
package com.dh.mengsanguoolex.ui.tabinfo;

import static com.dh.mengsanguoolex.ui.tabinfo.ColumnScreensTest.host;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news tab's live page (shown while the live switch is on) and the race tab (its layout alone). */
@RunWith(RobolectricTestRunner.class)
public class LiveRaceFragmentsTest {

    @Test
    public void theLivePageFetchesTheTitleShieldWords() throws Exception {
        StandIn.signIn("viewer");
        StandIn.put("live_shield_word", null);
        StandIn.put("live_shield_word", new JSONObject().put("word", "spoiler").toString());
        StandIn.put("live_shield_word", new JSONObject().put("word", "cheat").toString());
        // Set before host() runs, so the fragment's pages are built with the switch already on;
        // the test then treats pager page 3 as the live page.
        UserInfoPreference.setShowHuyaLive(RuntimeEnvironment.getApplication(), true);

        FragmentActivity screen = host(InfoFragment.getInstance());
        StandIn.findText(screen, "");  // the pager makes its pages when it is laid out
        ViewPager pager = screen.findViewById(R.id.mViewPager);
        pager.setCurrentItem(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment live = null;
        // Index 0 of the activity's fragments is taken to be the hosted InfoFragment; if no
        // LiveFragment is among its children, live stays null and words.get below throws a
        // NullPointerException.
        for (Fragment f : screen.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof LiveFragment) live = f;
        }
        Field words = LiveFragment.class.getDeclaredField("shieldWordsList");
        words.setAccessible(true);
        final Fragment page = live;
        // Polled rather than checked once, and List.equals compares by position, so the words must
        // arrive in the order they were put: spoiler, then cheat.
        StandIn.await(() -> {
            try {
                return Arrays.asList("spoiler", "cheat").equals(words.get(page));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void theRaceTabShowsItsLayout() {
        FragmentActivity screen = host(RaceFragment.getInstance());
        ViewGroup content = screen.findViewById(android.R.id.content);
        // Only the class of the first child of the content frame is compared, so any LinearLayout
        // root passes.
        assertEquals(android.widget.LinearLayout.class, content.getChildAt(0).getClass());
    }
}
