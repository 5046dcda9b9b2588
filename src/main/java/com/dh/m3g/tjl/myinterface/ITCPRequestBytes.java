/*
 * Supplies the raw bytes of a request to send over TCP.
 */
package com.dh.m3g.tjl.myinterface;


public interface ITCPRequestBytes {
    byte[] getRequestBytes();
}
