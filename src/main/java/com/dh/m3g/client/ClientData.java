/*
 * Holds process-wide client settings in static fields: area id/name pairs, an upload URL, a key
 * string and a heartbeat value. setAreaInfoAndUpUrlFromJSON fills most of them from one server
 * JSON reply, and the upload URL and contact limit are also saved to the "user_info" preferences.
 */
package com.dh.m3g.client;

import android.content.Context;

import com.dh.m3g.common.AreaInfo;
import com.dh.m3g.sharepreferences.UserInfoPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientData {

    private static List<AreaInfo> areaList = new ArrayList<AreaInfo>();

    private static String UpLoadUrl = null;
    private static String wmkey = null;

    private static int heartBeat = 300;

    public static void setAreaInfoAndUpUrlFromJSON(String jsonStr, Context mContext) {
        // Emptied first so areas from an earlier reply never mix with new ones; if parsing throws
        // midway, areas already added stay and the later fields keep their old values.
        areaList.clear();
        try {
            JSONObject root = new JSONObject(jsonStr);
            JSONArray array = root.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                AreaInfo areaInfo = new AreaInfo();
                JSONObject obj = array.getJSONObject(i);
                areaInfo.setId(obj.getInt("id"));
                areaInfo.setName(obj.getString("name"));
                areaList.add(areaInfo);
            }
            // Set directly, not through setUpLoadUrl, so the saved "upload_url" preference is left
            // unchanged on this path.
            UpLoadUrl = root.getString("fileUrl");
            wmkey = root.getString("wmkey");
            if (root.has("maxFN")) {// 可导入几个好友
                UserInfoPreference.putInt(mContext,
                        "user_info",
                        "max_contacts_number",
                        root.getInt("maxFN"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置可导入几个好友
     */
    public static void setMaxFN(Context mContext, int fN) {
        UserInfoPreference.putInt(mContext,
                "user_info",
                "max_contacts_number", fN);
    }

    /**
     * Returns the name of the first area with a matching id; no match, or a null or empty name,
     * gives "". For [{1,"A"},{2,null}], id 1 gives "A" and ids 2 and 3 give "".
     */
    public static String getAreaNameById(int areaId) {
        List<AreaInfo> areas = areaList;
        String str;
        for (int i = 0; ; i++) {
            int j = areas.size();
            str = "";
            if (i >= j)
                break;
            if (areas.get(i).getId() != areaId)
                continue;
            str = areas.get(i).getName();
            if ((str != null) && (str.length() != 0))
                break;
            str = "";
            break;
        }
        return str;
    }

    public static String getUpLoadUrl() {
        return UpLoadUrl;
    }

    public static void setUpLoadUrl(Context mContext, String upLoadUrl) {
        UpLoadUrl = upLoadUrl;
        // The in-memory value is always replaced, even by null, but only a non-empty URL is saved;
        // ImageUploader falls back to that saved value when the in-memory one is null or empty.
        if (upLoadUrl != null && !upLoadUrl.equals("")) {
            UserInfoPreference.putString(mContext,
                    "user_info",
                    "upload_url", UpLoadUrl);
        }
    }

    public static String getWmkey() {
        return wmkey;
    }

    public static void setWmkey(String wmkey) {
        ClientData.wmkey = wmkey;
    }

    public static void setAreaList(List<AreaInfo> areaList) {
        ClientData.areaList = areaList;
    }

    public static List<AreaInfo> getAreaList() {
        return areaList;
    }

    public static int getHeartBeat() {
        return heartBeat;
    }

    public static void setHeartBeat(int heartBeat) {
        ClientData.heartBeat = heartBeat;
    }

}
