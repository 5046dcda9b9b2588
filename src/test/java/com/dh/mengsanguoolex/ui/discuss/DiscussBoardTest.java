package com.dh.mengsanguoolex.ui.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The discussion board as its screens open each other: the board, an article, a topic, all topics, the search. */
@RunWith(RobolectricTestRunner.class)
public class DiscussBoardTest {

    /** An article that the board's stand-in keeps, as another user published it; returns its id. */
    private static String article(String title, String label) throws Exception {
        StandIn.put("article", new JSONObject().put("uid", "7").put("nick", "poster").put("title", title)
                .put("content", title + " in full").put("label", label).put("time", System.currentTimeMillis()).toString());
        JSONArray all = StandIn.list("article");
        return String.valueOf(all.getJSONObject(all.length() - 1).get("id"));
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void theBoardListsArticlesAndOpensOne() throws Exception {
        StandIn.signIn("reader");
        String id = article("Wei holds the pass", "Battles");
        DiscussMainActivity board = open(DiscussMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), DiscussMainActivity.class));

        StandIn.await(() -> StandIn.findText(board, "Wei holds the pass") != null);
        View row = StandIn.findText(board, "Wei holds the pass");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();

        Intent next = shadowOf(board).getNextStartedActivity();
        assertEquals(ArticleDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("article_id"));
    }

    @Test
    public void anArticleShowsAndTakesAComment() throws Exception {
        String uid = StandIn.signIn("commenter");
        String id = article("Shu's long march", "Battles");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailsActivity.class).putExtra("article_id", id);
        ArticleDetailsActivity details = open(ArticleDetailsActivity.class, intent);
        StandIn.await(() -> StandIn.findText(details, "Shu's long march") != null);

        details.findViewById(R.id.article_details_btn_input).performClick();
        PopupWindow input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(input);
        ((EditText) input.getContentView().findViewById(R.id.popwin_article_details_comment_input_edittext)).setText("Well fought");
        input.getContentView().findViewById(R.id.popwin_article_details_comment_send).performClick();

        StandIn.await(() -> {
            try {
                JSONArray comments = StandIn.list("article_comment");
                for (int i = 0; i < comments.length(); i++) {
                    JSONObject c = comments.getJSONObject(i);
                    if (id.equals(c.optString("topicId")) && uid.equals(c.optString("uid"))) return "Well fought".equals(c.optString("ct"));
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        });
        RecyclerView comments = details.findViewById(R.id.article_details_comment_recyclerView);
        StandIn.await(() -> comments.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aTopicShowsItselfAndItsArticles() throws Exception {
        StandIn.signIn("follower");
        StandIn.put("plate", new JSONObject().put("name", "Sieges").put("content", "Walls and ladders").toString());
        article("Ladders at Hefei", "Sieges");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailsActivity.class).putExtra(TopicDetailsActivity.EXTRA_TOPIC_NAME, "Sieges");
        TopicDetailsActivity topic = open(TopicDetailsActivity.class, intent);

        StandIn.await(() -> "Walls and ladders".contentEquals(((TextView) topic.findViewById(R.id.topic_detail_intro)).getText()));
        StandIn.await(() -> StandIn.findText(topic, "Ladders at Hefei") != null);
    }

    @Test
    public void allTopicsAreListed() throws Exception {
        StandIn.signIn("browser");
        StandIn.put("plate", new JSONObject().put("name", "Naval warfare").put("content", "Red Cliffs").toString());
        AllTopicActivity all = open(AllTopicActivity.class, new Intent(RuntimeEnvironment.getApplication(), AllTopicActivity.class));

        StandIn.await(() -> StandIn.findText(all, "Naval warfare") != null);
    }

    @Test
    public void theSearchFindsArticlesByTheirWords() throws Exception {
        StandIn.signIn("seeker");
        article("Fire ships on the river", "Battles");
        article("Grain for the winter", "Supplies");
        DiscussSearchActivity search = open(DiscussSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), DiscussSearchActivity.class));
        EditText key = search.findViewById(R.id.discuss_search_edittext);

        key.setText("Fire ships");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        StandIn.await(() -> StandIn.findText(search, "Fire ships on the river") != null);
        assertTrue(StandIn.findText(search, "Grain for the winter") == null);
    }
}
