/*
 * Integer codes for the equipment categories, 1, 2 and 3.
 */
package com.dh.m3g.m3game;

public class EquipmentType {
	/**武器类*/
	public static final int  EQUIPMENT_WQL = 0x01;
	public static final int EQUIPMENT_ZQL = 0x02;
	public static final int EQUIPMENT_FZL = 0x03;
}
