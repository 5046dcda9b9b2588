/*
 * Follows a cafe from the cafe list to its map, then to the route page and through two route
 * kinds. The test stores a cafe with StandIn and sets a device position near it through a system
 * property. It waits for the list to show the cafe, taps the cafe's marker and presses the route
 * button. The route page, built from the Intent the map started, must report failure for both
 * walking and bus routes.
 */
package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The route to a cafe, from the cafe map's route button. */
@RunWith(RobolectricTestRunner.class)
public class CafeRouteTest {

    @After
    public void noFix() {
        // The position is a system property that outlives the test, so it is cleared after each
        // one.
        System.clearProperty(LocationClient.LOCATION_PROPERTY);
    }

    /** The route page asks the map for a walking route to the cafe picked, then a bus route; the map finds none and says so. */
    @Test
    public void routeToThePickedCafe() throws Exception {
        StandIn.put("internet_cafe", new JSONObject().put("id", "9201").put("name", "江边网吧").put("province", "湖北省")
                .put("city", "武汉市").put("town", "武昌区").put("address", "临江大道1号").put("latitude", 30.5502)
                .put("longitude", 114.3002).put("level", 1).put("activities", "").put("star", 3).put("pc", 80).put("box", 0)
                .put("telephone", "02787000001").put("vote", 1).put("imageurl", new JSONArray()).toString());
        // Latitude and longitude come first, comma-separated, then province, city, district and
        // street. Both coordinates differ from the cafe's by 0.0002°, about 20 m.
        System.setProperty(LocationClient.LOCATION_PROPERTY, "30.5500,114.3000,湖北省,武汉市,武昌区,临江大道");
        AInternetCafeActivity cafes = Robolectric.buildActivity(AInternetCafeActivity.class).setup().get();
        // The list is a static field filled in the background, so the wait holds until its first
        // entry is the stored cafe.
        StandIn.await(() -> AInternetCafeActivity.list != null && !AInternetCafeActivity.list.isEmpty()
                && "江边网吧".equals(AInternetCafeActivity.list.get(0).getName()));
        cafes.findViewById(R.id.internetcafe_map_model).performClick();
        InternetCafeMapModelActivity map = Robolectric.buildActivity(InternetCafeMapModelActivity.class,
                shadowOf(cafes).getNextStartedActivity()).setup().get();
        // Taps marker 0, the only cafe, so the route button has a cafe picked.
        map.itemOverlay.onTap(0);
        map.findViewById(R.id.internetcafe_route_plan).performClick();
        Intent toRoute = shadowOf(map).getNextStartedActivity();
        assertEquals(RoutePlanActivity.class.getName(), toRoute.getComponent().getClassName());
        // The goto extra carries the cafe's address field, not its name.
        assertEquals("临江大道1号", toRoute.getStringExtra("goto"));

        RoutePlanActivity route = Robolectric.buildActivity(RoutePlanActivity.class, toRoute).setup().get();
        TextView desc = route.findViewById(R.id.route_plan_description);
        StandIn.await(() -> "对不起，步行路线规划失败！".equals(desc.getText().toString()));
        // route_planning_one switches to the bus route, and its failure message replaces the
        // walking one.
        route.findViewById(R.id.route_planning_one).performClick();
        StandIn.await(() -> "对不起，公交路线规划失败！".equals(desc.getText().toString()));
    }
}
