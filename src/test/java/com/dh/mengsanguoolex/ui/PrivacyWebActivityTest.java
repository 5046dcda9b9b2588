/*
 * Starts PrivacyWebActivity with link and title extras. It checks that the title view shows the
 * title and that the WebView's last loaded URL, read through Robolectric's WebView shadow, is the
 * link.
 */
package com.dh.mengsanguoolex.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyWebActivityTest {

    @Test
    public void opensTheLinkUnderItsTitle() {
        // as the disclaimer's and the settings' links start it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyWebActivity.class)
                .putExtra("link", "https://passport.gamesite.example/xy.html")
                .putExtra("title", "用户服务协议");
        PrivacyWebActivity activity = Robolectric.buildActivity(PrivacyWebActivity.class, intent).setup().get();

        assertEquals("用户服务协议", ((TextView) activity.findViewById(R.id.privacy_web_title)).getText().toString());
        WebView web = activity.findViewById(R.id.privacy_web_view);
        // The shadow records the URL that was passed to the WebView, so the link does not need to
        // be reachable for this check.
        assertEquals("https://passport.gamesite.example/xy.html", shadowOf(web).getLastLoadedUrl());
    }
}
