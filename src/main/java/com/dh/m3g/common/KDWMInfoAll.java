/*
 * Parses one JSON string into three lists, from wmList, kpList and cmList, plus an optional
 * imageUrl and time. Each array element is handed to its own type's initDataFromJSONObject.
 * Elements whose parser returns false are dropped rather than failing the whole call.
 */
package com.dh.m3g.common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KDWMInfoAll
{
    private List<KDWMInfo> kdwmInfoList;
    private List<KDWMPraise> kdwmPraiseList;
    private List<KDWMComment> kdwmCommentList;

    private String imageUrl;
    private long time;

    public boolean initDataFromJSONString(String jsonStr)
    {
        if(jsonStr == null)
        {
            return false;
        }

        try
        {
            JSONObject kdwmInfoAllJSONObject = new JSONObject(jsonStr);
            // New lists are created on each call once the text parses. A later failure therefore
            // leaves these new, partly filled lists in place of the previous ones.
            kdwmInfoList = new ArrayList<KDWMInfo>();
            kdwmPraiseList = new ArrayList<KDWMPraise>();
            kdwmCommentList = new ArrayList<KDWMComment>();
            // imageUrl and time are optional. When absent they keep their previous values, which
            // are null and 0 on a new instance.
            if (kdwmInfoAllJSONObject.has("imageUrl"))
            {
                imageUrl = kdwmInfoAllJSONObject.getString("imageUrl");
            }
            if (kdwmInfoAllJSONObject.has("time"))
            {
                time = kdwmInfoAllJSONObject.getLong("time");
            }

            // wmList is checked with has() and its absence gives false with empty lists. kpList
            // and cmList are read with getJSONArray, which throws when a key is absent, so they
            // are required too but fail only after wmList was filled.
            if(!kdwmInfoAllJSONObject.has("wmList"))
            {
                return false;
            }


            JSONArray kdwmInfoArray = kdwmInfoAllJSONObject.getJSONArray("wmList");
            for(int i=0;i<kdwmInfoArray.length();i++)
            {
                KDWMInfo wmInfo = new KDWMInfo();
                // Example: a wmList of 3 objects where the second one's parser returns false
                // yields a kdwmInfoList of size 2. A non-object element instead throws
                // ClassCastException and the whole call returns false.
                if(wmInfo.initDataFromJSONObject((JSONObject)kdwmInfoArray.get(i)))
                {
                    kdwmInfoList.add(wmInfo);
                }
            }

            JSONArray userPraiseArray = kdwmInfoAllJSONObject.getJSONArray("kpList");
            for(int i=0;i<userPraiseArray.length();i++)
            {
                KDWMPraise wmPraise = new KDWMPraise();
                if(wmPraise.initDataFromJSONObject((JSONObject)userPraiseArray.get(i)))
                {
                    kdwmPraiseList.add(wmPraise);
                }
            }

            JSONArray userCommentArray = kdwmInfoAllJSONObject.getJSONArray("cmList");
            for(int i=0;i<userCommentArray.length();i++)
            {
                KDWMComment wmComment = new KDWMComment();
                if(wmComment.initDataFromJSONObject((JSONObject)userCommentArray.get(i)))
                {
                    kdwmCommentList.add(wmComment);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Null until initDataFromJSONString creates it or setKdwmInfoList sets it.
     */
    public List<KDWMInfo> getKdwmInfoList()
    {
        return kdwmInfoList;
    }

    public List<KDWMPraise> getKdwmPraiseList()
    {
        return kdwmPraiseList;
    }

    public List<KDWMComment> getKdwmCommentList()
    {
        return kdwmCommentList;
    }

    public void setKdwmInfoList(List<KDWMInfo> kdwmInfoList)
    {
        this.kdwmInfoList = kdwmInfoList;
    }

    public void setKdwmPraiseList(List<KDWMPraise> kdwmPraiseList)
    {
        this.kdwmPraiseList = kdwmPraiseList;
    }

    public void setKdwmCommentList(List<KDWMComment> kdwmCommentList)
    {
        this.kdwmCommentList = kdwmCommentList;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public long getTime()
    {
        return time;
    }

    public void setTime(long time)
    {
        this.time = time;
    }
}
