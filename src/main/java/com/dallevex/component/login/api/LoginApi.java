// Stand-in for the live host's sign-in service, which can't be had here: nobody is signed in
// (no uid, an empty token), and the host's app id is empty.
package com.dallevex.component.login.api;

public class LoginApi {
    private static final TokenInfo NO_TOKEN = new TokenInfo("", 0);

    public static boolean isLogined() {
        return false;
    }

    public static long getUid() {
        return 0;
    }

    public static TokenInfo getDefaultToken() {
        return NO_TOKEN;
    }

    public static String getUdbAppId() {
        return "";
    }
}
