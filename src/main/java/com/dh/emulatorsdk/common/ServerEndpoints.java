/*
 * Builds HTTP endpoint strings from one host and two ports, with each of the player and session
 * paths in a primary and an alternate port form, plus a separate HTTPS page URL.
 */
package com.dh.emulatorsdk.common;

public final class ServerEndpoints {
    private static String HOST = "10.0.2.2";
    private static String PORT = "30014";
    private static String ALT_PORT = "40014";

    /**
     * These are built by concatenation once, at class initialization, from the fields above. HOST
     * and the ports must be declared first, and reassigning them later does not change these URLs.
     */
    private static String ONLINE_PLAYER_URL = "http://" + HOST + ":" + PORT + "/OnlinePlayer";
    private static String ONLINE_PLAYER_URL_ALT = "http://" + HOST + ":" + ALT_PORT + "/OnlinePlayer";
    private static String SESSION_URL = "http://" + HOST + ":" + PORT + "/Session";
    private static String SESSION_URL_ALT = "http://" + HOST + ":" + ALT_PORT + "/Session";
    private static String LOGIN_PAGE_URL = "https://sdk2.login.gamesdk.example/sdk3/index.html";
}
