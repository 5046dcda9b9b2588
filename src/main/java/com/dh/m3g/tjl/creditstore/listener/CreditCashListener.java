/*
 * Provides an Integer-result callback whose failure and success methods do nothing until a
 * subclass overrides them.
 */
package com.dh.m3g.tjl.creditstore.listener;

import com.dh.m3g.tjl.Listening.IObjectListening;

/**
 * 可提现积分数据回调接口.
 */
public class CreditCashListener implements IObjectListening<Integer>{

	@Override
	public void OnFailure(int code , String msg) {
	}
	
	@Override
	public void OnSuccess(Integer str) {
		
	}
}
