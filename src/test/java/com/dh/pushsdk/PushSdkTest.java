/*
 * Tests the push SDK's parts: the TCPServer service, its restart on a network change or an unlock,
 * sign-in and delivery of a pushed message to a notification, PushSession's listener list, the
 * length-prefixed frame decoder and the TCP client's reaction to a reset. Several tests share
 * objects reached through getInstance (PushSession, DHPushSDKHelper, PreferenceStore), so tests
 * clear the recorded services first and the delivery test stops its session and daemon in finally.
 * In the decoder tests, each frame starts with a two-byte length, high byte first, and every frame
 * handed on keeps that prefix.
 */
package com.dh.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.PowerManager;

import org.robolectric.RuntimeEnvironment;

import com.dh.pushsdk.net.tcp.client.DhTcpClient;
import com.dh.pushsdk.net.tcp.client.buffer.IoBuffer2;
import com.dh.pushsdk.net.tcp.client.codec.ProtocolOutput;
import com.dh.pushsdk.net.tcp.client.handler.ClientHandlerAdapter;
import com.dh.pushsdk.net.tcp.codec.RequestDecoder;
import com.dh.pushsdk.net.tcp.server.TCPServer;
import com.dh.pushsdk.net.tcp.thread.DaemonTcpSessionThread2;
import com.dh.mengsanguoolex.ui.adpter.StandIn;
import com.dh.pushsdk.storage.PreferenceStore;
import com.dh.pushsdk.storage.PushSession;
import com.dh.pushsdk.widget.TCPBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class PushSdkTest {

    @Test
    public void tcpServerHoldsWakeLockAndRestartsOnNetworkChange() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // the app's own start (KDApplication starts M3GService)
        ServiceController<TCPServer> controller = Robolectric.buildService(TCPServer.class,
                new Intent(app, TCPServer.class)).create();
        // Creating the service is enough for a wake lock to be held; the latest lock Robolectric
        // recorded is taken to be the service's.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        // The broadcast reaches its receiver only when the main looper idles, and that receiver is
        // expected to start TCPServer again.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(TCPServer.class.getName(), started.getComponent().getClassName());

        // Destroying the service must release the same lock.
        controller.destroy();
        assertFalse(lock.isHeld());
    }

    /**
     * The push service that the SDK starts signs in to the push server with the app's key and hands
     * a pushed message to the app's receiver (PushMessagReceiver), which shows it; the receipt goes back.
     */
    @Test
    public void pushedMessageReachesTheAppsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Setting bit 59 gives the hex part at least 15 digits, so when no higher bit is set the
        // key is "k" plus 15 characters, 16 in all.
        String key = "k" + Long.toHexString(System.nanoTime() | 1L << 59); // 16 characters, as the app's record holds
        StandIn.put("tjl_device", new JSONObject().put("serial", key).toString()); // the app known to the push server
        StandIn.put("tjl_push", null); // only this test's message is pushed
        DHPushSDKHelper.getInstance().setAppInfo(app, 7, key);
        shadowOf(app).clearStartedServices();
        // The helper only records the start; the test builds TCPServer from that intent and
        // delivers one start command, since Robolectric runs neither step by itself.
        DHPushSDKHelper.getInstance().startTCPService(app);
        ServiceController<TCPServer> service = Robolectric.buildService(TCPServer.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        try {
            // A long session id appears once the service has signed in, and only then is the
            // message queued for pushing.
            StandIn.await(() -> PushSession.getInstance().getLongSessionId() != null);
            // A new id on each run, so the receipt awaited below cannot come from an earlier run's
            // push.
            int pushId = 1 + (int) (System.nanoTime() % 1000000);
            // The tl value becomes the notification title that is checked below; this text is
            // itself a JSON string nested inside the push record.
            String text = new JSONObject().put("tl", "Push " + pushId).put("ty", 1).put("vd", 0).put("vb", 0)
                    .put("lk", "").put("ct", "the gates open at noon").put("ic", "").toString();
            StandIn.put("tjl_push", new JSONObject().put("type", 1).put("pushId", pushId).put("account", 0)
                    .put("text", text).put("url", "").toString());
            android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            // The receiver is expected to post the message as the notification with id 6.
            StandIn.await(() -> shadowOf(nm).getNotification(6) != null);
            assertEquals("Push " + pushId, shadowOf(shadowOf(nm).getNotification(6)).getContentTitle().toString());
            // The receipt record must carry the same id as the text "pushId":<id>, for example
            // "pushId":42.
            StandIn.await(() -> StandIn.keeps("tjl_push_ack", "\"pushId\":" + pushId));
        } finally {
            // Cleanup runs even when an await fails, so no daemon thread or signed-in session
            // carries over into later tests.
            DaemonTcpSessionThread2.getInstance(app).stopDaemon();
            PushSession.getInstance().stop(app);
            service.destroy();
            StandIn.put("tjl_push", null); // a later connection's newer pushes must not stand behind this one
        }
    }

    @Test
    public void unlockStartsPushServiceOnlyWhenAskedTo() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // the app's own start (KDApplication starts M3GService)
        // The unlock broadcast reaches the receiver that the manifest registers.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Without the open flag, the unlock starts nothing.
        assertNull(shadowOf(app).getNextStartedService());

        // After this call the same broadcast must start TCPServer, send the restart broadcast and
        // leave APP_IS_START_WHEN_USER_UNLOCK saved as true.
        DHPushSDKHelper.getInstance().setPushServerOpen(app);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TCPServer.class.getName(), started.getComponent().getClassName());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "dianhun.action.app.push.server.restart".equals(i.getAction())));
        assertTrue(PreferenceStore.getInstance(app).getBoolean2("APP_IS_START_WHEN_USER_UNLOCK"));
    }

    @Test
    public void tcpActivityListensWhileAlive() {
        ActivityController<TCPBaseActivity> controller = Robolectric.buildActivity(TCPBaseActivity.class).create();
        // PushSession is reached through getInstance, so these counts hold only if no other test
        // left a listener registered.
        assertEquals(1, PushSession.getInstance().getListeners().size());
        controller.destroy();
        assertEquals(0, PushSession.getInstance().getListeners().size());
    }

    /** An output that keeps each frame the decoder hands on. */
    private static ProtocolOutput collectInto(final List<byte[]> frames) {
        return new ProtocolOutput() {
            @Override
            public void dispatch(Object data) {
                // The cast expects the decoder to dispatch each frame as a byte array; anything
                // else fails the test with a ClassCastException.
                frames.add((byte[]) data);
            }
        };
    }

    @Test
    public void decoderSplitsStuckFramesAndKeepsHalfFrame() {
        final List<byte[]> frames = new ArrayList<byte[]>();
        ProtocolOutput output = collectInto(frames);
        // This client only serves as the session handed to the decoder and is never connected.
        DhTcpClient session = new DhTcpClient("localhost", 1);
        // two whole frames (length 2 and 1) and the first byte of a third
        byte[] bytes = {0, 2, 7, 8, 0, 1, 9, 0};
        IoBuffer2 buffer = IoBuffer2.allocate(bytes.length);
        buffer.put(bytes);
        buffer.flip();
        new RequestDecoder().filter(session, buffer, output);
        // The prefix 0,2 announces two body bytes, 7 and 8, so the first frame is 0,2,7,8 (length
        // 4); 0,1,9 is the second, with 9 at index 2; the last 0 is held back.
        assertEquals(2, frames.size());
        assertEquals(4, frames.get(0).length);
        assertEquals(9, frames.get(1)[2]);

        // the rest of the third frame completes it
        IoBuffer2 rest = IoBuffer2.allocate(2);
        rest.put(new byte[] {1, 5});
        rest.flip();
        // A new decoder completes the frame, so the leftover 0 is kept with the session and not in
        // the decoder; 0 followed by 1,5 gives the frame 0,1,5.
        assertTrue(new RequestDecoder().filter(session, rest, output));
        assertEquals(3, frames.size());
        assertEquals(5, frames.get(2)[2]);
    }

    /** The server resets the connection: the reader closes the client, which its handler hears, and reads no more. */
    @Test
    public void aResetConnectionClosesTheClient() throws Exception {
        final CountDownLatch closed = new CountDownLatch(1);
        // Port 0 picks a free port on the loopback address, with a backlog of one.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            DhTcpClient client = new DhTcpClient("127.0.0.1", server.getLocalPort());
            // The test expects the client to report the reset through sessionIdle.
            client.setIoHandler(new ClientHandlerAdapter() {
                @Override
                public void sessionIdle(DhTcpClient session) {
                    closed.countDown();
                }
            });
            client.connect2(null);
            try {
                Socket peer = server.accept();
                peer.setSoLinger(true, 0); // its close resets the connection
                peer.close();
                // Ten seconds bound the wait for the reader to notice the reset.
                assertTrue(closed.await(10, TimeUnit.SECONDS));
            } finally {
                // The client is closed here as well, in case the reset was never seen.
                client.close();
            }
        }
    }

    @Test
    public void appInfoWithoutIdReadsBackItsKey() {
        Application app = RuntimeEnvironment.getApplication();
        DHPushSDKHelper.getInstance().setAppInfo(app, 0, "0123456789abcdef"); // id 0, as the app's start saves it
        assertEquals("0123456789abcdef", DHPushSDKHelper.getInstance().getAppInfo(app).getAppKey());
        // Both values read back unchanged even though the id is 0.
        assertEquals(0, DHPushSDKHelper.getInstance().getAppInfo(app).getAppID());
    }

    @Test
    public void decoderKeepsAFrameSplitOverThreeReads() {
        final List<byte[]> frames = new ArrayList<byte[]>();
        ProtocolOutput output = collectInto(frames);
        DhTcpClient session = new DhTcpClient("localhost", 1);
        // The prefix 0,3 arrives alone, then one body byte, then the last two; only the third read
        // completes the frame 0,3,7,8,9, whose index 4 holds 9.
        for (byte[] chunk : new byte[][] {{0, 3}, {7}, {8, 9}}) { // one frame of length 3
            IoBuffer2 buffer = IoBuffer2.allocate(chunk.length);
            buffer.put(chunk);
            buffer.flip();
            new RequestDecoder().filter(session, buffer, output);
        }
        // Exactly one frame is expected, so no partial frame may be handed on after the first two
        // reads.
        assertEquals(1, frames.size());
        assertEquals(9, frames.get(0)[4]);
    }
}
