package com.dh.m3g.common;

import android.content.Context;

import com.dh.m3g.database.DataBaseReader;
import com.dh.m3g.m3game.GameMapInfo;
import com.dh.mengsanguoolex.KDApplication;

/**
 * How a map's race results are grouped, from the map's row in the game data (gameMap: name, type,
 * maxPeople): a free-for-all map (type 吃鸡) puts every player on his own, the others two sides; the
 * 10-against-10 Guandu map (官渡, 20 players) has Yuan for its third camp.
 */
public class M3GMapInfo {

    private static GameMapInfo find(String mapId) {
        Context context = KDApplication.getContext();
        if (context == null || mapId == null) {
            return null;
        }
        return new DataBaseReader(context).getGameMapInfoById(mapId);
    }

    public static boolean isChiJi(String mapId) {
        GameMapInfo map = find(mapId);
        return map != null && map.getType() != null && map.getType().contains("吃鸡");
    }

    public static boolean isGuanDu10V10(String mapId) {
        GameMapInfo map = find(mapId);
        return map != null && map.getName() != null && map.getName().contains("官渡")
                && "20".equals(map.getMaxPeople());
    }

    /**
     * Rows of one group of the result list: a title row and the group's players (one player on a
     * free-for-all map, half of them otherwise, at least one).
     */
    public static int getIntervalNumber(String mapId, int playerCount) {
        if (isChiJi(mapId)) {
            return 2;
        }
        return Math.max(playerCount / 2, 1) + 1;
    }
}
