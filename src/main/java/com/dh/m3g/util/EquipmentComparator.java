package com.dh.m3g.util;

import com.dh.m3g.m3game.EquipmentEntity;

import java.util.Comparator;

/**
 * Orders items on sale by their price, cheapest first. A price that is not a number counts as 0.
 */
public class EquipmentComparator implements Comparator<EquipmentEntity> {

	@Override
	public int compare(EquipmentEntity lhs, EquipmentEntity rhs) {
		return Integer.compare(price(lhs), price(rhs));
	}

	private static int price(EquipmentEntity e) {
		try {
			return Integer.parseInt(e.getPrice().trim());
		} catch (Exception ex) {
			return 0;
		}
	}
}
