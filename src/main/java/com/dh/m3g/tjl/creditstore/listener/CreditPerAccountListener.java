/*
 * Supplies a callback for one CreditPerAccount result in which both OnFailure and OnSuccess are
 * empty, so subclasses supply behavior.
 */
package com.dh.m3g.tjl.creditstore.listener;

import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.creditstore.entities.CreditPerAccount;

public class CreditPerAccountListener implements IObjectListening<CreditPerAccount>{

	@Override
	public void OnFailure(int code , String msg) {
	}
	
	@Override
	public void OnSuccess(CreditPerAccount str) {
		
	}
}
