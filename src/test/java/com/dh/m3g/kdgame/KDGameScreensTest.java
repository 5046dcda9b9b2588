/*
 * Tests the game page AKDGame, its gifts screen and the game detail page AppDetailActivity3
 * against records stored through StandIn. The setup signs in and stores two games, a carousel
 * item, a featured game and that game's gift. It does this only when no featured game is stored
 * yet, so the records are not added again by later tests. openGamePage builds the game page and
 * waits for the featured game's name, and next checks the class of the next started screen and
 * builds it from that intent. Detail pages need the download service bound, which bindDownloads
 * sets up before they are built.
 */
package com.dh.m3g.kdgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.caltanex.download.sdk.DownloadService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The game page as the find tab opens it, its featured game's gifts and a game's own page. */
@RunWith(RobolectricTestRunner.class)
public class KDGameScreensTest {

    @Before
    public void signInWithAFeaturedGame() throws Exception {
        StandIn.signIn("gamer");
        UserInfoPreference.setIsLogin(RuntimeEnvironment.getApplication(), true);
        if (StandIn.list("kdgame_limit").length() == 0) {
            // S-G1 is both a listed game and the featured one, and the gift's appid ties the gift
            // to it. S-G2 is the game the reservation test opens.
            StandIn.put("kdgame_app", "{\"id\":\"S-G1\",\"name\":\"竹林大战\",\"des\":\"对战\",\"icon\":\"\",\"flag\":5}");
            StandIn.put("kdgame_app", "{\"id\":\"S-G2\",\"name\":\"山海奇谈\",\"des\":\"将开\",\"icon\":\"\",\"flag\":1}");
            StandIn.put("kdgame_top", "{\"name\":\"新服开启\",\"img\":\"\",\"url\":\"\"}");
            StandIn.put("kdgame_limit", "{\"id\":\"S-G1\",\"name\":\"竹林大战\",\"des\":\"对战\",\"icon\":\"\"}");
            StandIn.put("kdgame_gift", "{\"id\":\"S-GIFT1\",\"appid\":\"S-G1\",\"name\":\"新手礼包\",\"des\":\"铜钱\",\"code\":\"ABC123\"}");
        }
    }

    private static AKDGame openGamePage() throws Exception {
        AKDGame page = Robolectric.buildActivity(AKDGame.class,
                new Intent(RuntimeEnvironment.getApplication(), AKDGame.class)).setup().get();
        // The featured game's name is the marker that the page's data has arrived.
        StandIn.await(() -> "竹林大战".contentEquals(((TextView) page.findViewById(R.id.kdgame_limit_app_name)).getText()));
        return page;
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Fails if the started screen is not of the expected class, then creates, starts and
        // resumes it from the same intent.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void gamePageListsTheGamesAndOpensTheFeaturedOne() throws Exception {
        AKDGame page = openGamePage();
        assertEquals("更多游戏", ((TextView) page.findViewById(R.id.kdgame_list_title)).getText().toString());
        ListView games = page.findViewById(R.id.kdgame_recommend);
        // The two stored games fill the list.
        assertEquals(2, games.getAdapter().getCount());

        page.findViewById(R.id.kdgame_goto_game).performClick();
        // The go button must start a screen whose appid extra is the featured game's id.
        assertEquals("S-G1", shadowOf(page).getNextStartedActivity().getStringExtra("appid"));
    }

    /** An answer with no carousel item: the carousel holds its empty entry, the games show. */
    @Test
    public void gamePageWithNoCarouselItemShowsItsGames() throws Exception {
        StandIn.put("kdgame_top", null);
        AKDGame page = openGamePage();
        assertEquals(2, ((ListView) page.findViewById(R.id.kdgame_recommend)).getAdapter().getCount());
        // One looper run lets the gallery lay out its children before they are counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(((android.widget.Gallery) page.findViewById(R.id.kdgame_wall_gallery)).getChildCount() > 0);
    }

    @Test
    public void featuredGamesGiftIsTakenAndShowsItsCode() throws Exception {
        AKDGame page = openGamePage();
        page.findViewById(R.id.kdgame_goto_limit_app_rl).performClick();
        AKDGameAllGift gifts = next(page, AKDGameAllGift.class);

        ListView list = gifts.findViewById(R.id.kdgame_gift_recommend);
        // The first gift row is built straight from the adapter, without layout.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("新手礼包", ((TextView) row.findViewById(R.id.kdgame_gift_name)).getText().toString());
        row.findViewById(R.id.kdgame_gift_btn).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.get_gift_code) != null);
        Dialog shown = ShadowDialog.getLatestDialog();
        // The dialog shows the prefix followed by the stored gift's code, ABC123.
        assertEquals("兑换码：ABC123", ((TextView) shown.findViewById(R.id.get_gift_code)).getText().toString());
    }

    /** The game's page binds the download service, which runs in the app's own process. */
    private static void bindDownloads() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class, bind).create().get().onBind(bind));
    }

    /** The featured game's page lists its gift, whose code shows on a panel. */
    @Test
    public void enteringTheFeaturedGameShowsItsPageWithItsGift() throws Exception {
        AKDGame page = openGamePage();
        page.findViewById(R.id.kdgame_goto_game).performClick();
        // The binding must be in place before the detail page is built from the started intent.
        bindDownloads();
        AppDetailActivity3 detail = next(page, AppDetailActivity3.class);
        ListView gifts = detail.findViewById(R.id.list_gift);
        // Exactly one gift: the one stored for S-G1.
        StandIn.await(() -> gifts.getAdapter() != null && gifts.getAdapter().getCount() == 1);
        assertEquals("竹林大战", ((TextView) detail.findViewById(R.id.app_detail_app_title_new)).getText().toString());
        android.view.View row = gifts.getAdapter().getView(0, null, gifts);
        assertEquals("新手礼包", ((TextView) row.findViewById(R.id.gift_name)).getText().toString());

        row.findViewById(R.id.gift_btn).performClick(); // the gift's code shows on a panel
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.get_gift_code) != null);
        // The contrast ratio must reach 4.5, the WCAG AA level for normal text.
        assertTrue(com.dh.mengsanguoolex.ui.MainActivityTest.contrast(ShadowDialog.getLatestDialog().findViewById(R.id.get_gift_code)) >= 4.5);
    }

    @Test
    public void aComingGameIsReserved() throws Exception {
        bindDownloads();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity3.class);
        intent.putExtra("appid", "S-G2");
        AppDetailActivity3 detail = Robolectric.buildActivity(AppDetailActivity3.class, intent).setup().get();
        TextView key = detail.findViewById(R.id.app_detail_key_btn_new);
        // For S-G2 the key button first reads 我要预约, and after a click it must change to 预约成功.
        StandIn.await(() -> "我要预约".contentEquals(key.getText()));
        assertEquals("山海奇谈", ((TextView) detail.findViewById(R.id.app_detail_app_title_new)).getText().toString());

        key.performClick();
        StandIn.await(() -> "预约成功".contentEquals(key.getText()));
    }
}
