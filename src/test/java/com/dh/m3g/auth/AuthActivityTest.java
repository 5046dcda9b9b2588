/*
 * Opens AuthActivity with the extras a consent request carries: state, icon, app name and the
 * authlist of requested items. It then checks that the name is shown, that the list has one row
 * per requested item in the given order, and that confirming finishes the activity.
 */
package com.dh.m3g.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The authorisation page, opened as M3GService opens it when a game asks for the user's consent. */
@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

	@Test
	public void listsWhatTheGameAsksForAndClosesOnConfirm() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class);
		intent.putExtra("state", "s1");
		// An empty icon string is passed; nothing in the test checks the icon view.
		intent.putExtra("icon", "");
		intent.putExtra("name", "Some game");
		intent.putStringArrayListExtra("authlist", new ArrayList<>(Arrays.asList("nick", "avatar")));
		AuthActivity activity = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();

		assertEquals("Some game", ((TextView) activity.findViewById(R.id.app_info_name)).getText().toString());
		ListView list = activity.findViewById(R.id.auth_listview);
		assertEquals(2, list.getAdapter().getCount());
		// getView(1, ...) builds the second row straight from the adapter, so its auth_name is
		// read without laying the list out.
		TextView row = list.getAdapter().getView(1, null, list).findViewById(R.id.auth_name);
		assertEquals("avatar", row.getText().toString());

		activity.findViewById(R.id.auth_confirm).performClick();
		assertTrue(activity.isFinishing());
	}
}
