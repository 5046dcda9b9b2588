package com.es.tjl.util;

import com.dh.m3g.tjl.net.tcp.client.buffer.IoBuffer;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Byte-order and string helpers of the token TCP protocol, and the token code.
 * Frames carry their numbers little-endian: a value read or written through a (big-endian)
 * ByteBuffer passes through ByteOrderShort / ByteOrderInt. A variable-length string is a
 * little-endian short byte count followed by that many bytes.
 */
public class Util {

    public static short ByteOrderShort(short value) {
        return Short.reverseBytes(value);
    }

    public static int ByteOrderInt(int value) {
        return Integer.reverseBytes(value);
    }

    /** A fixed-width field: the text before the first zero byte. */
    public static String BytesToString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        int len = 0;
        while (len < bytes.length && bytes[len] != 0) {
            len++;
        }
        return new String(bytes, 0, len, Charset.forName("UTF-8"));
    }

    /** The command of a frame: the short at bytes 2-3 of the header. */
    public static short getOperationCode(byte[] bytes) {
        return (short) ((bytes[2] & 0xFF) | ((bytes[3] & 0xFF) << 8));
    }

    public static void putString2IoBuffer(IoBuffer buffer, String text) {
        byte[] b = text.getBytes(Charset.forName("UTF-8"));
        buffer.putShort(ByteOrderShort((short) b.length));
        buffer.put(b);
    }

    public static String getStringFromIoBuffer_UTF8(ByteBuffer buffer) {
        return readString(buffer, "UTF-8");
    }

    public static String getStringFromIoBuffer(ByteBuffer buffer) {
        return readString(buffer, "GBK");
    }

    private static String readString(ByteBuffer buffer, String charset) {
        int len = ByteOrderShort(buffer.getShort()) & 0xFFFF;
        byte[] b = new byte[len];
        buffer.get(b);
        int end = 0;
        while (end < len && b[end] != 0) {
            end++;
        }
        return new String(b, 0, end, Charset.forName(charset));
    }

    /**
     * The 6-digit token code of a seed for the minute of {@code time} ("yyyy-MM-dd HH:mm:ss"):
     * the MD5 of the seed and the minute, cut to 31 bits at the offset its last nibble gives
     * (as HOTP does), modulo one million. The code stays the same for the 60 seconds of a minute.
     */
    public static String CodeGenFromTime(String seed, String time) {
        String minute = time != null && time.length() >= 16 ? time.substring(0, 16) : String.valueOf(time);
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] h = md.digest(((seed == null ? "" : seed) + minute).getBytes(Charset.forName("UTF-8")));
            int off = (h[h.length - 1] & 0x0F) % (h.length - 3);
            int bin = ((h[off] & 0x7F) << 24) | ((h[off + 1] & 0xFF) << 16) | ((h[off + 2] & 0xFF) << 8)
                    | (h[off + 3] & 0xFF);
            return String.format("%06d", bin % 1000000);
        } catch (Exception e) {
            return "000000";
        }
    }
}
