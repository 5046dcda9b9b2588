/*
 * Handles the system commands of the long TCP connection: login verification (37), heartbeat (39)
 * and push message (25). Each static method parses its packet, updates shared session state and
 * reports to the matching listener held by DHPushSDKHelper. When parsing or handling throws, it
 * reports code -100 with the exception text. Verification drives the connection lifecycle: success
 * stores the session token and starts heartbeats, while repeated failures trigger re-login and
 * finally stop the daemon and session.
 */
package com.dh.pushsdk.net.tcp.dispose;

import android.content.Context;
import android.content.Intent;

import com.dh.logsdk.log.Log;
import com.dh.pushsdk.DHPushSDKHelper;
import com.dh.pushsdk.Listening.ConnectTcpHeartPackListener;
import com.dh.pushsdk.Listening.ConnectTcpPushMsgListener;
import com.dh.pushsdk.Listening.ConnectTcpVerifyListener;
import com.dh.pushsdk.common.Constants;
import com.dh.pushsdk.entities.AppConnectVerify;
import com.dh.pushsdk.entities.AppHeartPack;
import com.dh.pushsdk.entities.AppInfo;
import com.dh.pushsdk.entities.AppPushMessage;
import com.dh.pushsdk.net.tcp.thread.DaemonTcpSessionThread2;
import com.dh.pushsdk.net.tcp.thread.SendHeartbeatThread;
import com.dh.pushsdk.net.tcp.packet.AuthResponse;
import com.dh.pushsdk.net.tcp.packet.PacketHelper;
import com.dh.pushsdk.net.tcp.packet.PushMessage;
import com.dh.pushsdk.storage.PreferenceStore;
import com.dh.pushsdk.storage.PushSession;

/**
 * 系统消息处理类，包含 命令字 和 对应/子父类的回调接口
 * 
 */
public final class SysDisposeMethod extends AbstractDisposeMethod {

	private static final String TAG3 = "DH_" + SysDisposeMethod.class.getSimpleName();
	
	/**
	 * Shared by all instances and counts verify failures across calls; a success resets it
	 * to zero.
	 */
	private static int reconnectCount = 0;

	/**
	 * Registers the commands whose packets isAccepted lets through for this handler.
	 */
	public SysDisposeMethod() {
		// 37: 长连接验证, 39: 心跳包, 25: 推送消息
		this.getAcceptedCommands().add(Integer.valueOf(37));
		this.getAcceptedCommands().add(Integer.valueOf(39));
		this.getAcceptedCommands().add(Integer.valueOf(25));
	}

	/**
	 * 处理客户端长连接返回
	 */
	public static void disposeClientLongConnect(Context context, byte[] bytes) {
		ConnectTcpVerifyListener connectTcpVerifyListener = DHPushSDKHelper
				.getInstance().getTcpVerifyListener();
		try {
			AuthResponse authResponse = AuthResponse.fromBytes(bytes);
			if (authResponse.getResultCode() != 0) {
				Log.e(TAG3,"long socket 验证 fail");
				if ((++reconnectCount) <= 3) {
					Log.e(TAG3,"disposeClientLongConnect long socket 验证  重启 次数：" + reconnectCount);
					AppInfo appInfo = DHPushSDKHelper.getInstance().getAppInfo(
							context);
					PacketHelper.sendLogin(context, appInfo.getAppID(), appInfo.getAppKey());
					  
				}else{
					Log.e(TAG3, "disposeClientLongConnect long socket connect 关闭守护线程");
					reconnectCount = 0;
					DaemonTcpSessionThread2.getInstance(context).stopDaemon();
					PushSession.getInstance().stop(context);
					if (connectTcpVerifyListener != null) {
						connectTcpVerifyListener.OnFailure(-1, "tcp Verify fail");
					}
				}
			} else {
				Log.e(TAG3, "long socket 验证  success");
				reconnectCount = 0;
				// The token from a successful response becomes the session id before heartbeats
				// start, and the same bytes are given to the listener.
				byte[] longSession = authResponse.getToken();
				
				PushSession.getInstance().setLongSessionId(longSession);

				SendHeartbeatThread.getInstance(context).startHeartbeat();

				//call back
				if (connectTcpVerifyListener != null) {
					AppConnectVerify verify = new AppConnectVerify();
					verify.setLongSession(longSession);
					connectTcpVerifyListener.OnSuccess(verify);
				}
			}
		} catch (Exception ex) {
			Log.e(TAG3,new StringBuilder().append("--->>>")
					.append("  disposeClientLongConnect  ").append("--->>>")
					.append(ex.toString()).toString());

			if (connectTcpVerifyListener != null) {
				connectTcpVerifyListener.OnFailure(-100, new StringBuilder()
						.append("Exception ").append("--->>>")
						.append(ex.toString()).toString());
			}
		}

	}

	/**
	 * 处理APP推送的消息
	 */
	public static void disposeAppPushMessage(Context context, byte[] bytes) {
		ConnectTcpPushMsgListener connectTcpPushMsgListener = DHPushSDKHelper.getInstance()
				.getTcpPushMsgListener();
		int storedPushId = 0;
		try {
			PushMessage appPushMsg = PushMessage.fromBytes(bytes);
			PreferenceStore sp = PreferenceStore.getInstance(context);
			storedPushId = sp.getInt2(Constants.APP_PUSH_ID);
			// Only a larger id with a nonzero type advances the stored id. For example, with 40
			// stored, an incoming 41 of type 1 stores 41, while 41 of type 0 or 39 of any type
			// leaves 40.
			if(appPushMsg.getPushId() > storedPushId && appPushMsg.getAppPushType() != 0){
				//更新appPushId
				sp.putInt2(Constants.APP_PUSH_ID, appPushMsg.getPushId());
			}
			// The acknowledgement that follows is sent for every parsed message, including ids at
			// or below the stored id, with a final status argument of 0.
			Log.v(TAG3, new StringBuilder()
			.append("recode pushid -->> ")
			.append(PreferenceStore.getInstance(context).getInt2(Constants.APP_PUSH_ID))
			.append("   get id :")
			.append(appPushMsg.getPushId())
			.toString());
			//回复收到的pushId
			PacketHelper.sendPushIdRet(context,appPushMsg.getAppPushType(),appPushMsg.getPushId() ,0);
			
			AppPushMessage pushMessage = new AppPushMessage();
			pushMessage.setAccount(appPushMsg.getAccount());
			pushMessage.setAppPushType(appPushMsg.getAppPushType());
			pushMessage.setContextText(appPushMsg.getContextText());
			pushMessage.setPushId(appPushMsg.getPushId());
			pushMessage.setURL(appPushMsg.getUrl());
			pushMessage.setVersion(appPushMsg.getVersion());
			//call back
			if (connectTcpPushMsgListener != null) {
				connectTcpPushMsgListener.OnSuccess(pushMessage);
			}
			//为app直接发广播使用
			Intent intent = new Intent("dianhun.intent.action.app.push.message.receive");
			intent.putExtra(Constants.APP_GET_PUSH_MESSAGE, pushMessage);
			// An ordered broadcast reaches receivers one at a time, and only receivers holding the
			// permission named from this app's package name get it. The message travels as a
			// Serializable extra.
			context.sendOrderedBroadcast(intent,context.getPackageName() + ".dianhuan.permission.push.message.receive");
		} catch (Exception ex) {
			Log.e(TAG3,(new StringBuilder().append("disposeAppPushMessage -->> ").append(ex.toString())).toString());

			if (connectTcpPushMsgListener != null) {
				connectTcpPushMsgListener.OnFailure(-100, new StringBuilder()
						.append("Exception ").append(ex.toString()).toString());
			}
		}

	}

	/**
	 * 处理心跳包
	 */
	public static void disposeHeartPackage(byte[] bytes) {
		ConnectTcpHeartPackListener connectTcpHeartPackListener = DHPushSDKHelper
				.getInstance().getTcpHeartPackListener();
		try {
			PacketHelper heartPackPacket = PacketHelper.fromBytes(bytes);

			// call back
			if (connectTcpHeartPackListener != null) {
				AppHeartPack heartPack = new AppHeartPack();
				heartPack
						.setAppServerTime(heartPackPacket.getServerTime());
				connectTcpHeartPackListener.OnSuccess(heartPack);
			}
		} catch (Exception ex) {
			Log.e(TAG3, new StringBuilder().append("disposeHeartPackage -->> ")
					.append(ex.toString()).toString());

			if (connectTcpHeartPackListener != null) {
				connectTcpHeartPackListener.OnFailure(-100, new StringBuilder()
						.append("Exception ").append(ex.toString()).toString());
			}
		}
	}
}
