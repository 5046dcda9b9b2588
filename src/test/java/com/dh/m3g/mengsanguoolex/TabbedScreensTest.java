/*
 * Checks two ViewPager screens and the collection page opened from the second. The gifts screen is
 * checked for its two page titles and its back button; on the news classes screen the right arrow
 * is clicked through every page to show it wraps to 0, and the title star starts the collection
 * and sets a guide flag. The collection test saves two entries to the local database first, so the
 * list is built from them. Each activity is built through setup(), and started activities are read
 * from Robolectric's queue.
 */
package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.mengsanguoolex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The paged screens: my gifts (from the main screen's menu) and the news classes (from the find tab). */
@RunWith(RobolectricTestRunner.class)
public class TabbedScreensTest {

    /** My gifts shows the sent and the received gifts as two pages. */
    @Test
    public void myGiftsHasSentAndReceivedPages() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMyGift.class);
        ActivityMyGift activity = Robolectric.buildActivity(ActivityMyGift.class, intent).setup().get();
        assertEquals("我的礼物", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Two pages, sent first and received second.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("我送出的", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("我收到的", pager.getAdapter().getPageTitle(1).toString());
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The arrow steps through the classes and wraps from the last to the first; the star opens the collection. */
    @Test
    public void newsClassesStepAroundAndOpenTheCollection() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityInformationClassify.class);
        ActivityInformationClassify activity = Robolectric.buildActivity(ActivityInformationClassify.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        int classes = pager.getAdapter().getCount();
        // At least two classes are needed, or a step could not be told from staying put.
        assertTrue(classes > 1);
        activity.findViewById(R.id.view_page_go_right_btn).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Counting the first click, classes clicks are made from page 0, which must land back on
        // 0; with 4 classes the pages go 1, 2, 3, 0.
        for (int i = 1; i < classes; i++) activity.findViewById(R.id.view_page_go_right_btn).performClick();
        assertEquals(0, pager.getCurrentItem());

        activity.findViewById(R.id.title_image_btn).performClick();
        assertEquals(InformationCollectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The star's click also sets newbie_guide_information to true in the "graffiti"
        // preferences kept outside the login.
        assertTrue(UserInfoPreference.getBooleanNoLogin(activity, "graffiti", "newbie_guide_information"));
    }

    /** The collection lists the saved news, newest first, and a tap opens the item tapped. */
    @Test
    public void collectionListsSavedNewsAndOpensTheOneTapped() {
        BSDataBaseOperator db = new BSDataBaseOperator(RuntimeEnvironment.getApplication());
        db.saveInfoCollection("http://news.example/first.html", "第一条");
        db.saveInfoCollection("http://news.example/second.html", "第二条");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationCollectionActivity.class);
        InformationCollectionActivity activity = Robolectric.buildActivity(InformationCollectionActivity.class, intent).setup().get();
        // Runs the posted work so the list's adapter is in place before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.info_collection_listview);
        // Two saved entries give three rows, and the clicked position 1 is expected to open the
        // second, newer entry.
        assertEquals(3, list.getAdapter().getCount());

        list.performItemClick(null, 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(InformationWebView.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://news.example/second.html", opened.getStringExtra("link"));
        assertEquals("第二条", opened.getStringExtra("title"));
    }
}
