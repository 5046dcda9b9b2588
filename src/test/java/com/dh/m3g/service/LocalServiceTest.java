/*
 * Checks that LocalService, started for a signed-in account, ends up holding the same chat
 * connection that M3GService keeps. The account is signed in through ChatLink before either
 * service is built. The test waits until the connection exists and the chat sign-in has answered
 * with the nick. The @After method disconnects the connection whenever M3GService is still alive.
 */
package com.dh.m3g.service;

import android.content.Intent;

import com.dh.m3g.common.AccountHolder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class LocalServiceTest {

    @After
    public void close() {
        ChatLink.close();
    }

    /** Started for a signed-in account, the service gets that account's connection to the chat server. */
    @Test
    public void startedForASignedInAccountItGetsItsChatConnection() throws Exception {
        JSONObject account = ChatLink.account("Ma Chao");
        ChatLink.signedIn(account);
        // Only create() is called on M3GService, with no start command, before LocalService
        // starts.
        Robolectric.buildService(M3GService.class).create();
        AccountHolder.init(RuntimeEnvironment.getApplication(), null);

        LocalService service = Robolectric.buildService(LocalService.class,
                new Intent(RuntimeEnvironment.getApplication(), LocalService.class)).create().startCommand(0, 1).get();

        ChatLink.await(() -> service.getGameConnection() != null && ChatLink.signedInAs("Ma Chao"));
        // assertSame demands the very same object, not just an equal connection.
        assertSame(M3GService.getCsThread(), service.getGameConnection());
    }
}
