/*
 * Builds byte packets for the messenger protocol. Each make method fills a protobuf message and
 * passes it to makePlatformMsg. That method frames it as a 2-byte length, a 2-byte command number,
 * a 2-byte result code and then the body bytes. All header fields are little-endian and cut to
 * their low 16 bits.
 */
package com.valroria.messenger;

import com.valroria.messenger.ValroRiaMessenger.AccountVerify;
import com.valroria.messenger.ValroRiaMessenger.FriendMessage;
import com.valroria.messenger.ValroRiaMessenger.FriendMessageContent;
import com.valroria.messenger.ValroRiaMessenger.GetFriendDetailInfo;
import com.valroria.messenger.ValroRiaMessenger.MessageStruct;
import com.valroria.messenger.ValroRiaMessenger.MessengerProtocol;
import com.valroria.messenger.ValroRiaMessenger.RecvFriendMessage;
import com.google.protobuf.GeneratedMessageLite;

/*
 * 定义辅助函数集合
 */

public class ValroRiaUtil {
	//制作通讯包（包头 + cmd + resCode + 协议体）
	public static byte[] makePlatformMsg(ValroRiaMessenger.MessengerProtocol head, int resCode, GeneratedMessageLite body){
		// With no command, nothing is built and callers get null.
		if( head == null )
			return null;
		byte [] bodyData = null ;
		if( body != null )
			bodyData = body.toByteArray();
		else
			bodyData = "".getBytes();
		// Length counts the command, the result code and the body, but not itself: a 10-byte body
		// gives 14, a 16-byte array and first bytes 14, 0.
		int playLoad = 4 + bodyData.length;  //播报头后的协议体总大小(cmd + resCode + 协议体)
		byte[] data = new byte[ 2 + playLoad ];// 播报头大小 + 播报头后的协议体总大小
		//拷贝播报头
		System.arraycopy(short2byteArray(playLoad), 0, data, 0, 2);
		//拷贝cmd
		System.arraycopy(short2byteArray(head.getNumber()), 0, data, 2, 2);
		//拷贝resCode
		System.arraycopy(short2byteArray(resCode), 0, data, 4, 2);
		//拷贝协议体
		System.arraycopy(bodyData, 0, data, 6, bodyData.length);
		return data;
	}
	
	//平台验证消息
	public static byte[] makeAccountVerifyMsg(int platformID, String accountID, String accountName, String token){
		// Account id must be decimal text; null or non-numeric input throws NumberFormatException.
		int ac = Integer.valueOf(accountID);
		AccountVerify body = 
			AccountVerify.newBuilder().setAccountId(ac).
								setAppId(platformID).
								setAccountName(accountName).
								setVerifyToken(token).build();
		return makePlatformMsg(MessengerProtocol.ACCOUNT_VERIFY, 0, body);
	}
	
	//账户数据
	//获取好友的详细资料
	public static byte[] makeGetFriendDetailInfoMsg(String friendID){
		int fr = Integer.valueOf(friendID);
		GetFriendDetailInfo body = 
			GetFriendDetailInfo.newBuilder().setFriendId(fr).build();
		return makePlatformMsg(MessengerProtocol.GET_FRIEND_DETAIL_INFO, 0, body);
	}
	
	//聊天信息
	//发送好友的消息
	public static byte[] makeFriendMessageContentMsg(String friendID, String msgContent, int msgid){
		int fr = Integer.valueOf(friendID);
		MessageStruct mainStruct = 
			MessageStruct.newBuilder().setFriendId(fr).setMsgContent(msgContent).setMsgId(msgid).build();

		FriendMessage mainMsg = 
			FriendMessage.newBuilder().setMainMsg(mainStruct).build();
	
		FriendMessageContent body =
			FriendMessageContent.newBuilder().setMessage(mainMsg).build();
		
		return makePlatformMsg(MessengerProtocol.SEND_FRIEND_MESSAGE, 0, body);
	}
	
	//接收好友消息
	public static byte[] makeRecvFriendMessageMsg(String friendID){
		int fr = Integer.valueOf(friendID);
		RecvFriendMessage body = 
			RecvFriendMessage.newBuilder().setFriendId(fr).build();
		return makePlatformMsg(MessengerProtocol.RECV_FRIEND_MESSAGE, 0, body);
	}

	//客户端保活
	public static byte[] makeKeepAliveMsg(){
		// No body gives length 4 and a 6-byte packet holding only the header.
		return makePlatformMsg(MessengerProtocol.CLIENT_KEEP_ALIVE,0,null);
	}
	
	//将小端序的2字节转换为整数
	public static int byteArray2Short(byte[] b) {
        // Reads b[0] as the low byte: {0x34, 0x12} gives 0x1234, or 4660.
        return b[0] & 0xff | (b[1] & 0xff) << 8;
    }
	
	//将整数的低2字节按小端序写入数组
	public static byte[] short2byteArray(int para) { 
	    // Array holds 4 bytes, but only the first two are written; callers copy just those two.
	    byte[] targets = new byte[4]; 
	    targets[0] = (byte) (para >> 0);
	    // Example: 300 becomes 0x2C, 0x01; bits above 16 are dropped, so 65536 becomes 0, 0.
	    targets[1] = (byte) (para >> 8);
	    return targets;
	}
}
