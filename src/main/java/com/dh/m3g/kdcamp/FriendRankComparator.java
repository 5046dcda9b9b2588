/*
 * Sorts CampFriendsItemBean entries by soldier total, highest first, by subtracting the first
 * total from the second.
 */
package com.dh.m3g.kdcamp;

import java.util.Comparator;

public class FriendRankComparator implements Comparator<CampFriendsItemBean> {

    @Override
    public int compare(CampFriendsItemBean friend1, CampFriendsItemBean friend2) {
        return friend2.getSoldierTotal() - friend1.getSoldierTotal();
    }
}
