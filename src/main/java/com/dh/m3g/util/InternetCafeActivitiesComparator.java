package com.dh.m3g.util;

import com.dh.m3g.data.InternetCafeEntity;

import java.util.Comparator;

/**
 * 网吧按活动排序: cafes that hold an activity (a non-blank activities text) first; the others
 * keep their order behind them.
 */
public class InternetCafeActivitiesComparator implements Comparator<InternetCafeEntity> {

	@Override
	public int compare(InternetCafeEntity lhs, InternetCafeEntity rhs) {
		return Boolean.compare(hasActivity(rhs), hasActivity(lhs));
	}

	private static boolean hasActivity(InternetCafeEntity cafe) {
		return cafe.getAtivities() != null && cafe.getAtivities().trim().length() > 0;
	}
}
