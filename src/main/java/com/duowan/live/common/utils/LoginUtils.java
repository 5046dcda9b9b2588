// Stand-in for the live host's login screen (its sign-in service, LoginApi, can't be had here):
// asks the user to log in and opens nothing.
package com.duowan.live.common.utils;

import android.app.Activity;
import android.widget.Toast;

public class LoginUtils {
    public static void login(Activity activity) {
        Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
    }
}
