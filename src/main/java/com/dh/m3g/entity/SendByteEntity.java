/*
 * Pairs a byte array with the BufferedOutputStream it is meant for, so both travel as one object.
 * It only holds the two references and writes nothing itself.
 */
package com.dh.m3g.entity;

import java.io.BufferedOutputStream;

public class SendByteEntity {
    private byte[] bytes;
    private BufferedOutputStream bufferedOutputStream;

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setBufferedOutputStream(BufferedOutputStream bufferedOutputStream) {
        this.bufferedOutputStream = bufferedOutputStream;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public BufferedOutputStream getBufferedOutputStream() {
        return bufferedOutputStream;
    }
}
