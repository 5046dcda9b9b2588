/*
 * Starts WelcomeActivity and accepts its first dialog through the tv_yes button. It then signs a
 * user in through StandIn and saves that user with KDUserManager, and waits until StandIn's
 * error_log store holds both that uid as role_id and the game-info event id.
 */
package com.dh.log;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.WelcomeActivity;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The error log that the welcome screen sets up: the signed-in user's game info reaches its collector. */
@RunWith(RobolectricTestRunner.class)
public class ErrorLogTest {

    @Test
    public void theUsersGameInfoIsPostedToTheErrorLog() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The dialog is accepted first, and the looper idled, so whatever that click schedules has
        // run before the user is saved.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String uid = StandIn.signIn("logger");
        User user = new User();
        user.setUid(uid);
        user.setNick("logger");
        KDUserManager.fillManagerUserInfoSaveLocalDB(user, welcome);
        // Both substring checks must hold at once; role_id is matched as literal quoted JSON text,
        // so its exact formatting matters.
        StandIn.await(() -> StandIn.keeps("error_log", "\"role_id\":\"" + uid + "\"")
                && StandIn.keeps("error_log", "\"event_id\":\"000000::SDK_CLIENT_GAME_INFO\""));
    }
}
