/*
 * Checks that hot events loaded once are cached and are shown from the cache when
 * ActivitiesActivity opens offline. StandIn gets one "hot_activity" entry with a random title, and
 * a first activity waits until its list adapter has rows, then finishes. The test then clears the
 * active network info and builds a second activity from the same intent. It expects the cache
 * toast, and the first item's title must equal the seeded one.
 */
package com.dh.m3g.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.dh.m3g.mengsanguoolex.ActivitiesActivity;
import com.dh.m3g.mengsanguoolex.ActivityItem;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The hot events that the page loaded are kept, and shown from there when the page opens without a network. */
@RunWith(RobolectricTestRunner.class)
public class ActivityListTaskTest {

	@Test
	public void eventsLoadedOnceAreShownOffline() throws Exception {
		// The random UUID makes the title unique, so a matching row can only come from the entry
		// this test seeded.
		String title = "Siege " + UUID.randomUUID();
		StandIn.put("hot_activity", new JSONObject().put("id", "h1").put("title", title).put("content", "loot")
				.put("imageurl", "").put("vote", 1).put("link", "http://news.studio.example/h1").put("date", "2026-12-17").toString());
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, ActivitiesActivity.class);
		ActivitiesActivity online = Robolectric.buildActivity(ActivitiesActivity.class, intent).setup().get();
		ListView rows = online.findViewById(R.id.activities_list);
		// The rows arrive asynchronously, so the test waits for a non-empty adapter; only then has
		// the page had a chance to cache the events.
		StandIn.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		online.finish();

		// A null active network makes the second page's connectivity check find no network, so it
		// falls back to the cache.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ActivitiesActivity offline = Robolectric.buildActivity(ActivitiesActivity.class, intent).setup().get();
		assertEquals("这是缓存中的热门活动！", ShadowToast.getTextOfLatestToast());
		ListView cached = offline.findViewById(R.id.activities_list);
		assertEquals(title, ((ActivityItem) cached.getAdapter().getItem(0)).getTitle());
	}
}
