package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

    /** Closed while the heroes still load, the grid's late images are dropped; the page does not crash. */
    @Test
    public void closedWhileHeroesLoad() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectAvatarFromHeroActivity.class);
        ActivityController<SelectAvatarFromHeroActivity> page = Robolectric.buildActivity(SelectAvatarFromHeroActivity.class, intent).create();
        for (int i = 0; i < 1200 && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t instanceof SelectAvatarFromHeroActivity.AsyncLoadedImage); i++) {
            Thread.sleep(25); // the images it loaded wait on the main looper
        }
        page.destroy();
        shadowOf(Looper.getMainLooper()).idle();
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
    /** Starts the screen that the last one started, as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The heroes page lists the shipped heroes; a hero opens its detail: name, roles, four skills. */
    @Test
    public void heroListOpensAHerosDetail() {
        HeroActivity heroes = Robolectric.buildActivity(HeroActivity.class).setup().get();
        GridView grid = heroes.findViewById(R.id.hero_gridview);
        assertEquals(4, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).performClick();

        ActivityHeroDetail detail = next(heroes, ActivityHeroDetail.class);
        assertEquals("关羽", ((TextView) detail.findViewById(R.id.hero_detail_name)).getText().toString());
        assertEquals("物理输出  压制  ", ((TextView) detail.findViewById(R.id.hero_detail_loca)).getText().toString());
        detail.findViewById(R.id.hero_detail_return).performClick();
        assertTrue(detail.isFinishing());
    }

    /** A level of the maps page opens its detail (its heroes), whose button lists the level's drops. */
    @Test
    public void mapOpensItsDetailAndDrops() {
        GameMapActivity maps = Robolectric.buildActivity(GameMapActivity.class).setup().get();
        maps.findViewById(R.id.game_map_btn_zjgk).performClick();
        GridView grid = maps.findViewById(R.id.game_map_grid_view);
        grid.getAdapter().getView(0, null, grid).performClick();

        GameMapDetailActivity map = next(maps, GameMapDetailActivity.class);
        assertEquals("虎牢关", ((TextView) map.findViewById(R.id.game_map_detail_name)).getText().toString());
        assertEquals(2, ((GridView) map.findViewById(R.id.game_map_detail_grallery_hero)).getAdapter().getCount());
        map.findViewById(R.id.game_map_detail_btn_drop_items).performClick();

        ActivityDropItem drops = next(map, ActivityDropItem.class);
        assertEquals("虎牢关", ((TextView) drops.findViewById(R.id.drop_item_title)).getText().toString());
        ListView normal = (ListView) ((android.support.v4.view.ViewPager) drops.findViewById(R.id.drop_item_detail_pager))
                .getChildAt(0).findViewById(R.id.drop_item_list);
        assertEquals(2, normal.getAdapter().getCount());
    }

    /** An item of the equipment page opens its detail: name, and the parts it is made of. */
    @Test
    public void equipmentOpensAnItemsDetail() {
        EquipmentActivity equipment = Robolectric.buildActivity(EquipmentActivity.class).setup().get();
        GridView grid = equipment.findViewById(R.id.equipment_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView cell = (TextView) grid.getAdapter().getView(i, null, grid);
            if ("青龙刀".equals(cell.getText().toString())) {
                cell.performClick();
            }
        }

        EquipmentDetailActivity detail = next(equipment, EquipmentDetailActivity.class);
        assertEquals("青龙刀", ((TextView) detail.findViewById(R.id.equipment_detail_name)).getText().toString());
        android.view.View page = ((android.support.v4.view.ViewPager) detail.findViewById(R.id.equipment_detail_pager)).getChildAt(0);
        assertEquals(android.view.View.GONE, page.findViewById(R.id.equipment_detail_three).getVisibility());
        page.findViewById(R.id.equipment_detail_image_one).performClick();
        assertEquals("102", shadowOf(detail).getNextStartedActivity().getStringExtra("id"));
    }

    /** With no view focused, the menu opens and the return button leaves the equipment page. */
    @Test
    public void equipmentMenuAndReturnWorkWithNothingFocused() {
        EquipmentActivity equipment = Robolectric.buildActivity(EquipmentActivity.class).setup().get();
        if (equipment.getCurrentFocus() != null) {
            equipment.getCurrentFocus().clearFocus();
        }
        assertEquals(null, equipment.getCurrentFocus());
        equipment.findViewById(R.id.equipment_menu_list).performClick();
        assertTrue(equipment.menuOpen);
        equipment.findViewById(R.id.equipment_return).performClick(); // closes the menu
        equipment.findViewById(R.id.equipment_return).performClick();
        assertTrue(equipment.isFinishing());
    }

    /** The search finds a hero and his raider in the game data; the hero's row opens his detail. */
    @Test
    public void searchFindsAndOpensAHero() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("content", "关羽");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        search.showResults();
        ListView results = search.findViewById(R.id.search_result);
        assertEquals(2, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);

        ActivityHeroDetail detail = next(search, ActivityHeroDetail.class);
        assertEquals("关羽", ((TextView) detail.findViewById(R.id.hero_detail_name)).getText().toString());
    }
    /** A boss's page: its stats from the game data, its skills, and the help with item tags named. */
    @Test
    public void bossPageShowsTheBoss() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBossInfo.class);
        intent.putExtra("bid", "6001");
        intent.putExtra("skillSrc", "4001");
        intent.putExtra("help", "多带<101>");
        ActivityBossInfo boss = Robolectric.buildActivity(ActivityBossInfo.class, intent).setup().get();

        assertEquals("吕布", ((TextView) boss.findViewById(R.id.boss_info_name)).getText().toString());
        android.support.v4.view.ViewPager pager = boss.findViewById(R.id.boss_info_detail_pager);
        assertEquals(1, ((ListView) pager.getChildAt(0).findViewById(R.id.boss_info_skill_listview)).getAdapter().getCount());
        assertEquals("多带小血瓶", ((TextView) pager.getChildAt(1).findViewById(R.id.boss_info_help)).getText().toString());
    }

    /** The heroes page's back button closes it when no view holds the focus. */
    @Test
    public void heroesPageClosesWithNothingFocused() {
        HeroActivity heroes = Robolectric.buildActivity(HeroActivity.class).setup().get();
        if (heroes.getCurrentFocus() != null) heroes.getCurrentFocus().clearFocus();
        heroes.findViewById(R.id.hero_return).performClick();
        assertTrue(heroes.isFinishing());
    }
}
