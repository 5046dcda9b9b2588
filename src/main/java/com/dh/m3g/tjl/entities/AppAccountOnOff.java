/*
 * Packs four account switches into a bit mask and back: 0x01 protectionPw, 0x02 lockAll, 0x04
 * lockMengSanguo, 0x08 lockMengTaFang. getAccountOnOffNum builds the mask from the fields,
 * getAccountOnOff splits a mask into a new object, and getOnOffFlag flips one switch's bit in an
 * existing mask.
 */
package com.dh.m3g.tjl.entities;

public class AppAccountOnOff {
	private final static int ST_1 = 0x01;
	private final static int ST_2 = 0x02;
	private final static int ST_3 = 0x04;
	private final static int ST_4 = 0x08;
	private int protectionPw;
	private int lockAll;
	private int lockMengSanguo;
	private int lockMengTaFang;

	public int getProtectionPw() {
		return protectionPw;
	}

	public void setProtectionPw(int protectionPw) {
		this.protectionPw = protectionPw;
	}

	public int getLockAll() {
		return lockAll;
	}

	public void setLockAll(int lockAll) {
		this.lockAll = lockAll;
	}

	public int getLockMengSanguo() {
		return lockMengSanguo;
	}

	public void setLockMengSanguo(int lockMengSanguo) {
		this.lockMengSanguo = lockMengSanguo;
	}

	public int getLockMengTaFang() {
		return lockMengTaFang;
	}

	public void setLockMengTaFang(int lockMengTaFang) {
		this.lockMengTaFang = lockMengTaFang;
	}

	public int getAccountOnOffNum() {
		int num = 0x00;
		// Any value of 1 or more counts as on, so masked values from getAccountOnOff still set
		// their bit; e.g. protectionPw 1 and lockMengSanguo 4 give 0x05.
		if (protectionPw >= 0x01) {
			num = num | ST_1;
		}
		if (lockAll >= 0x01) {
			num = num | ST_2;
		}
		if (lockMengSanguo >= 0x01) {
			num = num | ST_3;
		}
		if (lockMengTaFang >= 0x01) {
			num = num | ST_4;
		}
		return num;
	}

	/**
	 * 获取账号开关信息
	 * 
	 * @param num
	 * @return
	 */
	public static AppAccountOnOff getAccountOnOff(int num) {
		AppAccountOnOff obj = new AppAccountOnOff();
		// Each field gets the masked bit itself, not 0 or 1: num 0x0A gives lockAll 2 and
		// lockMengTaFang 8.
		obj.protectionPw = num & ST_1;
		obj.lockAll = num & ST_2;
		obj.lockMengSanguo = num & ST_3;
		obj.lockMengTaFang = num & ST_4;
		return obj;
	}

	public static enum OnOffType {
		Type_ProtectionPw, Type_LockAll, Type_LockMengSanguo, Type_LockMengTaFang;
	}

	/**
	 * 切换指定开关类型对应的标志位
	 * 
	 * @param type
	 * @param onOffNum
	 * @return
	 */
	public static int getOnOffFlag(OnOffType type, int onOffNum) {
		int num = 0;
		switch (type) {
		case Type_ProtectionPw:
			// ~(n & b) & (n | b) equals n XOR b, so only this bit flips and the rest stay:
			// onOffNum 0x03 with Type_LockAll gives 0x01, and with Type_LockMengSanguo gives 0x07.
			num = ~(onOffNum & 0x01);
			num = num & (onOffNum | 0x01);
			break;
		case Type_LockAll:
			num = ~(onOffNum & 0x02);
			num = num & (onOffNum | 0x02);
			break;
		case Type_LockMengSanguo:
			num = ~(onOffNum & 0x04);
			num = num & (onOffNum | 0x04);
			break;
		case Type_LockMengTaFang:
			num = ~(onOffNum & 0x08);
			num = num & (onOffNum | 0x08);
			break;
		default:
			break;
		}
		return num;
	}
}
