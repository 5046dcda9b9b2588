package com.dh.m3g.util;

import com.dh.m3g.data.InternetCafeEntity;

import java.util.Comparator;

/**
 * 网吧按星级排序: the most stars first; cafes of equal stars keep their order.
 */
public class InternetCafeStarComparator implements Comparator<InternetCafeEntity> {

	@Override
	public int compare(InternetCafeEntity lhs, InternetCafeEntity rhs) {
		return Integer.compare(rhs.getStar(), lhs.getStar());
	}
}
