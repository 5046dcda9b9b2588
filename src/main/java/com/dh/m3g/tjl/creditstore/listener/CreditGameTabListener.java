/*
 * Supplies a callback for a list of CreditPerGameTab results in which both OnFailure and OnSuccess
 * are empty, leaving all handling to overriding subclasses.
 */
package com.dh.m3g.tjl.creditstore.listener;

import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.creditstore.entities.CreditPerGameTab;

import java.util.List;

/**
 * 用来磁贴分区数据回调使用.
 */
public class CreditGameTabListener implements IObjectListening<List<CreditPerGameTab>>{
	
	@Override
	public void OnFailure(int code , String msg) {
	}
	
	@Override
	public void OnSuccess(List<CreditPerGameTab> str) {
		
	}
}
