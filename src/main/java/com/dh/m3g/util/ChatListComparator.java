package com.dh.m3g.util;

import com.dh.m3g.mengsanguoolex.FriendListEntity;

import java.util.Comparator;

/**
 * Sorts the chat list by the time of each conversation's last record, the most recent first.
 */
public class ChatListComparator implements Comparator<Object> {

	@Override
	public int compare(Object lhs, Object rhs) {
		long one = ((FriendListEntity) lhs).getTime();
		long two = ((FriendListEntity) rhs).getTime();
		return one < two ? 1 : (one == two ? 0 : -1);
	}
}
