/*
 * Builds a SmartRefreshLayout around a RecyclerView in code and runs ImmersionBar on an
 * AppCompatActivity, checking that both libraries load and work together under Robolectric.
 */
package com.dh.mengsanguoolex;

import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Served AARs whose POMs name too little: SmartRefreshLayout (support library) and immersionbar (androidx). */
@RunWith(RobolectricTestRunner.class)
public class ServedAarTest {

    public static class RefreshActivity extends AppCompatActivity {
        SmartRefreshLayout refresh;
        RecyclerView list;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
            // The views are made in code, so no layout resource from either library is involved,
            // only their classes.
            refresh = new SmartRefreshLayout(this);
            list = new RecyclerView(this);
            refresh.addView(list);
            setContentView(refresh);
            // This runs inside onCreate, so the test's setup() fails if ImmersionBar cannot
            // initialise on this support-library activity.
            ImmersionBar.with(this).statusBarDarkFont(true).keyboardEnable(true).init();
        }
    }

    @Test
    public void refreshLayoutHoldsItsListAndImmersionBarInitsOnASupportActivity() {
        RefreshActivity activity = Robolectric.buildActivity(RefreshActivity.class).setup().get();
        // finishRefresh with no refresh in progress must leave the layout in RefreshState.None,
        // with the list still its first child.
        activity.refresh.finishRefresh();
        assertSame(activity.list, activity.refresh.getChildAt(0));
        assertSame(RefreshState.None, activity.refresh.getState());
    }
}
