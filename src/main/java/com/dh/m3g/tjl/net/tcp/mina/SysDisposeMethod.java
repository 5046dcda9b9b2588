/*
 * Processes system packets from the long-lived TCP connection: the reply to the long-connection
 * check, heartbeat replies and pushed messages. The constructor registers operation codes 37, 39
 * and 25 in the base command set. It also fills three sets of push types that decide how a push is
 * stored and shown. A push is reported, filtered by type, logged once in a log database and
 * checked against account settings. It may then raise the stored highest push id, and is finally
 * either saved for later or shown as a notice.
 */
package com.dh.m3g.tjl.net.tcp.mina;

import android.content.Context;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.Config;
import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.db.DBHelper;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.entities.AppPushMsgDB;
import com.dh.m3g.tjl.entities.AppPushMsgLogDB;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.net.tcp.queue.ResendMessageQueue;
import com.dh.m3g.tjl.net.tcp.request.SeAppClientHeartPackageRet;
import com.dh.m3g.tjl.net.tcp.request.SeAppLongConnectRet;
import com.dh.m3g.tjl.net.tcp.request.SeAppPushMessage;
import com.dh.m3g.tjl.net.tcp.thread.DaemonTcpSessionThread;
import com.dh.m3g.tjl.net.tcp.thread.SendHeardThread;
import com.dh.m3g.tjl.pushmanage.PushMsgFactory;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.OnUpLoadListener;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.TOEntitiesUtils;
import com.dh.m3g.tjl.util.UtilDB;
import com.dh.mengsanguoolex.KDApplication;
import com.es.tjl.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.tsz.afinal.FinalDb;

public class SysDisposeMethod extends AbstractDisposeMethod {
	/**
	 * Counts failed check replies across all instances. It resets to zero once the limit is passed
	 * and the service is stopped.
	 */
	private static int nConnectCount = 0;
	private Set<Integer> PushTypeCommandList;
	private Set<Integer> PushTypeIgonreList;
	private Set<Integer> PushIdIgonreList;

	public SysDisposeMethod() {

		PushTypeCommandList = new HashSet<Integer>();
		PushTypeIgonreList = new HashSet<Integer>();
		PushIdIgonreList=new HashSet<Integer>();

		// These are the operation codes that this handler accepts through the base class's
		// IsHasCMD check.
		getTcpCmdList().add(37);
		getTcpCmdList().add(39);
		getTcpCmdList().add(25);

		// Only push types in this set are processed; any other type returns right after the report
		// is sent.
		PushTypeCommandList.add(0);
		PushTypeCommandList.add(2);
		PushTypeCommandList.add(1);
		PushTypeCommandList.add(3);
		PushTypeCommandList.add(4);
		PushTypeCommandList.add(5);
		PushTypeCommandList.add(6);
		PushTypeCommandList.add(7);
		
		// Push types in this set are not written to the log database, so they also skip the
		// duplicate check made there.
		PushTypeIgonreList.add(2);
		PushTypeIgonreList.add(4);
		PushTypeIgonreList.add(5);
		PushTypeIgonreList.add(6);
		PushTypeIgonreList.add(7);
		
		// This set is tested against the push type, not the push id, at the point where
		// APP_PUSH_ID is updated; types in it leave that stored value unchanged.
		PushIdIgonreList.add(0);
		PushIdIgonreList.add(4);
		PushIdIgonreList.add(6);
		PushIdIgonreList.add(7);

	}

	/**
	 * 返回2L链接,长链接验证
	 * 
	 * @param bytes
	 */
	public void disposeClientLongConnect(Context context, byte[] bytes) {
		try {
			SeAppLongConnectRet longConnect = SeAppLongConnectRet
					.FromBytes(bytes);
			int nRet = longConnect.getReturn();
			// A return of 0 stores the long session id and starts heartbeat sending, 2 and 4
			// upload device info, and any other value counts as a failure.
			switch (nRet) {
			case 0:
				Log.d("long socket 验证  success");

				byte[] mSessionID = longConnect.getLongSession();
				KDApplication.getInstance().setLongSessionID(mSessionID);
				SendHeardThread.getInstance(context).setStart();
				break;
			case 2:
			case 4:
				Log.d("上传设备信息");
				CommonUtil.upLoadInfo(context, new OnUpLoadListener());
				break;
			default:
				Log.d("loocket 验证 fail");
				// Example: the first three failures each resend the connect command (count 1 to
				// 3), and the fourth resets the count, then stops the daemon thread and the TCP
				// service.
				nConnectCount++;
				if (nConnectCount <= 3) {
					Log.d("disposentLongConnect long socket 验证  重启 次数："
							+ nConnectCount);
					CommonUtil.sendAppLongConnectCommand(context);
				} else {
					Log.d("disposeCliongConnect long socket connect 关闭守护线程");
					nConnectCount = 0;
					DaemonTcpSessionThread.getInstance(context).setStop();
					KDApplication.getInstance().stopTCPService();
				}
				break;
			}

		} catch (Exception e) {
			Log.e("--->>>  disposentLongConnect  --->>>" + e.toString());
		}

	}

	/**
	 * 更新所有信息
	 * 
	 * @param bytes
	 */
	public void disposeHeartPackage(Context context, byte[] bytes) {
		try {
			SeAppClientHeartPackageRet hearePackage = SeAppClientHeartPackageRet.FromBytes(bytes);

			// The server time is treated as epoch milliseconds when it is turned into a Date.
			long lServertime = hearePackage.getAppServerTime();

			// The local clock and the server time are formatted with the same pattern, stored side
			// by side in MData and then saved.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		 
			String sDate = format.format(new Date(System.currentTimeMillis()));
			String sServerDate = format.format(new Date(lServertime));

			MData.GetInstance().SetLocalDate(sDate);
			MData.GetInstance().SetServerDate(sServerDate);
			MData.GetInstance().SavaData(context);

			Log.d("Server time:" + sServerDate);
			Log.d("Syn time :" + sDate);

			// 0x27 is 39, the code registered in the constructor, and receiving it removes any
			// queued 0x26 entry from the resend queue.
			short ncode = Util.getOperationCode(bytes);
			switch (ncode) {
			case 0x27:
				ResendMessageQueue.getInstance(context).Remove(0x26);
				break;
			case 0x26:
				break;
			}
		} catch (Exception e) {
			Log.e("disposeHeartPackage -->> " + e.toString());

		}

	}

	public void disposeAppPushMessage(Context context, byte[] bytes) {
		SeAppPushMessage appPushMessage = SeAppPushMessage.FromBytes(bytes);
		// The report below is sent for every push with 0 as its last argument, before any type
		// filtering.
		appPushMessage.print();

		// 已经收到消息
	
		
		CommonUtil.upPushIDOprInfo(context,appPushMessage.getmAppPushType(),
				appPushMessage.getmPushId(), 0);

		if (PushTypeCommandList.contains((int) appPushMessage.getmAppPushType())== false) {
			return;
		}

		AppPushMsgLogDB appPushMsgDB = TOEntitiesUtils
				.SeAppPushMessage2AppPushMsgLogDB(appPushMessage, 0);

		// Finding the record already in the log database marks a duplicate and ends processing;
		// otherwise the record is added. A null conversion, or a type in the ignore set, skips
		// this check, so repeats of those types are not filtered.
		if (appPushMsgDB != null && !(PushTypeIgonreList.contains(appPushMsgDB.getPushType()))) {
			FinalDb finalDbLog = DBHelper.getNewsLogMsgDB(context);
			AppPushMsgLogDB result = finalDbLog.findByEntity(appPushMsgDB);
			if (result != null) {
				return;
			} else {
				finalDbLog.addOrUpdate(appPushMsgDB);
			}
		}

		// Type 0 pushes are saved to the exception log, then shown only if the named account is
		// known and its mExceptionEnable is not 0.
		if (appPushMessage.getmAppPushType() == 0) {
			UtilDB.saveLogExpLog(context, appPushMessage.getmContextText());
			int nAccount = appPushMessage.getmAccount();
			AccountInfo myaccount = MData.GetInstance().GetAccountInfoByID(
					nAccount);

			if (myaccount == null
					|| (myaccount != null && myaccount.mExceptionEnable == 0)) {
				// 不显示推送消息

				return;
			}

		}

		// Example: with a stored id of 10, an incoming type-1 push with id 12 raises it to 12,
		// while id 8 leaves it at 10; types 0, 4, 6 and 7 never change it.
		if (PushIdIgonreList.contains((int)appPushMessage.getmAppPushType()) == false) {
			AppConfig config = AppConfig.getInstance(context);
			int nAppPushId = config.getInt("APP_PUSH_ID");

			// 生效的 pushid 消息
			if (appPushMessage.getmPushId() > nAppPushId) {
				config.setInt("APP_PUSH_ID", appPushMessage.getmPushId());
			}
		}

		// When the push switch flag is 1 and StringUtil.isNight() is true, the message is stored
		// unread in the notice database instead of being shown.
		if (Config.getPushSwitchFlag(context) == 1 && StringUtil.isNight()) {
			AppPushMsgDB appPush = new AppPushMsgDB();
			appPush.setAccount(appPushMessage.getmAccount());
			appPush.setIsRead(0);
			appPush.setPushId(appPushMessage.getmPushId());
			appPush.setPushText(appPushMessage.getmContextText());
			appPush.setPushType(appPushMessage.getmAppPushType());
			appPush.setUrl(appPushMessage.getmURL());
			appPush.setVersion(appPushMessage.getmVersion());

			FinalDb finalDbNotice = DBHelper.getNoticeMsgDB(context);
			finalDbNotice.addOrUpdate(appPush);

		} else {
			PushMsgFactory.create().AutoShowAppPushNotice(context,
					appPushMessage.getmAccount(), appPushMessage.getmPushId(),
					appPushMessage.getmAppPushType(),
					appPushMessage.getmContextText(), appPushMessage.getmURL());

		}

	}

}
