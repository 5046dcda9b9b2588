/*
 * Opens UserInfoActivity for a user id through open, which puts the id under EXTRA_USER_ID and
 * runs setup. Collection counts are put through StandIn, and StandIn.await polls until the count
 * text matches. For a user whose privacy row has status 0, the test instead waits until the
 * activity is finishing. The second test opens the signed-in user's own page.
 */
package com.dh.mengsanguoolex.ui.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another user's page: shown with the user's collection count when open, closed when the user keeps it private. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private static UserInfoActivity open(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)
                .putExtra(UserInfoActivity.EXTRA_USER_ID, uid);
        return Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
    }

    @Test
    public void anOpenPageShowsTheCollectionCountAndAPrivateOneCloses() throws Exception {
        StandIn.signIn("visitor");
        // Two collection rows for user 20001, so the open page is expected to show 2.
        StandIn.put("article_collect", new JSONObject().put("uid", "20001").put("aid", "1").toString());
        StandIn.put("article_collect", new JSONObject().put("uid", "20001").put("aid", "2").toString());
        UserInfoActivity open = open("20001");
        TextView collections = open.findViewById(R.id.user_collection_num);
        StandIn.await(() -> "2".equals(collections.getText().toString()));

        // Only 20002 gets a privacy row; 20001, checked above, has none.
        StandIn.put("user_privacy", new JSONObject().put("uid", "20002").put("status", 0).toString());
        UserInfoActivity closed = open("20002");
        // Waits for isFinishing rather than asserting it at once, so closing after setup returns
        // still passes.
        StandIn.await(closed::isFinishing);
    }

    @Test
    public void theUsersOwnPageShowsTheirCollectionCount() throws Exception {
        String uid = StandIn.signIn("owner");
        StandIn.put("article_collect", new JSONObject().put("uid", uid).put("aid", "1").toString());
        // The page is opened for the signed-in user's own uid, which has exactly one collection
        // row, so "1" is expected.
        TextView collections = open(uid).findViewById(R.id.user_collection_num);
        StandIn.await(() -> "1".equals(collections.getText().toString()));
    }
}
