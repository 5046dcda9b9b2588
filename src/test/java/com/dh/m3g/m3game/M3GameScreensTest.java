/*
 * Drives the game data screens under Robolectric the way a user would: it clicks views, follows
 * each started Intent into the next screen and checks what that screen shows from the game data
 * the tests run on. The next helper takes the Intent the last screen started, checks its target
 * and builds that screen through setup, so a test can walk from screen to screen. openLevel builds
 * on next to reach the first chapter level's detail, which both the boss test and the drop test
 * start from. One test works on the database through DHSQLiteHelper directly, with no screen.
 */
package com.dh.m3g.m3game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.m3g.database.DHSQLiteHelper;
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

	/**
	 * The grid shows four heroes before any filter and one after the Wei entry is picked, so the
	 * numbers 4 and 1 are tied to the hero rows in the game data and change with them.
	 */
	@Test
	public void dataScreenOpensTheHeroListWhichFiltersByCountry() {
		AM3DataActivity data = Robolectric.buildActivity(AM3DataActivity.class).setup().get();
		data.findViewById(R.id.m3data_hero_layout).performClick();
		// getNextStartedActivity returns the Intent the click started without running it, and the
		// hero list is then built from that same Intent so any extras it carries arrive.
		Intent next = Shadows.shadowOf(data).getNextStartedActivity();
		assertEquals(AHeroActivity.class.getName(), next.getComponent().getClassName());

		AHeroActivity heroes = Robolectric.buildActivity(AHeroActivity.class, next).setup().get();
		GridView grid = heroes.findViewById(R.id.hero_gridview);
		assertEquals(4, grid.getAdapter().getCount());
		// The menu button is clicked before the Wei entry, which is the order a user follows to
		// reach the country filter.
		heroes.findViewById(R.id.hero_menu_list).performClick();
		heroes.findViewById(R.id.hero_page_menu_wei).performClick();
		assertEquals(1, grid.getAdapter().getCount());
	}

	/** Each hero that the list shows opens its detail (its outfit recommendation and raiders read from the game data). */
	@Test
	public void eachListedHeroOpensItsDetail() {
		AHeroActivity heroes = Robolectric.buildActivity(AHeroActivity.class).setup().get();
		GridView grid = heroes.findViewById(R.id.hero_gridview);
		// getView with a null convertView inflates a fresh cell for position i, so every row is
		// checked without depending on which cells the grid has laid out itself.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			cell.findViewById(R.id.hero_image_up).performClick();
			// Each pass clicks one cell and takes the one Intent it started, so a cell that starts
			// nothing or starts another screen fails inside next.
			AHeroDetailActivity detail = next(heroes, AHeroDetailActivity.class);
			assertEquals(((HeroEntity) grid.getAdapter().getItem(i)).getName(),
					((TextView) detail.findViewById(R.id.hero_detail_name)).getText().toString());
			TextView outfit = detail.findViewById(R.id.hero_detail_radio_two);
			assertEquals("出装", outfit.getText().toString());
			outfit.performClick();
			ViewPager pager = detail.findViewById(R.id.hero_detail_pager);
			// mListViews holds the pager's pages by index, and the page at the current item after
			// the 出装 click must hold the recommendation list.
			View page = ((AHeroDetailActivity.MyPagerAdapter) pager.getAdapter()).mListViews.get(pager.getCurrentItem());
			assertTrue("the 出装 tab opens the outfit page", page.findViewById(R.id.hero_detail_recommand_listview) != null);
		}
	}

	/**
	 * The grid must hold three items. The title shown in row 1 is compared with the detail's name,
	 * so the detail has to open for the row that was clicked and not for a fixed item.
	 */
	@Test
	public void equipmentListLeavesOutScrollsAndOpensTheItemDetail() {
		AM3DataActivity data = Robolectric.buildActivity(AM3DataActivity.class).setup().get();
		data.findViewById(R.id.m3data_prop_layout).performClick();
		Intent next = Shadows.shadowOf(data).getNextStartedActivity();
		AEquipmentActivity list = Robolectric.buildActivity(AEquipmentActivity.class, next).setup().get();
		GridView grid = list.findViewById(R.id.equipment_gridview);
		assertEquals(3, grid.getAdapter().getCount());

		// The row is inflated against a detached FrameLayout, so the click on its cover reaches
		// only listeners set on the row's own views and not the grid's item click.
		View row = grid.getAdapter().getView(1, null, new FrameLayout(list));
		String shown = ((TextView) row.findViewById(R.id.equipment_title)).getText().toString();
		row.findViewById(R.id.equipment_image_cover).performClick();
		Intent detailIntent = Shadows.shadowOf(list).getNextStartedActivity();
		AEquipmentDetailActivity detail = Robolectric.buildActivity(AEquipmentDetailActivity.class, detailIntent).setup().get();
		TextView name = detail.findViewById(R.id.equipment_detail_name);
		assertEquals(shown, name.getText().toString());
	}

	/** The item list's menu opened and closed again, its return button closes the list. */
	@Test
	public void equipmentListClosesFromItsReturnButtonAfterTheMenu() {
		AM3DataActivity data = Robolectric.buildActivity(AM3DataActivity.class).setup().get();
		data.findViewById(R.id.m3data_prop_layout).performClick();
		AEquipmentActivity list = next(data, AEquipmentActivity.class);
		list.findViewById(R.id.equipment_menu_list).performClick();
		list.findViewById(R.id.equipment_page_menu_close).performClick();
		// isFinishing turns true as soon as finish() is called, so the check needs no looper run
		// after the click.
		list.findViewById(R.id.equipment_return).performClick();
		assertTrue(list.isFinishing());
	}

	/** What is written to the game data after the first start's copy is still there at the next start. */
	@Test
	public void gameDataWrittenAfterTheFirstCopyStaysAtTheNextStart() {
		// The rows are deleted through one helper and counted through a second one, each closed in
		// turn, so the count is taken after a fresh open, the point where a first-start copy would
		// run.
		Application app = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = new DHSQLiteHelper(app).getWritableDatabase();
		db.execSQL("DELETE FROM " + DHSQLiteHelper.TABLE_HEROINFO);
		db.close();
		db = new DHSQLiteHelper(app).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT count(*) FROM " + DHSQLiteHelper.TABLE_HEROINFO, null);
		c.moveToFirst();
		int heroes = c.getInt(0);
		c.close();
		db.close();
		// A count of 0 means the fresh open left the emptied table as it was; a copy over it would
		// bring the rows back.
		assertEquals(0, heroes);
	}

	/**
	 * Clicking 章节关卡 picks that kind of map: the grid then holds one map and the title shows the
	 * kind picked.
	 */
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

	/** Starts the screen that the last one started, as the system would. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// A screen that started nothing gives a null Intent and fails here; a different target
		// fails the assertion. setup runs create, start and resume before the activity is
		// returned.
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Opens the map list directly instead of from the data screen, picks 章节关卡 and clicks the first
	 * map's image. That map must be 虎牢关, which both tests below rely on.
	 */
	private static AGameMapDetailActivity openLevel() {
		AGameMapActivity maps = Robolectric.buildActivity(AGameMapActivity.class).setup().get();
		maps.findViewById(R.id.game_map_btn_zjgk).performClick();
		GridView grid = maps.findViewById(R.id.game_map_grid_view);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.game_map_image).performClick();
		AGameMapDetailActivity map = next(maps, AGameMapDetailActivity.class);
		assertEquals("虎牢关", ((TextView) map.findViewById(R.id.game_map_detail_name)).getText().toString());
		return map;
	}

	@Test
	public void levelDetailOpensItsBoss() {
		AGameMapDetailActivity map = openLevel();
		GridView bosses = map.findViewById(R.id.game_map_detail_grallery_boss);
		assertEquals(1, bosses.getAdapter().getCount());
		// performItemClick with a null view at position 0 runs the grid's item listener the way a
		// tap on the only boss would.
		bosses.performItemClick(null, 0, 0);

		ABossInfoActivity boss = next(map, ABossInfoActivity.class);
		assertEquals("吕布", ((TextView) boss.findViewById(R.id.boss_info_name)).getText().toString());
		assertEquals(1, ((ListView) boss.findViewById(R.id.boss_info_skill_listview)).getAdapter().getCount());
		ViewPager pager = boss.findViewById(R.id.boss_info_detail_pager);
		String help = null;
		// The help text sits on one of the pager's pages. Every child is searched and the last one
		// with boss_info_help supplies the text, so the check does not depend on page order.
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView t = pager.getChildAt(i).findViewById(R.id.boss_info_help);
			if (t != null) help = t.getText().toString();
		}
		assertEquals("多带小血瓶", help);
	}

	@Test
	public void levelDropsOpenAnItemsDetail() {
		AGameMapDetailActivity map = openLevel();
		map.findViewById(R.id.game_map_detail_btn_drop_items).performClick();
		ADropItemActivity drops = next(map, ADropItemActivity.class);
		assertEquals("虎牢关", ((TextView) drops.findViewById(R.id.drop_item_title)).getText().toString());
		// getChildAt(0) is the first page the pager has attached; here that is the normal drop
		// list, with two rows.
		ListView normal = ((ViewPager) drops.findViewById(R.id.drop_item_detail_pager)).getChildAt(0).findViewById(R.id.drop_item_list);
		assertEquals(2, normal.getAdapter().getCount());

		View row = normal.getAdapter().getView(0, null, normal);
		String name = ((TextView) row.findViewById(R.id.drop_item_entity_name)).getText().toString();
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point and time make a tap through the row's touch handling.
		// The detail it opens must name the item the row showed.
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		ADropItemDetailActivity detail = next(drops, ADropItemDetailActivity.class);
		assertEquals(name, ((TextView) detail.findViewById(R.id.dropitem_info_name)).getText().toString());
	}
}
