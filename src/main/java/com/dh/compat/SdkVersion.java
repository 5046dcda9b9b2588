/*
 * Holds a version name as a public, non-final static string.
 */
package com.dh.compat;

public final class SdkVersion {

	public static String VERSION_NAME = "1.5.4";

}
