/*
 * Holds one set of data as plain fields with getters and setters and no logic: an id, two
 * description strings and three lists of integers.
 */
package com.dh.m3g.mengsanguoolex;

import java.util.List;

/**
 * 新手推荐Java对象
 */
public class NoviceRecommended {

	private int id;
	/**
	 * Setters store the caller's list reference and getters return that same reference, so changes
	 * made through either side are seen by both; every field stays null until it is set.
	 */
	private List<Integer> selectPointList;
	private String outEquipmentDecrition;
	private String selectPointDecrition;
	private List<Integer> advancedEquipmentList;
	private List<Integer> outEquipmentList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<Integer> getSelectPointList() {
		return selectPointList;
	}

	public void setSelectPointList(List<Integer> selectPointList) {
		this.selectPointList = selectPointList;
	}

	public String getOutEquipmentDecrition() {
		return outEquipmentDecrition;
	}

	public void setOutEquipmentDecrition(String outEquipmentDecrition) {
		this.outEquipmentDecrition = outEquipmentDecrition;
	}

	public String getSelectPointDecrition() {
		return selectPointDecrition;
	}

	public void setSelectPointDecrition(String selectPointDecrition) {
		this.selectPointDecrition = selectPointDecrition;
	}

	public List<Integer> getAdvancedEquipmentList() {
		return advancedEquipmentList;
	}

	public void setAdvancedEquipmentList(List<Integer> advancedEquipmentList) {
		this.advancedEquipmentList = advancedEquipmentList;
	}

	public List<Integer> getOutEquipmentList() {
		return outEquipmentList;
	}

	public void setOutEquipmentList(List<Integer> outEquipmentList) {
		this.outEquipmentList = outEquipmentList;
	}

}
