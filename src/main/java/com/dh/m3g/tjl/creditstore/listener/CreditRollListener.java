/*
 * Supplies a callback for a list of CreditRollMsg results in which both OnFailure and OnSuccess
 * are empty, leaving all handling to subclasses.
 */
package com.dh.m3g.tjl.creditstore.listener;

import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.creditstore.entities.CreditRollMsg;

import java.util.List;

/** 
 * 获取滚动信息
 */
public class CreditRollListener implements IObjectListening<List<CreditRollMsg>> {

	@Override
	public void OnFailure(int code, String msg) {
	}
	
	@Override
	public void OnSuccess(List<CreditRollMsg> str) {
		
	}
	
}
