package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens over the shipped game data. */
@RunWith(RobolectricTestRunner.class)
public class GameDataScreensTest {

    /** Opened as the profile's avatar setter opens it: the heroes of the game data fill the grid; a tap returns the hero's id. */
    @Test
    public void aHeroPickedIsTheAvatar() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectAvatarFromHeroActivity.class);
        SelectAvatarFromHeroActivity activity = Robolectric.buildActivity(SelectAvatarFromHeroActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.avatar_from_hero_gridview);
        StandIn.await(() -> grid.getAdapter().getCount() == 4);

        TextView name = grid.getAdapter().getView(1, null, grid).findViewById(R.id.avatar_item_title);
        assertEquals("张辽", name.getText().toString());
        grid.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("avatar", shadowOf(activity).getResultIntent().getStringExtra("type"));
        assertEquals("1002", shadowOf(activity).getResultIntent().getStringExtra("avatar"));
        assertTrue(activity.isFinishing());
    }

    /** A dropped item's page shows what the list hands on; the description's "|n" marks are line breaks. */
    @Test
    public void dropItemDetailShowsTheItem() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDropItemDetail.class);
        intent.putExtra("name", "青龙刀");
        intent.putExtra("type", "武器");
        intent.putExtra("carryTime", "30分钟");
        intent.putExtra("des", "攻击+20|n暴击+5");
        intent.putExtra("icon", "goods/1001.png");
        intent.putExtra("condition", "击败关羽");
        ActivityDropItemDetail activity = Robolectric.buildActivity(ActivityDropItemDetail.class, intent).setup().get();

        assertEquals("青龙刀", ((TextView) activity.findViewById(R.id.dropitem_info_name)).getText().toString());
        assertEquals("攻击+20\n暴击+5", ((TextView) activity.findViewById(R.id.drop_item_dailog_instruction)).getText().toString());
        assertEquals("击败关羽", ((TextView) activity.findViewById(R.id.drop_item_dailog_condition)).getText().toString());
        activity.findViewById(R.id.dropitem_info_return).performClick();
        assertTrue(activity.isFinishing());
    }
}
