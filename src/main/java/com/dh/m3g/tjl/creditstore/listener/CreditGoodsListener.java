/*
 * Supplies a callback for a list of CreditGoodInfo results in which both OnFailure and OnSuccess
 * are empty, so subclasses supply behavior.
 */
package com.dh.m3g.tjl.creditstore.listener;

import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.creditstore.entities.CreditGoodInfo;

import java.util.List;

/**
 * 积分商城界面展示数据回调接口.
 */
public class CreditGoodsListener implements IObjectListening<List<CreditGoodInfo>>{

	@Override
	public void OnFailure(int code, String msg) {
	}
	
	@Override
	public void OnSuccess(List<CreditGoodInfo> str) {
		
	}
}
