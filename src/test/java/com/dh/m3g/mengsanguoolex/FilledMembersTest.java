/*
 * Builds a User, passes its bundle as extras to the profile screen, and checks that the screen
 * shows the nick and that its send button starts the chat screen carrying the same uid.
 */
package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dh.m3g.common.User;
import com.dh.mengsanguoolex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens whose called members the first commit left empty. */
@RunWith(RobolectricTestRunner.class)
public class FilledMembersTest {

    /** A user's profile from its extras; its send button opens the chat with that user. */
    @Test
    public void profileSendsAMessage() {
        User user = new User();
        user.setUid("40404");
        user.setNick("Huang Zhong");
        user.setSex("M");
        // The profile screen gets the user only through these extras, so the uid set above is the
        // value the chat intent has to carry.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityShowUserInfo.class).putExtras(user.toBundle());
        Activity page = Robolectric.buildActivity(ActivityShowUserInfo.class, intent).setup().get();
        assertEquals("Huang Zhong", ((TextView) page.findViewById(R.id.show_user_info_nick)).getText().toString());

        page.findViewById(R.id.show_user_info_sendmsg).performClick();
        // getNextStartedActivity takes the intent started by the click off the queue; it is null
        // if nothing was started.
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(AChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("40404", chat.getStringExtra("uid"));
    }
}
