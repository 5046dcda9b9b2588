/*
 * Checks the pages made by the screenshot and small-game banner pager adapters, and the notice
 * dialog, each added to one Robolectric FragmentActivity. showPage commits a page synchronously
 * into the activity's content view. It returns the ImageView expected as the page's first child,
 * so drawable, background and scale type can be read straight away. The notice dialog gets its
 * texts through a Bundle, and its button clicks are recorded in order.
 */
package com.dh.m3g.tjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.tjl.appstore.activity.AppScreenshotFramentAdapter;
import com.dh.m3g.tjl.appstore.entities.AppDetail;
import com.dh.m3g.tjl.appstore.entities.AppDetailImage;
import com.dh.m3g.tjl.dialog.NoticeDialogFragment;
import com.dh.m3g.tjl.smallgamestore.activity.SBannerFramentAdapter;
import com.dh.m3g.tjl.smallgamestore.http.entities.SBanner;
import com.dh.m3g.tjl.smallgamestore.http.entities.SBannerInfo;
import com.dh.m3g.tjl.smallgamestore.http.entities.SGame;
import com.dh.mengsanguoolex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The token module's pager pages and its notice dialog, in a host activity as their screens make them. */
@RunWith(RobolectricTestRunner.class)
public class PagerFragmentsTest {

    /**
     * Built and set up with each test instance; JUnit makes a new instance per test, so every test
     * has its own host.
     */
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private ImageView showPage(Fragment page) {
        // commitNow runs the add before returning, so getView is already non-null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The cast assumes the page's root is a ViewGroup whose first child is the ImageView.
        return (ImageView) ((ViewGroup) page.getView()).getChildAt(0);
    }

    @Test
    public void appScreenshotPageShowsTheLoadingPictureWhileItsScreenshotLoads() {
        AppDetailImage image = new AppDetailImage();
        image.setImageTitleUrl("http://img.store.example/shot1.png");
        AppDetail detail = new AppDetail();
        List<AppDetailImage> images = new ArrayList<>();
        images.add(image);
        // The second image has no title URL, yet it still counts as a page.
        images.add(new AppDetailImage());
        detail.setAppDetailImages(images);
        AppScreenshotFramentAdapter adapter = new AppScreenshotFramentAdapter(host, host.getSupportFragmentManager(), detail);
        assertEquals(2, adapter.getCount());

        // While the screenshot URL is still loading, the placeholder is set as the image drawable,
        // not the background, and it is stretched with FIT_XY.
        ImageView shot = showPage(adapter.getItem(0));
        assertNotNull(shot.getDrawable());
        assertNull(shot.getBackground());
        assertEquals(ImageView.ScaleType.FIT_XY, shot.getScaleType());
    }

    @Test
    public void smallGameBannerPageLoadsPrefixAndPictureOrShowsTheDefaultForAnEmptyList() {
        SBannerInfo info = new SBannerInfo();
        info.setGameid("7");
        info.setPic("b1.jpg");
        SBanner banner = new SBanner();
        banner.setPrefix("http://img.game.example/");
        banner.setGamelist(new ArrayList<>(java.util.Collections.singletonList(info)));
        // A listed game's page starts with a loading drawable in the image and no background.
        ImageView loading = showPage(new SBannerFramentAdapter(host.getSupportFragmentManager(), banner, new SGame()).getItem(0));
        assertNotNull(loading.getDrawable());
        assertNull(loading.getBackground());

        SBanner empty = new SBanner();
        empty.setGamelist(new ArrayList<SBannerInfo>());
        SBannerFramentAdapter emptyAdapter = new SBannerFramentAdapter(host.getSupportFragmentManager(), empty, new SGame());
        // An empty game list still yields one page, the fallback.
        assertEquals(1, emptyAdapter.getCount());
        ImageView fallback = showPage(emptyAdapter.getItem(0));
        assertNull(fallback.getDrawable());
        // The fallback shows pre_loading_2 as its background and has no image drawable.
        assertEquals(R.drawable.pre_loading_2, shadowOf(fallback.getBackground()).getCreatedFromResId());
    }

    @Test
    public void noticeDialogShowsItsTextsAndHandsEachButtonOn() {
        Bundle args = new Bundle();
        // The texts go in under the argument keys that newInstance receives.
        args.putString(NoticeDialogFragment.ARG_CONTENT_TXT, "跳过绑定？");
        args.putString(NoticeDialogFragment.ARG_NEG_TXT, "跳过");
        args.putString(NoticeDialogFragment.ARG_POS_TXT, "继续");
        NoticeDialogFragment dialog = NoticeDialogFragment.newInstance(args);
        final List<String> clicked = new ArrayList<>();
        dialog.setOnClickNoticeDialogListener(new NoticeDialogFragment.OnClickNoticeDialogListener() {
            @Override
            public void clickNegativeBtn() {
                clicked.add("neg");
            }

            @Override
            public void clickPositiveBtn() {
                clicked.add("pos");
            }
        });
        dialog.show(host.getSupportFragmentManager(), "notice");
        // show only queues the transaction; executing it now creates the dialog's view for the
        // checks below.
        host.getSupportFragmentManager().executePendingTransactions();

        View root = dialog.getView();
        assertEquals("跳过绑定？", ((TextView) root.findViewById(R.id.dialog_content_tv)).getText().toString());
        Button neg = root.findViewById(R.id.dialog_negativeBtn);
        Button pos = root.findViewById(R.id.dialog_positiveBtn);
        assertEquals("跳过", neg.getText().toString());
        assertEquals("继续", pos.getText().toString());
        // Not cancelable, so back and outside touches can't dismiss it.
        assertTrue(!dialog.isCancelable());
        neg.performClick();
        pos.performClick();
        // Each button calls its own listener method once, in click order.
        assertEquals("[neg, pos]", clicked.toString());
    }
}
