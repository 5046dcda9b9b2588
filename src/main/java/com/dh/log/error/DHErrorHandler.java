/*
 * Sends error log events for handler tag "401" to an HTTP endpoint. setEntity must run first: it
 * stores the entity and takes the endpoint URL from the entity's JSON config or its plain URL. log
 * drops every event while that URL is empty. An accepted event is queued through ExecutorManager
 * and merged over the entity's base JSON in getData. postLog stamps it with level, type and event
 * id, wraps it in a JSON array and sends it with syncPost, which retries failures.
 */
package com.dh.log.error;

import android.content.Context;
import android.text.TextUtils;

import com.dh.framework.manager.ExecutorManager;
import com.dh.log.DHLogger;
import com.dh.log.base.info.DHBaseHandler;
import com.dh.log.base.info.DHInitEntity;
import com.dh.log.base.util.DHUtils;
import com.dh.log.callback.DHHttpCallBack;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class DHErrorHandler extends DHBaseHandler {

    boolean isPostLocalLog = false;
    private String url = "";
    private String filter = "";

    public class GameType {
        public static final String ERROR_SERVER = "401";
    }

    @Override
    public String tag() {
        return GameType.ERROR_SERVER;
    }


    @Override
    public void setEntity(DHInitEntity entity) {
        super.setEntity(entity);
        String entityUrl = entity.getUrl();
        String entityConfig = entity.getConfig();
        DHLogger.d("DHErrorHandler  config " + entityConfig);
        // A plain entity without config uses its URL directly; with config the URL comes only from
        // the JSON, and if "url" is missing the parse throws and url keeps its earlier value.
        if (TextUtils.isEmpty(entityConfig)) {
            url = entityUrl;
        } else {
            try {
                JSONObject object = new JSONObject(entityConfig);
                url = object.getString("url");
                filter = object.getString("filter");
                if (filter == null) {
                    filter = "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private JSONObject getData(String desc) {
        if (TextUtils.isEmpty(desc)) {
            return null;
        }
        JSONObject data = null;
        // Returns null for empty desc or unparsable base JSON; if only desc is unparsable, the
        // base fields are returned alone. Desc keys overwrite base keys and each value is stored
        // as a string, e.g. base {"dev_os":"android"} with desc {"dev_os":"ios","n":1} gives
        // dev_os "ios" and n "1".
        String baseJson = entity.getBaseJson();
        try {
            data = new JSONObject(baseJson);
            JSONObject temp = new JSONObject(desc);
            Iterator<String> keys = temp.keys();
            while (keys.hasNext()) {
                String t = keys.next();
                data.put(t, temp.getString(t));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }


    private void postLog(String realName, String eventName, String desc, final char currentLevel) {
        JSONObject data = getData(desc);
        if (data == null) {
            DHLogger.d("DHErrorHandler data error " + desc);
            return;
        }
        try {
            if (data.has("log")) {
                try {
                    String t = (String) data.remove("log");
                    // Newlines are removed from the log text, e.g. "a\nb" becomes "ab".
                    t = t.replace("\n", "");
                    data.put("log", t);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The level char becomes a one-character string, e.g. 'e' gives "e".
            data.put("log_level", String.valueOf(currentLevel));
            data.put("log_type", "debug");
            data.put("event_id", realName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Wraps the single record as a JSON array, e.g. {"a":"1"} is sent as [{"a":"1"}].
        String postData = "[" + data.toString() + "]";

        syncPost((Context) entity.getContext(), url, postData, 0);
    }

    public void syncPost(final Context context, final String url, final String postData, final int tryCount) {
        DHUtils.syncPost((Context) entity.getContext(), url, postData, new DHHttpCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                DHLogger.d("DHErrorHandler post success " + url + " " + postData);
            }

            @Override
            public void onFailure(Throwable t, int error, String msg) {
                DHLogger.d("DHErrorHandler post error" + url + " " + msg);
                // Retries while tryCount is below 2, so a post is tried at most three times
                // (counts 0, 1 and 2); after that the failure is only logged.
                if (tryCount < 2) {
                    syncPost(context, url, postData, tryCount + 1);
                }
            }
        });
    }

    @Override
    public void log(final String eventName, final String logType, final String desc, final char currentLevel) {
        // Without a URL from setEntity, each event is dropped before anything is queued.
        if (TextUtils.isEmpty(url)) {
            DHLogger.d("eventname in filter " + filter + "  " + url);
            return;
        }
        DHLogger.d("log " + eventName + " " + desc + "  ");

        // The merge and post run inside a Runnable handed to ExecutorManager rather than on the
        // caller's stack.
        ExecutorManager.post(new Runnable() {
            @Override
            public void run() {
                postLog(eventName, logType, desc, currentLevel);
            }
        });
    }

    @Override
    public void log(String eventName, String logType, String desc) {
    }
}
