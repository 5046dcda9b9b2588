package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SelectProvinceTest {

    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(android.R.id.text1))
                .getText().toString();
    }

    /** Province, then one of its cities, from the address table: both come back as the result. */
    @Test
    public void picksProvinceThenCity() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectProvince.class);
        SelectProvince activity = Robolectric.buildActivity(SelectProvince.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.location_list);
        assertEquals("北京", row(list, 0));
        list.performItemClick(null, 0, 0);
        assertEquals("朝阳区", row(list, 0));
        list.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("location", result.getStringExtra("type"));
        assertEquals("北京", result.getStringExtra("province"));
        assertEquals("朝阳区", result.getStringExtra("city"));
    }
}
