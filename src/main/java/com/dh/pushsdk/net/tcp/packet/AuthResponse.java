/*
 * Parses an authentication reply frame into a result code and a 16-byte token, and provides the
 * MD5 hex helper that PushMessage uses to hash the Wi-Fi MAC address.
 */
package com.dh.pushsdk.net.tcp.packet;

import com.dh.pushsdk.util.ByteUtil;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 短连接认证响应
 */
public class AuthResponse {

    /**
     * bytes转换后的认证状态
     */
    private int resultCode;

    /**
     * bytes转换后的令牌
     */
    private byte[] token;

    private String label;

    public AuthResponse() {}

    private AuthResponse(int resultCode, byte[] token) {
        this.resultCode = -1;
        this.token = null;
        this.resultCode = resultCode;
        this.token = token;
    }

    public static AuthResponse fromBytes(byte[] bytes){
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
        buffer.put(bytes);
        // Skips the first 6 bytes, the same size as the header the request packets write. The
        // result code is bytes 6-9 and the token is bytes 10-25, so input shorter than 26 bytes
        // makes ByteBuffer throw BufferUnderflowException.
        buffer.position(6);
        int resultCode = ByteUtil.swapIntEndian(buffer.getInt());
        byte[] token = new byte[16];
        buffer.get(token);
        return new AuthResponse(resultCode, token);
    }

    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF keeps negative bytes unsigned, and a leading zero is added
                // below 16, so every byte gives two hex digits and the result is 32 characters;
                // for example, byte 0x0A gives "0a".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                if (h.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the result falls back to the decimal String.hashCode, which is not a
            // 32-character hex value.
            return String.valueOf(str.hashCode());
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String h = Integer.toHexString(0xFF & bytes[i]);
            if (h.length() == 1) {
                hexString.append('0');
            }
            hexString.append(h);
        }
        return hexString.toString();
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    public final byte[] getToken() {
        return this.token;
    }
}
