package com.dh.m3g.m3game;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The game data screens, opened as the hero list opens them, read the shipped game data. */
@RunWith(RobolectricTestRunner.class)
public class M3GameScreensTest {

	@Test
	public void dataScreenOpensTheHeroListWhichFiltersByCountry() {
		AM3DataActivity data = Robolectric.buildActivity(AM3DataActivity.class).setup().get();
		data.findViewById(R.id.m3data_hero_layout).performClick();
		Intent next = Shadows.shadowOf(data).getNextStartedActivity();
		assertEquals(AHeroActivity.class.getName(), next.getComponent().getClassName());

		AHeroActivity heroes = Robolectric.buildActivity(AHeroActivity.class, next).setup().get();
		GridView grid = heroes.findViewById(R.id.hero_gridview);
		assertEquals(4, grid.getAdapter().getCount());
		heroes.findViewById(R.id.hero_menu_list).performClick();
		heroes.findViewById(R.id.hero_page_menu_wei).performClick();
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void heroDetailShowsTheHeroFromTheGameData() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AHeroDetailActivity.class);
		intent.putExtra("uid", "1001");
		AHeroDetailActivity activity = Robolectric.buildActivity(AHeroDetailActivity.class, intent).setup().get();
		TextView name = activity.findViewById(R.id.hero_detail_name);
		assertEquals("关羽", name.getText().toString());
	}
	@Test
	public void equipmentListLeavesOutScrollsAndOpensTheItemDetail() {
		AM3DataActivity data = Robolectric.buildActivity(AM3DataActivity.class).setup().get();
		data.findViewById(R.id.m3data_prop_layout).performClick();
		Intent next = Shadows.shadowOf(data).getNextStartedActivity();
		AEquipmentActivity list = Robolectric.buildActivity(AEquipmentActivity.class, next).setup().get();
		GridView grid = list.findViewById(R.id.equipment_gridview);
		assertEquals(3, grid.getAdapter().getCount());

		View row = grid.getAdapter().getView(1, null, new FrameLayout(list));
		String shown = ((TextView) row.findViewById(R.id.equipment_title)).getText().toString();
		row.findViewById(R.id.equipment_image_cover).performClick();
		Intent detailIntent = Shadows.shadowOf(list).getNextStartedActivity();
		AEquipmentDetailActivity detail = Robolectric.buildActivity(AEquipmentDetailActivity.class, detailIntent).setup().get();
		TextView name = detail.findViewById(R.id.equipment_detail_name);
		assertEquals(shown, name.getText().toString());
	}

	@Test
	public void gameMapListShowsTheMapsOfTheChosenKind() {
		AM3DataActivity data = Robolectric.buildActivity(AM3DataActivity.class).setup().get();
		data.findViewById(R.id.m3data_map_layout).performClick();
		Intent next = Shadows.shadowOf(data).getNextStartedActivity();
		AGameMapActivity maps = Robolectric.buildActivity(AGameMapActivity.class, next).setup().get();
		maps.findViewById(R.id.game_map_btn_zjgk).performClick();
		GridView grid = maps.findViewById(R.id.game_map_grid_view);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("章节关卡", ((TextView) maps.findViewById(R.id.game_map_title)).getText().toString());
	}
}
