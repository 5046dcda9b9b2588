/*
 * Reads the integer "result" from a token status reply into result. It returns false for null
 * input, malformed JSON or a missing result, so callers can tell a local parse failure from a
 * service answer.
 */
package com.dh.m3g.auth;

import org.json.JSONException;
import org.json.JSONObject;

final class AuthStatusParser {
    /**
     * Holds 0 until parseResult succeeds.
     */
    int result;

    private AuthStatusParser() {
    }

    AuthStatusParser(byte b) {
        this();
    }

    public final boolean parseResult(String jsonString) {
        if (jsonString == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            if (json.has("msg")) {
                json.getString("msg");
            }
            this.result = json.getInt("result");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
    }
}
