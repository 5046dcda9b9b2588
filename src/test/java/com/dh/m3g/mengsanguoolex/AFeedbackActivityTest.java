package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AFeedbackActivityTest {

    /** Opened from the main screen's menu: an empty text is refused; a written one reaches the server and the page closes. */
    @Test
    public void sendsWrittenFeedback() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AFeedbackActivity.class);
        AFeedbackActivity activity = Robolectric.buildActivity(AFeedbackActivity.class, intent).setup().get();

        activity.findViewById(R.id.feedback_send).performClick();
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The stand-in makes an https host's certificate when the host is first asked for (keytool,
        // some seconds, longer than the page waits): ask once before the page does.
        HttpURLConnection warm = (HttpURLConnection) new URL("https://news-app.vendor.example/index.php?m=get_feedback").openConnection();
        warm.setConnectTimeout(120000);
        warm.setReadTimeout(120000);
        assertEquals(200, warm.getResponseCode());

        ((EditText) activity.findViewById(R.id.et_contact)).setText("qq 12345");
        ((EditText) activity.findViewById(R.id.et_feedback_word)).setText("签到页打不开");
        activity.findViewById(R.id.feedback_send).performClick();
        StandIn.await(activity::isFinishing);
        assertEquals("反馈成功，感谢您的支持！", ShadowToast.getTextOfLatestToast());

        JSONArray kept = StandIn.list("feedback");
        JSONObject last = kept.getJSONObject(kept.length() - 1);
        assertEquals("签到页打不开", last.getString("content"));
        assertEquals("qq 12345", last.getString("contact"));
        assertTrue(last.has("uid"));
    }
}
