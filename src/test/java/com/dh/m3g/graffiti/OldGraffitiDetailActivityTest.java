/*
 * Seeds one graffiti by another user and one comment on it, then opens the older graffiti page as
 * my graffiti opens it and checks that both the comment and the graffiti's text are shown. Both
 * user holders are set to one signed-in User before the page is built.
 */
package com.dh.m3g.graffiti;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.common.UserManager;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older graffiti page (a graffiti's comments, as my graffiti's anonymous rows open it). */
@RunWith(RobolectricTestRunner.class)
public class OldGraffitiDetailActivityTest {

    @Test
    public void showsTheGraffitiWithItsComments() throws Exception {
        String uid = StandIn.signIn("oldreader");
        // The same User object is put in both UserManager.user and KDUserManager.user, so the
        // holders agree on uid and nick.
        UserManager.loginUser = KDUserManager.loginUser;
        UserManager.user = new User();
        UserManager.user.setUid(uid);
        UserManager.user.setNick("oldreader");
        UserManager.user.setAvatar("");
        KDUserManager.user = UserManager.user;
        StandIn.put("graffiti", new JSONObject().put("uid", "81").put("nick", "oldpainter").put("topic", "Moon")
                .put("ct", "Half moon").put("img", new JSONArray()).put("time", System.currentTimeMillis()).toString());
        JSONArray all = StandIn.list("graffiti");
        // The newest kept graffiti is the last in the list; its assigned id links the comment and
        // opens the page.
        String id = String.valueOf(all.getJSONObject(all.length() - 1).get("id"));
        StandIn.put("graffiti_comment", new JSONObject().put("gid", id).put("uid", "82").put("nick", "stargazer")
                .put("icon", "").put("ct", "So bright").put("time", System.currentTimeMillis()).toString());

        // The "from" extra names my graffiti, the screen this page is opened from.
        OldGraffitiDetailActivity page = Robolectric.buildActivity(OldGraffitiDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OldGraffitiDetailActivity.class)
                        .putExtra("graffitiid", id).putExtra("from", MyGraffitiActivity.class.getName())).setup().get();

        // It first waits for the comment, which appears once loading is done; the graffiti's text
        // is then checked without waiting.
        StandIn.await(() -> StandIn.findText(page, "So bright") != null);
        assertNotNull(StandIn.findText(page, "Half moon"));
    }
}

