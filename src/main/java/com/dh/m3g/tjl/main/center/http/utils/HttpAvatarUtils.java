/*
 * Extends HttpUtils to reach its post helper, and builds the avatar request as form fields
 * accountid and session sent to HttpApi.AVATAR_URL.
 */
package com.dh.m3g.tjl.main.center.http.utils;

import android.content.Context;

import com.dh.m3g.tjl.main.center.http.api.HttpApi;
import com.dh.m3g.tjl.net.http.utils.HttpUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class HttpAvatarUtils extends HttpUtils {

    /** POST the account id and its session; the answer holds the avatar's address. */
    public static void getAvatar(Context context, String accountId, String session, AjaxCallBack<String> ajaxCallBack) {
        AjaxParams params = new AjaxParams();
        params.put("accountid", accountId);
        params.put("session", session);
        // The raw answer goes to ajaxCallBack unparsed; HttpAvatarHelper does the parsing.
        post(context, HttpApi.AVATAR_URL, params, ajaxCallBack);
    }
}
