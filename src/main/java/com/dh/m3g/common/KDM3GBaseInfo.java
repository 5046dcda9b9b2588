/*
 * Holds one player's game record, filled in one step by initDataFromJson and then read or changed
 * through the getters and setters. Most values stay as the strings read from the JSON; the six
 * ability ratings and Score are ints. Score also selects a title from the fixed ChengHao table in
 * getChengHao. PlayerID and HeroCardNum are set only through their setters, because the parser
 * never reads them. A failed parse returns false and can leave the fields assigned before the
 * failing key already overwritten.
 */
package com.dh.m3g.common;

import org.json.JSONException;
import org.json.JSONObject;

public class KDM3GBaseInfo {
    private String PlayerID;
    /**
     * Read from the "TitleID" key as a plain string; it is separate from the title that
     * getChengHao derives from Score.
     */
    private String TitleID; //称号
    private String RecordTime;
    private String RaceWin;
    private String RaceDogfall;
    private String RaceDefeated;
    private String RaceInvalid;
    private String RaceEscape;
    private String BestHero;
    private String GetSPrize;
    private String FightScoreChiBi;
    private String FightScoreNation;
    private String FightScoreFun;
    private String FailurePoint;
    private String BattleFailurePoint;
    private String JunGong;
    private String GuDan;
    private String BestKill;
    private String BestAssist;
    private String BestMoney;
    private String BestBuild;
    private String BestFanBu;

    private String GuanqiaWin;
    private String GuanqiaDefeat;
    private String KillBossNums;
    private String HardestBoss;
    private String BestDamageNums;
    private String BestZhiliao;
    private String BestEndure;
    private String ZhanChangWin;
    private String ZhanChangDefeat;
    private String ZhanChangBestDamageNums;
    private String ZhanChangBestZhiliao;
    private String ZhanChangBestEndure;
    private String ZhanChangBestHero;
    /**
     * AC01Rate to AC07Rate are read from keys of the same names and kept as unparsed strings.
     */
    private String AC01Rate;
    private String AC02Rate;
    private String AC03Rate;
    private String AC04Rate;
    private String EquipScore;
    private String OnLineTime;
    private String HonorPoint;
    private String Nation;
    private String AC05Rate;
    private String AC06Rate;
    private String AC07Rate;
    /**
     * Not read by initDataFromJson, so it stays null unless setHeroCardNum is called.
     */
    private String HeroCardNum;
    private  String Charm;
    private  String Eggs;
    private  String Flower;
    /**
     * Set to 1 whenever the "Score" key is absent, empty or the text "null", so after a successful
     * parse it is at least a parsed integer or 1; getChengHao maps it to a title.
     */
    private  int Score;
    /**
     * Filled from the same "UserName" key as PlayerName, but only when the key exists; otherwise
     * it keeps its previous value, which is null on a fresh object.
     */
    private String UserName;
    /**
     * The six ability ratings are read with getInt from lowercase keys ("comprehensive" and so
     * on); they stay 0 until a parse reaches them.
     */
    private int Comprehensive;
    private int Killability;
    private int Auxability;
    private int Sportability;
    private int Pushability;
    private int Teamability;

    /**
     * Holds 31 titles, indexed from the end by getChengHao: Score 1 picks the last entry and Score
     * 31 picks the first. Adding or removing entries shifts which title every score maps to.
     */
    private static String[] ChengHao =  {
            "？？？","大魔神","魔神","仙人","皇帝","王","世子","诸侯","州牧","刺史","太守",
            "三军大元帅","骠骑大将军","大都督","镇国将军","五虎上将","前将军",
            "五官中郎将","校尉","都尉","名将","大将","主将","副将","武将","门将",
            "豪杰","乡豪","壮士","平民","白身"};
    /**
     * Set to "" rather than left null when the JSON has no "UserName" key, so getPlayerName
     * returns a string after any parse that gets past the RecordTime check.
     */
    private String PlayerName;

    public String getPlayerName()
    {
        return PlayerName;
    }


    public String getTitlecName() {
        return TitlecName;
    }

    public String getTitlekName() {
        return TitlekName;
    }

    public String getTitleaName() {
        return TitleaName;
    }

    public String getTitleeName() {
        return TitleeName;
    }

    public String getTitlepName() {
        return TitlepName;
    }

    public String getTitletName() {
        return TitletName;
    }

    /**
     * The six title-name strings come from the required keys "cName", "kName", "aName", "eName",
     * "pName" and "tName"; a missing one fails the whole parse.
     */
    private String TitlecName;
    private String TitlekName;
    private String TitleaName;
    private String TitleeName;
    private String TitlepName;
    private String TitletName;

    /**
     * Returns true only when every required key is present and readable. Null input returns false
     * before anything is parsed. Input without "RecordTime" also returns false before any field is
     * touched. Any later missing key or bad value throws inside the try, the exception is caught,
     * and the method returns false.
     */
    public boolean initDataFromJson(String json)
    {
        if (json == null) return false;
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            // This presence check is the only key tested before field assignment begins, so input
            // that lacks it leaves the object completely unchanged.
            if(jsonObject.has("RecordTime") == false) return  false;

            TitlecName = jsonObject.getString("cName");
            TitlekName = jsonObject.getString("kName");
            TitleaName = jsonObject.getString("aName");
            TitleeName = jsonObject.getString("eName");
            TitlepName = jsonObject.getString("pName");
            TitletName = jsonObject.getString("tName");
            // "UserName" is optional, unlike the keys read with getString below, which throw
            // JSONException when absent.
            if(jsonObject.has("UserName"))
            {
                PlayerName = jsonObject.getString("UserName");
            }
            else
            {
                PlayerName = "";
            }

            RecordTime = jsonObject.getString("RecordTime");
            RaceWin = jsonObject.getString("RaceWin");
            RaceDogfall = jsonObject.getString("RaceDogfall");
            RaceDefeated = jsonObject.getString("RaceDefeated");
            RaceInvalid = jsonObject.getString("RaceInvalid");
            RaceEscape = jsonObject.getString("RaceEscape");
            BestHero = jsonObject.getString("BestHero");
            GetSPrize = jsonObject.getString("GetSPrize");
            FightScoreChiBi = jsonObject.getString("FightScoreChiBi");
            FightScoreNation = jsonObject.getString("FightScoreNation");
            FightScoreFun = jsonObject.getString("FightScoreFun");

            FailurePoint = jsonObject.getString("FailurePoint");
            BattleFailurePoint = jsonObject.getString("BattleFailurePoint");
            JunGong = jsonObject.getString("JunGong");
            GuDan = jsonObject.getString("GuDan");
            BestKill = jsonObject.getString("BestKill");
            BestAssist = jsonObject.getString("BestAssist");
            BestMoney = jsonObject.getString("BestMoney");
            BestBuild = jsonObject.getString("BestBuild");
            BestFanBu = jsonObject.getString("BestFanBu");

            GuanqiaWin = jsonObject.getString("GuanqiaWin");
            GuanqiaDefeat = jsonObject.getString("GuanqiaDefeat");
            KillBossNums  = jsonObject.getString("KillBossNums");
            HardestBoss = jsonObject.getString("HardestBoss");
            BestDamageNums = jsonObject.getString("BestDamageNums");
            BestZhiliao = jsonObject.getString("BestZhiliao");
            BestEndure = jsonObject.getString("BestEndure");

            ZhanChangWin = jsonObject.getString("ZhanChangWin");
            ZhanChangDefeat = jsonObject.getString("ZhanChangDefeat");
            ZhanChangBestDamageNums = jsonObject.getString("ZhanChangBestDamageNums");
            ZhanChangBestZhiliao = jsonObject.getString("ZhanChangBestZhiliao");
            // The JSON key here is "ZhanChangEndure", not the field's name, so a payload carrying
            // "ZhanChangBestEndure" alone fails the parse.
            ZhanChangBestEndure = jsonObject.getString("ZhanChangEndure");
            ZhanChangBestHero = jsonObject.getString("ZhanChangBestHero");

            AC01Rate = jsonObject.getString("AC01Rate");
            AC02Rate = jsonObject.getString("AC02Rate");
            AC03Rate = jsonObject.getString("AC03Rate");
            AC04Rate = jsonObject.getString("AC04Rate");
            AC05Rate = jsonObject.getString("AC05Rate");
            AC06Rate = jsonObject.getString("AC06Rate");
            AC07Rate = jsonObject.getString("AC07Rate");

            EquipScore = jsonObject.getString("EquipScore");
            // The key is spelled "OnlineTime" with a lowercase l, although the field is
            // OnLineTime.
            OnLineTime = jsonObject.getString("OnlineTime");
            HonorPoint = jsonObject.getString("HonorPoint");
            Nation = jsonObject.getString("Nation");
            TitleID = jsonObject.getString("TitleID");
            Charm = jsonObject.getString("Charm");
            Eggs = jsonObject.getString("Eggs");
            Flower = jsonObject.getString("Flower");
            // getInt throws JSONException when the key is missing or its value cannot be read as
            // an int. The parse then ends with false after all the string fields above have
            // already been replaced.
            Comprehensive = jsonObject.getInt("comprehensive");
            Killability = jsonObject.getInt("killability");
            Auxability = jsonObject.getInt("auxability");
            Sportability = jsonObject.getInt("sportability");
            Pushability = jsonObject.getInt("pushability");
            Teamability = jsonObject.getInt("teamability");
            // Worked cases: no "Score" key gives 1; "" or "null" gives 1; "5" gives 5. Non-numeric
            // text such as "x" makes Integer.parseInt throw NumberFormatException, which the
            // generic catch below turns into a false return.
            if(jsonObject.has("Score")) {
                String mScore = jsonObject.getString("Score");
                if(mScore == null || mScore.equals("") || mScore.equals("null"))
                {
                    Score = 1;
                }
                else
                {
                    Score  = Integer.parseInt(mScore);
                }
            }
            else
            {
                Score = 1;
            }
            // Runs after every required key has been read, so UserName is only updated on a parse
            // that is about to succeed.
            if(jsonObject.has("UserName"))
            {
                UserName = jsonObject.getString("UserName");
            }

        }
        catch (JSONException e)
        {
            // The exception is only printed, so a caller learns of the failure solely from the
            // false result.
            e.printStackTrace();
            return  false;
        }
        catch (Exception e) {
            e.printStackTrace();
            return  false;
        }

        // Reached only when no exception was thrown, so every required field has been assigned
        // from this JSON.
        return  true;
    }
    /**
     * Not filled by initDataFromJson; it returns null until setPlayerID is called.
     */
    public String getPlayerID() {
        return PlayerID;
    }

    public void setPlayerID(String PlayerID) {
        this.PlayerID = PlayerID;
    }

    public String getRecordTime() {
        return RecordTime;
    }

    /**
     * Setters store the value as given, with no validation, and initDataFromJson overwrites them
     * on its next successful or partial run.
     */
    public void setRecordTime(String RecordTime) {
        this.RecordTime = RecordTime;
    }

    public String getRaceWin() {
        return RaceWin;
    }

    public void setRaceWin(String RaceWin) {
        this.RaceWin = RaceWin;
    }

    public String getRaceDogfall() {
        return RaceDogfall;
    }

    public void setRaceDogfall(String RaceDogfall) {
        this.RaceDogfall = RaceDogfall;
    }

    public String getRaceDefeated() {
        return RaceDefeated;
    }

    public void setRaceDefeated(String RaceDefeated) {
        this.RaceDefeated = RaceDefeated;
    }

    public String getRaceInvalid() {
        return RaceInvalid;
    }

    public void setRaceInvalid(String RaceInvalid) {
        this.RaceInvalid = RaceInvalid;
    }

    public String getRaceEscape() {
        return RaceEscape;
    }

    public void setRaceEscape(String RaceEscape) {
        this.RaceEscape = RaceEscape;
    }

    public String getBestHero() {
        return BestHero;
    }

    public void setBestHero(String BestHero) {
        this.BestHero = BestHero;
    }

    public String getGetSPrize() {
        return GetSPrize;
    }

    public void setGetSPrize(String GetSPrize) {
        this.GetSPrize = GetSPrize;
    }

    public String getFightScoreChiBi() {
        return FightScoreChiBi;
    }

    public void setFightScoreChiBi(String FightScoreChiBi) {
        this.FightScoreChiBi = FightScoreChiBi;
    }

    public String getFightScoreNation() {
        return FightScoreNation;
    }

    public void setFightScoreNation(String FightScoreNation) {
        this.FightScoreNation = FightScoreNation;
    }

    public String getFightScoreFun() {
        return FightScoreFun;
    }

    public void setFightScoreFun(String FightScoreFun) {
        this.FightScoreFun = FightScoreFun;
    }

    public String getFailurePoint() {
        return FailurePoint;
    }

    public void setFailurePoint(String FailurePoint) {
        this.FailurePoint = FailurePoint;
    }

    public String getBattleFailurePoint() {
        return BattleFailurePoint;
    }

    public void setBattleFailurePoint(String BattleFailurePoint) {
        this.BattleFailurePoint = BattleFailurePoint;
    }

    public String getJunGong() {
        return JunGong;
    }

    public void setJunGong(String JunGong) {
        this.JunGong = JunGong;
    }

    public String getGuDan() {
        return GuDan;
    }

    public void setGuDan(String GuDan) {
        this.GuDan = GuDan;
    }

    public String getBestKill() {
        return BestKill;
    }

    public void setBestKill(String BestKill) {
        this.BestKill = BestKill;
    }

    public String getBestAssist() {
        return BestAssist;
    }

    public void setBestAssist(String BestAssist) {
        this.BestAssist = BestAssist;
    }

    public String getBestMoney() {
        return BestMoney;
    }

    public void setBestMoney(String BestMoney) {
        this.BestMoney = BestMoney;
    }

    public String getBestBuild() {
        return BestBuild;
    }

    public void setBestBuild(String BestBuild) {
        this.BestBuild = BestBuild;
    }

    public String getBestFanBu() {
        return BestFanBu;
    }

    public void setBestFanBu(String BestFanBu) {
        this.BestFanBu = BestFanBu;
    }

    public String getGuanqiaWin() {
        return GuanqiaWin;
    }

    public void setGuanqiaWin(String GuanqiaWin) {
        this.GuanqiaWin = GuanqiaWin;
    }

    public String getGuanqiaDefeat() {
        return GuanqiaDefeat;
    }

    public void setGuanqiaDefeat(String GuanqiaDefeat) {
        this.GuanqiaDefeat = GuanqiaDefeat;
    }

    public String getKillBossNums() {
        return KillBossNums;
    }

    public void setKillBossNums(String KillBossNums) {
        this.KillBossNums = KillBossNums;
    }

    public String getHardestBoss() {
        return HardestBoss;
    }

    public void setHardestBoss(String HardestBoss) {
        this.HardestBoss = HardestBoss;
    }

    public String getBestDamageNums() {
        return BestDamageNums;
    }

    public void setBestDamageNums(String BestDamageNums) {
        this.BestDamageNums = BestDamageNums;
    }

    public String getBestZhiliao() {
        return BestZhiliao;
    }

    public void setBestZhiliao(String BestZhiliao) {
        this.BestZhiliao = BestZhiliao;
    }

    public String getBestEndure() {
        return BestEndure;
    }

    public void setBestEndure(String BestEndure) {
        this.BestEndure = BestEndure;
    }

    public String getZhanChangWin() {
        return ZhanChangWin;
    }

    public void setZhanChangWin(String ZhanChangWin) {
        this.ZhanChangWin = ZhanChangWin;
    }

    public String getZhanChangDefeat() {
        return ZhanChangDefeat;
    }

    public void setZhanChangDefeat(String ZhanChangDefeat) {
        this.ZhanChangDefeat = ZhanChangDefeat;
    }

    public String getZhanChangBestDamageNums() {
        return ZhanChangBestDamageNums;
    }

    public void setZhanChangBestDamageNums(String ZhanChangBestDamageNums) {
        this.ZhanChangBestDamageNums = ZhanChangBestDamageNums;
    }

    public String getZhanChangBestZhiliao() {
        return ZhanChangBestZhiliao;
    }

    public void setZhanChangBestZhiliao(String ZhanChangBestZhiliao) {
        this.ZhanChangBestZhiliao = ZhanChangBestZhiliao;
    }

    public String getZhanChangBestEndure() {
        return ZhanChangBestEndure;
    }

    public void setZhanChangBestEndure(String ZhanChangBestEndure) {
        this.ZhanChangBestEndure = ZhanChangBestEndure;
    }

    public String getZhanChangBestHero() {
        return ZhanChangBestHero;
    }

    public void setZhanChangBestHero(String ZhanChangBestHero) {
        this.ZhanChangBestHero = ZhanChangBestHero;
    }

    public String getAC01Rate() {
        return AC01Rate;
    }

    public void setAC01Rate(String AC01Rate) {
        this.AC01Rate = AC01Rate;
    }

    public String getAC02Rate() {
        return AC02Rate;
    }

    public void setAC02Rate(String AC02Rate) {
        this.AC02Rate = AC02Rate;
    }

    public String getAC03Rate() {
        return AC03Rate;
    }

    public void setAC03Rate(String AC03Rate) {
        this.AC03Rate = AC03Rate;
    }

    public String getAC04Rate() {
        return AC04Rate;
    }

    public void setAC04Rate(String AC04Rate) {
        this.AC04Rate = AC04Rate;
    }

    public String getEquipScore() {
        return EquipScore;
    }

    public void setEquipScore(String EquipScore) {
        this.EquipScore = EquipScore;
    }

    public String getOnLineTime() {
        return OnLineTime;
    }

    public void setOnLineTime(String OnLineTime) {
        this.OnLineTime = OnLineTime;
    }

    public String getHonorPoint() {
        return HonorPoint;
    }

    public void setHonorPoint(String HonorPoint) {
        this.HonorPoint = HonorPoint;
    }

    public String getNation() {
        return Nation;
    }

    public void setNation(String Nation) {
        this.Nation = Nation;
    }

    public String getAC05Rate() {
        return AC05Rate;
    }

    public void setAC05Rate(String AC05Rate) {
        this.AC05Rate = AC05Rate;
    }

    public String getAC06Rate() {
        return AC06Rate;
    }

    public void setAC06Rate(String AC06Rate) {
        this.AC06Rate = AC06Rate;
    }

    public String getAC07Rate() {
        return AC07Rate;
    }

    public void setAC07Rate(String AC07Rate) {
        this.AC07Rate = AC07Rate;
    }

    /**
     * Returns null unless setHeroCardNum was called, because the parser never reads this value.
     */
    public String getHeroCardNum() {
        return HeroCardNum;
    }

    public void setHeroCardNum(String HeroCardNum) {
        this.HeroCardNum = HeroCardNum;
    }

    /**
     * Returns the raw "TitleID" string, not the ChengHao title.
     */
    public String getTitleID() {
        return TitleID;
    }

    public void setTitleID(String titleID) {
        TitleID = titleID;
    }

    public String getCharm() {
        return Charm;
    }

    public void setCharm(String charm) {
        Charm = charm;
    }

    public String getEggs() {
        return Eggs;
    }

    public void setEggs(String eggs) {
        Eggs = eggs;
    }

    public String getFlower() {
        return Flower;
    }

    /**
     * Maps Score to ChengHao[length - Score], with length 31. For example, Score 1 gives index 30,
     * the last title; Score 5 gives index 26; Score 31 gives index 0, the first. Values below 1 or
     * above 31 return "" instead of indexing out of bounds.
     */
    public String getChengHao() {
        if(Score > ChengHao.length || Score < 1) return "";
        return ChengHao[ChengHao.length - Score];
    }

    public int getScore() {
        return Score;
    }

    /**
     * No range check is done here; an out-of-range score is kept and only makes getChengHao return
     * "".
     */
    public void setScore(int score) {
        this.Score = score;
    }

    public void setFlower(String flower) {
        Flower = flower;
    }

    /**
     * Can be null when the last parse had no "UserName" key and nothing was set before, whereas
     * getPlayerName returns "" in that case.
     */
    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    /**
     * Returns 0 until a parse has reached the ability keys or the setter has been called.
     */
    public int getComprehensive() {
        return Comprehensive;
    }

    public void setComprehensive(int comprehensive) {
        Comprehensive = comprehensive;
    }

    public int getKillability() {
        return Killability;
    }

    public void setKillability(int killability) {
        Killability = killability;
    }

    public int getAuxability() {
        return Auxability;
    }

    public void setAuxability(int auxability) {
        Auxability = auxability;
    }

    public int getSportability() {
        return Sportability;
    }

    public void setSportability(int sportability) {
        Sportability = sportability;
    }

    public int getPushability() {
        return Pushability;
    }

    public void setPushability(int pushability) {
        Pushability = pushability;
    }

    public int getTeamability() {
        return Teamability;
    }

    /**
     * Like the other ability setters, this stores any int without a range check.
     */
    public void setTeamability(int teamability) {
        Teamability = teamability;
    }
}
