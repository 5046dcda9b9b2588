/*
 * No-op base listener for boot-screen data; LGetLoginAction overrides OnSuccess to cache the
 * result.
 */
package com.dh.m3g.tjl.main.http.listener;

import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.main.http.entities.LoginAction;

public class LoginActionListener implements IObjectListening<LoginAction> {

	@Override
	public void OnSuccess(LoginAction loginAction) {

	}

	@Override
	public void OnFailure(int errno, String strMsg) {

	}
}
