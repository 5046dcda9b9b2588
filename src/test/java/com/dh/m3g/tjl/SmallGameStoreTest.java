/*
 * Tests the small-game store by placing its fragments in a plain FragmentActivity host and
 * checking the lists they fill. The data comes from the game, banner and like records seeded in
 * setUp. setUp clears and reseeds those records before every test, so each test sees one game,
 * sg1, one banner and no likes. The lists fill asynchronously, so tests wait on adapter counts
 * before reading rows. Clicks are checked through the activity intents recorded on the host or the
 * store screen.
 */
package com.dh.m3g.tjl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.main.home.HomeFunctionFramentAdapter;
import com.dh.m3g.tjl.smallgamestore.GameListFragment;
import com.dh.m3g.tjl.smallgamestore.SmallGameFragment;
import com.dh.m3g.tjl.smallgamestore.activity.SmallGameActivity;
import com.dh.m3g.tjl.web.WebDHclient;
import com.dh.mengsanguoolex.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The small-game store: its screen from the home page's button, the home's game list and its likes, the list page. */
@RunWith(RobolectricTestRunner.class)
public class SmallGameStoreTest {
    /**
     * JUnit builds a new test instance for every test, so each test gets its own host. This
     * initializer runs at construction, before setUp and so before Tjl.start.
     */
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Before
    public void setUp() throws Exception {
        Tjl.start();
        // Clearing first keeps the counts exact: each list then holds only the record put below,
        // and the like list starts empty.
        Tjl.clear("tjl_small_game");
        Tjl.clear("tjl_small_game_banner");
        Tjl.clear("tjl_small_game_support");
        // desp is the text that listPageShowsTheGames reads from sg_item_tip, and url is what a
        // tap on the game opens.
        Tjl.put("tjl_small_game", new JSONObject().put("gameid", "sg1").put("name", "连连看").put("desp", "消除")
                .put("pic", "http://img.game.example/sg1.png").put("url", "http://game.example/sg1").put("newflag", 1));
        Tjl.put("tjl_small_game_banner", new JSONObject().put("gameid", "sg1").put("pic", "http://img.game.example/b1.jpg"));
    }

    @After
    public void tearDown() {
        Tjl.stop();
    }

    private Fragment show(Fragment page) {
        // commitNow adds the fragment synchronously, so its view exists when this returns.
        // android.R.id.content is the host's root content frame.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    private static View laidOut(View root) {
        // Measures and lays out the root at exactly 1080x1920. A RecyclerView only creates row
        // views during layout, so this gives it children to find.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Returning the root lets a call sit inside a boolean await condition, where the non-null
        // check always passes.
        return root;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void homeButtonOpensTheStoreWithItsGamesAndBanners() throws Exception {
        // Item 0 of the home adapter is the page that holds the small-game button.
        Fragment page = show(new HomeFunctionFramentAdapter(host.getSupportFragmentManager()).getItem(0));
        page.getView().findViewById(R.id.small_game_imgbtn).performClick();
        SmallGameActivity store = Tjl.follow(host, SmallGameActivity.class);
        ListView games = store.findViewById(R.id.sg_listview);
        // The game list and the banner pager fill separately, so each is awaited on its own count.
        Tjl.await(() -> games.getAdapter().getCount() == 1);
        View row = games.getAdapter().getView(0, null, games);
        assertEquals("连连看", ((TextView) row.findViewById(R.id.sg_item_name)).getText().toString());
        assertEquals(View.GONE, store.findViewById(R.id.sg_no_data_tv).getVisibility());
        android.support.v4.view.ViewPager banners = store.findViewById(R.id.sg_banner_pager);
        Tjl.await(() -> banners.getAdapter().getCount() == 1);

        // A game opens at its address.
        Tjl.frame();
        // getChildAt(0) is the row for position 0 because the list has not scrolled.
        Tjl.tap(games.getChildAt(0));
        android.content.Intent game = shadowOf(store).getNextStartedActivity();
        assertEquals(WebDHclient.class.getName(), game.getComponent().getClassName());
        // The game's url and name reach the web page as the IntentKeyUrl and IntentKeyTitle
        // extras.
        assertEquals("http://game.example/sg1", game.getStringExtra("IntentKeyUrl"));
        assertEquals("连连看", game.getStringExtra("IntentKeyTitle"));
    }

    @Test
    public void homeGameListCountsALikeOncePerPhone() throws Exception {
        Tjl.bound(Tjl.account("13800138030"));
        // The serial is read after binding. The like record is later expected to carry it as
        // appserial.
        String serial = MData.GetInstance().GetSerialNumber();
        GameListFragment list = (GameListFragment) show(GameListFragment.newInstance());
        RecyclerView recycler = list.getView().findViewById(R.id.recycler);
        // Each poll runs a layout again. The like button exists only once a row has been bound.
        Tjl.await(() -> recycler.getAdapter().getItemCount() == 1 && laidOut(list.getView()) != null
                && recycler.findViewById(R.id.sg_item_support) != null);
        assertEquals("连连看", ((TextView) recycler.findViewById(R.id.sg_item_name)).getText().toString());
        Button like = recycler.findViewById(R.id.sg_item_support);
        // The count starts at 0. After one like it should read 1.
        assertEquals("0", like.getText().toString());

        like.performClick();
        Tjl.await(() -> "感谢您的喜欢!".equals(Tjl.toast()));
        // Laying out again rebinds the row so it shows the new count.
        laidOut(list.getView());
        assertEquals("1", ((Button) recycler.findViewById(R.id.sg_item_support)).getText().toString());
        // A second like from the same phone is refused with a toast and adds no record, so the
        // like list still holds one entry with this serial.
        recycler.findViewById(R.id.sg_item_support).performClick();
        Tjl.await(() -> "你已经支持过该游戏喽！".equals(Tjl.toast()));
        assertEquals(1, Tjl.list("tjl_small_game_support").length());
        assertEquals(serial, Tjl.list("tjl_small_game_support").getJSONObject(0).getString("appserial"));
        // Tapping the row itself, not its like button, opens the game's url from the host.
        recycler.findViewById(R.id.small_game_list_item_view).performClick();
        assertEquals("http://game.example/sg1", shadowOf(host).getNextStartedActivity().getStringExtra("IntentKeyUrl"));
    }

    @Test
    public void listPageShowsTheGames() throws Exception {
        SmallGameFragment page = (SmallGameFragment) show(SmallGameFragment.newInstance());
        ListView games = page.getView().findViewById(R.id.sg_listview);
        Tjl.await(() -> games.getAdapter().getCount() == 1);
        assertEquals(View.GONE, page.getView().findViewById(R.id.sg_no_data_tv).getVisibility());
        // The tip shown under the game is its desp value, 消除.
        assertEquals("消除", ((TextView) games.getAdapter().getView(0, null, games).findViewById(R.id.sg_item_tip)).getText().toString());
    }
}
