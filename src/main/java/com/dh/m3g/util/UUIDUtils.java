package com.dh.m3g.util;

import java.util.UUID;

/**
 * A fresh random id for each call, as the action log tags each record with.
 */
public class UUIDUtils {
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
