/*
 * A store item that adds a sleep length, zero by default, and an index, -1 by default.
 */
package com.dh.m3g.bamboo;

class M3QGItem extends BambooStoreItem
{
	/** 休眠时长 */
	public long sleep = 0;
	/** 索引，默认-1 */
	public int index = -1;
}
