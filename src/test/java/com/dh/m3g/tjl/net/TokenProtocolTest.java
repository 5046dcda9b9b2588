/*
 * Builds request frames with the token client's commands and parses hand-made reply frames,
 * checking them against the wire layout: a 6-byte header of length, command and a zero short, then
 * the body. Numbers in bodies pass through Util.ByteOrderInt, and strings go through Util's
 * length-prefixed helpers. The frame helper writes only the header and leaves the position at 6
 * for the caller's body. The last test feeds a two-frame stream to RequestDecoder in uneven
 * pieces.
 */
package com.dh.m3g.tjl.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dh.m3g.tjl.net.request.LoginCommand;
import com.dh.m3g.tjl.net.request.SeAppClientGetVersionReturn;
import com.dh.m3g.tjl.net.request.SeAppUploadInfoCommand;
import com.dh.m3g.tjl.net.tcp.client.DhTcpClient;
import com.dh.m3g.tjl.net.tcp.client.buffer.IoBuffer;
import com.dh.m3g.tjl.net.tcp.protocol.RequestDecoder;
import com.dh.m3g.tjl.net.tcp.request.SeAppPushMessage;
import com.es.tjl.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The token server's frames: headers, fixed fields, length-prefixed strings, and the token code. */
@RunWith(RobolectricTestRunner.class)
public class TokenProtocolTest {

    /** A frame of a command: header (length, command, 0), then body. */
    private static ByteBuffer frame(int command, int size) {
        ByteBuffer b = ByteBuffer.allocate(size);
        // The length field leaves out its own two bytes, so a 10-byte frame stores 8.
        b.putShort((short) (size - 2));
        b.putShort(Util.ByteOrderShort((short) command));
        b.putShort((short) 0);
        return b;
    }

    @Test
    public void loginCommandHasItsCommandAndFixedFields() {
        LoginCommand cmd = new LoginCommand();
        cmd.setAccount("user");
        cmd.setVersion(7);
        byte[] bytes = cmd.getRequestBytes();
        ByteBuffer b = ByteBuffer.wrap(bytes);
        // The frame is 196 bytes in all, so the length field holds 194; the account fills a
        // 56-byte field right after the 6-byte header, and the version sits at the fixed offset
        // 128.
        assertEquals(196, bytes.length);
        assertEquals(194, b.getShort(0));
        assertEquals(71, Util.getOperationCode(bytes));
        byte[] account = new byte[56];
        b.position(6);
        b.get(account);
        assertEquals("user", Util.BytesToString(account));
        assertEquals(7, Util.ByteOrderInt(b.getInt(128)));
    }

    @Test
    public void uploadInfoStringsAndBodyLengthReadBack() {
        SeAppUploadInfoCommand cmd = new SeAppUploadInfoCommand();
        cmd.setmSerailNum("SN-1");
        cmd.setmPhoneModel("型号");
        cmd.setmRoot(-1);
        byte[] bytes = cmd.getRequestBytes();
        ByteBuffer b = ByteBuffer.wrap(bytes);
        assertEquals(85, Util.getOperationCode(bytes));
        assertEquals(bytes.length - 2, b.getShort(0));
        // The int after the header holds the body length without counting itself: the total minus
        // the 6-byte header and this 4-byte field, hence bytes.length - 10.
        assertEquals(bytes.length - 10, Util.ByteOrderInt(b.getInt(6)));
        b.position(10);
        // Strings start right after that int and are read back in the order they were written; the
        // second one checks that multi-byte UTF-8 text survives the length prefix.
        assertEquals("SN-1", Util.getStringFromIoBuffer_UTF8(b));
        assertEquals("型号", Util.getStringFromIoBuffer_UTF8(b));
    }

    @Test
    public void pushMessageIsReadFromItsFrame() {
        // Auto-expand lets the 8-byte buffer grow as the body is written; position then gives the
        // body length, and flip makes the buffer readable for the copy into the frame.
        IoBuffer body = IoBuffer.allocate(8).setAutoExpand(true);
        body.putInt(Util.ByteOrderInt(99));
        body.put(new byte[]{3});
        body.putInt(Util.ByteOrderInt(1234));
        body.putInt(Util.ByteOrderInt(1));
        body.putInt(Util.ByteOrderInt(1107530));
        Util.putString2IoBuffer(body, "新消息");
        Util.putString2IoBuffer(body, "http://m.app.example/x");
        int len = body.position();
        body.flip();
        // The frame is the 6-byte header plus the body, so its length field holds 4 + len.
        ByteBuffer f = frame(25, 6 + len);
        byte[] b = new byte[len];
        body.get(b);
        f.put(b);

        // Only the push type, push id, account and the two strings are asserted; the leading 99
        // and the 1 between id and account fill their slots but are not checked.
        SeAppPushMessage msg = SeAppPushMessage.FromBytes(f.array());
        assertEquals(3, msg.getmAppPushType());
        assertEquals(1234, msg.getmPushId());
        assertEquals(1107530, msg.getmAccount());
        assertEquals("新消息", msg.getmContextText());
        assertEquals("http://m.app.example/x", msg.getmURL());
    }

    @Test
    public void versionReturnReadsTheUpdateOnlyForCodeOne() {
        ByteBuffer none = frame(0, 10);
        none.putInt(Util.ByteOrderInt(0));
        // A return code of 0 parses into an object without update data, code 2 yields null, and
        // only code 1 reads the version, text and url that follow.
        SeAppClientGetVersionReturn noUpdate = SeAppClientGetVersionReturn.FromBytes(none.array());
        assertEquals(0, noUpdate.getiReturn());
        assertNull(noUpdate.getmUrl());

        ByteBuffer other = frame(0, 10);
        other.putInt(Util.ByteOrderInt(2));
        assertNull(SeAppClientGetVersionReturn.FromBytes(other.array()));

        IoBuffer body = IoBuffer.allocate(8).setAutoExpand(true);
        body.putInt(Util.ByteOrderInt(1));
        body.putInt(Util.ByteOrderInt(20));
        // The version is written without Util.ByteOrderInt, unlike the fields around it, which is
        // the order in which FromBytes reads it back as 302.
        body.putInt(302);
        Util.putString2IoBuffer(body, "修复");
        Util.putString2IoBuffer(body, "http://d.example/a.apk");
        int len = body.position();
        body.flip();
        ByteBuffer f = frame(0, 6 + len);
        byte[] b = new byte[len];
        body.get(b);
        f.put(b);
        SeAppClientGetVersionReturn update = SeAppClientGetVersionReturn.FromBytes(f.array());
        assertEquals(1, update.getiReturn());
        assertEquals(302, update.getmVersion());
        assertEquals("修复", update.getmText());
        assertEquals("http://d.example/a.apk", update.getmUrl());
    }

    @Test
    public void tokenCodeHoldsForAMinuteAndDependsOnTheSeed() {
        // Two times in the same minute must give the same six digits, while another seed or the
        // next minute must give another code.
        String code = Util.CodeGenFromTime("seed-1", "2026-12-17 10:02:05");
        assertTrue(code.matches("\\d{6}"));
        assertEquals(code, Util.CodeGenFromTime("seed-1", "2026-12-17 10:02:59"));
        assertNotEquals(code, Util.CodeGenFromTime("seed-2", "2026-12-17 10:02:05"));
        assertNotEquals(code, Util.CodeGenFromTime("seed-1", "2026-12-17 10:03:00"));
    }

    @Test
    public void framesSplitAcrossReadsComeOutWhole() throws Exception {
        ByteBuffer first = frame(25, 10);
        first.putInt(Util.ByteOrderInt(7));
        ByteBuffer second = frame(26, 14);
        second.putInt(Util.ByteOrderInt(8));
        second.putInt(Util.ByteOrderInt(9));
        byte[] stream = new byte[24];
        System.arraycopy(first.array(), 0, stream, 0, 10);
        System.arraycopy(second.array(), 0, stream, 10, 14);
        // As the socket may hand them over: a whole frame and one byte of the next, then the
        // next frame in two parts.
        DhTcpClient session = new DhTcpClient("127.0.0.1", 8001);
        // One decoder and one session serve all three reads, so a frame cut off at the end of one
        // read has to be completed from the next.
        RequestDecoder decoder = new RequestDecoder();
        final List<byte[]> out = new ArrayList<byte[]>();
        // Read 1 holds the whole first frame (bytes 0 to 9) plus byte 10; read 2 holds bytes 11 to
        // 15; read 3 holds bytes 16 to 23, which completes the 14-byte second frame.
        for (int[] read : new int[][]{{0, 11}, {11, 16}, {16, 24}}) {
            IoBuffer in = IoBuffer.allocate(read[1] - read[0]).setAutoExpand(true);
            in.put(stream, read[0], read[1] - read[0]);
            in.flip();
            decoder.doDecode(session, in, message -> out.add((byte[]) message));
        }
        // Exactly two outputs, each byte for byte the frame that was cut up, show that nothing was
        // dropped, duplicated or handed on early.
        assertEquals(2, out.size());
        assertTrue(Arrays.equals(first.array(), out.get(0)));
        assertTrue(Arrays.equals(second.array(), out.get(1)));
    }
}
