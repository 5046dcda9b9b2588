/*
 * Gives each constant a fixed int code of -1, 1 or 0, read through getType().
 */
package com.dh.m3g.tjl.creditstore.utils;

public enum CreditType{

	PayOut(-1),
	Income(1),
	AllType(0);
	
	private int _type = 0;
	
	CreditType(int i) {
		this._type = i;
	}
	
	public int getType() {
		return this._type;
	}
}
