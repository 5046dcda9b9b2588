/*
 * Orders User objects by ascending distance, returning the difference of their getDistance values;
 * other objects fail the cast.
 */
package com.dh.m3g.util;

import com.dh.m3g.common.User;

import java.util.Comparator;

/**
 * 附近的用户距离信息比较
 *
 */
public class NearbyUserDisComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		User nearbyUserLhs = (User)lhs;
		User nearbyUserRhs = (User)rhs;
		return nearbyUserLhs.getDistance() - nearbyUserRhs.getDistance();
	}
	
	
}
