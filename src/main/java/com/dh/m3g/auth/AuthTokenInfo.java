/*
 * Holds the outcome of a token request parsed from its JSON reply: the result code and, when that
 * code is positive, the access token, refresh token, uid and name. parseToken fills the fields in
 * place and reports whether the JSON could be read. isValid then tells a usable granted token
 * apart from every other outcome.
 */
package com.dh.m3g.auth;

import org.json.JSONException;
import org.json.JSONObject;

final class AuthTokenInfo {
    public String accessToken;
    public String refreshToken;
    public String uid;
    public String userName;
    int result;

    private AuthTokenInfo() {
    }

    AuthTokenInfo(byte b) {
        this();
    }

    /** A granted authorisation (result 1) with its access token. */
    static boolean isValid(AuthTokenInfo info) {
        return info != null && info.result == 1 && info.accessToken != null && info.accessToken.trim().length() > 0;
    }

    public final boolean parseToken(String jsonString) {
        if (jsonString == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            if (json.has("msg")) {
                json.getString("msg");
            }
            if (json.has("time")) {
                json.getLong("time");
            }
            this.result = json.getInt("result");
            // A zero or negative result counts as a parsed refusal: true is returned and the token
            // fields are left as they were, so {"result":0} parses but isValid stays false.
            if (this.result <= 0) {
                return true;
            }
            // Each token field is optional, and a missing key leaves its field unchanged; on a
            // fresh object, a reply with result 1 but no access_token parses yet fails isValid.
            if (json.has("access_token")) {
                this.accessToken = json.getString("access_token");
            }
            if (json.has("refresh_token")) {
                this.refreshToken = json.getString("refresh_token");
            }
            if (json.has("expires_in")) {
                json.getInt("expires_in");
            }
            if (json.has("uid")) {
                this.uid = json.getString("uid");
            }
            if (json.has("name")) {
                this.userName = json.getString("name");
            }
            if (!json.has("scope")) {
                return true;
            }
            json.getString("scope");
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
