package com.dh.m3g.friendcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.common.UserManager;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A user's home in the friend circle, started from the user's profile as its code reads it. */
@RunWith(RobolectricTestRunner.class)
public class FriendCircleHomeActivityTest {

    @Test
    public void showsTheUsersProfile() throws Exception {
        String me = StandIn.signIn("visitor");
        UserManager.loginUser = KDUserManager.loginUser;
        UserManager.user = new User();
        UserManager.user.setUid(me);
        User other = new User();
        other.setUid("30301");
        other.setNick("Lu Xun");
        other.setSex("M");
        other.setSign("火烧连营");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendCircleHomeActivity.class).putExtras(other.toBundle());
        FriendCircleHomeActivity home = Robolectric.buildActivity(FriendCircleHomeActivity.class, intent).setup().get();

        assertEquals("Lu Xun", ((TextView) home.findViewById(R.id.friendcircle_home_title_text)).getText().toString());
        assertNotNull(StandIn.findText(home, "Lu Xun(30301)"));
        assertNotNull(StandIn.findText(home, "火烧连营"));
    }
}
