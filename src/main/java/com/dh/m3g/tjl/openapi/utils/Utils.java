package com.dh.m3g.tjl.openapi.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.util.Enumeration;

/** Text and network helpers of the open API: empty text, a text as a stream, this phone's IP. */
public class Utils {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** The UTF-8 bytes of a text, to be parsed as XML. */
    public static InputStream String2InpustStream(String text) {
        return new ByteArrayInputStream((text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
    }

    /** The first IPv4 address of this phone that is not a loopback, or "0.0.0.0". */
    public static String getLocalHostIp() {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis != null && nis.hasMoreElements()) {
                Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress a = addrs.nextElement();
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "0.0.0.0";
    }
}
