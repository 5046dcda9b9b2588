/*
 * Holds the server reply for one user's camp data: a result code and text plus a single
 * UserInfoBean with daily counters and a list of recruit entries. The nested types repeat the
 * fields of CampFriendsBean's user, daily and recruit types one for one, yet they are separate
 * classes. An object of one cannot be used where the other is expected, so moving data between
 * them means copying each field. Only getters and setters exist, and nothing is computed or
 * checked; if parsed by Gson, JSON keys must equal the field names.
 */
package com.dh.m3g.kdcamp;

import java.util.List;

/**
 * 描述：营地个人信息的domain
 *
 */
public class CampUserBean {

    /**
     * Left 0 when the key is absent, so a missing code reads the same as a sent 0.
     */
    private int resultCode;
    private String resultInfo;
    /**
     * A single user object, not a list; it is null when the reply has no userInfo key, so
     * getUserInfo() needs a null check before any nested read.
     */
    private UserInfoBean userInfo;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }

    /**
     * Returns the held object, so a caller's edits change this reply too.
     */
    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Static, so Gson can create it without an outer CampUserBean instance.
     */
    public static class UserInfoBean {
        /**
         * An int id, whereas CampFriendsItemBean.uid is a String, so carrying it over needs a
         * conversion.
         */
        private int userId;

        private String userIcon;
        private int areaId;
        private String petName;
        /**
         * The counters below are int: when parsed by Gson, a JSON value above 2147483647 or one
         * with a fraction makes the parse fail instead of being cut.
         */
        private int experience;
        private int morale;
        private int appToken;
        private int reservists;
        private int minusToken;
        private int minusReservists;
        private int recruitNum;
        private int minusRecruit;
        private int suppCardNum;
        private int goldCardNum;
        private int minusSuppCard;
        /**
         * The name is kept as it stands, since the JSON key must match it letter for letter.
         */
        private int minusGlodCard;

        /**
         * Raw text; no mapping to CampStatus is done here.
         */
        private String barracksStatus;
        /**
         * The qualified name points at this class's own DailyInfoBean, not CampFriendsBean's
         * same-named type in the same package.
         */
        private CampUserBean.UserInfoBean.DailyInfoBean dailyInfo;

        private String updateTime;
        /**
         * Null if the key is absent and empty if the array is empty, so callers must handle both.
         */
        private List<CampUserBean.UserInfoBean.RecruitListsBean> recruitLists;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public int getAreaId() {
            return areaId;
        }

        public void setAreaId(int areaId) {
            this.areaId = areaId;
        }

        public String getPetName() {
            return petName;
        }

        public void setPetName(String petName) {
            this.petName = petName;
        }

        public int getExperience() {
            return experience;
        }

        public void setExperience(int experience) {
            this.experience = experience;
        }

        public int getMorale() {
            return morale;
        }

        public void setMorale(int morale) {
            this.morale = morale;
        }

        public int getAppToken() {
            return appToken;
        }

        public void setAppToken(int appToken) {
            this.appToken = appToken;
        }

        public int getReservists() {
            return reservists;
        }

        public void setReservists(int reservists) {
            this.reservists = reservists;
        }

        public int getMinusToken() {
            return minusToken;
        }

        public void setMinusToken(int minusToken) {
            this.minusToken = minusToken;
        }

        public int getMinusReservists() {
            return minusReservists;
        }

        public void setMinusReservists(int minusReservists) {
            this.minusReservists = minusReservists;
        }

        public int getRecruitNum() {
            return recruitNum;
        }

        public void setRecruitNum(int recruitNum) {
            this.recruitNum = recruitNum;
        }

        public int getMinusRecruit() {
            return minusRecruit;
        }

        public void setMinusRecruit(int minusRecruit) {
            this.minusRecruit = minusRecruit;
        }

        public int getSuppCardNum() {
            return suppCardNum;
        }

        public void setSuppCardNum(int suppCardNum) {
            this.suppCardNum = suppCardNum;
        }

        public int getGoldCardNum() {
            return goldCardNum;
        }

        public void setGoldCardNum(int goldCardNum) {
            this.goldCardNum = goldCardNum;
        }

        public int getMinusSuppCard() {
            return minusSuppCard;
        }

        public void setMinusSuppCard(int minusSuppCard) {
            this.minusSuppCard = minusSuppCard;
        }

        public int getMinusGlodCard() {
            return minusGlodCard;
        }

        public void setMinusGlodCard(int minusGlodCard) {
            this.minusGlodCard = minusGlodCard;
        }

        public String getBarracksStatus() {
            return barracksStatus;
        }

        public void setBarracksStatus(String barracksStatus) {
            this.barracksStatus = barracksStatus;
        }

        /**
         * Example: if the reply lacks dailyInfo, this returns null and
         * getDailyInfo().getDailyToken() throws NullPointerException.
         */
        public CampUserBean.UserInfoBean.DailyInfoBean getDailyInfo() {
            return dailyInfo;
        }

        public void setDailyInfo(CampUserBean.UserInfoBean.DailyInfoBean dailyInfo) {
            this.dailyInfo = dailyInfo;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        /**
         * Returns the held list itself, not a copy.
         */
        public List<CampUserBean.UserInfoBean.RecruitListsBean> getRecruitLists() {
            return recruitLists;
        }

        /**
         * Stores the reference. This list type cannot be passed to
         * CampFriendsItemBean.setRecruitLists, which takes CampFriendsBean's entry type.
         */
        public void setRecruitLists(List<CampUserBean.UserInfoBean.RecruitListsBean> recruitLists) {
            this.recruitLists = recruitLists;
        }

        /**
         * Per-day counters for this user, each 0 when its key is missing.
         */
        public static class DailyInfoBean {
            private int dailyToken;
            private int dailyRecruitTimes;
            private int dailyMinusTimes;
            private int dailyAddTimes;
            private int dailyLossTimes;


            public int getDailyToken() {
                return dailyToken;
            }

            public void setDailyToken(int dailyToken) {
                this.dailyToken = dailyToken;
            }

            public int getDailyRecruitTimes() {
                return dailyRecruitTimes;
            }

            public void setDailyRecruitTimes(int dailyRecruitTimes) {
                this.dailyRecruitTimes = dailyRecruitTimes;
            }

            public int getDailyMinusTimes() {
                return dailyMinusTimes;
            }

            public void setDailyMinusTimes(int dailyMinusTimes) {
                this.dailyMinusTimes = dailyMinusTimes;
            }

            public int getDailyAddTimes() {
                return dailyAddTimes;
            }

            public void setDailyAddTimes(int dailyAddTimes) {
                this.dailyAddTimes = dailyAddTimes;
            }

            public int getDailyLossTimes() {
                return dailyLossTimes;
            }

            public void setDailyLossTimes(int dailyLossTimes) {
                this.dailyLossTimes = dailyLossTimes;
            }
        }

        /**
         * Entry type for recruitLists, with the same fields as CampFriendsBean's entry but a
         * distinct class.
         */
        public static class RecruitListsBean {


            private int userId;
            private int barracksNo;
            private int appdate;
            private int recruitTurn;
            private int recruitStatus;
            /**
             * Declared long, so values past the int range are kept, unlike the int fields beside
             * it.
             */
            private long startTime;
            /**
             * Stored as int, so whatever integer the server sends is kept as it is; no yes/no
             * check happens here.
             */
            private int isSuppCard;
            private int isGoldCard;
            /**
             * The add and loss slots are three fixed fields each, so a fourth slot would need new
             * fields here.
             */
            private int adduserFir;
            private int adduserSec;
            private int adduserTir;
            private int lossuserFir;
            private int lossuserSec;
            private int lossuserTir;
            private String updateTime;

            /**
             * The field name begins with get, so the accessor is getGetReservists while the JSON
             * key is getReservists.
             */
            private int getReservists;
            private String getItem;
            private int getExperience;

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public int getBarracksNo() {
                return barracksNo;
            }

            public void setBarracksNo(int barracksNo) {
                this.barracksNo = barracksNo;
            }

            public int getAppdate() {
                return appdate;
            }

            public void setAppdate(int appdate) {
                this.appdate = appdate;
            }

            public int getRecruitTurn() {
                return recruitTurn;
            }

            public void setRecruitTurn(int recruitTurn) {
                this.recruitTurn = recruitTurn;
            }

            public int getRecruitStatus() {
                return recruitStatus;
            }

            public void setRecruitStatus(int recruitStatus) {
                this.recruitStatus = recruitStatus;
            }

            public long getStartTime() {
                return startTime;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public int getIsSuppCard() {
                return isSuppCard;
            }

            public void setIsSuppCard(int isSuppCard) {
                this.isSuppCard = isSuppCard;
            }

            public int getIsGoldCard() {
                return isGoldCard;
            }

            public void setIsGoldCard(int isGoldCard) {
                this.isGoldCard = isGoldCard;
            }

            public int getAdduserFir() {
                return adduserFir;
            }

            public void setAdduserFir(int adduserFir) {
                this.adduserFir = adduserFir;
            }

            public int getAdduserSec() {
                return adduserSec;
            }

            public void setAdduserSec(int adduserSec) {
                this.adduserSec = adduserSec;
            }

            public int getAdduserTir() {
                return adduserTir;
            }

            public void setAdduserTir(int adduserTir) {
                this.adduserTir = adduserTir;
            }

            public int getLossuserFir() {
                return lossuserFir;
            }

            public void setLossuserFir(int lossuserFir) {
                this.lossuserFir = lossuserFir;
            }

            public int getLossuserSec() {
                return lossuserSec;
            }

            public void setLossuserSec(int lossuserSec) {
                this.lossuserSec = lossuserSec;
            }

            public int getLossuserTir() {
                return lossuserTir;
            }

            public void setLossuserTir(int lossuserTir) {
                this.lossuserTir = lossuserTir;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            /**
             * Getter for the get-prefixed field; the doubled prefix comes from the bean naming
             * rule.
             */
            public int getGetReservists() {
                return getReservists;
            }

            public void setGetReservists(int getReservists) {
                this.getReservists = getReservists;
            }

            public String getGetItem() {
                return getItem;
            }

            public void setGetItem(String getItem) {
                this.getItem = getItem;
            }

            public int getGetExperience() {
                return getExperience;
            }

            /**
             * Stores the value with no range or sign check, as every setter in this file does.
             */
            public void setGetExperience(int getExperience) {
                this.getExperience = getExperience;
            }
        }
    }
}
