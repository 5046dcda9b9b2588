/*
 * Robolectric tests of the main screen's find tab: records for each kind of find content are
 * stored through StandIn, openFindTab signs in and switches the bottom bar to the tab, and the
 * tests wait with until for the loaded content. One test checks the first button and one row in
 * each of the three lists; the other checks that the 资讯 box, with only one button stored, starts
 * ActivityInformationClassify. After each test the main screen is closed.
 */
package com.dh.mengsanguoolex.ui.tabfind;

import static com.dh.mengsanguoolex.ui.user.UserRecordActivityTest.fragment;
import static com.dh.mengsanguoolex.ui.user.UserRecordActivityTest.text;
import static com.dh.mengsanguoolex.ui.user.UserRecordActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.dh.m3g.mengsanguoolex.ActivityInformationClassify;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.MainActivity;
import com.dh.mengsanguoolex.ui.adpter.StandIn;
import com.dh.mengsanguoolex.ui.tabmy.MyFragmentTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's find tab: its buttons, new heroes, new skins and the version centre, as the editors put them in. */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    /**
     * Counts the adapter items of the RecyclerView with the given id in the tab's view.
     */
    private static int rows(FindFragment tab, int list) {
        return ((RecyclerView) tab.getView().findViewById(list)).getAdapter().getItemCount();
    }

    /** Signs the user in, opens the main screen and its find tab (the bottom bar's second). */
    public static FindFragment openFindTab(String nick) throws Exception {
        MyFragmentTest.signIn(nick, 1);
        MainActivity main = MyFragmentTest.openMain();
        ((com.flyco.tablayout.CommonTabLayout) main.findViewById(R.id.bottom_tab)).getTitleView(1).performClick();
        // fragment picks the FindFragment out of the activity's fragments.
        return fragment(main.getSupportFragmentManager().getFragments(), FindFragment.class);
    }

    @org.junit.After
    public void close() {
        MyFragmentTest.closeMain();
    }

    @Test
    public void theFindTabShowsWhatTheEditorsPutIn() throws Exception {
        // Null is stored for each kind first, so that each list below counts only the one record
        // added here.
        for (String kind : new String[] {"find_button", "find_hero", "find_skin", "find_version"}) StandIn.put(kind, null);
        StandIn.put("find_button", new JSONObject().put("btnName", "英雄图鉴").put("btnType", "1").put("btnIcon", "")
                .put("btnUrl", "http://article-host.example/heroes.html").toString());
        StandIn.put("find_hero", new JSONObject().put("name", "貂蝉").put("iamge", "").put("link", "http://article-host.example/hero/1").toString());
        StandIn.put("find_skin", new JSONObject().put("title", "冰雪战甲").put("iamge", "").toString());
        StandIn.put("find_version", new JSONObject().put("title", "冬季版本").put("iamge", "").put("link", "http://article-host.example/v/1")
                .put("dateTime", "2026-12-01").toString());

        FindFragment tab = openFindTab("finder");
        MainActivity main = (MainActivity) tab.getActivity();

        // Waits until the first button shows its name and each of the three lists holds exactly
        // one row; the texts are then looked up anywhere in the main screen.
        until(() -> "英雄图鉴".equals(text(tab, R.id.find_btn1_tv)) && rows(tab, R.id.rvNewHero) == 1
                && rows(tab, R.id.rvNewSkin) == 1 && rows(tab, R.id.rvVersionCenter) == 1);
        assertNotNull(StandIn.findText(main, "貂蝉"));
        assertNotNull(StandIn.findText(main, "冰雪战甲"));
        assertNotNull(StandIn.findText(main, "冬季版本"));
    }

    @Test
    public void aBoxWithoutAnEntryOpensItsOwnScreen() throws Exception {
        StandIn.put("find_button", null);
        StandIn.put("find_button", new JSONObject().put("btnName", "图鉴").put("btnType", "1").put("btnIcon", "")
                .put("btnUrl", "http://article-host.example/heroes.html").toString());
        FindFragment tab = openFindTab("seeker");
        // Once the button has loaded, the empty loop below drains every intent started so far, so
        // the next one read is the tap's.
        until(() -> "图鉴".equals(text(tab, R.id.find_btn1_tv)));
        while (shadowOf(tab.getActivity()).getNextStartedActivity() != null) ;

        tab.getView().findViewById(R.id.find_btn7_box).performClick(); // 资讯: the server sent one entry only
        shadowOf(android.os.Looper.getMainLooper()).idle(); // butterknife takes taps again
        assertEquals(ActivityInformationClassify.class.getName(), shadowOf(tab.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }
}
