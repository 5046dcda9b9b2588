package com.dh.m3g.common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The players of one race from the data interface (get_race_info_by_ids): the answer's "state"
 * ("success" when absent) and its "data" (an object, or the text of one) whose "results" hold one
 * KDM3GPlayerInfo each; every player gets the race's id.
 */
public class KDM3GRaceInfo {
    private List<KDM3GPlayerInfo> list;

    /**
     * Null, unparseable or failed input, or a race without players, returns false. A player whose
     * own parse fails is skipped.
     */
    public boolean initDataFromJSONString(String raceID, String jsonStr) {
        if (jsonStr == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json.has("state") && !json.getString("state").equals("success")) {
                return false;
            }
            JSONArray results = new JSONObject(json.getString("data")).getJSONArray("results");
            list = new ArrayList<KDM3GPlayerInfo>();
            for (int i = 0; i < results.length(); i++) {
                KDM3GPlayerInfo player = new KDM3GPlayerInfo();
                if (player.initDataFromJSON(results.getJSONObject(i))) {
                    player.setRaceID(raceID);
                    list.add(player);
                }
            }
            return !list.isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public List<KDM3GPlayerInfo> getList() {
        return list;
    }
}
