/*
 * Supplies a callback for one CreditOrderDetail result in which both OnFailure and OnSuccess are
 * empty, leaving handling to subclasses.
 */
package com.dh.m3g.tjl.creditstore.listener;

import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.creditstore.entities.CreditOrderDetail;

/**
 * 积分订单详情数据回调接口.
 */
public class CreditOrderDetailListener implements IObjectListening<CreditOrderDetail>{

	@Override
	public void OnFailure(int code , String msg) {
	}
	
	@Override
	public void OnSuccess(CreditOrderDetail info) {
		
	}
}
