/*
 * Provides an empty callback pair that implements no interface; its success method also receives
 * the game id with the list.
 */
package com.dh.m3g.tjl.creditstore.listener;

import com.dh.m3g.tjl.creditstore.entities.CreditGameArea;

import java.util.List;

/**
 * 绑定游戏数据回调接口.
 */
public class CreditGameAreaListener {

	public void OnFailure(int code , String msg) {
	}
	
	public void OnSuccess(int gameid, List<CreditGameArea> str) {
		
	}
}
