/*
 * Parses a player's record summary from a JSON string into six top-level strings and three lists.
 * The lists come from the arrays SLHeroList, SLDList and SLSCList, and each element becomes a
 * UserRecordInfoItem built from the same seven keys. All fields are public, and the only method,
 * initDataFromJson, returns false on null or empty input or on any parse failure. A list is
 * cleared only when its new array has entries, so an instance reused across calls can keep old
 * items.
 */
package com.dh.m3g.common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KDM3GRecordInfo {
    public String SLTitle;   //称号
    public String SLTitleIcon;   //称号图标
    public String SLScore;
    public String SLHeroCount;  //英雄对战次数
    public String SLDCount;
    public String SLSCCount;

    /**
     * The lists are cleared and refilled in place rather than replaced, so a reference obtained
     * earlier sees later contents.
     */
    public List<UserRecordInfoItem> SLHeroCountList = new ArrayList<UserRecordInfoItem>();
    public List<UserRecordInfoItem> SLDCountList = new ArrayList<UserRecordInfoItem>();
    public List<UserRecordInfoItem> SLSCCountList = new ArrayList<UserRecordInfoItem>();

    public boolean initDataFromJson(String rawJson){
        try {
            // Null or zero-length input returns false before any field changes. Malformed text
            // makes the JSONObject constructor throw, which also returns false with nothing
            // changed.
            if (rawJson == null || rawJson.length() == 0)
                return false;
            JSONObject jsonArray = new JSONObject(rawJson);
            SLScore = jsonArray.getString("SLScore");
            SLTitle = jsonArray.getString("SLTitle");
            SLTitleIcon = jsonArray.getString("SLTitleIcon");
            SLHeroCount = jsonArray.getString("SLHeroCount");
            SLDCount =jsonArray.getString("SLDCount");
            SLSCCount = jsonArray.getString("SLSCCount");

            // getJSONArray throws when the key is missing, so all three arrays are required. For
            // example, a missing SLDList returns false after the scalars and the hero list were
            // already updated.
            JSONArray mSLHeroCount = jsonArray.getJSONArray("SLHeroList");
            // An empty array skips the clear, so the list keeps the entries from a previous call.
            // For example, a reload with a zero-length SLHeroList leaves the old hero items in
            // place.
            if (mSLHeroCount != null && mSLHeroCount.length() > 0) {
                SLHeroCountList.clear();
                int len = mSLHeroCount.length();
                for(int i=0; i<len; ++i){
                    // The cast throws ClassCastException for a non-object element, which is caught
                    // below as a general Exception. Items added before it stay in the list, which
                    // was already cleared.
                    JSONObject mJsonObject = (JSONObject) mSLHeroCount.get(i);
                    UserRecordInfoItem mUserRecordInfoItem = new UserRecordInfoItem();
                    mUserRecordInfoItem.Id = mJsonObject.getString("Id");
                    mUserRecordInfoItem.Level = mJsonObject.getString("Level");
                    mUserRecordInfoItem.Param = mJsonObject.getString("Param");
                    mUserRecordInfoItem.Score = mJsonObject.getString("Score");
                    mUserRecordInfoItem.Time = mJsonObject.getString("Time");
                    mUserRecordInfoItem.Icon = mJsonObject.getString("Icon");
                    mUserRecordInfoItem.Name = mJsonObject.getString("Name");
                    SLHeroCountList.add(mUserRecordInfoItem);
                }
            }

            JSONArray mSLDCount = jsonArray.getJSONArray("SLDList");
            if (mSLDCount != null && mSLDCount.length() > 0) {
                SLDCountList.clear();
                int len = mSLDCount.length();
                for(int i=0; i<len; ++i){
                    JSONObject mJsonObject = (JSONObject) mSLDCount.get(i);
                    UserRecordInfoItem mUserRecordInfoItem = new UserRecordInfoItem();
                    mUserRecordInfoItem.Id = mJsonObject.getString("Id");
                    mUserRecordInfoItem.Level = mJsonObject.getString("Level");
                    mUserRecordInfoItem.Param = mJsonObject.getString("Param");
                    mUserRecordInfoItem.Score = mJsonObject.getString("Score");
                    mUserRecordInfoItem.Time = mJsonObject.getString("Time");
                    mUserRecordInfoItem.Icon = mJsonObject.getString("Icon");
                    mUserRecordInfoItem.Name = mJsonObject.getString("Name");
                    SLDCountList.add(mUserRecordInfoItem);
                }
            }

            JSONArray mSLSCCount = jsonArray.getJSONArray("SLSCList");
            if (mSLSCCount != null && mSLSCCount.length() > 0) {
                SLSCCountList.clear();
                int len = mSLSCCount.length();
                for(int i=0; i<len; ++i){
                    JSONObject mJsonObject = (JSONObject) mSLSCCount.get(i);
                    UserRecordInfoItem mUserRecordInfoItem = new UserRecordInfoItem();
                    mUserRecordInfoItem.Id = mJsonObject.getString("Id");
                    mUserRecordInfoItem.Level = mJsonObject.getString("Level");
                    mUserRecordInfoItem.Param = mJsonObject.getString("Param");
                    mUserRecordInfoItem.Score = mJsonObject.getString("Score");
                    mUserRecordInfoItem.Time = mJsonObject.getString("Time");
                    mUserRecordInfoItem.Icon = mJsonObject.getString("Icon");
                    mUserRecordInfoItem.Name = mJsonObject.getString("Name");
                    SLSCCountList.add(mUserRecordInfoItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // True only when all three arrays were read and every element had all seven keys.
        return true;
    }
}
