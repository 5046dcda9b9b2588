/*
 * Fetches the safe-center banner list and module list, parses each JSON reply into a typed list
 * and hands it to a listener. Each method passes an AjaxCallBack to HttpSafeUtils. On a transport
 * success the body goes through gsonParseCollection: a result of 0 delivers the list to OnSuccess,
 * and any other result goes to OnFailure with the parsed code and message. Transport failures pass
 * the library's error number and message straight to OnFailure. A null listener is allowed, in
 * which case the reply is parsed and then dropped.
 */
package com.dh.m3g.tjl.main.safe.http.utils;

import android.app.Activity;

import com.dh.m3g.tjl.main.safe.entity.SafeBannerInfo;
import com.dh.m3g.tjl.main.safe.entity.SafeModuleInfo;
import com.dh.m3g.tjl.main.safe.listener.LGetSafeBannerListener;
import com.dh.m3g.tjl.main.safe.listener.LGetSafeModuleListener;
import com.dh.m3g.tjl.net.http.utils.HttpResult;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class HttpSafeHelper {

    /**
     * 安全中心获取banner
     * @param context
     * @param listener
     */
    public static void getSafeBanner(Activity context, final LGetSafeBannerListener listener) {
        HttpSafeUtils.getSafeBanner(context, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // The anonymous TypeToken subclass keeps the generic type
                // ArrayList<SafeBannerInfo> at runtime, so Gson can build elements of the right
                // class.
                HttpResult httpResult = HttpSafeUtils.gsonParseCollection(s, new TypeToken<ArrayList<SafeBannerInfo>>() {
                }.getType());
                if (httpResult.getResult() == 0 && listener != null) {
                    // The unchecked cast relies on gsonParseCollection having built a list of the
                    // type passed to it above.
                    listener.OnSuccess((ArrayList<SafeBannerInfo>) httpResult.getResultObjt());
                } else {
                    if (listener != null) {
                        listener.OnFailure(httpResult.getResult(), httpResult.getErrMsg());
                    }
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

    /**
     * 安全中心模块入口
     * @param context
     * @param listener
     */
    public static void getSafeModule(Activity context, final LGetSafeModuleListener listener) {
        HttpSafeUtils.getSafeModule(context, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // Same flow as the banner request, with SafeModuleInfo as the list element type.
                HttpResult httpResult = HttpSafeUtils.gsonParseCollection(s, new TypeToken<ArrayList<SafeModuleInfo>>() {
                }.getType());
                if (httpResult.getResult() == 0 && listener != null) {
                    listener.OnSuccess((ArrayList<SafeModuleInfo>) httpResult.getResultObjt());
                } else {
                    if (listener != null) {
                        listener.OnFailure(httpResult.getResult(), httpResult.getErrMsg());
                    }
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
