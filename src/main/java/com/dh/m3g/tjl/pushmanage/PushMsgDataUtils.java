/*
 * Fills in the title and content of an AppPushInfo, with one static method for each kind of push.
 * Most kinds parse the message's raw JSON from getTempJsonContext into an entity and copy fields
 * from it. The offline, PC-login and new-message kinds only set a fixed title. Parse errors are
 * caught and logged, so the info keeps whatever it already held. The new-version kind also stores
 * an AppInfo describing the update in the KDApplication singleton.
 */
package com.dh.m3g.tjl.pushmanage;

import android.content.Context;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.appstore.entities.AppInfo;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.entities.AppOnekeyLogin;
import com.dh.m3g.tjl.entities.AppPushInfo;
import com.dh.m3g.tjl.entities.AppPushMsgURL;
import com.dh.m3g.tjl.entities.AppPushNews;
import com.dh.m3g.tjl.entities.AppTjlInfo;
import com.dh.m3g.tjl.entities.LoginDataLog2;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.mengsanguoolex.KDApplication;
import com.umeng.umzid.R;

public class PushMsgDataUtils {

	/**
	 * 处理掉线(推送)消息
	 * 
	 * @param tempPushMsgInfo
	 */
	public static void InitOfflineMsg(AppPushInfo tempPushMsgInfo) {
		tempPushMsgInfo.setPushTitel("通知");
	}

	/**
	 * 登录
	 * @param tempPushMsgInfo
	 */
	public static void InitPcLoginMsg(AppPushInfo tempPushMsgInfo) {
		tempPushMsgInfo.setPushTitel("登录通知");
	}

	/**
	 * 【普通】数据处理
	 * 
	 * @param tempPushMsgInfo
	 */
	public static void InitDataNews(AppPushInfo tempPushMsgInfo) {
		String _jsonText = "";
		try {
			// Any exception, including a null entity from fromJson, is swallowed here, so the
			// title and content stay unchanged.
			_jsonText = tempPushMsgInfo.getTempJsonContext();
			AppPushNews _news = AppPushNews.fromJson(_jsonText,AppPushNews.class);
			tempPushMsgInfo.setPushTitel(_news.getTitle());
			tempPushMsgInfo.setPushContext(_news.getCont());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 【一键登录】数据处理
	 * 
	 * @param tempPushMsgInfo
	 */
	public static void InitDataOneKeyLogin(AppPushInfo tempPushMsgInfo) {
		// The fixed title is set before parsing, so it survives even when the JSON cannot be read.
		tempPushMsgInfo.setPushTitel("统军令一键登录");
		try {
			AppOnekeyLogin _loginData = AppOnekeyLogin.fromJson(tempPushMsgInfo.getTempJsonContext(), AppOnekeyLogin.class);
			// For example, platform "PC" with code "1234" becomes "PC 正在请求一键登录 验证码：1234".
			tempPushMsgInfo.setPushContext(_loginData.getPlatformName()
					+ " 正在请求一键登录 验证码：" + _loginData.getVerifyCode());
		} catch (Exception e) {
			Log.e("" + e.toString());
		}
	}

	/**
	 * 
	 * 【图片带URL选择跳转】数据处理
	 * 
	 * @param tempPushMsgInfo
	 */
	public static void InitDataPicUrl(AppPushInfo tempPushMsgInfo) {
		AppPushMsgURL pushMsg = null;
		try {
			pushMsg = AppPushMsgURL.fromJson(tempPushMsgInfo.getTempJsonContext(), AppPushMsgURL.class);
		} catch (Exception e) {
			Log.e("" + e.toString());
		}
		// A failed parse leaves pushMsg null, so the info keeps its previous title, content and
		// URL.
		if (pushMsg == null) {
			return;
		}
		tempPushMsgInfo.setPushTitel(pushMsg.getWebTitle());
		tempPushMsgInfo.setPushContext(pushMsg.getShareContext());
		tempPushMsgInfo.setPushUrl(pushMsg.getWebTargetUrl());
	}

	/**
	 * 【新版】数据处理
	 * 
	 * @param context
	 * @param tempPushMsgInfo
	 */
	public static void InitDataNewversion(Context context, AppPushInfo tempPushMsgInfo) {
		AppTjlInfo pushMsg = null;
		try {
			pushMsg = AppTjlInfo.fromJson(tempPushMsgInfo.getTempJsonContext(), AppTjlInfo.class);
		} catch (Exception e) {
			Log.e(e.toString());
			return;
		}
		if (pushMsg == null) {
			return;
		}

		// The title is the version name followed by " 版本更新", for example "2.1 版本更新".
		tempPushMsgInfo.setPushTitel(pushMsg.getVersionName() + " 版本更新");
		tempPushMsgInfo.setPushContext(pushMsg.getUpdateContext());
		AppInfo appInfo = new AppInfo();
		appInfo.setAppName(context.getString(R.string.app_name));
		appInfo.setApkPackName(context.getPackageName());
		// The raw JSON is stored as the summary. The download URL is taken from the push info's
		// own URL, not from the parsed entity, so the push URL must already be set for the AppInfo
		// to carry a link.
		appInfo.setAppsummary(tempPushMsgInfo.getTempJsonContext());
		appInfo.setAppDownurl(tempPushMsgInfo.getPushUrl());
		// 将最新版app放入单例内存中
		KDApplication.getInstance().setAppInfo_tjl(appInfo);
	}

	/**
	 * 【最新消息接口】数据处理
	 * 
	 * @param tempPushMsgInfo
	 */
	public static void InitDataNewmessage(AppPushInfo tempPushMsgInfo) {
		tempPushMsgInfo.setPushTitel("最新消息");
	}

	/**
	 * 【异常警告】数据处理
	 * 
	 * @param tempPushMsgInfo
	 */
	public static void InitDataApanage(AppPushInfo tempPushMsgInfo) {
		tempPushMsgInfo.setPushTitel("异常警告");

		try {
			// This kind parses the login log from getPushContext rather than the raw JSON, then
			// replaces the content with an HTML message that the dialog renders through
			// Html.fromHtml. The dialog's own-operation button later parses the same entity again
			// from getTempJsonContext.
			LoginDataLog2 _log = LoginDataLog2.fromJson(tempPushMsgInfo.getPushContext(),LoginDataLog2.class);
			AccountInfo _acc = MData.GetInstance().GetAccountInfoByID(_log.getAccount());
			// A known local account is shown through StringUtil.formatAccountName. Otherwise the
			// raw account id from the log is shown. In both cases the time and address appear in
			// red.
			if (_acc != null) {
				tempPushMsgInfo.setPushContext("您的账号:<font color='red'>"
								+ StringUtil.formatAccountName(_acc.mAccountName)
								+ "</font>于<font color='red'>"+ _log.getTime()
								+ "</font>在<font color='red'>"+ _log.getAddr()
								+ "</font>登录。<br/>如非本人操作，请尽快开启账号锁！");
			}else{
				tempPushMsgInfo.setPushContext("您的账号:<font color='red'>"
								+ _log.getAccount()
								+ "</font>于<font color='red'>"+ _log.getTime()
								+ "</font>在<font color='red'>"+ _log.getAddr()
								+ "</font>登录。<br/>如非本人操作，请尽快开启账号锁！");
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
}
