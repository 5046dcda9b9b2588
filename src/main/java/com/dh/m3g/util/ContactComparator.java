package com.dh.m3g.util;

import com.dh.m3g.mengsanguoolex.FriendListEntity;

import java.util.Comparator;

/**
 * Sorts contacts by their upper-cased pinyin key (getFirst): keys that start with a letter A-Z
 * come first, in order; keys that start with anything else (the '#' group) come last.
 */
public class ContactComparator implements Comparator<Object> {

	@Override
	public int compare(Object lhs, Object rhs) {
		String one = key((FriendListEntity) lhs);
		String two = key((FriendListEntity) rhs);
		boolean oneLetter = isLetter(one);
		boolean twoLetter = isLetter(two);
		if (oneLetter != twoLetter) {
			return oneLetter ? -1 : 1;
		}
		return one.compareTo(two);
	}

	private static String key(FriendListEntity entity) {
		return entity.getFirst() == null ? "" : entity.getFirst();
	}

	private static boolean isLetter(String key) {
		return key.length() > 0 && key.charAt(0) >= 'A' && key.charAt(0) <= 'Z';
	}
}
