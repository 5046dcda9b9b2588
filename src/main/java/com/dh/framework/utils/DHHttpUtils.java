/*
 * Sends form-encoded GET and POST requests and JSON POST requests through the FinalHttp library,
 * with results delivered to a DHHttpCallBack. The request overloads all funnel into one full get,
 * post or postJson method. The shorter overloads fill in defaults: a 20-second timeout, 3 retries
 * and a null charset. The full get and post return null without sending when DHAPPUtils.isChina is
 * true and the cached user_perm_confirm value is not "true". Past that check, all three full
 * methods test connectivity with isNetValid, build a new client with configHttp, add the
 * dhunion_version field, attach headers with addHeader and hand the request to FinalHttp.
 */
package com.dh.framework.utils;

import android.content.Context;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.logsdk.log.Log;

import java.util.concurrent.ConcurrentHashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DHHttpUtils {

    /**
     * Per-attempt timeout in seconds; configHttp multiplies it by 1000, so 20 becomes 20000 ms.
     */
    protected static final int DEFAULT_SINGLE_TRY_TIMEOUT = 20;
    protected static final int DEFAULT_RETRIES = 3;
    /**
     * Passed unchanged to FinalHttp.configCharset by every overload that takes no charset
     * argument.
     */
    protected final static String DEFAULT_CHARSET = null;

    public static HttpClient get(Context context, String url, ConcurrentHashMap<String, String> params, DHHttpCallBack<?> resultCallBack) {
        return DHHttpUtils.get(context, url, params, resultCallBack, DEFAULT_SINGLE_TRY_TIMEOUT, DEFAULT_RETRIES, DEFAULT_CHARSET);
    }

    public static HttpClient get(Context context, String url, ConcurrentHashMap<String, String> params, DHHttpCallBack<?> resultCallBack, int timeOut) {
        return DHHttpUtils.get(context, url, params, resultCallBack, timeOut, DEFAULT_RETRIES, DEFAULT_CHARSET);
    }

    public static HttpClient get(Context context, String url, ConcurrentHashMap<String, String> params, DHHttpCallBack<?> resultCallBack, int timeOut, int tryTimes) {
        return DHHttpUtils.get(context, url, params, resultCallBack, timeOut, tryTimes, DEFAULT_CHARSET);
    }

    public static HttpClient get(Context context, String url, ConcurrentHashMap<String, String> params, DHHttpCallBack<?> resultCallBack, CookieStore cookieStore) {
        return DHHttpUtils.get(context, url, params, resultCallBack, DEFAULT_SINGLE_TRY_TIMEOUT, DEFAULT_RETRIES, DEFAULT_CHARSET, cookieStore);
    }

    public static HttpClient get(Context context, String url, ConcurrentHashMap<String, String> params, DHHttpCallBack<?> resultCallBack, int timeOut, CookieStore cookieStore) {
        return DHHttpUtils.get(context, url, params, resultCallBack, timeOut, DEFAULT_RETRIES, DEFAULT_CHARSET, cookieStore);
    }

    /**
     * Passes a null cookie store, so configHttp does not call configCookieStore for this request.
     */
    public static HttpClient get(Context context, String url, ConcurrentHashMap<String, String> params, DHHttpCallBack<?> resultCallBack, int timeOut, int tryTimes, String charset) {
        return DHHttpUtils.get(context, url, params, resultCallBack, timeOut, tryTimes, charset, null);
    }

    /**
     * Returns null when the region check stops the request or when the device is offline, and
     * otherwise returns the client FinalHttp used, cast to DefaultHttpClient. A null params map
     * gives a parameter set holding only dhunion_version.
     */
    public static HttpClient get(Context context, String url, ConcurrentHashMap<String, String> params, DHHttpCallBack<?> resultCallBack, int timeOut, int tryTimes, String charset, CookieStore cookieStore) {
        // When this returns early the callback gets no call at all, unlike the offline case where
        // isNetValid calls onFailure.
        if(DHAPPUtils.isChina(context) && !"true".equals(CacheManager.getString("user_perm_confirm"))) {
            return null;
        }
        DefaultHttpClient defaultHttpClient = null;
        AjaxParams ajaxParams = null;
        if (isNetValid(context, resultCallBack)) {
            FinalHttp fh = configHttp(timeOut, tryTimes, charset, cookieStore);
            ajaxParams = params != null ? new AjaxParams(params) : new AjaxParams();
            ajaxParams.put("dhunion_version", "2.64");
            // Headers read channel from the caller's params, not from ajaxParams.
            addHeader(fh, context, params);
            fh.get(url, ajaxParams, resultCallBack);
            defaultHttpClient = (DefaultHttpClient) fh.getHttpClient();
        }
        // Also runs in the offline case, where ajaxParams is still null and the log shows "null".
        Log.d("get url: " + url + ", params: " + (ajaxParams != null ? ajaxParams.toString() : "null"));
        return defaultHttpClient;
    }

    public static HttpClient post(Context context, String url, ConcurrentHashMap<String, String> params, DHHttpCallBack<?> resultCallBack) {
        return DHHttpUtils.post(context, url, params, resultCallBack, DEFAULT_SINGLE_TRY_TIMEOUT, DEFAULT_RETRIES, DEFAULT_CHARSET);
    }

    public static HttpClient post(Context context, String url, ConcurrentHashMap<String, String> params, DHHttpCallBack<?> resultCallBack, int timeOut) {
        return DHHttpUtils.post(context, url, params, resultCallBack, timeOut, DEFAULT_RETRIES, DEFAULT_CHARSET);
    }

    public static HttpClient post(Context context, String url, ConcurrentHashMap<String, String> params, DHHttpCallBack<?> resultCallBack, int timeOut, int tryTimes) {
        return DHHttpUtils.post(context, url, params, resultCallBack, timeOut, tryTimes, DEFAULT_CHARSET);
    }

    public static HttpClient post(Context context, String url, ConcurrentHashMap<String, String> params, DHHttpCallBack<?> resultCallBack, CookieStore cookieStore) {
        return DHHttpUtils.post(context, url, params, resultCallBack, DEFAULT_SINGLE_TRY_TIMEOUT, DEFAULT_RETRIES, DEFAULT_CHARSET, cookieStore);
    }

    public static HttpClient post(Context context, String url, ConcurrentHashMap<String, String> params, DHHttpCallBack<?> resultCallBack, int timeOut, CookieStore cookieStore) {
        return DHHttpUtils.post(context, url, params, resultCallBack, timeOut, DEFAULT_RETRIES, DEFAULT_CHARSET, cookieStore);
    }

    public static HttpClient post(Context context, String url, ConcurrentHashMap<String, String> params, DHHttpCallBack<?> resultCallBack, int timeOut, int tryTimes, String charset) {
        return DHHttpUtils.post(context, url, params, resultCallBack, timeOut, tryTimes, charset, null);
    }

    /**
     * Same flow as the full get except for calling fh.post, so a change to the check, the version
     * field or the headers belongs in both.
     */
    public static HttpClient post(Context context, String url, ConcurrentHashMap<String, String> params, DHHttpCallBack<?> resultCallBack, int timeOut, int tryTimes, String charset, CookieStore cookiesStore) {
        if(DHAPPUtils.isChina(context) && !"true".equals(CacheManager.getString("user_perm_confirm"))) {
            return null;
        }
        DefaultHttpClient defaultHttpClient = null;
        AjaxParams ajaxParams = null;
        if (isNetValid(context, resultCallBack)) {
            FinalHttp fh = configHttp(timeOut, tryTimes, charset, cookiesStore);
            ajaxParams = params != null ? new AjaxParams(params) : new AjaxParams();
            ajaxParams.put("dhunion_version", "2.64");
            addHeader(fh, context, params);
            fh.post(url, ajaxParams, resultCallBack);
            defaultHttpClient = (DefaultHttpClient) fh.getHttpClient();
        }
        Log.d("post url: " + url + ", params: " + (ajaxParams != null ? ajaxParams.toString() : "null"));
        return defaultHttpClient;

    }

    /**
     * Only builds the URL from params via AjaxParams and FinalHttp; nothing is sent, and no
     * dhunion_version field or headers are added.
     */
    public static String getUrlWithQueryString(String url, ConcurrentHashMap<String, String> params) {
        AjaxParams ajaxParams = new AjaxParams(params);
        return FinalHttp.getUrlWithQueryString(url, ajaxParams);
    }

    public static <T> void postJson(Context context, String url, ConcurrentHashMap<String, String> params, DHHttpCallBack<T> resultCallBack) {
        DHHttpUtils.postJson(context, url, params, resultCallBack, DEFAULT_SINGLE_TRY_TIMEOUT, DEFAULT_RETRIES, DEFAULT_CHARSET);
    }

    /**
     * Unlike get and post, this has no region check, no cookie store and no return value, so only
     * the callback learns the outcome. The body is a JSON object of params plus dhunion_version,
     * sent as UTF-8 with content type application/json. For example, {channel=a} is sent as an
     * object with the keys channel and dhunion_version.
     */
    public static <T> void postJson(Context context, String url, ConcurrentHashMap<String, String> params, DHHttpCallBack<T> resultCallBack, int timeOut, int tryTimes, String charset) {
        DefaultHttpClient defaultHttpClient = null;
        AjaxParams ajaxParams = null;
        if (isNetValid(context, resultCallBack)) {
            FinalHttp fh = configHttp(timeOut, tryTimes, charset, null);
            // Copying lets the version field go into the body without writing into the caller's
            // map.
            ConcurrentHashMap<String, String> fields = params != null ? new ConcurrentHashMap<String, String>(params) : new ConcurrentHashMap<String, String>();
            fields.put("dhunion_version", "2.64");
            // Here ajaxParams only feeds the log line below.
            ajaxParams = new AjaxParams(fields);
            addHeader(fh, context, params);
            fh.post(url, new StringEntity(new JSONObject(fields).toString(), "UTF-8"), "application/json; charset=UTF-8", resultCallBack);
            defaultHttpClient = (DefaultHttpClient) fh.getHttpClient();
        }
        Log.d("post url: " + url + ", params: " + (ajaxParams != null ? ajaxParams.toString() : "null"));
    }

    /**
     * Creates a new FinalHttp on every call, so one request's timeout, retry count or cookie store
     * does not carry over to the next. timeOut is in seconds, and tryTimes becomes the retry
     * count.
     */
    private static FinalHttp configHttp(int timeOut, int tryTimes, String charset, CookieStore cookieStore) {
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(timeOut * 1000);
        fh.configRequestExecutionRetryCount(tryTimes);
        fh.configCharset(charset);
        if(cookieStore != null) {
            fh.configCookieStore(cookieStore);
        }
        return fh;
    }

    /**
     * A null context skips the check and reports the network as valid. When the device is offline,
     * this calls onFailure with a null first argument, code -1 and a message before returning
     * false, so the request methods above only need to skip sending.
     */
    public static boolean isNetValid(Context context, DHHttpCallBack<?> resultCallBack) {
        if (context == null) {
            return true;
        }
        boolean isConnection = DHDeviceUtils.isNetConnected(context);
        if (!isConnection) {
            if (resultCallBack != null) {
                resultCallBack.onFailure(null, -1, "device has no active network");
            }
            return false;
        }
        return true;
    }

    /**
     * Always sends a channel_id header, which is empty when params is null or has no channel key.
     * For each name listed in DHAndroidUtils.headers() it then adds a header whose value comes
     * from DHAndroidUtils.tool(context, name). A JSONException on one entry is printed and the
     * loop goes on to the next entry.
     */
    private static void addHeader( FinalHttp client, Context context, ConcurrentHashMap<String, String> params){
        String channel = "";
        if(params != null && params.containsKey("channel")){
            channel = params.get("channel");
        }
        client.addHeader("channel_id",channel);
        JSONArray headers = DHAndroidUtils.headers();
        if(headers != null && headers.length() > 0){
            for (int i = 0; i < headers.length(); i++){
                try {
                    String key = headers.getString(i);
                    String value = DHAndroidUtils.tool(context,key);
                    client.addHeader(headers.getString(i),value);
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
    }
}
