/*
 * Supplies a callback for a list of CreditGameRole results in which both OnFailure and OnSuccess
 * are empty, so subclasses supply behavior.
 */
package com.dh.m3g.tjl.creditstore.listener;

import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.creditstore.entities.CreditGameRole;

import java.util.List;

/**
 * 游戏角色数据回调接口.
 */
public class CreditGameRoleListener implements IObjectListening<List<CreditGameRole>>{

	@Override
	public void OnFailure(int code , String msg) {
	}
	
	@Override
	public void OnSuccess(List<CreditGameRole> str) {
		
	}
}
