/*
 * Turns a subclass's tag names into JSON entries: pairValue asks getTags for the names and
 * valueFromTag for each value, then writes each pair into the caller's JSONObject.
 */
package com.dh.log;

import android.content.Context;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DHBaseInfo {
    public Context context;

    public DHBaseInfo(Context context) {
        this.context = context;
    }

    public abstract List<String> getTags();

    public abstract String valueFromTag(String tag);

    public void pairValue(JSONObject jsonObject) {
        List<String> tags = getTags();
        if (tags != null && tags.size() > 0) {
            for (String tag : tags) {
                try {
                    jsonObject.put(tag, valueFromTag(tag));
                } catch (JSONException e) {
                    try {
                        jsonObject.put(tag, "");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }
}
