package com.dh.m3g.common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of a player's race list from the data interface (get_race_id_by_date): the answer's
 * "state" ("success" when absent) and its "data" (an object, or the text of one) whose "results"
 * hold one KDM3GRaceListInfo each.
 */
public class KDM3GRaceList {
    private List<KDM3GRaceListInfo> list;

    /**
     * Null, unparseable or failed input returns false. A row whose own parse fails is skipped.
     */
    public boolean initDataFromJSONString(String jsonStr) {
        if (jsonStr == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json.has("state") && !json.getString("state").equals("success")) {
                return false;
            }
            JSONArray results = new JSONObject(json.getString("data")).getJSONArray("results");
            list = new ArrayList<KDM3GRaceListInfo>();
            for (int i = 0; i < results.length(); i++) {
                KDM3GRaceListInfo info = new KDM3GRaceListInfo();
                if (info.initDataFromJSONObject(results.getJSONObject(i))) {
                    list.add(info);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public List<KDM3GRaceListInfo> getList() {
        return list;
    }
}
