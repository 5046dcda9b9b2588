/*
 * Robolectric tests for the discussion screens (the board, article details, topics, all topics and
 * search), each driven through its real views. Records are placed with StandIn.put under names
 * such as "article", "article_comment" and "plate" before the screen that loads them is built.
 * StandIn.await then polls until the screen or the stored lists reach the expected state. Each
 * test signs a user in first, through StandIn.signIn or MyFragmentTest.signIn, and the signed-in
 * uid is what the checks through StandIn.keeps look for. Screens opened from other screens are
 * built from the intent the click recorded, and the @After method closes the main screen after
 * every test.
 */
package com.dh.mengsanguoolex.ui.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.net.RetrofitClient;
import com.dh.mengsanguoolex.ui.MainActivity;
import com.dh.mengsanguoolex.ui.adpter.StandIn;
import com.dh.mengsanguoolex.ui.tabmy.MyFragmentTest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The discussion board as its screens open each other: the board, an article, a topic, all topics, the search. */
@RunWith(RobolectricTestRunner.class)
public class DiscussBoardTest {

    /** An article that the board's stand-in keeps, as another user published it; returns its id. */
    private static String article(String title, String label) throws Exception {
        // Author uid "7" is never the uid of a signed-in user in these tests, so the reader never
        // owns the article.
        StandIn.put("article", new JSONObject().put("uid", "7").put("nick", "poster").put("title", title)
                .put("content", title + " in full").put("label", label).put("time", System.currentTimeMillis()).toString());
        // The new record's id is read back from the last entry of the list, so the put is relied
        // on to append the record and give it an "id".
        JSONArray all = StandIn.list("article");
        // The id may be stored as a number, so it is turned into the string form that the
        // "article_id" extra uses.
        return String.valueOf(all.getJSONObject(all.length() - 1).get("id"));
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume, so any loading that the
        // screen starts on resume has begun when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static ArticleDetailsActivity details(String id) {
        // ArticleDetailsActivity reads the article to show from the "article_id" string extra.
        return open(ArticleDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ArticleDetailsActivity.class).putExtra("article_id", id));
    }

    /** The row of a list that shows the text (the screen laid out first). */
    private static View row(Activity screen, String text) {
        View row = StandIn.findText(screen, text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    private static View popup() {
        // Popups in these screens are PopupWindows, so the application shadow's latest popup is
        // the one the last click opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A comment of another reader on the article; returns its id. */
    private static String comment(String articleId, String text) throws Exception {
        // Uid "8" differs from the article author's "7", so these comments do not count for the
        // author tab.
        StandIn.put("article_comment", new JSONObject().put("topicId", articleId).put("uid", "8").put("nick", "reader").put("pid", "")
                .put("ct", text).put("time", System.currentTimeMillis()).toString());
        JSONArray all = StandIn.list("article_comment");
        // Read back the same way as in article(): the last entry is taken to be the one just put.
        return String.valueOf(all.getJSONObject(all.length() - 1).get("id"));
    }

    /** Whether both comments show, the first above the second. */
    private static boolean above(ArticleDetailsActivity screen, String first, String second) {
        RecyclerView list = screen.findViewById(R.id.article_details_comment_recyclerView);
        // Both texts are checked first, because row() climbs from the found view and cannot start
        // from null.
        return StandIn.findText(screen, first) != null && StandIn.findText(screen, second) != null
                && list.indexOfChild(row(screen, first)) < list.indexOfChild(row(screen, second));
    }

    /** What a released pull-down does (the build has no header). */
    private static void pull(SmartRefreshLayout layout) {
        // The refreshing state needs a header, so a wrapper around a bare View is given before the
        // state is set.
        layout.setRefreshHeader(new RefreshHeaderWrapper(new View(layout.getContext())));
        // The state setter is called by reflection with true, which is taken as the trigger for
        // the refresh listener, as a real release would be.
        ReflectionHelpers.callInstanceMethod(SmartRefreshLayout.class, layout, "setStateRefreshing",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    /** What a released pull-up does (the build has no footer). */
    public static void pullUp(SmartRefreshLayout layout) {
        // As in pull(): a footer wrapper is needed before the loading state can be entered.
        layout.setRefreshFooter(new RefreshFooterWrapper(new View(layout.getContext())));
        // setStateDirectLoading(true) is reached by reflection, so the layout's load-more listener
        // runs without a drag gesture.
        ReflectionHelpers.callInstanceMethod(SmartRefreshLayout.class, layout, "setStateDirectLoading",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    @org.junit.After
    public void close() {
        // The main screen that some tests open is closed after every test, whether or not that
        // test opened it.
        MyFragmentTest.closeMain();
    }

    @Test
    public void theBoardListsArticlesAndOpensOne() throws Exception {
        // The sign-in happens before MainActivity is opened, so the main screen starts as a
        // signed-in user.
        MyFragmentTest.signIn("reader", 1);
        String id = article("Wei holds the pass", "Battles");
        MainActivity main = MyFragmentTest.openMain();
        main.findViewById(R.id.main_box_discuss_area).performClick();
        // getNextStartedActivity hands back the intent that the click started without running that
        // screen, so the test builds the board itself from it.
        Intent toBoard = shadowOf(main).getNextStartedActivity();
        assertEquals(DiscussMainActivity.class.getName(), toBoard.getComponent().getClassName());
        DiscussMainActivity board = open(DiscussMainActivity.class, toBoard);

        // The article list loads after setup, so the test waits until the title is on screen.
        StandIn.await(() -> StandIn.findText(board, "Wei holds the pass") != null);
        View row = StandIn.findText(board, "Wei holds the pass");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();

        Intent next = shadowOf(board).getNextStartedActivity();
        assertEquals(ArticleDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The click passes the article's id from the stored record through the "article_id" extra.
        assertEquals(id, next.getStringExtra("article_id"));
    }

    @Test
    public void anArticleShowsAndTakesAComment() throws Exception {
        // The uid returned here is the one the new comment must carry.
        String uid = StandIn.signIn("commenter");
        String id = article("Shu's long march", "Battles");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailsActivity.class).putExtra("article_id", id);
        ArticleDetailsActivity details = open(ArticleDetailsActivity.class, intent);
        StandIn.await(() -> StandIn.findText(details, "Shu's long march") != null);

        // The comment box is a popup opened by this button, not a field in the layout.
        details.findViewById(R.id.article_details_btn_input).performClick();
        PopupWindow input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(input);
        ((EditText) input.getContentView().findViewById(R.id.popwin_article_details_comment_input_edittext)).setText("Well fought");
        input.getContentView().findViewById(R.id.popwin_article_details_comment_send).performClick();

        // The sent comment is found in the stored list by article and author; JSON read errors
        // count as not yet there.
        StandIn.await(() -> {
            try {
                JSONArray comments = StandIn.list("article_comment");
                for (int i = 0; i < comments.length(); i++) {
                    JSONObject c = comments.getJSONObject(i);
                    // The first comment by this user on this article decides: its text must be the
                    // one typed.
                    if (id.equals(c.optString("topicId")) && uid.equals(c.optString("uid"))) return "Well fought".equals(c.optString("ct"));
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        });
        RecyclerView comments = details.findViewById(R.id.article_details_comment_recyclerView);
        // After the send, the comment list reloads and shows the one new comment.
        StandIn.await(() -> comments.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aCommentIsRepliedToPraisedAndDeleted() throws Exception {
        // The comment is written by a first user, and a second user then reads, so the reader
        // praises and replies to another's comment.
        String other = StandIn.signIn("first");
        String id = article("Zhao Yun at Changban", "Battles");
        StandIn.put("article_comment", new JSONObject().put("topicId", id).put("uid", other).put("nick", "first").put("pid", "")
                .put("ct", "What a ride").put("time", System.currentTimeMillis()).toString());
        String uid = StandIn.signIn("second");
        ArticleDetailsActivity details = details(id);
        StandIn.await(() -> StandIn.findText(details, "What a ride") != null);

        row(details, "What a ride").findViewById(R.id.article_comment_praise_box).performClick();
        // The praise count on the row turns to "1" once the praise is answered.
        StandIn.await(() -> "1".contentEquals(((TextView) row(details, "What a ride").findViewById(R.id.article_comment_praise_text)).getText()));
        // The praise is stored under the uid of the second, signed-in user.
        assertTrue(StandIn.keeps("comment_praise", uid));

        row(details, "What a ride").findViewById(R.id.article_comment_reply).performClick();
        // The reply popup's title names the author of the comment being answered.
        assertEquals("回复 first", ((TextView) popup().findViewById(R.id.popwin_article_details_comment_input_title)).getText().toString());
        ((EditText) popup().findViewById(R.id.popwin_article_details_comment_input_edittext)).setText("Seconded");
        popup().findViewById(R.id.popwin_article_details_comment_send).performClick();
        StandIn.await(() -> StandIn.findText(details, "Seconded") != null);

        // A comment by the signed-in user is put straight into the store; the sort click below
        // reloads the list so it shows.
        StandIn.put("article_comment", new JSONObject().put("topicId", id).put("uid", uid).put("nick", "second").put("pid", "")
                .put("ct", "Mine to take back").put("time", System.currentTimeMillis()).toString());
        details.findViewById(R.id.article_details_comment_all_node_latest).performClick();
        StandIn.await(() -> StandIn.findText(details, "Mine to take back") != null);
        assertNotNull("both comments show", StandIn.findText(details, "What a ride"));
        // The delete control on one's own comment asks for confirmation in a popup before anything
        // is removed.
        row(details, "Mine to take back").findViewById(R.id.article_comment_delete_my).performClick();
        popup().findViewById(R.id.popwin_common_action_btn_right).performClick();
        // The deletion must clear the comment from the screen and from the stored list.
        StandIn.await(() -> StandIn.findText(details, "Mine to take back") == null && !StandIn.keeps("article_comment", "Mine to take back"));
    }

    /** An article as the publish screen sends it, with a vote; returns its id. */
    private static String published(String title, String vote, String... choices) throws Exception {
        // The content carries the same two-character sequence that precedes each element name in
        // the content, here before "vote"; "dateTime" lies far ahead so the vote is still open,
        // and choice 1 allows one option.
        String body = new JSONObject().put("title", title).put("content", title + "\n\u00e2\u01d2vote\n").put("os", "android")
                .put("votes", new JSONArray().put(new JSONObject().put("title", vote).put("dateTime", "2099-01-01 00:00:00")
                        .put("choice", 1).put("content", new JSONArray(choices)))).toString();
        // The article goes through the app's own API client and blocks for the reply, so the id
        // comes back the same way a publish from the screen would receive it.
        return RetrofitClient.getInstance().getMainApi()
                .publishArticle(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)).blockingFirst().getData().getId();
    }

    @Test
    public void anArticleShowsItsLinkPictureAndVideoWhereTheyWereWritten() throws Exception {
        StandIn.signIn("illustrator");
        // The video record is put under the same bvid that the "bil" player URL carries.
        StandIn.put("bili_video", new JSONObject().put("bvid", "BV1xx411c7mD").put("pic", "http://cover.video.example/map.png")
                .put("picture", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==").toString());
        // The content marks where the link, the image and the video stand, each one on its own
        // line after the text.
        String body = new JSONObject().put("title", "The pass on a map").put("os", "android")
                .put("content", "See \u00e2\u01d2link first\n\u00e2\u01d2image\n\u00e2\u01d2video\n")
                .put("link", new JSONArray().put(new JSONObject().put("text", "the old road").put("link", "http://maps.example/pass")))
                .put("image", new JSONArray().put("http://cover.video.example/map.png"))
                .put("bil", new JSONArray().put("https://player.bilibili.com/player.html?bvid=BV1xx411c7mD")).toString();
        // Published through the API client, so the details screen reads the article with its link,
        // image and bil lists.
        String id = RetrofitClient.getInstance().getMainApi()
                .publishArticle(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)).blockingFirst().getData().getId();
        ArticleDetailsActivity details = details(id);
        // The link's text is placed into the sentence, so "See " + "the old road" + " first" shows
        // as one text.
        StandIn.await(() -> StandIn.findText(details, "See the old road first") != null);

        TextView text = (TextView) StandIn.findText(details, "See the old road first");
        ((android.text.Spanned) text.getText()).getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(text);
        // The link is opened as an intent whose data is the stored "link" URL.
        assertEquals("http://maps.example/pass", shadowOf(details).getNextStartedActivity().getDataString());
        details.findViewById(R.id.element_img).performClick();
        // Tapping the image opens the preview screen by its class name.
        assertEquals("com.previewlibrary.GPreviewActivity", shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        // The video stands as a web view element in the article body.
        assertNotNull(details.findViewById(R.id.element_x5webView));
    }

    @Test
    public void anArticleIsPraisedCollectedVotedOnAndReported() throws Exception {
        StandIn.signIn("pollster");
        // The pollster publishes and the voter then reads, so the reader is not the author and the
        // delete item stays hidden.
        String id = published("Who leads the vanguard", "Vanguard", "Guan Yu", "Zhang Fei");
        String uid = StandIn.signIn("voter");
        ArticleDetailsActivity details = details(id);
        // A vote with "choice" 1 is titled with its name followed by (单选).
        StandIn.await(() -> StandIn.findText(details, "Vanguard(单选)") != null);
        assertTrue("the vote stands in the body, not its mark", StandIn.findText(details, "\u00e2\u01d2") == null);

        details.findViewById(R.id.article_details_box_praise).performClick();
        details.findViewById(R.id.article_details_box_collection).performClick();
        // Praise and collect are sent one after the other; both counts must reach "1".
        StandIn.await(() -> "1".contentEquals(((TextView) details.findViewById(R.id.article_details_praise_num)).getText())
                && "1".contentEquals(((TextView) details.findViewById(R.id.article_details_collection_num)).getText()));
        // Both records are stored under the voter's uid.
        assertTrue(StandIn.keeps("article_praise", uid) && StandIn.keeps("article_collect", uid));

        View choice = StandIn.findText(details, "Zhang Fei");
        ((CheckBox) ((View) choice.getParent()).findViewById(R.id.item_un_vote_check_box)).setChecked(true);
        details.findViewById(R.id.element_btn_vote).performClick();
        // The vote button disappears once the vote has been sent and answered.
        StandIn.await(() -> details.findViewById(R.id.element_btn_vote).getVisibility() == View.GONE);
        // The newest "vote_cast" record is the vote just sent.
        JSONArray cast = StandIn.list("vote_cast");
        JSONObject mine = cast.getJSONObject(cast.length() - 1);
        assertEquals(uid, mine.getString("uid"));
        // Only the checked option is sent, as a one-item array.
        assertEquals("[\"Zhang Fei\"]", mine.getJSONArray("content").toString());

        details.findViewById(R.id.article_details_toolbar_menu_more).performClick();
        // The reader is not the author, so the menu hides delete.
        assertEquals(View.GONE, popup().findViewById(R.id.popwin_menu_delete).getVisibility());
        popup().findViewById(R.id.popwin_menu_report).performClick();
        ((ListView) popup().findViewById(R.id.popwin_report_listView)).performItemClick(null, 0, 0);
        StandIn.await(() -> "举报成功~".equals(ShadowToast.getTextOfLatestToast())); // the answer reaches the screen after the stand-in keeps it
        // The report is matched by the JSON fragment "uid":"<uid>" of the record.
        assertTrue(StandIn.keeps("article_report", "\"uid\":\"" + uid + "\""));
    }

    /** A finger's tap: what a view does with it follows its clickable state, as performClick does not. */
    private static void tap(View view) {
        // Both events share down-time 0 and point (1, 1), inside the view's bounds, so the pair
        // reads as a single tap on the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // A tap's click is run from a posted message, so the main looper is idled before the
        // caller checks the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theVoteButtonWaitsForAChoice() throws Exception {
        StandIn.signIn("pollster");
        // The article is published by "pollster"; "hasty" then signs in and reads it.
        String id = published("Who holds the ford", "Ford", "Zhao Yun", "Ma Chao");
        // The uid fragment matched in stored "vote_cast" records, as "uid":"<uid>".
        String mine = "\"uid\":\"" + StandIn.signIn("hasty") + "\"";
        ArticleDetailsActivity details = details(id);
        StandIn.await(() -> StandIn.findText(details, "Ford(单选)") != null);

        View vote = details.findViewById(R.id.element_btn_vote);
        tap(vote); // nothing chosen yet: nothing is sent
        // The button stays shown when no vote is sent.
        assertEquals(View.VISIBLE, vote.getVisibility());
        // No vote by this user is stored.
        assertTrue(!StandIn.keeps("vote_cast", mine));

        ((CheckBox) ((View) StandIn.findText(details, "Ma Chao").getParent()).findViewById(R.id.item_un_vote_check_box)).setChecked(true);
        tap(vote);
        // With one option checked, the same tap sends the vote and the button goes away.
        StandIn.await(() -> vote.getVisibility() == View.GONE && StandIn.keeps("vote_cast", mine));
    }

    @Test
    public void theReaderFollowsTheAuthorOverTheChatConnection() throws Exception {
        // ChatLink sets up the follower's account and signs it in before its connection starts.
        JSONObject reader = com.dh.m3g.service.ChatLink.account("follower");
        com.dh.m3g.service.ChatLink.signedIn(reader);
        com.dh.m3g.service.ChatLink.start("follower");
        // The finally closes the chat connection even if an assertion fails, so it does not
        // outlive this test.
        try {
            String id = article("Cao Cao's poem", "Poems");
            ArticleDetailsActivity details = details(id);
            TextView follow = details.findViewById(R.id.article_details_attention);
            // The follow control appears only after the article and its author have loaded.
            StandIn.await(() -> follow.getVisibility() == View.VISIBLE);

            follow.performClick();
            // The control hides at once on the click, before the chat server has answered.
            assertEquals(View.GONE, follow.getVisibility());
            // The follow target is "7", the author uid that article() stores.
            StandIn.await(() -> StandIn.keeps("chat_attention", "\"target\":\"7\""));
        } finally {
            com.dh.m3g.service.ChatLink.close();
        }
    }

    @Test
    public void theBoardsTopicsPinsAndSortOpenWhatTheyName() throws Exception {
        StandIn.signIn("sorter");
        // The plate's name is the same label the articles carry, so it works as the topic for
        // them.
        StandIn.put("plate", new JSONObject().put("name", "Archery").put("content", "Bows").toString());
        String older = article("Huang Zhong's arrows", "Archery");
        article("Lu Bu's halberd shot", "Archery");
        // The pinned entry points at the older article by id; its display text is stored under
        // "tile".
        StandIn.put("discuss_top", new JSONObject().put("id", older).put("tile", "Rules of the board").toString());
        DiscussMainActivity board = open(DiscussMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), DiscussMainActivity.class));
        StandIn.await(() -> StandIn.findText(board, "Rules of the board") != null && StandIn.findText(board, "Lu Bu's halberd shot") != null);

        ((ListView) board.findViewById(R.id.item_discuss_main_head_listView)).performItemClick(null, 0, 0);
        assertEquals(older, shadowOf(board).getNextStartedActivity().getStringExtra("article_id"));
        RecyclerView tabs = board.findViewById(R.id.discuss_tab_recyclerView);
        // The topic tabs must have loaded before the spinner can list them.
        StandIn.await(() -> tabs.getAdapter().getItemCount() > 0);
        board.findViewById(R.id.discuss_tab_spinner).performClick();
        RecyclerView menu = popup().findViewById(R.id.popwin_discuss_recyclerView);
        // Specs of 0 are UNSPECIFIED, so the popup list measures to its content and then lays out
        // its rows.
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 1920);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            // Only the row titled "Archery" is clicked, which opens that topic.
            if ("Archery".contentEquals(((TextView) item.findViewById(R.id.discuss_main_tab_title)).getText())) item.performClick();
        }
        assertEquals("Archery", shadowOf(board).getNextStartedActivity().getStringExtra(TopicDetailsActivity.EXTRA_TOPIC_NAME));

        // The new comment is dated one second ahead, so the older article has the latest reply.
        StandIn.put("article_comment", new JSONObject().put("topicId", older).put("uid", "7").put("pid", "")
                .put("ct", "Still sharp").put("time", System.currentTimeMillis() + 1000).toString());
        board.findViewById(R.id.item_discuss_main_head_type_box).performClick();
        // Sorting by latest reply puts articles with newer comments first.
        popup().findViewById(R.id.popwin_discuss_type_select_latest_reply).performClick();
        RecyclerView list = board.findViewById(R.id.discuss_content_recyclerView);
        // The older article now stands above the newer one, the reverse of posting order.
        StandIn.await(() -> StandIn.findText(board, "Huang Zhong's arrows") != null
                && list.indexOfChild(row(board, "Huang Zhong's arrows")) < list.indexOfChild(row(board, "Lu Bu's halberd shot")));
    }

    @Test
    public void theAuthorDeletesTheirArticle() throws Exception {
        String uid = StandIn.signIn("regretful");
        // The article's uid is the signed-in user's, so the reader is its author and the menu
        // offers delete.
        StandIn.put("article", new JSONObject().put("uid", uid).put("nick", "regretful").put("title", "Rash words")
                .put("content", "...").put("label", "Battles").put("time", System.currentTimeMillis()).toString());
        JSONArray all = StandIn.list("article");
        ArticleDetailsActivity details = details(String.valueOf(all.getJSONObject(all.length() - 1).get("id")));
        StandIn.await(() -> StandIn.findText(details, "Rash words") != null);

        details.findViewById(R.id.article_details_toolbar_menu_more).performClick();
        popup().findViewById(R.id.popwin_menu_delete).performClick();
        // The screen closes itself once the deletion is answered.
        StandIn.await(details::isFinishing);
        // No stored article still holds the title.
        assertTrue(!StandIn.keeps("article", "Rash words"));
    }

    @Test
    public void aTopicShowsItselfAndItsArticles() throws Exception {
        StandIn.signIn("follower");
        StandIn.put("plate", new JSONObject().put("name", "Sieges").put("content", "Walls and ladders").toString());
        article("Ladders at Hefei", "Sieges");
        // TopicDetailsActivity takes the topic by its name through EXTRA_TOPIC_NAME.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailsActivity.class).putExtra(TopicDetailsActivity.EXTRA_TOPIC_NAME, "Sieges");
        TopicDetailsActivity topic = open(TopicDetailsActivity.class, intent);

        // The intro shows the plate's "content" field.
        StandIn.await(() -> "Walls and ladders".contentEquals(((TextView) topic.findViewById(R.id.topic_detail_intro)).getText()));
        // The topic lists the articles whose label is its name.
        StandIn.await(() -> StandIn.findText(topic, "Ladders at Hefei") != null);
    }

    @Test
    public void allTopicsAreListed() throws Exception {
        // MyFragmentTest's sign-in is used because MainActivity is opened through MyFragmentTest.
        MyFragmentTest.signIn("browser", 1);
        StandIn.put("plate", new JSONObject().put("name", "Naval warfare").put("content", "Red Cliffs").toString());
        StandIn.put("plate", new JSONObject().put("name", "River crossings").put("content", "Boats").toString());
        MainActivity main = MyFragmentTest.openMain();
        // The entry to all topics is looked up only once the main screen has built it.
        StandIn.await(() -> StandIn.findText(main, "") != null && main.findViewById(R.id.item_article_topTopic_all) != null);
        main.findViewById(R.id.item_article_topTopic_all).performClick();
        // The click's intent is captured instead of started, and the screen is built from it
        // below.
        Intent toAll = shadowOf(main).getNextStartedActivity();
        assertEquals(AllTopicActivity.class.getName(), toAll.getComponent().getClassName());
        AllTopicActivity all = open(AllTopicActivity.class, toAll);

        // Both stored plates are listed.
        StandIn.await(() -> StandIn.findText(all, "Naval warfare") != null && StandIn.findText(all, "River crossings") != null);
    }

    @Test
    public void aTopicIsSubscribedAndItsPageTakesItBack() throws Exception {
        String uid = StandIn.signIn("subscriber");
        StandIn.put("plate", new JSONObject().put("name", "Cavalry").put("content", "Horses").toString());
        AllTopicActivity all = open(AllTopicActivity.class, new Intent(RuntimeEnvironment.getApplication(), AllTopicActivity.class));
        StandIn.await(() -> StandIn.findText(all, "Cavalry") != null);

        // Subscribing from the list changes the row's own button.
        row(all, "Cavalry").findViewById(R.id.item_topic_subscription).performClick();
        StandIn.await(() -> "已订阅".contentEquals(((TextView) row(all, "Cavalry").findViewById(R.id.item_topic_subscription)).getText()));
        // The follow is stored under the subscriber's uid.
        assertTrue(StandIn.keeps("plate_follow", uid));
        row(all, "Cavalry").performClick();
        // The topic page opened from the row shows the same subscription as the list.
        TopicDetailsActivity topic = open(TopicDetailsActivity.class, shadowOf(all).getNextStartedActivity());
        TextView button = topic.findViewById(R.id.topic_detail_subscription);
        StandIn.await(() -> "已订阅".contentEquals(button.getText()));

        // A second tap on the page unsubscribes.
        button.performClick();
        StandIn.await(() -> "订阅".contentEquals(button.getText()));
        // The unsubscribe also removes the stored follow.
        assertTrue(!StandIn.keeps("plate_follow", uid));
    }

    @Test
    public void aSubscribeTappedTwiceBeforeTheReplyStaysSubscribed() throws Exception {
        String uid = StandIn.signIn("eager");
        StandIn.put("plate", new JSONObject().put("name", "Archers").put("content", "Bows").toString());
        TopicDetailsActivity topic = open(TopicDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TopicDetailsActivity.class).putExtra(TopicDetailsActivity.EXTRA_TOPIC_NAME, "Archers"));
        // The page must have loaded the topic before the button is tapped.
        StandIn.await(() -> "Bows".contentEquals(((TextView) topic.findViewById(R.id.topic_detail_intro)).getText()));
        TextView button = topic.findViewById(R.id.topic_detail_subscription);

        button.performClick();
        button.performClick(); // both ask to subscribe: the second reply must not undo the first
        // At least one subscribe reaches the store.
        StandIn.await(() -> StandIn.keeps("plate_follow", uid));
        for (int i = 0; i < 40; i++) { // a second for both replies to be handled
            Thread.sleep(25);
            StandIn.await(() -> true);
        }
        // After both replies are handled the label still shows the subscribed state.
        assertEquals("已订阅", button.getText().toString());
    }

    @Test
    public void theSearchFindsArticlesByTheirWords() throws Exception {
        StandIn.signIn("seeker");
        article("Fire ships on the river", "Battles");
        article("Grain for the winter", "Supplies");
        DiscussSearchActivity search = open(DiscussSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), DiscussSearchActivity.class));
        EditText key = search.findViewById(R.id.discuss_search_edittext);

        key.setText("Fire ships");
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key on the field.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        StandIn.await(() -> StandIn.findText(search, "Fire ships on the river") != null);
        // An article without the words is not found.
        assertTrue(StandIn.findText(search, "Grain for the winter") == null);

        // the key is kept: cleared, the history offers it and searches with it again
        search.findViewById(R.id.discuss_search_edittext_clear).performClick();
        View results = search.findViewById(R.id.discuss_search_result_box);
        // Clearing the field hides the results.
        assertEquals(View.GONE, results.getVisibility());
        RecyclerView history = search.findViewById(R.id.discuss_search_history_recyclerView);
        StandIn.findText(search, "");
        // The first history row holds the key just searched.
        history.getChildAt(0).performClick();
        assertEquals("Fire ships", key.getText().toString());
        // Choosing the history entry searches again and shows the results.
        StandIn.await(() -> results.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aSortTappedAfterMoreCommentsLoadedShowsItsFirstPageAlone() throws Exception {
        StandIn.signIn("browser");
        String id = article("Eleven opinions on Guandu", "Battles");
        // Eleven comments is one more than the ten that the first page shows.
        for (int i = 1; i <= 11; i++) comment(id, "Opinion " + i);
        ArticleDetailsActivity details = details(id);
        RecyclerView comments = details.findViewById(R.id.article_details_comment_recyclerView);
        // The first page holds ten of the eleven.
        StandIn.await(() -> comments.getAdapter().getItemCount() == 10);
        SmartRefreshLayout more = details.findViewById(R.id.article_details_comment_SmartRefreshLayout);
        // The load-more shows the eleventh, and loading must end before the sort click.
        pullUp(more);
        StandIn.await(() -> comments.getAdapter().getItemCount() == 11 && !more.isLoading());

        details.findViewById(R.id.article_details_comment_all_node_latest).performClick();
        // The count changes once the sorted first page replaces the list.
        StandIn.await(() -> comments.getAdapter().getItemCount() != 11);
        // The sort shows its first page of ten alone instead of adding to the eleven already
        // shown.
        assertEquals(10, comments.getAdapter().getItemCount());
    }

    @Test
    public void theLatestSortAnswersAfterTheAuthorTabAndBack() throws Exception {
        StandIn.signIn("browser");
        String id = article("Who won at Chibi", "Battles");
        String praised = comment(id, "The fire ships");
        comment(id, "The east wind");
        // A praise by uid "9" gives "The fire ships" one praise, so the default order puts it
        // first.
        StandIn.put("comment_praise", new JSONObject().put("id", praised).put("uid", "9").toString());
        ArticleDetailsActivity details = details(id);
        RecyclerView comments = details.findViewById(R.id.article_details_comment_recyclerView);
        StandIn.await(() -> above(details, "The fire ships", "The east wind")); // hot first
        details.findViewById(R.id.article_details_comment_all_node_latest).performClick();
        // By latest, the later comment "The east wind" comes first.
        StandIn.await(() -> above(details, "The east wind", "The fire ships"));
        details.findViewById(R.id.article_details_comment_author_box).performClick();
        // Neither comment is by the author "7", so the author tab is empty.
        StandIn.await(() -> comments.getAdapter().getItemCount() == 0);
        details.findViewById(R.id.article_details_comment_all_box).performClick();
        // Back on the all tab, the default order returns.
        StandIn.await(() -> above(details, "The fire ships", "The east wind"));

        // The latest sort must still answer after the tab switches.
        details.findViewById(R.id.article_details_comment_all_node_latest).performClick();
        StandIn.await(() -> above(details, "The east wind", "The fire ships"));
    }

    @Test
    public void aPullOnTheAuthorTabShowsTheAllTabWithItsComments() throws Exception {
        StandIn.signIn("browser");
        String id = article("Jiang Wei's northern campaigns", "Battles");
        comment(id, "Too many campaigns");
        ArticleDetailsActivity details = details(id);
        RecyclerView comments = details.findViewById(R.id.article_details_comment_recyclerView);
        // The one comment shows on the all tab.
        StandIn.await(() -> comments.getAdapter().getItemCount() == 1);
        details.findViewById(R.id.article_details_comment_author_box).performClick();
        // The author tab is empty.
        StandIn.await(() -> comments.getAdapter().getItemCount() == 0);

        SmartRefreshLayout content = details.findViewById(R.id.article_details_content_refreshLayout);
        pull(content);
        // The pull reloads comments for the all tab and ends its refreshing.
        StandIn.await(() -> comments.getAdapter().getItemCount() == 1 && !content.isRefreshing());
        // The underline shows that the all tab is the one selected after the pull.
        assertEquals(View.VISIBLE, details.findViewById(R.id.article_details_comment_all_underline).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.article_details_comment_author_underline).getVisibility());
        details.findViewById(R.id.article_details_comment_author_box).performClick(); // the author tab answers again
        StandIn.await(() -> comments.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aPullWhoseRequestFailsStopsSpinning() throws Exception {
        StandIn.signIn("browser");
        String id = article("Red Cliffs in the rain", "Battles");
        ArticleDetailsActivity details = details(id);
        StandIn.await(() -> StandIn.findText(details, "Red Cliffs in the rain") != null);
        SmartRefreshLayout content = details.findViewById(R.id.article_details_content_refreshLayout);

        // The previous value is kept so it can be put back after the test.
        String proxyPort = System.getProperty("socksProxyPort");
        // The server socket takes a free port and closes again on leaving the block, so nothing
        // listens on that port afterwards.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("socksProxyPort", String.valueOf(closed.getLocalPort())); // the network is gone
        }
        try {
            // The dialog from the first load is kept, so a new one can be told apart from it.
            android.app.Dialog loaded = ShadowDialog.getLatestDialog();
            pull(content);
            StandIn.await(() -> ShadowDialog.getLatestDialog() != loaded // the pull asked again, and the waiting ends
                    && !ShadowDialog.getLatestDialog().isShowing() && !content.isRefreshing());
        } finally {
            // The proxy port is put back so later tests reach the network again.
            System.setProperty("socksProxyPort", proxyPort);
        }
    }
}
