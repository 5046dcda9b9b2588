/*
 * Builds a one-key-login entity from hard-coded sample values and opens its dialog on the current
 * activity.
 */
package com.dh.m3g.tjl.util;

import com.dh.m3g.tjl.app.AppManager;
import com.dh.m3g.tjl.dialog.DialogOneKeyLogin;
import com.dh.m3g.tjl.entities.AppOnekeyLogin;

public class TestUtil {

	public static void testOpenOnekeyLoginDialog() {
		AppOnekeyLogin oneKeyLogin = new AppOnekeyLogin();
		oneKeyLogin.setAccountId(1107530);
		oneKeyLogin.setPlatformName("梦三国");
		oneKeyLogin.setLimitTime("50");
		oneKeyLogin.setVerifyCode("82537");
		oneKeyLogin.setToken(1245);
		DialogOneKeyLogin dialog = DialogOneKeyLogin.newInstance(AppManager.getInstance().getCurrentActivity(), oneKeyLogin);
		dialog.setTitleText("统军令一键登录");
		dialog.openDialog();
	} 

}
