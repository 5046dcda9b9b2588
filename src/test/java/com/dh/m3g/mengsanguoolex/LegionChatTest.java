package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.m3g.service.ChatLink;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older main page and the legion chat it opens from the legion's notification, over the chat server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LegionChatTest {

    @After
    public void close() {
        ChatLink.close();
    }

    /**
     * A legion mate's message notifies; the notice opens the main page, which opens the legion chat
     * under the legion's name; a message typed reaches the legion.
     */
    @Test
    public void legionMessageOpensTheLegionChat() throws Exception {
        JSONObject me = ChatLink.account("Cao Cao"), mate = ChatLink.account("Xiahou Dun");
        String corp = "c" + UUID.randomUUID().toString().substring(0, 8);
        StandIn.put("legion_member", new JSONObject().put("uid", me.getString("uid")).put("corp", corp).toString());
        StandIn.put("legion_member", new JSONObject().put("uid", mate.getString("uid")).put("corp", corp).toString());
        StandIn.put("legion", new JSONObject().put("corp", corp).put("name", "Tiger Guard " + corp).put("areaid", 1).toString());
        ChatLink.signedIn(me);
        ChatLink.start("Cao Cao");
        StandIn.put("legion_message", new JSONObject().put("corp", corp).put("areaid", 1).put("messageid", 1)
                .put("sender", mate.getString("uid")).put("name", "Xiahou Dun").put("message", "rally at Xuchang")
                .put("time", System.currentTimeMillis()).toString());

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        ChatLink.await(() -> {
            Notification n = shadowOf(manager).getNotification(1);
            return n != null && n.contentIntent != null && "legionChat".equals(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("comeFrom"));
        });
        Intent notice = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent();
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class, notice).setup().get();
        assertEquals("Cao Cao", ((TextView) main.findViewById(R.id.sideslip_menu_user_nick)).getText().toString());
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(LegionChatActivity.class.getName(), open.getComponent().getClassName());

        LegionChatActivity chat = Robolectric.buildActivity(LegionChatActivity.class, open).setup().get();
        assertEquals("Tiger Guard " + corp, ((TextView) chat.findViewById(R.id.legion_chat_top_name)).getText().toString());
        ChatLink.await(() -> shown(chat, "rally at Xuchang"));
        ((EditText) chat.findViewById(R.id.m3g_face_et_sendmessage)).setText("marching now");
        chat.findViewById(R.id.m3g_face_btn_send).performClick();
        ChatLink.await(() -> shown(chat, "marching now"));
        boolean kept = false;
        for (int i = 0; i < StandIn.list("legion_message").length(); i++) {
            JSONObject m = StandIn.list("legion_message").getJSONObject(i);
            kept |= corp.equals(m.optString("corp")) && "marching now".equals(m.optString("message")) && me.getString("uid").equals(m.optString("sender"));
        }
        assertTrue(kept);
    }

    /** A mate's message whose honor title is empty still shows as a row of its text. */
    @Test
    public void aMessageWithAnEmptyHonorShowsItsText() {
        com.dh.m3g.common.LegionChatEntity m = new com.dh.m3g.common.LegionChatEntity();
        m.setSender("2");
        m.setName("Xiahou Dun");
        m.setTime("1700000000");
        m.setMessage("\u0002\u0003#HONOR rally at Xuchang");
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        com.dh.m3g.adapter.LegionChatAdapter adapter = new com.dh.m3g.adapter.LegionChatAdapter(
                RuntimeEnvironment.getApplication(), "1", "", java.util.Arrays.asList(m));
        assertTrue(holds(adapter.getView(0, null, list), "rally at Xuchang"));
    }

    private static boolean shown(LegionChatActivity chat, String text) {
        ListView list = chat.findViewById(R.id.legion_chat_list);
        if (list.getAdapter() == null) return false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && holds(row, text)) return true;
        }
        return false;
    }

    private static boolean holds(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (holds(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Opened when no user is signed in, the legion chat still opens and its back button closes it. */
    @Test
    public void legionChatOpensWithNoUserSignedIn() {
        com.dh.m3g.common.KDUserManager.setUser(null);
        LegionChatActivity chat = Robolectric.buildActivity(LegionChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LegionChatActivity.class)).setup().get();
        chat.findViewById(R.id.legion_chat_top_return).performClick();
        assertTrue(chat.isFinishing());
    }
}
