/*
 * Renders up to a given number of a buffer's remaining bytes as uppercase hex pairs separated by
 * single spaces. Two 256-entry lookup tables are built once in the static block and map each byte
 * value to its high and low hex digit. hexDump reads with relative gets and then restores the
 * position, so the caller's buffer looks unchanged.
 */
package com.dh.pushsdk.net.tcp.client.buffer;

/**
 * Hexadecimal dump utility class.
 */
final class HexDumper {

    private static final byte[] hexHigh;

    private static final byte[] hexLow;

    static {
        final byte[] hex = {
                (byte) '0', (byte) '1', (byte) '2', (byte) '3',
                (byte) '4', (byte) '5', (byte) '6', (byte) '7',
                (byte) '8', (byte) '9', (byte) 'A', (byte) 'B',
                (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F'
        };
        byte[] hhex = new byte[256];
        byte[] hlex = new byte[256];
        // For every value 0 to 255, the slot holds the digit of its top nibble and of its bottom
        // nibble; for example, 0xA7 gives hi 10 ('A') and lo 7 ('7').
        for (int i = 0; i < 256; i++) {
            int hi = i >>> 4;
            int lo = i & 0x0f;
            hhex[i] = hex[hi];
            hlex[i] = hex[lo];
        }
        hexHigh = hhex;
        hexLow = hlex;
    }

    /**
     * Returns a hex dump of at most {@code length} of the buffer's remaining
     * bytes; the buffer's position is restored afterwards.
     */
    public static String hexDump(IoBuffer2 buffer, final int length) {
        // Only zero is rejected here; the result for a positive length depends on how many bytes
        // remain.
        if (length == 0) {
            throw new IllegalArgumentException("lengthLimit: " + length + " (expected: 1+)");
        }

        // Example: with 10 bytes remaining and length 4, truncate is true and rows is 4, giving
        // four pairs followed by "...". With 3 bytes remaining, rows is 3 and no dots are added.
        final boolean truncate = buffer.remaining() > length;
        int rows = truncate ? length : buffer.remaining();
        if (rows==0) {
            return "empty";
        }
        // Three characters per byte (two digits and a space) plus three for the "..." suffix.
        StringBuilder buf = new StringBuilder(rows * 3 + 3);

        int pos =  buffer.position();
        // The first byte is emitted before the loop, so each later byte is preceded by exactly one
        // space and no trailing space is left.
        int value = buffer.get() & 0xFF;
        buf.append((char) hexHigh[value]);

        for (;;) {
            buf.append((char) hexLow[value]);
            if (--rows <= 0) {
                break;
            }
            buf.append(' ');

            value = buffer.get() & 0xFF;
            buf.append((char) hexHigh[value]);
        }

        // Putting the position back means the dump does not consume the bytes it printed.
        buffer.position(pos);
        if (truncate) {
            buf.append("...");
        }

        return buf.toString();
    }
}
