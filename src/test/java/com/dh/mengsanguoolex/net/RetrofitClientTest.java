/*
 * Seeds the server's startup data by POSTing a JSON body to /__standin/startup. It then asks for
 * the welcome ad through the app's singleton RetrofitClient, blocking on the first emission, and
 * checks that the reply decodes into BaseResp<WelcomeAdResp>.
 */
package com.dh.mengsanguoolex.net;

import static org.junit.Assert.assertEquals;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.WelcomeAdResp;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's API client, as the app sets it up, reaches the stand-in server through the run's setting. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {

    @Test
    public void welcomeAdComesFromWhatTheServerWasGiven() throws Exception {
        HttpURLConnection put = (HttpURLConnection) new URL("http://article-host.example/__standin/startup").openConnection();
        put.setRequestMethod("POST");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write("{\"lauch_img\":\"http://img.example/ad.png\",\"lauch_time\":3}".getBytes(StandardCharsets.UTF_8));
        }
        // The seed must succeed first, or the ad request below would read whatever the server held
        // before.
        assertEquals(200, put.getResponseCode());

        BaseResp<WelcomeAdResp> resp = RetrofitClient.getInstance().getMainApi().getWelcomeAd("1080", "1920").blockingFirst();

        assertEquals(1000, resp.getStatus());
        // The data fields mirror the seeded JSON, with the lauch_time value 3 arriving as the int
        // 3.
        assertEquals("http://img.example/ad.png", resp.getData().getLauchImg());
        assertEquals(3, resp.getData().getLauchTime());
    }
}
