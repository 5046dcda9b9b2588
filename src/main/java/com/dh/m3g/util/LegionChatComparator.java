/*
 * Orders LegionChatEntity items by ascending time value; an element of any other type makes the
 * cast throw ClassCastException.
 */
package com.dh.m3g.util;

import com.dh.m3g.common.LegionChatEntity;

import java.util.Comparator;

public class LegionChatComparator implements Comparator<Object> {

	@Override
	public int compare(Object lhs, Object rhs) {
		LegionChatEntity c1 = (LegionChatEntity) lhs;
		LegionChatEntity c2 = (LegionChatEntity) rhs;
		return c1.getTime().compareTo(c2.getTime());
	}
	
}
