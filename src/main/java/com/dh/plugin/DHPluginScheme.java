package com.dh.plugin;

/**
 * Key names of the plugins' configuration, one nested type a plugin kind; a channel's scheme
 * extends the kind it configures.
 */
public class DHPluginScheme {

    /** Keys of the platform plugin. */
    public static class Platform {
    }
}
