/*
 * Holds one player's record from a single match and fills it from a server JSON object.
 * initDataFromJSON is the only method that reads JSON. It copies most keys as strings through the
 * setters, parses SeatIndex, Nation, LastHit, Deny, PushTower and Level into ints, and writes the
 * six item slots straight into the Goods fields. Callers create an instance, call
 * initDataFromJSON, check its boolean, then read values through the getters. RaceID is not read
 * from JSON and is set only through setRaceID.
 */
package com.dh.m3g.common;

import org.json.JSONException;
import org.json.JSONObject;

public class KDM3GPlayerInfo {

    /**
     * Sentinel stored in the int fields when the server's string for them is empty or null. A
     * genuine value of -1 from the server looks exactly the same, so -1 can only be read as
     * unknown.
     */
    public static final int ERROR_CODE = -1;

    /**
     * Most fields keep the server's text unchanged, even numeric ones such as Win, KillHeroNums or
     * Money, so callers must parse them before doing arithmetic.
     */
    private String PlayerID;
    private String MapID;
    private String MapName;
    private String Win;
    private String Time;
    private String RecordTime;
    private String AutoMatchRace;
    private String Prize;
    private String RaceID;
    private String HeroTypeID;
    private String HeroTypeName;
    private String KillHeroNums;
    private String DeathNums;
    private String AssistanceNums;
    private String Money;
    private String RaceModel;
    private String EquipScore;
    private String FightValue;
    private String HeroValue;
    private String TrialsHero;
    /**
     * Int fields hold 0 until initDataFromJSON reaches them, and become ERROR_CODE when the server
     * sends an empty string.
     */
    private int SeatIndex;
    /**
     * Filled from the JSON keys Item1 to Item6, not Goods1 to Goods6. There are no setters, so
     * initDataFromJSON is the only place these are written.
     */
    private String Goods1;
    private String Goods2;
    private String Goods3;
    private String Goods4;
    private String Goods5;
    private String Goods6;

    private String APM;
    private String BestHero;
    private String GuDan;
    private String BestKill;
    private String BestAssist;
    private String BestMoney;
    private String BestBuild;
    private String FanGe;
    private String Brush;
    private String MapFightScore;
    private String PlayerScore;
    private int Nation;
    private String UserName;

    private int LastHit;
    private int Deny;
    private int PushTower;
    private int Level;

    /**
     * Seven constants, each a distinct power of two, from 1 << 9 up to 1 << 17.
     */
    private int[] mvpAceGroup = new int[]{512, 131072, 4096, 8192, 65536, 16384, 32768};

    /*
     * Fills the player's race record from the JSON object; numeric fields
     * that come back empty are set to ERROR_CODE.
     */
    public boolean initDataFromJSON(JSONObject mJsonObject) {
        // Each getString throws JSONException when its key is absent, and the method stops at the
        // first failure. Fields already assigned keep their new values and later fields keep what
        // they held before, so a false return can leave the object partly filled.
        try {
            setPlayerID(mJsonObject.getString("PlayerID"));
            setMapID(mJsonObject.getString("MapID"));
            setMapName(mJsonObject.getString("MapName"));
            setWin(mJsonObject.getString("Win"));
            setTime(mJsonObject.getString("Time"));
            setRecordTime(mJsonObject.getString("RecordTime"));
            setAutoMatchRace(mJsonObject.getString("AutoMatchRace"));
            setPrize(mJsonObject.getString("Prize"));
            setHeroTypeID(mJsonObject.getString("HeroTypeID"));
            setHeroTypeName(mJsonObject.getString("HeroTypeName"));
            setKillHeroNums(mJsonObject.getString("KillHeroNums"));
            setDeathNums(mJsonObject.getString("DeathNums"));
            setAssistanceNums(mJsonObject.getString("AssistanceNums"));
            setMoney(mJsonObject.getString("Money"));

            setRaceModel(mJsonObject.getString("RaceModel"));
            setEquipScore(mJsonObject.getString("EquipScore"));
            setFightValue(mJsonObject.getString("FightValue"));
            setHeroValue(mJsonObject.getString("HeroValue"));
            setTrialsHero(mJsonObject.getString("TrialsHero"));

            // A non-numeric string such as "3a" makes Integer.parseInt throw
            // NumberFormatException. That is not a JSONException, so the general Exception handler
            // below catches it and returns false. Example: "2" stores 2, while an empty value
            // stores -1.
            String seatIndexStr = mJsonObject.getString("SeatIndex");
            if (seatIndexStr != null && !seatIndexStr.equals("")) {
                int seatIndex = Integer.parseInt(seatIndexStr);
                setSeatIndex(seatIndex);
            } else {
                setSeatIndex(ERROR_CODE);
            }

            setAPM(mJsonObject.getString("APM"));
            setBestHero(mJsonObject.getString("BestHero"));
            setGuDan(mJsonObject.getString("GuDan"));
            setBestKill(mJsonObject.getString("BestKill"));
            setBestAssist(mJsonObject.getString("BestAssist"));
            setBestMoney(mJsonObject.getString("BestMoney"));
            setBestBuild(mJsonObject.getString("BestBuild"));
            setFanGe(mJsonObject.getString("FanGe"));
            setBrush(mJsonObject.getString("Brush"));

            setMapFightScore(mJsonObject.getString("MapFightScore"));
            setPlayerScore(mJsonObject.getString("PlayerScore"));

            // Same parse-or-sentinel pattern as SeatIndex. The four blocks below repeat it for
            // LastHit, Deny, PushTower and Level, in that order.
            String nation = mJsonObject.getString("Nation");
            if (nation != null && !nation.equals("")) {
                int nationId = Integer.parseInt(nation);
                setNation(nationId);
            } else {
                setNation(ERROR_CODE);
            }

            setUserName(mJsonObject.getString("UserName"));

            String lastHit = mJsonObject.getString("LastHit");
            if (lastHit != null && !lastHit.equals("")) {
                setLastHit(Integer.parseInt(lastHit));
            } else {
                setLastHit(ERROR_CODE);
            }

            String deny = mJsonObject.getString("Deny");
            if (deny != null && !deny.equals("")) {
                setDeny(Integer.parseInt(deny));
            } else {
                setDeny(ERROR_CODE);
            }

            String pushTower = mJsonObject.getString("PushTower");
            if (pushTower != null && !pushTower.equals("")) {
                setPushTower(Integer.parseInt(pushTower));
            } else {
                setPushTower(ERROR_CODE);
            }

            String level = mJsonObject.getString("Level");
            if (level != null && !level.equals("")) {
                setLevel(Integer.parseInt(level));
            } else {
                setLevel(ERROR_CODE);
            }

            // These are the last reads, so a missing Item key returns false while every earlier
            // field is already set.
            Goods1 = mJsonObject.getString("Item1");
            Goods2 = mJsonObject.getString("Item2");
            Goods3 = mJsonObject.getString("Item3");
            Goods4 = mJsonObject.getString("Item4");
            Goods5 = mJsonObject.getString("Item5");
            Goods6 = mJsonObject.getString("Item6");

        } catch (JSONException e) {
            // Both handlers behave alike: the stack trace is printed and the caller only sees
            // false.
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Reached only when every key was present and every numeric string parsed.
        return true;
    }

    /**
     * Returns the raw text of JSON key Item1. It is null until initDataFromJSON gets that far.
     */
    public String getGoods1() {
        return Goods1;
    }

    public String getGoods2() {
        return Goods2;
    }

    public String getGoods3() {
        return Goods3;
    }

    public String getGoods4() {
        return Goods4;
    }

    public String getGoods5() {
        return Goods5;
    }

    public String getGoods6() {
        return Goods6;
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

    public String getMapName() {
        return MapName;
    }

    public void setMapName(String mapName) {
        MapName = mapName;
    }

    public String getWin() {
        return Win;
    }

    public void setWin(String win) {
        Win = win;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getRecordTime() {
        return RecordTime;
    }

    public void setRecordTime(String recordTime) {
        RecordTime = recordTime;
    }

    public String getAutoMatchRace() {
        return AutoMatchRace;
    }

    public void setAutoMatchRace(String autoMatchRace) {
        AutoMatchRace = autoMatchRace;
    }

    public String getPrize() {
        return Prize;
    }

    public void setPrize(String prize) {
        Prize = prize;
    }

    /**
     * initDataFromJSON never assigns RaceID, so this returns null unless setRaceID was called.
     */
    public String getRaceID() {
        return RaceID;
    }

    public void setRaceID(String raceID) {
        RaceID = raceID;
    }

    public String getHeroTypeID() {
        return HeroTypeID;
    }

    public void setHeroTypeID(String heroTypeID) {
        HeroTypeID = heroTypeID;
    }

    public String getHeroTypeName() {
        return HeroTypeName;
    }

    public void setHeroTypeName(String heroTypeName) {
        HeroTypeName = heroTypeName;
    }

    public String getKillHeroNums() {
        return KillHeroNums;
    }

    public void setKillHeroNums(String killHeroNums) {
        KillHeroNums = killHeroNums;
    }

    public String getDeathNums() {
        return DeathNums;
    }

    public void setDeathNums(String deathNums) {
        DeathNums = deathNums;
    }

    public String getAssistanceNums() {
        return AssistanceNums;
    }

    public void setAssistanceNums(String assistanceNums) {
        AssistanceNums = assistanceNums;
    }

    public String getMoney() {
        return Money;
    }

    public void setMoney(String money) {
        Money = money;
    }

    public String getRaceModel() {
        return RaceModel;
    }

    public void setRaceModel(String raceModel) {
        RaceModel = raceModel;
    }

    public String getEquipScore() {
        return EquipScore;
    }

    public void setEquipScore(String equipScore) {
        EquipScore = equipScore;
    }

    public String getFightValue() {
        return FightValue;
    }

    public void setFightValue(String fightValue) {
        FightValue = fightValue;
    }

    public String getHeroValue() {
        return HeroValue;
    }

    public void setHeroValue(String heroValue) {
        HeroValue = heroValue;
    }

    public String getTrialsHero() {
        return TrialsHero;
    }

    public void setTrialsHero(String trialsHero) {
        TrialsHero = trialsHero;
    }

    /**
     * Returns -1 (ERROR_CODE) when the server's SeatIndex was empty. Returns 0 if initDataFromJSON
     * was never called or failed before reaching it.
     */
    public int getSeatIndex() {
        return SeatIndex;
    }

    /**
     * Stores the value without range checks. initDataFromJSON passes either the parsed number or
     * ERROR_CODE.
     */
    public void setSeatIndex(int seatIndex) {
        SeatIndex = seatIndex;
    }

    public String getAPM() {
        return APM;
    }

    public void setAPM(String aPM) {
        APM = aPM;
    }

    public String getBestHero() {
        return BestHero;
    }

    public void setBestHero(String bestHero) {
        BestHero = bestHero;
    }

    public String getGuDan() {
        return GuDan;
    }

    public void setGuDan(String guDan) {
        GuDan = guDan;
    }

    public String getBestKill() {
        return BestKill;
    }

    public void setBestKill(String bestKill) {
        BestKill = bestKill;
    }

    public String getBestAssist() {
        return BestAssist;
    }

    public void setBestAssist(String bestAssist) {
        BestAssist = bestAssist;
    }

    public String getBestMoney() {
        return BestMoney;
    }

    public void setBestMoney(String bestMoney) {
        BestMoney = bestMoney;
    }

    public String getBestBuild() {
        return BestBuild;
    }

    public void setBestBuild(String bestBuild) {
        BestBuild = bestBuild;
    }

    public String getFanGe() {
        return FanGe;
    }

    public void setFanGe(String fanGe) {
        FanGe = fanGe;
    }

    public String getBrush() {
        return Brush;
    }

    public void setBrush(String brush) {
        Brush = brush;
    }

    public String getMapFightScore() {
        return MapFightScore;
    }

    public void setMapFightScore(String mapFightScore) {
        MapFightScore = mapFightScore;
    }

    public String getPlayerScore() {
        return PlayerScore;
    }

    public void setPlayerScore(String playerScore) {
        PlayerScore = playerScore;
    }

    /**
     * Same convention as getSeatIndex: -1 means the Nation string was empty.
     */
    public int getNation() {
        return Nation;
    }

    public void setNation(int nation) {
        Nation = nation;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    /**
     * -1 means the server sent an empty LastHit. The same holds for getDeny, getPushTower and
     * getLevel below.
     */
    public int getLastHit() {
        return LastHit;
    }

    public void setLastHit(int lastHit) {
        LastHit = lastHit;
    }

    public int getDeny() {
        return Deny;
    }

    public void setDeny(int deny) {
        Deny = deny;
    }

    public int getPushTower() {
        return PushTower;
    }

    public void setPushTower(int pushTower) {
        PushTower = pushTower;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }
}
