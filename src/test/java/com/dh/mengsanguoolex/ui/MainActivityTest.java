package com.dh.mengsanguoolex.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.tabfind.FindFragment;
import com.dh.mengsanguoolex.ui.tabmain.MainFragment;
import com.flyco.tablayout.CommonTabLayout;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen after sign-in: five tabs under one pager, the top bar naming the one shown. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theTabsSwitchThePagerAndTheTitle() {
        // signed in as the sign-in screen leaves it
        Bundle login = new Bundle();
        login.putString("uid", "10001");
        login.putString("username", "player");
        login.putString("token", "t");
        login.putString("ip", "chat.app.vendor.example");
        login.putInt("port", 9000);
        KDUserManager.init(RuntimeEnvironment.getApplication(), login);
        UserInfoPreference.setIsLogin(RuntimeEnvironment.getApplication(), true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        CommonTabLayout tabs = main.findViewById(R.id.bottom_tab);
        ViewPager pager = main.findViewById(R.id.main_viewPager);
        assertEquals(5, tabs.getTabCount());
        assertEquals("资讯", tabs.getTitleView(0).getText().toString());
        assertEquals(MainFragment.class, main.getSupportFragmentManager().getFragments().get(0).getClass());

        tabs.getTitleView(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("发现", ((TextView) main.findViewById(R.id.tv_topBar_title)).getText().toString());
        assertNoPlaceholder(main.getWindow().getDecorView());
    }

    /** No label shows the layout's placeholder (its view's id, in words). */
    private static void assertNoPlaceholder(android.view.View v) {
        if (v instanceof TextView && v.getId() != android.view.View.NO_ID && v.getId() >>> 24 == 0x7f) {
            String id = v.getResources().getResourceEntryName(v.getId()).replace('_', ' ');
            org.junit.Assert.assertNotEquals(id, ((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) assertNoPlaceholder(((android.view.ViewGroup) v).getChildAt(i));
        }
    }
}
