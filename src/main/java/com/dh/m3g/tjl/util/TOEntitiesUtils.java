/*
 * Converts network objects into app entities: a push message into a row for the push log, and a
 * JSON login record into the text shown to the user. The account name in that text is masked
 * through StringUtil.formatAccountName.
 */
package com.dh.m3g.tjl.util;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.entities.AppPushMsgLogDB;
import com.dh.m3g.tjl.entities.LoginDataLog2;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.net.tcp.request.SeAppPushMessage;

public class TOEntitiesUtils {
	
	/**
	 * Returns null for a null message. The push time is stamped with the current clock at
	 * conversion, not taken from the message.
	 */
	public static AppPushMsgLogDB SeAppPushMessage2AppPushMsgLogDB(SeAppPushMessage msg,int isRead){
		if(msg != null) {
			AppPushMsgLogDB apml = new AppPushMsgLogDB();
			apml.setAccount(msg.getmAccount());
			apml.setPushId(msg.getmPushId());
			apml.setPushText(msg.getmContextText());
			apml.setPushType(msg.getmAppPushType());
			apml.setVersion(msg.getmVersion());
			apml.setUrl(msg.getmURL());
			apml.setIsRead(isRead);
			apml.setPushTime(System.currentTimeMillis());
			return apml;
		}
		
		return null;
	}

	/**
	 * Any exception from parsing the JSON or looking up the account is logged and gives null, as
	 * does empty input.
	 */
	public static String exceptionMessage2ShowString(String additional) {
		if (!StringUtil.isEmpty(additional)) {
			try {
				LoginDataLog2 ldl2 = LoginDataLog2.fromJson(additional, LoginDataLog2.class);
				return "您的账号:" + StringUtil.formatAccountName(MData.GetInstance()
						.GetAccountInfoByID(ldl2.getAccount()).mAccountName) + "\n\r于" + ldl2.getTime()
						+ "在" + ldl2.getAddr() + "登录。\n\r "
						+ "\n\r\t如非本人操作，请及时联系客服！" + "\n\r";
			} catch(Exception e) {
				Log.e("exceptionMessage2ShowString -->> " + e.getMessage());
			}
		}
		return null;
	}
}
