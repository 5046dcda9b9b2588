package com.dh.pushsdk.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Byte helpers of the push protocol. Fields after the 2-byte length prefix are little-endian, so
 * values read or written through a big-endian ByteBuffer are swapped.
 */
public final class ByteUtil {
    private ByteUtil() {
    }

    public static int swapIntEndian(int value) {
        return Integer.reverseBytes(value);
    }

    public static short swapShortEndian(short value) {
        return Short.reverseBytes(value);
    }

    /** The command id of a frame: the little-endian short after the length prefix (bytes 2-3). */
    public static short readShortField(byte[] bytes) {
        return (short) ((bytes[2] & 0xFF) | (bytes[3] & 0xFF) << 8);
    }

    /** Text of a fixed-size field: its bytes up to the first zero byte. */
    public static String bytesToString(byte[] bytes) {
        int end = 0;
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, StandardCharsets.UTF_8);
    }

    /** A string field: little-endian short byte count, then that many UTF-8 bytes (as the token module's push frame). */
    public static String readUtf8String(ByteBuffer buffer) {
        int length = swapShortEndian(buffer.getShort()) & 0xFFFF;
        if (length <= 0) {
            return "";
        }
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
