/*
 * Keeps a process-wide cache of goods lists per game, lazily created by getInstance and shared by
 * every caller of it. Lists are keyed by string; int game ids become keys through getKey, and the
 * lookups by good id search a single game's list.
 */
package com.dh.m3g.tjl.creditstore.activity;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.creditstore.entities.CreditGoodInfo;
import com.dh.m3g.tjl.util.CopyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CreditGameFragmentGoodCache {
    private static CreditGameFragmentGoodCache mCreditGameFragmentGoodCache;
    private HashMap<String, List<CreditGoodInfo>> mCreditGoodMapCache = new HashMap<String, List<CreditGoodInfo>>();

    public static CreditGameFragmentGoodCache getInstance() {
        if (mCreditGameFragmentGoodCache == null) {
            mCreditGameFragmentGoodCache = new CreditGameFragmentGoodCache();
        }
        return mCreditGameFragmentGoodCache;
    }

    public void clear() {
        mCreditGoodMapCache.clear();
    }

    public void add(String gameId, List<CreditGoodInfo> goodlist) {
        mCreditGoodMapCache.put(gameId, goodlist);
    }

    /**
     * A miss stores and returns a new empty list, so after any get the key counts as present, and
     * later additions to the returned list stay cached.
     */
    public List<CreditGoodInfo> get(String gameId) {
        List<CreditGoodInfo> list = mCreditGoodMapCache.get(gameId);
        if (list == null) {
            list = new ArrayList<CreditGoodInfo>();
            add(gameId, list);
        }
        return list;
    }

    public List<CreditGoodInfo> get(int gameId) {
        return get(getKey(gameId));
    }

    /**
     * For example, game id 7 gives the key 7CreditGoods.
     */
    public String getKey(int gameId) {
        return gameId + "CreditGoods";
    }

    public boolean containsKey(String gameId) {
        return mCreditGoodMapCache.containsKey(gameId);
    }

    public boolean containsKey(int gameId) {
        return containsKey(getKey(gameId));
    }

    /**
     * Returns the first cached good whose non-null good id equals the given one, or null if the
     * game has no list or no match.
     */
    public CreditGoodInfo findCreditGoodInfoByGameId(int gameId, CreditGoodInfo goodInfo) {
        if (containsKey(gameId)) {
            for (CreditGoodInfo creditGoodInfo : get(gameId)) {
                if (creditGoodInfo.getGoodId() != null
                        && creditGoodInfo.getGoodId().equals(goodInfo.getGoodId())) {
                    return creditGoodInfo;
                }
            }
        }
        return null;
    }


    /**
     * Copies the given good's properties onto the matching cached object in place, so holders of
     * that object see the new values; if a copy throws it is logged and the search continues,
     * returning false when no copy succeeds.
     */
    public boolean replaceCreditGoodInfoByGameId(int gameId, CreditGoodInfo goodInfo) {
        if (containsKey(gameId)) {
            for (CreditGoodInfo creditGoodInfo : get(gameId)) {
                if (creditGoodInfo.getGoodId() != null
                        && creditGoodInfo.getGoodId().equals(goodInfo.getGoodId())) {
                    try {
                        CopyUtil.copyProperties(goodInfo, creditGoodInfo);
                        return true;

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(e.getMessage());
                    }
                }
            }
        }
        return false;

    }
}
