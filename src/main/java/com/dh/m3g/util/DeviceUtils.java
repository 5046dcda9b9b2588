package com.dh.m3g.util;

/**
 * The game shop's address as the server's game configuration last gave it ("shopurl"); it keeps
 * the previous one while the configuration names none.
 */
public class DeviceUtils {

	public static String shopUrl;
}
