/*
 * Turns server replies into values and sends form POSTs. `parser` returns the first string that
 * `PullStringParser` finds in an XML text. `parserHttpJsonResult` reads a JSON reply with a
 * `resultCode` field into an `HttpResult`, storing the payload in the shape chosen by
 * `HttpJsonType`. `post` sends the request through `FinalHttp` only when the application reports a
 * network. The two shorter overloads of `parserHttpJsonResult` forward to the five-argument one
 * with nulls for the parts they do not take.
 */
package com.dh.m3g.tjl.signIn.http.utils;

import android.content.Context;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.net.http.utils.HttpJsonType;
import com.dh.m3g.tjl.net.http.utils.HttpResult;
import com.dh.m3g.tjl.openapi.utils.Utils;
import com.dh.m3g.tjl.openapi.utils.xml.PullStringParser;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.mengsanguoolex.KDApplication;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class HttpUtil {


    /**
     * Returns null in three cases: the input is empty, the parser yields no entries, or parsing
     * throws. Any exception is logged, not rethrown.
     */
    public static String parser(String xml) {
        if (StringUtil.isEmpty(xml)) {
            return null;
        }
        try {
            PullStringParser pp = new PullStringParser();
            List<String> list = pp.parse(Utils.String2InpustStream(xml));
            if (list.size() > 0) {
                return list.get(0);
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        return null;
    }


    /**
     * Passes no key, class or list type, so it suits `JsonString`; the other types need what the
     * longer overloads supply.
     */
    public static HttpResult parserHttpJsonResult(String jsonInfo, HttpJsonType jsonType) {
        return parserHttpJsonResult(jsonInfo, jsonType, null, null, null);
    }


    public static <T> HttpResult parserHttpJsonResult(String jsonInfo, HttpJsonType jsonType, Class<T> classType) {
        return parserHttpJsonResult(jsonInfo, jsonType, null, classType, null);
    }

    /**
     * Codes set here: the server's own `resultCode`, -99 when anything throws, -98 when the list
     * parses to null, -97 for an empty list, and -96 for a null object. For example, a reply of
     * {"resultCode":0,"items":[]} with key "items" ends as -97.
     */
    public static <T> HttpResult parserHttpJsonResult(String jsonInfo, HttpJsonType jsonType, String key, Class<T> classType, Type listType) {
        HttpResult reHttpResult = new HttpResult();
        reHttpResult.setResult(-100);
        try {
            JSONObject js = new JSONObject(jsonInfo);
            // A reply without `resultCode` throws here and ends as -99.
            int result = js.getInt("resultCode");
            reHttpResult.setResult(result);
            if (result == 0) {
                if (jsonType == HttpJsonType.JsonString) {
                    reHttpResult.setResultObjt(js.toString());
                } else if (jsonType == HttpJsonType.ListArray) {
                    // The list lives under `key`; `getString` gives the array's JSON text, which
                    // Gson then maps with `listType`.
                    String newString = js.getString(key);
                    Gson gson = new Gson();
                    List data = gson.fromJson(newString, listType);
                    if (data != null && data.size() > 0) {
                        reHttpResult.setResultObjt(data);
                    } else {
                        if (data != null && data.size() <= 0) {
                            reHttpResult.setResult(-97);
                            reHttpResult.setErrMsg("list size is 0 " + listType);
                        } else {
                            reHttpResult.setResult(-98);
                            reHttpResult.setErrMsg("list parser err " + listType);
                        }
                    }
                } else if (jsonType == HttpJsonType.CustomObject) {
                    Gson gs = new Gson();
                    // The whole reply, `resultCode` included, is mapped onto `classType`, not just
                    // a sub-object.
                    Object data = gs.fromJson(js.toString(), classType);
                    if (data != null) {
                        reHttpResult.setResultObjt(data);
                    } else {
                        reHttpResult.setResult(-96);
                        reHttpResult.setErrMsg("data is null " + listType);
                    }
                }
            } else {
                // On a non-zero code the full JSON text becomes the error message.
                reHttpResult.setErrMsg(js.toString());
            }
        } catch (Exception e) {
            reHttpResult.setResult(-99);
            reHttpResult.setErrMsg(e.getMessage());
        }
        return reHttpResult;
    }


    /**
     * When no network is reported, the method returns without sending, and the callback is never
     * called. Otherwise the request uses a 5000 ms timeout.
     */
    protected static void post(Context mContext, String url, AjaxParams ajaxParams, AjaxCallBack<? extends Object> ajaxCallBack) {
        // The application context must be a `KDApplication`, or this cast throws.
        int netWorkType = ((KDApplication) mContext.getApplicationContext()).getNetworkType();
        if (netWorkType <= 0) {
            return;
        }
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(5000);
        fh.post(url, ajaxParams, ajaxCallBack);
    }
}
