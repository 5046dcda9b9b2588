/*
 * Checks two paths to the pay server: a pending order saved in the local trans table is sent again
 * when the platform starts under the dianhun channel, and DHHttpUtils.postJson delivers its fields
 * as JSON. The first test seeds TransDataDbHelper, puts the channel into the framework's config
 * and runs ValroRia.init. It then drives the service that init started by hand, because
 * Robolectric only records started services. Each test builds its user name from System.nanoTime,
 * so rows left on the server by earlier runs cannot satisfy its checks.
 */
package com.dh.platform.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.mengsanguoolex.ui.adpter.StandIn;
import com.dh.platform.ValroRia;
import com.dh.platform.entities.DHTransData;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The platform's start (a game with the dianhun channel) sends its lost orders again through the trans service. */
@RunWith(RobolectricTestRunner.class)
public class DHTransServiceTest {

    @After
    public void noChannelAfterwards() {
        // The channel key is removed so that a later test's init does not run as the dianhun
        // channel.
        DHFramework.getInstance().getConf(RuntimeEnvironment.getApplication()).DATA.remove("dh_channelName");
    }

    @Test
    public void aLostOrderIsReportedAgainAndStaysWhileUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String user = "lost" + System.nanoTime();
        DHTransData lost = new DHTransData();
        lost.setGameid("1");
        lost.setUserid(user);
        lost.setProid("gold60");
        lost.setPrice("6");
        lost.setPayurl("http://pay.sdk.portal-b.example/app_pay/Action_OrderId.aspx");
        // insertTransData returns the new row's id, which is kept to find this exact row after the
        // resend; the check below treats only a positive id as stored.
        long id = TransDataDbHelper.getInstance(app).insertTransData(lost);
        assertTrue(id > 0);

        DHFramework.getInstance().getConf(app).DATA.putString("dh_channelName", "dianhun");  // the game's manifest
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The list is emptied first, so the next started service read below is the one that init
        // starts.
        shadowOf(app).clearStartedServices();
        ValroRia.getInstance().init(game, (action, result, msg) -> { });
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DHTransService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so the test builds DHTransService
        // from the recorded intent and delivers one start command.
        Robolectric.buildService(DHTransService.class, started).create().startCommand(0, 1);

        // The first pay_order row whose userid matches decides: it passes only with proid gold60,
        // while a missing row or a failed read counts as not yet.
        StandIn.await(() -> {
            try {
                JSONArray orders = StandIn.list("pay_order");
                for (int i = 0; i < orders.length(); i++) {
                    if (user.equals(orders.getJSONObject(i).optString("userid"))) {
                        return "gold60".equals(orders.getJSONObject(i).optString("proid"));
                    }
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        });
        boolean kept = false;
        // The seeded row, found by its id among all rows, must still be there after the resend: an
        // order that was only reported again is not dropped.
        for (DHTransData d : TransDataDbHelper.getInstance(app).findAllTransData()) kept |= d.getId() == id;
        assertTrue(kept);
    }

    /** The framework's JSON post sends its fields as a JSON object, which the pay server's order address reads and keeps. */
    @Test
    public void aJsonPostReachesTheServerAsJson() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DHFramework.getInstance().getConf(app); // the framework's context, as the platform's start gives it
        String user = "json" + System.nanoTime();
        ConcurrentHashMap<String, String> fields = new ConcurrentHashMap<String, String>();
        fields.put("uid", user);
        fields.put("proid", "gold60");
        DHHttpUtils.postJson(app, "http://sandbox.pay.vendorcdn.example/sdk/sdkcp_action.aspx",
                fields, new DHHttpCallBack<String>() { });
        // The awaited text is the quoted JSON pair, for example "uid":"json123", which a
        // form-encoded body would not contain.
        StandIn.await(() -> StandIn.keeps("pay_order", "\"uid\":\"" + user + "\""));
    }
}
