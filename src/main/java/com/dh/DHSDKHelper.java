/*
 * Exposes the single plugin instance from PluginManager, fetched once when the class loads, plus a
 * version number.
 */
package com.dh;

import com.dh.plugin.PluginManager;
import com.dh.plugin.base.IDHPlugin;

public class DHSDKHelper {
	public static final float VERSION = 2.4f;

	private static final IDHPlugin PLUGIN = PluginManager.getInstance();

	public static IDHPlugin getInstance() {
		return PLUGIN;
	}
}
