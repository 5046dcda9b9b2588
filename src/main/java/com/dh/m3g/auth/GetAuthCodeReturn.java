/*
 * Parses the JSON reply of an authorisation-code request into public fields. Message, server time,
 * result and state are read for every reply. The code, icon, name, info and the "des" list of
 * strings are read only when result is positive. initFromJSONString returns false, logging through
 * M3GLOG, for null or unreadable JSON or a missing result, and true otherwise, so a refused reply
 * still returns true with result at zero or below.
 */
package com.dh.m3g.auth;

import com.dh.m3g.util.M3GLOG;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAuthCodeReturn {
    public String code;
    /**
     * Starts empty and is cleared only when "des" is present, so reusing an object on a reply
     * without that key keeps the earlier entries.
     */
    public List<String> desList = new ArrayList<String>();
    public String icon;
    public String info;
    public String msg;
    public String name;
    public int result;
    public String state;
    public long stime;

    public boolean initFromJSONString(String jsonString) {
        if (jsonString == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            if (json.has("msg")) {
                this.msg = json.getString("msg");
            }
            if (json.has("time")) {
                this.stime = json.getLong("time");
            }
            this.result = json.getInt("result");
            // state is read before the result check, so it is kept even on a refused reply.
            if (json.has("state")) {
                state = json.getString("state");
            }
            if (this.result <= 0) {
                return true;
            }
            if (json.has("code")) {
                this.code = json.getString("code");
            }
            if (json.has("icon")) {
                this.icon = json.getString("icon");
            }
            if (json.has("name")) {
                this.name = json.getString("name");
            }
            if (json.has("info")) {
                this.info = json.getString("info");
            }
            if (json.has("des")) {
                this.desList.clear();
                JSONArray array = json.getJSONArray("des");
                for (int i = 0; i < array.length(); i++) {
                    try {
                        // A non-string entry throws a ClassCastException that is caught per item,
                        // so that entry is skipped and later ones are still added; for example
                        // ["a", 3, "b"] yields [a, b].
                        this.desList.add((String) array.get(i));
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
            return true;
        } catch (JSONException e) {
            M3GLOG.logE(getClass().getName(), e.getMessage(), "dev");
            return false;
        } catch (Exception e2) {
            M3GLOG.logE(getClass().getName(), e2.getMessage(), "dev");
            return false;
        }
    }
}
