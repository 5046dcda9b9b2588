/*
 * Shared constant values: one integer source type and one text identifier.
 */
package com.dh.emulatorsdk.common;

public class Constants {
    public static final int EMULATOR_SOURCETYPE = 4;
    public static final String EMULATOR_IDENTIFY = "DHPLAYER-ES";
}
