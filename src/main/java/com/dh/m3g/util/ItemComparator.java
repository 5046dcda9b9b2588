package com.dh.m3g.util;

import com.dh.m3g.mengsanguoolex.EquipmentData;

import java.util.Comparator;

/**
 * Orders the equipment pages' items by their price, cheapest first, as EquipmentComparator does
 * for the game-data screens' entities. A price that is not a number counts as 0.
 */
public class ItemComparator implements Comparator<EquipmentData> {

	@Override
	public int compare(EquipmentData lhs, EquipmentData rhs) {
		return Integer.compare(price(lhs), price(rhs));
	}

	private static int price(EquipmentData e) {
		try {
			return Integer.parseInt(e.getPrice().trim());
		} catch (Exception ex) {
			return 0;
		}
	}
}
