/*
 * Seeds three internet cafes into StandIn and a location fix through a LocationClient system
 * property, then opens the cafe list and polls until the nearby cafes load in order. It then
 * follows the map button's intent into the map page and taps a marker to check the detail panel.
 * The property is cleared after the test so no fix carries over to later tests.
 */
package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.dh.m3g.control.M3GListView;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The internet cafes near the user: the list from the location fix, and their map. */
@RunWith(RobolectricTestRunner.class)
public class InternetCafeScreensTest {

    @After
    public void noFix() {
        // Runs even when the test fails, so a later test never sees this test's fix.
        System.clearProperty(LocationClient.LOCATION_PROPERTY);
    }

    /**
     * Only the id, name, coordinates and star differ between the seeded cafes; the id also sets
     * the address and image URL.
     */
    private static void cafe(String id, String name, double lat, double lng, int star) throws Exception {
        StandIn.put("internet_cafe", new JSONObject().put("id", id).put("name", name).put("province", "湖北省")
                .put("city", "武汉市").put("town", "洪山区").put("address", "珞喻路" + id + "号").put("latitude", lat)
                .put("longitude", lng).put("level", 1).put("activities", "").put("star", star).put("pc", 120).put("box", 1)
                .put("telephone", "02787000000").put("vote", 3)
                .put("imageurl", new JSONArray().put("http://img.studio.example/cafe/" + id + ".jpg")).toString());
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Up to 1200 passes of 25 ms, about 30 seconds. Each pass idles the main looper so
        // callbacks posted by background work run, and the final assert fails the test if the
        // condition never became true.
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Opened with a location fix: the cafes within a few km load nearest first (a far one is left
     * out); the map button opens their map there, a marker tapped shows the cafe's name and address.
     */
    @Test
    public void nearbyCafesListNearestFirstAndShowOnTheMap() throws Exception {
        // This cafe is roughly 0.13° south and 0.43° east of the fix, tens of kilometres away, and
        // is expected to be left out. 9103 is only 0.0001° from the fix, so it comes first.
        cafe("9101", "远处网吧", 31.1000, 121.9000, 5);
        cafe("9102", "街口网吧", 31.2320, 121.4750, 4);
        cafe("9103", "楼下网吧", 31.2305, 121.4738, 2);
        // The fix starts with latitude and longitude, followed by place names, all in one
        // comma-separated property.
        System.setProperty(LocationClient.LOCATION_PROPERTY, "31.2304,121.4737,上海市,上海市,黄浦区,南京东路");

        AInternetCafeActivity list = Robolectric.buildActivity(AInternetCafeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AInternetCafeActivity.class)).setup().get();
        M3GListView listView = list.findViewById(R.id.internetcafe_list);
        // AInternetCafeActivity.list is static, and waiting for exactly 2 entries shows the far
        // cafe was dropped.
        await(() -> listView.getAdapter() != null && AInternetCafeActivity.list.size() == 2);
        assertEquals("楼下网吧", AInternetCafeActivity.list.get(0).getName());
        assertEquals("街口网吧", AInternetCafeActivity.list.get(1).getName());

        list.findViewById(R.id.internetcafe_map_model).performClick();
        Intent toMap = shadowOf(list).getNextStartedActivity();
        assertEquals(InternetCafeMapModelActivity.class.getName(), toMap.getComponent().getClassName());
        // The fix's latitude goes to the map as integer micro-degrees: 31.2304 × 1,000,000 =
        // 31230400.
        assertEquals(31230400, toMap.getIntExtra("latitude", 0));

        InternetCafeMapModelActivity map = Robolectric.buildActivity(InternetCafeMapModelActivity.class, toMap).setup().get();
        // There is one marker per listed cafe, in list order, so index 1 is the second-nearest
        // cafe, 街口网吧.
        assertEquals(2, map.itemOverlay.size());
        map.itemOverlay.onTap(1);
        assertEquals(View.VISIBLE, map.findViewById(R.id.internetcafe_map_model_detail_ll).getVisibility());
        assertEquals("街口网吧", ((TextView) map.findViewById(R.id.internetcafe_name)).getText().toString());
        assertTrue(((TextView) map.findViewById(R.id.internetcafe_address)).getText().toString().contains("珞喻路9102号"));
    }
}
