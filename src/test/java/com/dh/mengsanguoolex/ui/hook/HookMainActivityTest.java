/*
 * Drives the idle-quest screen on stored map, player and quest entries. One test starts a quest
 * from an empty list. The others use withAQuestEndingAt to store a quest on the Red Cliff stage
 * with a chosen end time, then settle a finished quest or cancel a running one. kept tells whether
 * a quest entry naming a stage is still stored, which is how each test sees the stored side
 * change.
 */
package com.dh.mengsanguoolex.ui.hook;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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

/** The idle quests, as the find tab opens them: maps and the player load, a quest opened shows in the list. */
@RunWith(RobolectricTestRunner.class)
public class HookMainActivityTest {

    @Test
    public void loadsTheMapsAndThePlayerAndOpensAQuest() throws Exception {
        // The returned uid ties the player entry to this user.
        String uid = StandIn.signIn("hooker");
        StandIn.put("hook_map", null);
        StandIn.put("hook_map", new JSONObject().put("mapId", "m1").put("mapName", "Chapter one")
                .put("customsMaps", new JSONArray().put(new JSONObject().put("customsId", "c1")
                        .put("customsName", "Yellow Turbans").put("image", "").put("difficult", "1")
                        .put("magic", 10).put("cost", 30).put("max", 5))).toString());
        // time is 90 minutes, which is shown below as 01:30; level 7 is shown as is.
        StandIn.put("hook_player", new JSONObject().put("uid", uid).put("areaid", 1).put("level", 7)
                .put("magic", 50).put("time", 90).toString());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HookMainActivity.class);
        HookMainActivity activity = Robolectric.buildActivity(HookMainActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.hook_main_tab_user_name);
        StandIn.await(() -> "hooker".equals(name.getText().toString()));
        assertEquals("7", ((TextView) activity.findViewById(R.id.hook_main_tab_level)).getText().toString());
        assertEquals("01:30", ((TextView) activity.findViewById(R.id.hook_main_my_time)).getText().toString());

        TextView stage = activity.findViewById(R.id.hook_chapter_node_name);
        StandIn.await(() -> "Yellow Turbans".equals(stage.getText().toString()));
        // 90 minutes left at 30 a run: three runs offered
        assertEquals("3", ((TextView) activity.findViewById(R.id.hook_operate_count_text)).getText().toString());

        // The three offered runs at 30 minutes each use all 90 minutes. That is why the time then
        // reads 00:00 and one quest is listed.
        activity.findViewById(R.id.hook_operate_btn_operate).performClick();
        RecyclerView list = activity.findViewById(R.id.hook_main_hook_list);
        StandIn.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("00:00", ((TextView) activity.findViewById(R.id.hook_main_my_time)).getText().toString());
    }

    /** The idle quests with one stage, Red Cliff, and a quest of the user's on it that ends at endTime. */
    private static HookMainActivity withAQuestEndingAt(String nick, String stage, long endTime) throws Exception {
        // startTime is endTime less 1,800,000 ms, so the stored quest lasts 30 minutes and ends
        // exactly at endTime.
        String uid = StandIn.signIn(nick);
        StandIn.put("hook_map", null);
        StandIn.put("hook_map", new JSONObject().put("mapId", "m1").put("mapName", "Chapter one")
                .put("customsMaps", new JSONArray().put(new JSONObject().put("customsId", stage).put("customsName", "Red Cliff")
                        .put("image", "").put("difficult", "1").put("magic", 10).put("cost", 30).put("max", 5))).toString());
        StandIn.put("hook_player", new JSONObject().put("uid", uid).put("areaid", 1).put("level", 7).put("magic", 50).put("time", 120).toString());
        StandIn.put("hook", new JSONObject().put("uid", uid).put("mapId", "m1").put("customId", stage).put("customName", "Red Cliff")
                .put("customCount", 1).put("cost", 30).put("startTime", endTime - 1800_000L).put("endTime", endTime).toString());
        HookMainActivity activity = Robolectric.buildActivity(HookMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HookMainActivity.class)).setup().get();
        // Red Cliff showing as the stage name marks that the maps have loaded before the caller
        // acts.
        StandIn.await(() -> activity.findViewById(R.id.hook_chapter_node_name) != null
                && "Red Cliff".equals(((TextView) activity.findViewById(R.id.hook_chapter_node_name)).getText().toString()));
        return activity;
    }

    /**
     * The stage id is wrapped in quotes so it matches only as a whole JSON string: settled1
     * matches, but a longer id that begins with settled1 does not.
     */
    private static boolean kept(String stage) {
        return StandIn.keeps("hook", "\"" + stage + "\"");
    }

    @Test
    public void aFinishedQuestIsSettled() throws Exception {
        // An endTime one second in the past makes the quest already finished, so the operate
        // button reads as done.
        HookMainActivity activity = withAQuestEndingAt("settler", "settled1", System.currentTimeMillis() - 1000);
        TextView operate = activity.findViewById(R.id.hook_operate_btn_operate);
        assertEquals(activity.getString(R.string.hook_operate_done), operate.getText().toString());

        operate.performClick();
        // Settling removes the quest entry. The button then returns to its start label, and a
        // result dialog shows the treasure-box tips.
        StandIn.await(() -> !kept("settled1"));
        StandIn.await(() -> activity.getString(R.string.hook_operate_start).equals(operate.getText().toString()));
        android.app.Dialog result = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.hook_dialog_tips_treasure_box),
                ((TextView) result.findViewById(R.id.dialog_hook_tips_Supplement)).getText().toString());
    }

    @Test
    public void aRunningQuestIsCancelledFromTheList() throws Exception {
        // An endTime 600,000 ms (ten minutes) ahead keeps the quest running, so it is listed with
        // a cancel button.
        HookMainActivity activity = withAQuestEndingAt("canceller", "cancelled1", System.currentTimeMillis() + 600_000);
        RecyclerView list = activity.findViewById(R.id.hook_main_hook_list);
        StandIn.await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        // Layout creates the row's view holder; findViewHolderForAdapterPosition would return null
        // without it.
        list.layout(0, 0, 1000, 1000);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.hook_list_item_cancel).performClick();
        // The cancel asks for confirmation in a dialog, and its ok button carries the cancel
        // through.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hook_btn_ok).performClick();
        // Both the stored entry and the list row must be gone.
        StandIn.await(() -> !kept("cancelled1") && list.getAdapter().getItemCount() == 0);
    }
}
