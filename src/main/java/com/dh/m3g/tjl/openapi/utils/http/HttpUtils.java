/*
 * Sends a signed quick-login POST through afinal's FinalHttp and reports the outcome to a
 * QuickLoginListening callback. The request carries the trimmed app id, local IP, game id, account
 * name and session id, plus a signature built from those values and the app key. The key itself is
 * never sent. The XML reply goes to PullStringParser, and its first string element becomes the
 * success value. Codes -1 (no credentials) and -2 (unreadable reply) are raised locally. Transport
 * failures pass through the library's own code and message.
 */
package com.dh.m3g.tjl.openapi.utils.http;

import com.dh.m3g.tjl.openapi.Linsten.QuickLoginListening;
import com.dh.m3g.tjl.openapi.utils.Utils;
import com.dh.m3g.tjl.openapi.utils.xml.PullStringParser;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.core.FileNameGenerator;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class HttpUtils {

	public static void quickLogin(String appid, String appkey,String ucGameId,
			String accountname, String sessionid, QuickLoginListening listening) {
		// Only the app id and key are checked, and before any trimming, so missing credentials
		// fail with -1 and no request is made. The other string arguments must be non-null because
		// each is trimmed.
		if (Utils.isEmpty(appid) || Utils.isEmpty(appkey)) {
			if (listening != null) {
				listening.OnFailure(-1, "appid and appkey are not  setting");
			}
			return;
		}
		String currentLoginIp = Utils.getLocalHostIp();

		String sign = FileNameGenerator.generator(appid.trim()+currentLoginIp.trim()+ucGameId.trim()+
				accountname.trim() + sessionid.trim() + appkey.trim());
		AjaxParams params = new AjaxParams();
		params.put("appid", appid.trim());
		params.put("CurrentLoginIp",currentLoginIp.trim());
		params.put("UcGameID",ucGameId.trim());
		params.put("acAccount", accountname.trim());
		params.put("sessionid", sessionid.trim());
		params.put("sing", sign.trim());
		FinalHttp fh = new FinalHttp();
		fh.post("https://login.example/oauth/oauthtoken.asmx/TelUserLogin",
				params, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						PullStringParser parser = new PullStringParser();
						try {
							List<String> list = parser.parse(Utils.String2InpustStream(t));
							// If the reply holds no string element, it is reported as a parse
							// failure.
							if (list.size() > 0) {
								if (listening != null) {
									listening.OnSuccess(list.get(0));
								}
							} else if (listening != null) {
								listening.OnFailure(-2, "parse data err form server  ");
							}
						}catch (Exception ex) {
							ex.printStackTrace();
							if (listening != null)
								listening.OnFailure(-2, "parse data err form server  ");
						}
					}

					@Override
					public void onFailure(Throwable t, int strMsg,
							String errorNo) {
						super.onFailure(t, strMsg, errorNo);
						// Forwards the library's int argument as the failure code and its string
						// argument as the message.
						if (listening != null)
							listening.OnFailure(strMsg, errorNo);
					}
				});
	}

}
