/*
 * Holds one parameterized query that selects ipdata_id_name rows by area_id.
 */
package com.dh.m3g.tjl.db;

public class SQL {
	public final static String IP_FIND_BY_ADDR = "SELECT * FROM ipdata_id_name where area_id =?";
}
