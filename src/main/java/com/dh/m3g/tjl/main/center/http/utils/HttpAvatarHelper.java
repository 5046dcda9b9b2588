/*
 * Turns the outcomes of HttpAvatarUtils requests into LAvatorListener calls. getAvatar parses the
 * answer into an Avatar and reports it, or reports the server's code and message.
 * downloadAvatarFromUrl reports the saved File through OnDownloaded. In both methods, transport
 * failures go to OnFailure with the request's error number and message, and a null listener
 * silences every report.
 */
package com.dh.m3g.tjl.main.center.http.utils;

import android.app.Activity;

import com.dh.m3g.tjl.main.center.entity.Avatar;
import com.dh.m3g.tjl.main.center.listener.LAvatorListener;
import com.dh.m3g.tjl.net.http.utils.HttpResult;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

/** Fetches the address of an account's avatar and downloads the picture, for the personal centre. */
public class HttpAvatarHelper {

    public static void getAvatar(Activity context, String accountId, String session, final LAvatorListener listener) {
        HttpAvatarUtils.getAvatar(context, accountId, session, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                HttpResult httpResult = HttpAvatarUtils.gsonParseObject(s, Avatar.class);
                if (listener == null) {
                    return;
                }
                // Only result 0 counts as success; any other code goes to OnFailure together with
                // the parsed error message.
                if (httpResult.getResult() == 0) {
                    listener.OnSuccess((Avatar) httpResult.getResultObjt());
                } else {
                    listener.OnFailure(httpResult.getResult(), httpResult.getErrMsg());
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (listener != null) {
                    listener.OnFailure(errorNo, strMsg);
                }
            }
        });
    }

    /** Downloads the avatar at url into path (replacing it); the listener gets the file. */
    public static void downloadAvatarFromUrl(String url, String path, final LAvatorListener listener) {
        HttpAvatarUtils.down(url, path, false, new AjaxCallBack<File>() {
            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);
                // Each callback runs its super method first, then reports to the listener if there
                // is one.
                if (listener != null) {
                    listener.OnDownloaded(file);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (listener != null) {
                    listener.OnFailure(errorNo, strMsg);
                }
            }
        });
    }
}
