package com.dh.m3g.tjl;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.dh.m3g.tjl.secret.LoginLogActivity;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.mengsanguoolex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The safe centre's screens of a bound account. */
@RunWith(RobolectricTestRunner.class)
public class SafeCentreTest {
    @Before
    public void setUp() {
        Tjl.start();
    }

    @After
    public void tearDown() {
        Tjl.stop();
    }

    @Test
    public void loginLogListsTheAccountsSignIns() throws Exception {
        Tjl.bound(Tjl.account("13800138002"));
        CommonUtil.unZipIPDB(Tjl.app(), true); // as the home screen does at its start
        LoginLogActivity log = Tjl.open(LoginLogActivity.class);
        ListView list = log.findViewById(R.id.loginlog_listview);
        Tjl.await(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
