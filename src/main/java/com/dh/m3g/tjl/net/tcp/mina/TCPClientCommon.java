/*
 * Holds the broadcast action sent when the TCP connection closes, and the permission a receiver
 * must hold to get it.
 */
package com.dh.m3g.tjl.net.tcp.mina;

public class TCPClientCommon {
    public static final String TCPConnectChanged="com.dh.m3g.tjl.tcp.server.changed";
    public static final String TCPPermissionChanged="dianhun.m3g.permission.CHANGE_TCP_STATE";
}
