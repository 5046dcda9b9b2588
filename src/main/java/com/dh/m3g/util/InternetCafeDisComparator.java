/*
 * Integer.compare avoids the overflow a subtraction could give, and equal distances return 0.
 */
package com.dh.m3g.util;

import com.dh.m3g.data.InternetCafeEntity;

import java.util.Comparator;

/**
 * 网吧按距离排序: the nearest cafe first.
 */
public class InternetCafeDisComparator implements Comparator<InternetCafeEntity> {

	@Override
	public int compare(InternetCafeEntity lhs, InternetCafeEntity rhs) {
		return Integer.compare(lhs.getDistance(), rhs.getDistance());
	}
}
