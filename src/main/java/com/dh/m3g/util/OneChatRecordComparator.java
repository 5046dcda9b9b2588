/*
 * Orders chat records by ascending getTime using compareTo; objects that are not OneRecordEntity
 * throw ClassCastException.
 */
package com.dh.m3g.util;

import com.dh.m3g.common.OneRecordEntity;

import java.util.Comparator;

/**
 * 对聊天记录进行一对一排序
 *
 */
public class OneChatRecordComparator implements Comparator<Object> {
	
	@Override
	public int compare(Object lhs, Object rhs) {
		OneRecordEntity one=(OneRecordEntity)lhs; 
		OneRecordEntity two=(OneRecordEntity)rhs; 
		return one.getTime().compareTo(two.getTime());
	}
	

}
