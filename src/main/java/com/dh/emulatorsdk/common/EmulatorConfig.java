/*
 * Holds fixed emulator endpoint strings. The player and session URLs are built once at class load
 * from HOST plus either PORT or BACKUP_PORT, next to a separate HTTPS login page address.
 */
package com.dh.emulatorsdk.common;

public final class EmulatorConfig
{
    private static String HOST = "10.0.2.2"; //模拟器专用IP
    private static String PORT = "30014";
    //备用端口
    private static String BACKUP_PORT = "40014";

    /**
     * Static fields initialize in source order, so HOST, PORT and BACKUP_PORT must stay declared
     * above these URLs; reassigning them later would not rebuild these strings.
     */
    private static String ONLINE_PLAYER_URL = "http://" + HOST + ":" + PORT + "/OnlinePlayer";
    private static String ONLINE_PLAYER_BACKUP_URL = "http://" + HOST + ":" + BACKUP_PORT + "/OnlinePlayer";

    private static String SESSION_URL = "http://" + HOST + ":" + PORT + "/Session";
    private static String SESSION_BACKUP_URL = "http://" + HOST + ":" + BACKUP_PORT + "/Session";

    private static String LOGIN_PAGE_URL = "https://sdk2.login.vendor.example/sdk3/index.html";
}
