/*
 * Robolectric tests that open the older list pages (today's events, older news, props, a hero's
 * raider reached through search) and a few plain pages. A test seeds a record into a StandIn
 * store, builds the activity and awaits the seeded row. It then taps a row with performItemClick
 * and reads the next started intent from the activity's shadow. The row helper reads text1 from a
 * freshly built row view; the next helper checks the class of the next started activity and builds
 * it from that intent.
 */
package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older list pages (today's events, news, props, a hero's raider), opened as the program opens them. */
@RunWith(RobolectricTestRunner.class)
public class OlderListScreensTest {

    /**
     * Builds a new view for position i with no recycled view and reads its text1; a row layout
     * without a text1 TextView makes this throw.
     */
    private static String row(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1)).getText().toString();
    }

    private static <T extends Activity> T next(Activity from, Class<T> page) {
        // The started intent is consumed, so a second call sees the activity started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** Today's events that the editors put in are listed; one tapped opens its page. */
    @Test
    public void todaysEventsListAndOpen() throws Exception {
        // The random id makes the title unique, so waiting for it in the last row finds this run's
        // event rather than one stored earlier.
        String id = UUID.randomUUID().toString();
        StandIn.put("hot_activity", new JSONObject().put("id", id).put("title", "周末双倍" + id).put("content", "双倍经验")
                .put("imageurl", "http://img.studio.example/a.png").put("vote", 3).put("link", "http://news.studio.example/" + id).toString());
        CheckInGiftScreensTest.warm("https://news-app.vendor.example/index.php?m=get_actives_show_in_homepage");
        TodayActivity today = Robolectric.buildActivity(TodayActivity.class).setup().get();
        ListView list = today.findViewById(R.id.today_lv_list);
        // The seeded event is expected as the last row, after any events already in the store, so
        // the wait reads the last position.
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && row(list, list.getAdapter().getCount() - 1).equals("周末双倍" + id));

        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
        Intent page = shadowOf(today).getNextStartedActivity();
        assertEquals(ActivitiesDetailActivity.class.getName(), page.getComponent().getClassName());
        // The event's link reaches the detail page as its "url" extra.
        assertEquals("http://news.studio.example/" + id, page.getStringExtra("url"));
    }

    /** The news list shows the newest news first; a news item opens in the detail browser. */
    @Test
    public void olderNewsListShowsTheNews() throws Exception {
        String id = UUID.randomUUID().toString();
        StandIn.put("news", new JSONObject().put("id", "o" + id).put("title", "新英雄上线" + id).put("link", "http://news.studio.example/n" + id)
                .put("type", "1").put("img", "").put("date", "2026-12-17").toString());
        NewsActivityOld news = Robolectric.buildActivity(NewsActivityOld.class).setup().get();
        ListView list = news.findViewById(R.id.activities_list);
        // The wait reads the activity's newsItems field directly; the seeded item must be at index
        // 0, newest first.
        StandIn.await(() -> !news.newsItems.isEmpty() && ((NewsItem) news.newsItems.get(0)).getTitle().equals("新英雄上线" + id));

        // Position getHeaderViewsCount() is the first item after any header views, that is
        // newsItems.get(0).
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent page = shadowOf(news).getNextStartedActivity();
        assertEquals(ActivitiesDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://news.studio.example/n" + id, page.getStringExtra("url"));
    }

    /** The props page replaces its placeholder rows with the first shop's goods of the game data. */
    @Test
    public void propsListTheFirstShopsGoods() throws Exception {
        // Nothing is seeded here; the rows come from the game data, and the wait ends once row 0
        // reads 小血瓶 instead of a placeholder.
        PropsActivity props = Robolectric.buildActivity(PropsActivity.class).setup().get();
        ListView list = props.findViewById(R.id.props_list);
        StandIn.await(() -> row(list, 0).equals("小血瓶"));
        // Exactly four goods from the first shop.
        assertEquals(4, list.getAdapter().getCount());
    }

    /** A raider found by the search opens on its own page, with its title and text. */
    @Test
    public void searchedRaiderOpens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("content", "关羽");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // showResults is called by the test itself before the result list is tapped.
        search.showResults();
        ((ListView) search.findViewById(R.id.search_result)).performItemClick(null, 1, 1);

        // next fails unless the tap started HeroRaiderActivity.
        HeroRaiderActivity raider = next(search, HeroRaiderActivity.class);
        assertEquals("英雄攻略", ((TextView) raider.findViewById(R.id.hero_raider_title)).getText().toString());
        assertTrue(((TextView) raider.findViewById(R.id.hero_raider_title_name)).getText().length() > 0);
        // The return button finishes the raider page.
        raider.findViewById(R.id.hero_raider_return).performClick();
        assertTrue(raider.isFinishing());
    }

    /** The pages that only show their layout open with it. */
    @Test
    public void plainPagesOpen() {
        SelectCity city = Robolectric.buildActivity(SelectCity.class).setup().get();
        assertNotNull(city.findViewById(R.id.setting_return));
        KDWMMyActivity mine = Robolectric.buildActivity(KDWMMyActivity.class).setup().get();
        assertNotNull(mine.findViewById(android.R.id.content));
        KDWMFriendActivity friends = Robolectric.buildActivity(KDWMFriendActivity.class).setup().get();
        // The friend page's return button finishes it.
        friends.findViewById(R.id.kdwm_activity_return).performClick();
        assertTrue(friends.isFinishing());
    }
}
