/*
 * Holds one row of a player's match list, filled from a server JSON object by
 * initDataFromJSONObject, which copies eleven string keys through the setters. The map name can
 * come from two places. The no-argument getMapName() returns the JSON MapName key, while
 * getMapName(DataBaseReader) looks the name up by MapID.
 */
package com.dh.m3g.common;

import com.dh.m3g.database.DataBaseReader;
import com.dh.m3g.m3game.GameMapInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class KDM3GRaceListInfo {
    private String RaceID;
    private String PlayerID;
    private String MapID;
    private String Win;
    private String RecordTime;
    private String HeroTypeID;
    private String Killheronums;
    private String Deathnums;
    private String Assistancenums;
    private String Raceendflag;
    private String MapName;             ///地图名字

    /**
     * Static, so every instance shares the same MapID-to-name entries. getMapName(DataBaseReader)
     * consults it before the database.
     */
    private static HashMap<String, String> mapNameMap = new HashMap<String, String>();

    /**
     * Resolves the name in this order: the shared map if it holds MapID, else the name from the
     * reader's GameMapInfo, else the fixed text 未知 when the reader returns null. A null MapID is a
     * legal HashMap key and is passed to the reader unchanged.
     */
    public String getMapName(DataBaseReader reader){
        if (mapNameMap.containsKey(MapID)){
            return mapNameMap.get(MapID);
        }
        GameMapInfo info = reader.getGameMapInfoById(MapID);
        if (info == null)
            return "未知";
        return info.getName();
    }

    /**
     * JSON keys are case-sensitive and mixed here: killheronums, deathnums, assistancenums and
     * raceendflag are lower case, while the rest are CamelCase. Any missing key throws, stops the
     * copy and returns false, leaving earlier fields set.
     */
    public boolean initDataFromJSONObject(JSONObject mJsonObject) {
        try {
            setRaceID(mJsonObject.getString("RaceID"));
            setPlayerID(mJsonObject.getString("PlayerID"));
            setMapID(mJsonObject.getString("MapID"));
            setWin(mJsonObject.getString("Win"));
            setRecordTime(mJsonObject.getString("RecordTime"));
            setHeroTypeID(mJsonObject.getString("HeroTypeID"));
            setKillheronums(mJsonObject.getString("killheronums"));
            setDeathnums(mJsonObject.getString("deathnums"));
            setAssistancenums(mJsonObject.getString("assistancenums"));
            setRaceendflag(mJsonObject.getString("raceendflag"));
            setMapName(mJsonObject.getString("MapName"));       //地图名字

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public String getRaceID() {
        return RaceID;
    }

    public void setRaceID(String raceID) {
        RaceID = raceID;
    }

    public String getPlayerID() {
        return PlayerID;
    }

    public void setPlayerID(String playerID) {
        PlayerID = playerID;
    }

    public String getMapID() {
        return MapID;
    }

    public void setMapID(String mapID) {
        MapID = mapID;
    }

    public String getWin() {
        return Win;
    }

    public void setWin(String win) {
        Win = win;
    }

    public String getRecordTime() {
        return RecordTime;
    }

    public void setRecordTime(String recordTime) {
        RecordTime = recordTime;
    }

    public String getHeroTypeID() {
        return HeroTypeID;
    }

    public void setHeroTypeID(String heroTypeID) {
        HeroTypeID = heroTypeID;
    }

    public String getKillheronums() {
        return Killheronums;
    }

    public void setKillheronums(String killheronums) {
        Killheronums = killheronums;
    }

    public String getDeathnums() {
        return Deathnums;
    }

    public void setDeathnums(String deathnums) {
        Deathnums = deathnums;
    }

    public String getAssistancenums() {
        return Assistancenums;
    }

    public void setAssistancenums(String assistancenums) {
        Assistancenums = assistancenums;
    }

    public String getRaceendflag() {
        return Raceendflag;
    }

    public void setRaceendflag(String raceendflag) {
        Raceendflag = raceendflag;
    }

    /**
     * Returns the name copied from the JSON MapName key, unlike the overload above, which resolves
     * it by MapID.
     */
    public String getMapName() {
        return MapName;
    }

    public void setMapName(String mapName) {
        MapName = mapName;
    }
}
