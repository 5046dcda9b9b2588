/*
 * Client-side handler that turns an accepted push packet (command 25) into an AppPushMessage and
 * passes it to the registered listener. Its accepted list starts empty, so command 25 must be
 * added with addAcceptedCommands before any packet passes.
 */
package com.dh.pushsdk.net.tcp.dispose;

import com.dh.logsdk.log.Log;
import com.dh.pushsdk.entities.AppPushMessage;
import com.dh.pushsdk.net.tcp.packet.PushMessage;
import com.dh.pushsdk.util.ByteUtil;

/**
 * 客户端消息处理类，包含 命令字 和 对应/子父类的回调函数
 * 
 */
public final class ClientDisposeMethod2 extends AbstractDisposeMethod{

	private static final String TAG2 = "DH_ClientDisposeMethod";
	

	/**
	 * 处理APP推送的消息
	 */
	public final boolean disposeAppPushMsg(byte bytes[]) {
		// Returns true for any accepted command, even one other than 25 that is not processed;
		// returns false on rejection or a parse error.
		if (!isAccepted(bytes))
			return false;

		try {
			Log.i(TAG2, " disposeAppPushMsg will done");
			short commandId = ByteUtil.readShortField(bytes);
			// 25: 推送消息
			if (commandId == 25) {
				PushMessage appPushMsg = PushMessage.fromBytes(bytes);
				AppPushMessage appMsg = new AppPushMessage();
				
				appMsg.setAccount(appPushMsg.getAccount());
				appMsg.setAppPushType(appPushMsg.getAppPushType());
				appMsg.setContextText(appPushMsg.getContextText());
				appMsg.setPushId(appPushMsg.getPushId());
				appMsg.setURL(appPushMsg.getUrl());
				appMsg.setVersion(appPushMsg.getVersion());
				this.callBack(commandId, appMsg);
			}
			return true;

		} catch (Exception ex) {
			Log.e(TAG2, new StringBuilder().append("disposeAppPushMsg --->>> ").append(ex.toString()).toString());
		}
		return false;
	}
}
