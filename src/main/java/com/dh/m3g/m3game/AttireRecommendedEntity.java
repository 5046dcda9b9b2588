/*
 * Holds a uid, three instruction texts and six string lists, which are a primary list and an
 * advanced list for each of three modes. Each list setter takes one '|'-separated string and
 * stores the result of stringToList. The getters therefore return the parsed list object itself.
 */
package com.dh.m3g.m3game;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description 服饰推荐列表中的gv的实体类
 */
public class AttireRecommendedEntity {
	private String uid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	/**
	 * 字符串转化为列表
	 * @param str 以"|"分隔的字符串
	 * @return
	 */
	public List<String> stringToList(String str) {
		// Every space is removed before splitting, so "a | b" yields ["a", "b"]. A null argument
		// throws NullPointerException here.
		str = str.replaceAll(" ", "");
		List<String> list = new ArrayList<String>();
		int offset = 0;
		int strLen = str.length();
		// An empty string yields an empty list, and "a||b" yields ["a", "", "b"]. A trailing '|'
		// adds no empty last item, because the loop ends once offset reaches the length.
		while (offset < strLen) {
			
			// indexOf returns -1 when no separator remains, so the last piece runs to the end of
			// the string.
			int curLen = str.indexOf('|', offset);
			if(curLen<0){
				curLen = strLen;
			}
			String currentFactory = str.substring(offset, curLen);
			list.add(currentFactory);
			offset = (curLen + 1);
		}
		return list;
	}
	private String ylInstruction;

	public String getYlInstruction() {
		return ylInstruction;
	}

	public void setYlInstruction(String ylInstruction) {
		this.ylInstruction = ylInstruction;
	}

	private String gdInstruction;

	public String getGdInstruction() {
		return gdInstruction;
	}

	public void setGdInstruction(String gdInstruction) {
		this.gdInstruction = gdInstruction;
	}

	private String sgInstruction;

	public String getSgInstruction() {
		return sgInstruction;
	}

	public void setSgInstruction(String sgInstruction) {
		this.sgInstruction = sgInstruction;
	}

	private List<String> ylPrimaryList;

	public List<String> getYlPrimaryList() {
		return ylPrimaryList;
	}

	public void setYlPrimaryList(String ylPrimaryList) {
		this.ylPrimaryList = stringToList(ylPrimaryList);
	}

	private List<String> ylAdvancedList;

	public List<String> getYlAdvancedList() {
		return ylAdvancedList;
	}

	public void setYlAdvancedList(String ylAdvancedList) {
		this.ylAdvancedList = stringToList(ylAdvancedList);
	}

	private List<String> gdPrimaryList;

	public List<String> getGdPrimaryList() {
		return gdPrimaryList;
	}

	public void setGdPrimaryList(String gdPrimaryList) {
		this.gdPrimaryList = stringToList(gdPrimaryList);
	}

	private List<String> gdAdvancedList;

	public List<String> getGdAdvancedList() {
		return gdAdvancedList;
	}

	public void setGdAdvancedList(String gdAdvancedList) {
		this.gdAdvancedList = stringToList(gdAdvancedList);
	}

	private List<String> sgPrimaryList;

	public List<String> getSgPrimaryList() {
		return sgPrimaryList;
	}

	public void setSgPrimaryList(String sgPrimaryList) {
		this.sgPrimaryList = stringToList(sgPrimaryList);
	}

	private List<String> sgAdvancedList;

	public List<String> getSgAdvancedList() {
		return sgAdvancedList;
	}

	public void setSgAdvancedList(String sgAdvancedList) {
		this.sgAdvancedList = stringToList(sgAdvancedList);
	}
}
