/*
 * Supplies a callback for a list of CreditRecord results in which both OnFailure and OnSuccess are
 * empty, so any behavior comes from an overriding subclass.
 */
package com.dh.m3g.tjl.creditstore.listener;

import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.creditstore.entities.CreditRecord;

import java.util.List;

/**
 * 积分账本数据回调接口.
 */
public class CreditAccountRecordListener implements IObjectListening<List<CreditRecord>>{

	@Override
	public void OnFailure(int code , String msg) {
		
	}
	
	@Override
	public void OnSuccess(List<CreditRecord> str) {
		
	}
}
