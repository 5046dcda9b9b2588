package com.valroria.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.OneRecordEntity;
import com.dh.m3g.common.UserType;
import com.dh.m3g.database.PlatDBOperator;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.service.M3GService;
import com.valroria.messenger.ValroRiaMessenger.AccountVerifyRet;
import com.valroria.messenger.ValroRiaMessenger.FriendMessageContent;
import com.valroria.messenger.ValroRiaMessenger.MessageStruct;
import com.valroria.messenger.ValroRiaMessenger.MessengerProtocol;
import com.valroria.messenger.ValroRiaMessenger.SendFriendMessageRet;
import com.valroria.messenger.ValroRiaUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * Platform chat connection (run by M3GService on its own thread): connects to the chat server,
 * verifies the logged-in account (the service counts the platform chat as running from then until
 * quit, so that it opens no other connection and the chat list shows it online), keeps the
 * connection alive, sends friend messages and detail requests, and hands what the server pushes
 * (friend messages, send acks) to the chat screens through ManageHandler, saving messages in the
 * platform's chat records.
 */
public class ValroRiaClient implements Runnable {
	private static final String TAG = "ValroRiaClient";
	/** Platform id sent with the account check. */
	public static final int PLATFORM_ID = 10037;
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int KEEP_ALIVE_MS = 30000;
	private static final String CHAT_SCREEN = "com.dh.platform.PlatChatActivity";
	private static final String MAIN_SCREEN = "com.dh.platform.PlatMainActivity";

	private final Context context;
	private final String ip;
	private final int port;
	private volatile boolean stop;
	private volatile Socket socket;
	private OutputStream output;
	/** The service that counts this connection as its running platform chat, once the town server verified the account. */
	private volatile M3GService verifiedFor;

	public ValroRiaClient(Context context, String ip, int port) {
		this.context = context;
		this.ip = ip;
		this.port = port;
	}

	@Override
	public void run() {
		try {
			Socket s = new Socket();
			s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
			s.setSoTimeout(KEEP_ALIVE_MS);
			socket = s;
			output = s.getOutputStream();
			if (KDUserManager.loginUser != null && KDUserManager.loginUser.getUid() != null) {
				write(ValroRiaUtil.makeAccountVerifyMsg(PLATFORM_ID, KDUserManager.loginUser.getUid(),
						KDUserManager.loginUser.getUsername(), KDUserManager.loginUser.getToken()));
			}
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (!stop) {
				byte[] head = new byte[2];
				try {
					in.readFully(head);
				} catch (java.net.SocketTimeoutException e) {
					write(ValroRiaUtil.makeKeepAliveMsg());
					continue;
				}
				byte[] frame = new byte[ValroRiaUtil.byteArray2Short(head)];
				in.readFully(frame);
				handleFrame(frame);
			}
		} catch (IOException e) {
			DhLog.v(TAG, "connection ended: " + e.getMessage());
		} finally {
			quit();
		}
	}

	/** frame: cmd(2) resCode(2) body. */
	void handleFrame(byte[] frame) throws IOException {
		int cmd = ValroRiaUtil.byteArray2Short(frame);
		byte[] body = Arrays.copyOfRange(frame, 4, frame.length);
		MessengerProtocol protocol = MessengerProtocol.forNumber(cmd);
		if (protocol == null) {
			return;
		}
		switch (protocol) {
			case ACCOUNT_VERIFY_RET:
				if (AccountVerifyRet.parseFrom(body).getCode() == 0) {
					verifiedFor = M3GService.getInstance();
					verifiedFor.setPlatformThreadRunning(true);
				}
				break;
			case FRIEND_MESSAGE_PUSH:
				receiveFriendMessage(FriendMessageContent.parseFrom(body).getMessage().getMainMsg());
				break;
			case SEND_FRIEND_MESSAGE_RET: {
				SendFriendMessageRet ret = SendFriendMessageRet.parseFrom(body);
				Bundle data = new Bundle();
				// The chat screen keeps a sent message as uid:yyyy-MM-dd:code (PlatChatActivity.makeMsgId, on the
				// same clock).
				String owner = KDUserManager.loginUser != null ? KDUserManager.loginUser.getUid() : "";
				data.putString("msgid", owner + ":" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis())) + ":" + ret.getMsgId());
				data.putString("time", String.valueOf(ret.getTime()));
				post(CHAT_SCREEN, 888, data);
				break;
			}
			default:
				DhLog.v(TAG, "cmd " + protocol + " resCode " + ValroRiaUtil.byteArray2Short(Arrays.copyOfRange(frame, 2, 4)));
				break;
		}
	}

	private void receiveFriendMessage(MessageStruct msg) {
		String owner = KDUserManager.loginUser != null ? KDUserManager.loginUser.getUid() : "";
		String sender = String.valueOf(msg.getFriendId());
		String time = String.valueOf(msg.getTime());
		OneRecordEntity entity = new OneRecordEntity();
		entity.setOwner(owner);
		entity.setMsgId(String.valueOf(msg.getMsgId()));
		entity.setSender(sender);
		entity.setReceiver(owner);
		entity.setContent(msg.getMsgContent());
		entity.setContentType(0);
		entity.setTime(time);
		entity.setFlag(1);
		PlatDBOperator db = new PlatDBOperator(context);
		db.saveChatMessage(sender, entity);
		db.updateReceiveResentlyTalk(owner, sender, "", "", "", UserType.PEOPLE, 0, msg.getMsgContent(), time);
		// The platform's chat list shows a friend's unread count under "platform_" + uid (PlatChatAdapter).
		if (!sender.equals(com.dh.platform.PlatChatActivity.onChatUser)) {
			com.dh.mengsanguoolex.notice.M3GNoticeUtil.addOneOfValueByKey(context, "platform_" + sender);
		}

		Bundle data = new Bundle();
		data.putInt("msg", 3);
		data.putString("sender", sender);
		data.putString("receiver", owner);
		data.putByteArray("contentbytearray", msg.getMsgContent().getBytes());
		data.putInt("contentType", 0);
		data.putString("time", time);
		post(CHAT_SCREEN, 5, data);
		post(MAIN_SCREEN, com.dh.platform.PlatMainActivity.MSG_0, null);
	}

	private static void post(String screen, int what, Bundle data) {
		Handler handler = ManageHandler.getHandler(screen);
		if (handler != null) {
			Message message = handler.obtainMessage(what);
			if (data != null) {
				message.setData(data);
			}
			handler.sendMessage(message);
		}
	}

	private synchronized boolean write(byte[] data) {
		OutputStream out = output;
		if (out == null || data == null) {
			return false;
		}
		try {
			out.write(data);
			out.flush();
			return true;
		} catch (IOException e) {
			DhLog.v(TAG, "write failed: " + e.getMessage());
			return false;
		}
	}

	/** Sends a text message to a friend; false when not connected or the write failed. */
	public boolean sendTextMsg(String friendId, String message, int msgId) {
		return write(ValroRiaUtil.makeFriendMessageContentMsg(friendId, message, msgId));
	}

	/** Keeps a sent message in the chat records with the friend it went to. */
	public void saveOneRecordEntity(OneRecordEntity entity) {
		new PlatDBOperator(context).saveChatMessage(entity.getReceiver(), entity);
	}

	public boolean requestFriendDetailInfo(String friendId) {
		return write(ValroRiaUtil.makeGetFriendDetailInfoMsg(friendId));
	}

	public boolean isConnected() {
		Socket s = socket;
		return s != null && s.isConnected() && !s.isClosed();
	}

	/** A stopped client quits at once (the service is free to start the next one), as quit() does. */
	public void setStop(boolean stop) {
		this.stop = stop;
		if (stop) {
			quit();
		}
	}

	/** Stops the loop and closes the connection. */
	public void quit() {
		stop = true;
		M3GService service = verifiedFor;
		verifiedFor = null;
		if (service != null) {
			service.setPlatformThreadRunning(false);
		}
		Socket s = socket;
		socket = null;
		output = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				DhLog.v(TAG, "close: " + e.getMessage());
			}
		}
	}
}
