/*
 * Converts between the client's binary protocol and in-memory objects: a fixed message frame
 * (BSMessage), and the tagged parameter blocks carried in that frame's content. Every integer on
 * the wire is four big-endian bytes, written by int2byteArray and read back by byteArray2int or
 * getInt. Many blocks begin with a four-byte total length that counts itself, followed by fields
 * made of a ParamCode number, a four-byte byte count, then the bytes, usually text from
 * String.getBytes in the platform charset. Encoders first size the output array and then copy
 * fields in a fixed order at a running offset; the tag-walking decoders move through the same
 * offsets, dispatch on the code and skip codes they do not handle by their length. Some builders
 * and savers read the logged-in users from KDUserManager, and three methods write parsed users or
 * chat records through a BSDataBaseOperator.
 */
package com.dh.m3g.util;

import android.os.Bundle;

import com.dh.m3g.common.BSMessage;
import com.dh.m3g.common.Command;
import com.dh.m3g.common.ConfirmAddBuddyResult;
import com.dh.m3g.common.ContentType;
import com.dh.m3g.common.DeviceInfo;
import com.dh.m3g.common.EnCodeType;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.KDWMComment;
import com.dh.m3g.common.KDWMDelWM;
import com.dh.m3g.common.KDWMInfo;
import com.dh.m3g.common.KDWMUserPraise;
import com.dh.m3g.common.NewFriend;
import com.dh.m3g.common.OneRecordEntity;
import com.dh.m3g.common.ParamCode;
import com.dh.m3g.common.User;
import com.dh.m3g.common.UserAndLocation;
import com.dh.m3g.common.UserType;
import com.dh.m3g.database.BSDataBaseOperator;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields; every method works on its arguments and, for the login frame, login content,
 * contact saving and chat saving, on the users held in KDUserManager.
 */
public class MessageParserUtil {

	/**
	 * Decodes one received frame into a BSMessage, returning null as soon as a header field fails
	 * its check. Fields are read in order at the running offset allCount: total length, command,
	 * msgId, receiver length and text, receiver type, sender length and text, sender type, time
	 * length and text, content type, encode type, content length and content. An input shorter
	 * than a declared length makes System.arraycopy throw, and that exception reaches the caller
	 * through the throws clause.
	 */
	public BSMessage getBSMessage(byte[] destByte, int recvLen) throws Exception {
		int allCount = 0;
		BSMessage bsmsg = new BSMessage();
		
		{
			// The declared total must be at least recvLen, the number of bytes received; for
			// example headLength 60 with recvLen 64 returns null, while 64 with 64 passes.
			int headLength = this.getInt(destByte, allCount, 4);
			if (headLength < recvLen) {
				return null;
			}
		}
		// The offset moves only after the block, so each field starts exactly where the previous
		// one ended.
		allCount += 4;
		
		{
			int command = this.getInt(destByte, allCount, 4);
			// An unknown command number stops parsing here, so nothing after it is interpreted.
			if (Command.isCommand(command)) {
				bsmsg.setCommand(command);
			} else {
				return null;
			}
		}
		allCount += 4;
		
		{
			// msgId is stored as read, with no range check.
			int msgId = this.getInt(destByte, allCount, 4);
			bsmsg.setMsgId(msgId);
		}
		allCount += 4;
		
		{
			int receiverLength = this.getInt(destByte, allCount, 4);
			// The empty branch is deliberate in effect: only lengths from 1 to 100 continue, so a
			// zero-length or oversized receiver gives null before the offset moves.
			if (receiverLength <= 100 && receiverLength > 0) {				
			} else {
				return null;
			}
			// The offset passes the length word only after the check, then passes the receiver
			// bytes once they are read.
			allCount += 4;
			
			// getString decodes with the platform default charset, so the length counts bytes, not
			// characters.
			String receiver = this.getString(destByte, allCount, receiverLength);
			bsmsg.setReceiver(receiver);
			allCount += receiverLength;
		}
	
		{
			int receiverType = this.getInt(destByte, allCount, 4);
			// Here the offset moves before the check; the order does not change the outcome
			// because a failed check returns null.
			allCount += 4;
			if (UserType.isUserType(receiverType)) {
				bsmsg.setReceiverType(receiverType);
			} else {
				return null;
			}
		}
		
		{
			// Same 1 to 100 byte rule as the receiver.
			int senderLength = this.getInt(destByte, allCount, 4);
			if (senderLength <= 100 && senderLength > 0) {
			} else {
				return null;
			}
			allCount += 4;
			
			String sender = this.getString(destByte, allCount, senderLength);
			bsmsg.setSender(sender);
			allCount += senderLength;
		}
		
		{
			int senderType = this.getInt(destByte, allCount, 4);
			allCount += 4;
			if (UserType.isUserType(senderType)) {
				bsmsg.setSenderType(senderType);
			} else {
				return null;
			}
		}

		{
			int timeLength = this.getInt(destByte, allCount, 4);
			// Unlike receiver and sender, the time may be empty (0 bytes), and it is capped at 40;
			// getString with count 0 gives an empty string.
			if (timeLength <= 40 && timeLength >= 0) {
			} else {
				return null;
			}
			allCount += 4;
			
			String time = this.getString(destByte, allCount, timeLength);
			bsmsg.setTime(time);
			allCount += timeLength;
		}
		
		{
			// Content and encode types are each one four-byte word checked against their own sets
			// of allowed values.
			int contentType = this.getInt(destByte, allCount, 4);
			allCount += 4;
			if (ContentType.isContentType(contentType)) {
				bsmsg.setContentType(contentType);
			} else {
				return null;
			}
		}
		
		{
			int encodeType = this.getInt(destByte, allCount, 4);
			allCount += 4;
			if (EnCodeType.isEnCodeType(encodeType)) {
				bsmsg.setEncodeType(encodeType);
			} else {
				return null;
			}
		}
		
		{
			int contentLen = this.getInt(destByte, allCount, 4);
			// The content is capped at 1048576 bytes, and 0 is allowed for an empty body.
			if (contentLen <= 1048576 && contentLen >= 0) {
			} else {
				return null;
			}
			allCount += 4;
			
			// The declared size is stored separately, and the array copied below has exactly that
			// size, so the two agree.
			bsmsg.setContentLen(contentLen);
			
			
			{
				// A new array receives the body, so the BSMessage holds its own bytes rather than
				// a view of destByte; the copy starts right after the content-length word.
				byte[] content = new byte[contentLen];
				System.arraycopy(destByte, allCount, content, 0, contentLen);
				bsmsg.setContent(content);
			}
		}
		
		return bsmsg;
	}

	/**
	 * Serializes a BSMessage into the frame layout getBSMessage reads. It first overwrites the
	 * message's time with the current epoch milliseconds as decimal text, so the caller's object
	 * changes as a side effect. Receiver and sender must be non-null; content may be null, in
	 * which case a zero length is written and no body follows.
	 */
	public byte[] BSMessageToByte(BSMessage sendBsMsg) {
		// A long in decimal has at most 20 characters, well within the 40-byte time limit that
		// getBSMessage enforces.
		sendBsMsg.setTime(System.currentTimeMillis() + "");
		byte[] time = sendBsMsg.getTime().getBytes();
		
		byte[] createReceiver = sendBsMsg.getReceiver().getBytes();
		byte[] createSender = sendBsMsg.getSender().getBytes();
		byte[] content = sendBsMsg.getContent();
		// The size is twelve four-byte words (48 bytes) plus the receiver, sender and time bytes;
		// with a 2-byte receiver, a 3-byte sender, a 13-digit time and no content, sendMsgLen is
		// 48 + 2 + 3 + 13 = 66.
		int sendMsgLen = 4 + 4 + 4 + 4 + createReceiver.length + 4 + 4
				+ createSender.length + 4 + 4 + 4 + time.length + 4 + 4
				+ 4;

		// The body length is added only when a body exists, matching the conditional copy at the
		// end.
		if (content != null) {
			sendMsgLen += content.length;
		}

		byte[] out = new byte[sendMsgLen];
		int allCount = 0;
		// The first word carries the whole frame size, which getBSMessage compares against the
		// bytes it received.
		byte[] headMsgLen = int2byteArray(sendMsgLen);
		System.arraycopy(headMsgLen, 0, out, allCount, headMsgLen.length);
		allCount += headMsgLen.length;

		byte[] command = int2byteArray(sendBsMsg.getCommand());
		System.arraycopy(command, 0, out, allCount, command.length);
		allCount += command.length;

		byte[] msgId = int2byteArray(sendBsMsg.getMsgId());
		System.arraycopy(msgId, 0, out, allCount, msgId.length);
		allCount += msgId.length;

		// The byte count precedes the receiver text so the reader knows how many bytes to take;
		// the same pattern is used for sender and time.
		byte[] receiverLen = int2byteArray(createReceiver.length);
		System.arraycopy(receiverLen, 0, out, allCount, 4);
		allCount += receiverLen.length;

		System.arraycopy(createReceiver, 0, out, allCount, createReceiver.length);
		allCount += createReceiver.length;

		byte[] receiverType = int2byteArray(sendBsMsg.getReceiverType());
		System.arraycopy(receiverType, 0, out, allCount, receiverType.length);
		allCount += receiverType.length;

		byte[] senderLen = int2byteArray(createSender.length);
		System.arraycopy(senderLen, 0, out, allCount, 4);
		allCount += senderLen.length;

		System.arraycopy(createSender, 0, out, allCount, createSender.length);
		allCount += createSender.length;

		byte[] senderType = int2byteArray(sendBsMsg.getSenderType());
		System.arraycopy(senderType, 0, out, allCount, senderType.length);
		allCount += senderType.length;


		// The time length is that of the fresh timestamp set at the top of this method.
		byte[] timeLen = int2byteArray(time.length);
		System.arraycopy(timeLen, 0, out, allCount, timeLen.length);
		allCount += timeLen.length;
		
		System.arraycopy(time, 0, out, allCount, time.length);
		allCount += time.length;

		byte[] contentType = int2byteArray(sendBsMsg.getContentType());
		System.arraycopy(contentType, 0, out, allCount, contentType.length);
		allCount += contentType.length;

		byte[] encodeType = int2byteArray(sendBsMsg.getEncodeType());
		System.arraycopy(encodeType, 0, out, allCount, encodeType.length);
		allCount += encodeType.length;

		// A null content goes out as length 0, which passes the non-negative check in
		// getBSMessage.
		byte[] contentLen = int2byteArray(content != null ? content.length : 0);
		System.arraycopy(contentLen, 0, out, allCount, contentLen.length);
		allCount += contentLen.length;

		if (content != null) {
			System.arraycopy(content, 0, out, allCount, content.length);
			allCount += content.length;
		}

		return out;
	}
	
	/**
	 * Builds the login request frame: command 8 addressed to loginUser's getIp value as a SERVER
	 * receiver, sent as PEOPLE from user's uid, as TEXT with DEFAULT encoding. Both
	 * KDUserManager.loginUser and KDUserManager.user must be set, because their getters are called
	 * directly. The time set here is replaced again when BSMessageToByte encodes the message.
	 */
	public BSMessage createLoginMessage() {
		BSMessage message = new BSMessage();
		message.setCommand(8);
		// Message ids come from the MsgIdCreater singleton rather than being chosen here.
		message.setMsgId(MsgIdCreater.getInstance().getMsgId());
		message.setReceiver(KDUserManager.loginUser.getIp());
		message.setReceiverType(UserType.SERVER);
		message.setSender(KDUserManager.user.getUid());
		message.setSenderType(UserType.PEOPLE);
		message.setContentType(ContentType.TEXT);
		message.setEncodeType(EnCodeType.DEFAULT);
		// The body comes from createLoginContent, and contentLen is taken from that same array so
		// the two match.
		byte[] content = createLoginContent();
		message.setContentLen(content.length);
		message.setContent(content);
		message.setTime((System.currentTimeMillis() + ""));
		return message;
	}
	
    /**
     * Decodes one user record that begins at start inside paramArray: a four-byte length that must
     * equal length, then tagged fields up to start + length. Returns null when the buffer is too
     * short, length is under 5, the embedded length disagrees, or a field has a negative length or
     * runs past the record. Codes other than the nine handled are skipped by their length.
     * Example: a record holding only UID "abcdefgh" has length 4 + 4 + 4 + 8 = 20.
     */
    public User byteArrayToUser(byte[] paramArray, int start, int length) {
        int allCount = start;
        // Checked before any read so the header copy cannot run off the array; length under 5
        // means the record would hold nothing past its own length word.
        if (paramArray.length < allCount + length || length < 5) {
            return null;
        }
        User user = new User();
        byte[] temp = new byte[4];
        System.arraycopy(paramArray, allCount, temp, 0, 4);
        allCount += 4;
        // The record's own length word must match the length the caller passed, so a caller and
        // record that disagree yield null.
        int useLength = byteArray2int(temp);
        if (useLength != length) {
            return null;
        }
        while (allCount < start + length) {
            System.arraycopy(paramArray, allCount, temp, 0, 4);
            allCount += 4;
            int paramCode = byteArray2int(temp);
            System.arraycopy(paramArray, allCount, temp, 0, 4);
            allCount += 4;
            int paramLength = byteArray2int(temp);
            // One bad field rejects the whole user rather than returning a partly filled one.
            if (paramLength < 0 || allCount + paramLength > start + length) {
                return null;
            }
            String value = "";
            
            // Each value is decoded from the shared buffer with the platform charset; only AREAID
            // is converted further.
            if (ParamCode.UID.number == paramCode) {
                value = new String(paramArray, allCount, paramLength); 
                user.setUid(value);
            } else if (ParamCode.REMARK.number == paramCode) {
                value = new String(paramArray, allCount, paramLength);
                user.setRemark(value);
            } else if (ParamCode.SEX.number == paramCode) {
                value = new String(paramArray, allCount, paramLength);
                user.setSex(value);
            } else if (ParamCode.SIGN.number == paramCode) {
                value = new String(paramArray, allCount, paramLength);
                user.setSign(value);
            } else if (ParamCode.AVATAR.number == paramCode) {
                value = new String(paramArray, allCount, paramLength);
                user.setAvatar(value);
            } else if (ParamCode.NICK.number == paramCode) {
                value = new String(paramArray, allCount, paramLength);
                user.setNick(value);
            } else if (ParamCode.PROVINCE.number == paramCode) {
                value = new String(paramArray, allCount, paramLength);
                user.setProvince(value);
            } else if (ParamCode.CITY.number == paramCode) {
                value = new String(paramArray, allCount, paramLength);
                user.setCity(value);
            } else if (ParamCode.AREAID.number == paramCode) {
                value = new String(paramArray, allCount, paramLength);
                // An empty AREAID becomes "0" so Integer.valueOf gets digits; any non-numeric text
                // makes it throw NumberFormatException out of this method.
                if (value.length() == 0) {
                    value = "0";
                }
                user.setAreaId(Integer.valueOf(value));
            } 
            // Advancing by paramLength after the dispatch is what skips fields with unhandled
            // codes.
            allCount += paramLength;
        }
        return user;
    }

    /**
     * Splits a buffer of consecutive user records into User objects. The array must be exactly
     * length bytes long, with its first word equal to length, and length at least 5; otherwise the
     * list comes back empty. A record shorter than 5 bytes or running past the end stops the walk
     * and keeps the users already found; a record that byteArrayToUser rejects is skipped, but the
     * offset still moves past it.
     */
    public List<User> byteArrayToUserList(byte[] paramArray, int length) {
        List<User> userList = new ArrayList<User>();
        if (paramArray.length != length || length < 5) {
            return userList;
        }
        byte[] temp = new byte[4];
        System.arraycopy(paramArray, 0, temp, 0, 4);
        int useLength = byteArray2int(temp);
        if (useLength != length) {
            return userList;
        }
        int allCount = 4;
        while (allCount < length) {
            // The record length is read without advancing, because byteArrayToUser expects start
            // to point at that same length word and checks it again.
            System.arraycopy(paramArray, allCount, temp, 0, 4);
            int userLength = byteArray2int(temp);
            if (userLength < 5 || allCount + userLength > length) {
                break;
            }
            User user = byteArrayToUser(paramArray, allCount, userLength);
            // Advancing before testing the result keeps the walk aligned even when this record
            // decodes to null.
            allCount += userLength;
            if (user != null) {
                userList.add(user);
            }
        }
        return userList;
    }
	/**
	 * Builds the login body as four length-prefixed strings in this order: appid, the user's uid,
	 * loginUser's username, and loginUser's token. There are no ParamCode tags and no total-length
	 * word, so the reader must know the field order. Example: the appid "10037" takes 4 + 5 = 9
	 * bytes.
	 */
	private byte[] createLoginContent() {
		
		byte[] appid = "10037".getBytes();
		byte[] uid = KDUserManager.user.getUid().getBytes();
		byte[] username = KDUserManager.loginUser.getUsername().getBytes();
		byte[] token = KDUserManager.loginUser.getToken().getBytes();
		
		// Each string contributes its byte count plus one four-byte length, so the array is filled
		// exactly to its end.
		byte[] result = new byte[4 + appid.length + 4 + uid.length + 4 + username.length + 4 + token.length];
		int allCount = 0;
		System.arraycopy(int2byteArray(appid.length), 0, result, allCount, 4);
		allCount += 4;
		
		System.arraycopy(appid, 0, result, allCount, appid.length);
		allCount += appid.length;
		
		System.arraycopy(int2byteArray(uid.length), 0, result, allCount, 4);
		allCount += 4;
		
		System.arraycopy(uid, 0, result, allCount, uid.length);
		allCount += uid.length;
		
		System.arraycopy(int2byteArray(username.length), 0, result, allCount, 4);
		allCount += 4;
		
		System.arraycopy(username, 0, result, allCount, username.length);
		allCount += username.length;
		
		System.arraycopy(int2byteArray(token.length), 0, result, allCount, 4);
		allCount += 4;
		
		System.arraycopy(token, 0, result, allCount, token.length);
		allCount += token.length;
		
		return result;
	}
	
	/**
	 * Encodes one tagged text field as code, byte count, bytes, with no leading total length, so
	 * the result is a bare field rather than a complete block. value must be non-null. Example:
	 * value "ab" gives 10 bytes, the code, 2, then the two bytes.
	 */
	public byte[] ParamAndKeyToByteArray(ParamCode param, String value) {
		
		byte[] byteArray = new byte[4 + 4 + value.getBytes().length];
		System.arraycopy(int2byteArray(param.number), 0, byteArray, 0, 4);
		System.arraycopy(int2byteArray(value.getBytes().length), 0, byteArray, 4, 4);
		System.arraycopy(value.getBytes(), 0, byteArray, 8, value.getBytes().length);
		
		return byteArray;
	}
	
	/**
	 * Wraps one tagged text field in a block whose first word is the block's own size, the layout
	 * that ParamAndKeyByteArrayToBundle reads back. For value "ab" the size is 4 + 4 + 4 + 2 = 14,
	 * written as total 14, the code, 2, then the bytes.
	 */
	public byte[] updateUserInfoParamAndKeyToByteArray(ParamCode param, String value) {
		
		byte[] byteArray = new byte[4 + 4 + 4 + value.getBytes().length];
		int len = byteArray.length;
		System.arraycopy(int2byteArray(len), 0, byteArray, 0, 4);
		System.arraycopy(int2byteArray(param.number), 0, byteArray, 4, 4);
		System.arraycopy(int2byteArray(value.getBytes().length), 0, byteArray, 8, 4);
		System.arraycopy(value.getBytes(), 0, byteArray, 12, value.getBytes().length);
		
		return byteArray;
	}
	
	/**
	 * Same block with two tagged text fields back to back under one total length. The second
	 * field's offsets shift by the first value's byte count: with value "ab" (2 bytes) the second
	 * code sits at 14, its length at 18 and its bytes from 22.
	 */
	public byte[] updateUserInfoTwoParamAndKeyToByteArray(ParamCode param, String value, ParamCode param1, String value1) {
		
		byte[] byteArray = new byte[4 + 4 + 4 + value.getBytes().length 
		                            + 4 + 4 + value1.getBytes().length];
		int len = byteArray.length;
		int valueLen = value.getBytes().length;
		System.arraycopy(int2byteArray(len), 0, byteArray, 0, 4);
		System.arraycopy(int2byteArray(param.number), 0, byteArray, 4, 4);
		System.arraycopy(int2byteArray(valueLen), 0, byteArray, 8, 4);
		System.arraycopy(value.getBytes(), 0, byteArray, 12, valueLen);
		System.arraycopy(int2byteArray(param1.number), 0, byteArray, 12 + valueLen, 4);
		System.arraycopy(int2byteArray(value1.getBytes().length), 0, byteArray, 16 + valueLen, 4);
		System.arraycopy(value1.getBytes(), 0, byteArray, 20 + valueLen, value1.getBytes().length);
		
		return byteArray;
	}
	
	/**
	 * Reads a single-field block produced by the updateUserInfoParamAndKeyToByteArray overloads
	 * into a Bundle with keys "param" (the ParamCode name) and "value" (text). Returns null when
	 * the first word differs from len; a code outside the handled list gives an empty Bundle. Only
	 * the first field is read, so a second field from the two-field builder is not reported.
	 */
	public Bundle ParamAndKeyByteArrayToBundle(byte[] byteArray, int len) {
		
		Bundle data = new Bundle();
		
		byte[] temp = new byte[4];
		System.arraycopy(byteArray, 0, temp, 0, 4);
		int count = byteArray2int(temp);
		if (count != len) return null;
		
		// Offsets are fixed: code at 4, value length at 8, value bytes from 12.
		System.arraycopy(byteArray, 4, temp, 0, 4);
		int param = byteArray2int(temp);
		
		System.arraycopy(byteArray, 8, temp, 0, 4);
		int valueLen = byteArray2int(temp);
		
		if (ParamCode.SEX.number == param) {
			data.putString("param", ParamCode.SEX.name);
			data.putString("value", new String(byteArray, 12, valueLen));
		} else if (ParamCode.SIGN.number == param) {
			data.putString("param", ParamCode.SIGN.name);
			data.putString("value", new String(byteArray, 12, valueLen));
		} else if (ParamCode.AVATAR.number == param) {
			data.putString("param", ParamCode.AVATAR.name);
			data.putString("value", new String(byteArray, 12, valueLen));
		} else if (ParamCode.NICK.number == param) {
			data.putString("param", ParamCode.NICK.name);
			data.putString("value", new String(byteArray, 12, valueLen));
		} else if (ParamCode.PROVINCE.number == param) {
			data.putString("param", ParamCode.PROVINCE.name);
			data.putString("value", new String(byteArray, 12, valueLen));
		} else if (ParamCode.CITY.number == param) {
			data.putString("param", ParamCode.CITY.name);
			data.putString("value", new String(byteArray, 12, valueLen));
		} else if (ParamCode.AGE.number == param) {
			
			// AGE is decoded as a binary int, the form the int overload writes with length 4, and
			// is returned as decimal text; for example bytes 00 00 00 19 give "25".
			byte[] temp1 = new byte[4];
			System.arraycopy(byteArray, 12, temp1, 0, valueLen);
			data.putString("param", ParamCode.AGE.name);
			data.putString("value", byteArray2int(temp1) + "");
		} else if (ParamCode.EMAIL.number == param) {
			data.putString("param", ParamCode.EMAIL.name);
			data.putString("value", new String(byteArray, 12, valueLen));
		} else if (ParamCode.PHONE.number == param) {
			data.putString("param", ParamCode.PHONE.name);
			data.putString("value", new String(byteArray, 12, valueLen));
		} else if (ParamCode.AREAID.number == param) {
			data.putString("param", ParamCode.AREAID.name);
			data.putString("value", new String(byteArray, 12, valueLen));
		} else if (ParamCode.PRIVACY.number == param) {
			data.putString("param", ParamCode.PRIVACY.name);
			data.putString("value", new String(byteArray, 12, valueLen));
		}
		return data;
	}

	/**
	 * Encodes one integer field as a 16-byte block: total 16, the code, length 4, then the value
	 * big-endian. For value 25 the last four bytes are 00 00 00 19.
	 */
	public byte[] updateUserInfoParamAndKeyToByteArray(ParamCode param, int value) {
		
		byte[] byteArray = new byte[4 + 4 + 4 + 4];
		System.arraycopy(int2byteArray(byteArray.length), 0, byteArray, 0, 4);
		System.arraycopy(int2byteArray(param.number), 0, byteArray, 4, 4);
		System.arraycopy(int2byteArray(4), 0, byteArray, 8, 4);
		System.arraycopy(int2byteArray(value), 0, byteArray, 12, 4);
		
		return byteArray;
	}
	
	/**
	 * Bare integer field of 12 bytes, code, 4, value, with no total-length word.
	 */
	public byte[] ParamAndKeyToByteArray(ParamCode param, int value) {
		
		byte[] byteArray = new byte[4 + 4 + 4];
		System.arraycopy(int2byteArray(param.number), 0, byteArray, 0, 4);
		System.arraycopy(int2byteArray(4), 0, byteArray, 4, 4);
		System.arraycopy(int2byteArray(value), 0, byteArray, 8, 4);
		
		return byteArray;
	}
	/**
	 * Reads a result reply and returns it as text. It returns "0" when countLen is under 4, the
	 * length word differs from countLen, or the buffer holds nothing after that word, and "1" when
	 * the first code is not RESULT. Otherwise the RESULT value, read as one int, becomes decimal
	 * text, followed by ";" and the WORD text when a WORD field comes next. Example: RESULT value
	 * 3 then WORD "ok" gives "3;ok".
	 */
	public String isGetFriendListOk(byte[] src, int countLen) {
		String result = "0";
		if (countLen < 4) {
			return result;
		}
		// Any exception while reading, such as a copy past the array, is caught, and whatever
		// result was built so far is returned.
		try {
			byte[] temp = new byte[4];
			int allCount = 0;
			System.arraycopy(src, allCount, temp, 0, 4);
			int allLen = this.byteArray2int(temp);
			allCount += 4;
			if (allLen != countLen) {
				return result;
			}
			if (allCount < allLen) {
				System.arraycopy(src, allCount, temp, 0, 4);
				int command = this.byteArray2int(temp);
				allCount += 4;
				
				if (ParamCode.RESULT.number == command) {
					System.arraycopy(src, allCount, temp, 0, 4);
					int parmLength = this.byteArray2int(temp);
					allCount += 4;
					
					{
						// The RESULT value is taken as a single big-endian int at this offset and
						// its decimal form becomes the result.
						System.arraycopy(src, allCount, temp, 0, 4);
						parmLength = this.byteArray2int(temp);
						allCount += 4;
						
						result = parmLength + "";
					}
					
					{
						System.arraycopy(src, allCount, temp, 0, 4);
						command = this.byteArray2int(temp);
						allCount += 4;
						// WORD is optional: any other code here leaves just the number.
						if (ParamCode.WORD.number == command) {
							
							System.arraycopy(src, allCount, temp, 0, 4);
							parmLength = this.byteArray2int(temp);
							allCount += 4;
							
							result += ";" + new String(src, allCount, parmLength);
							allCount += parmLength;
						}
					}
				} else {
					result = "1";
				}
			}
		} catch (Exception e) {
		}
		
		return result;
	}
	
	/**
	 * Walks a buffer of contact records and saves each one through operator.saveUser under the
	 * logged-in user's uid instead of returning them. The first word must equal length; each
	 * record then starts with its own length word, which counts itself. A bad field length ends
	 * only that record's field loop, and the partly filled user is still saved.
	 */
	public void saveContactFromByteArray(BSDataBaseOperator operator, byte[] paramArray, int length) {
		if (length < 4) {
			return;
		}
		byte[] temp = new byte[4];
		System.arraycopy(paramArray, 0, temp, 0, 4);
		int useLength = byteArray2int(temp);
		if (useLength != length) {
			return;
		}
		int allCount = 4;
		while (allCount < length) {
			
			User user = new User();
			
			System.arraycopy(paramArray, allCount, temp, 0, 4);
			allCount += 4;
			int mLength = byteArray2int(temp);
			// contentCount is the record's end offset: allCount has already passed the length
			// word, hence the minus 4. Example: a record at offset 4 with mLength 30 gives
			// allCount 8 and contentCount 8 + 30 - 4 = 34.
			int contentCount = mLength + allCount - 4;
			// A length under 4 could not even cover its own word, and an end past length would
			// overrun, so the walk stops and users already saved stay saved.
			if (mLength < 4 || contentCount > length) {
				break;
			}
			while (allCount < contentCount) {
				
				System.arraycopy(paramArray, allCount, temp, 0, 4);
				allCount += 4;
				int paramCode = byteArray2int(temp);
				
				System.arraycopy(paramArray, allCount, temp, 0, 4);
				allCount += 4;
				int paramLength = byteArray2int(temp);
				// The break leaves this record's field loop only; the reset to contentCount below
				// keeps the next record aligned.
				if (paramLength < 0 || allCount + paramLength > contentCount) {
					break;
				}
				String value = "";
				
				if (ParamCode.UID.number == paramCode) {
					value = new String(paramArray, allCount, paramLength); 
					user.setUid(value);
				} else if (ParamCode.REMARK.number == paramCode) {
					value = new String(paramArray, allCount, paramLength);
					user.setRemark(value);
				} else if (ParamCode.SEX.number == paramCode) {
					value = new String(paramArray, allCount, paramLength);
					user.setSex(value);
				} else if (ParamCode.SIGN.number == paramCode) {
					value = new String(paramArray, allCount, paramLength);
					user.setSign(value);
				} else if (ParamCode.AVATAR.number == paramCode) {
					value = new String(paramArray, allCount, paramLength);
					user.setAvatar(value);
				} else if (ParamCode.NICK.number == paramCode) {
					value = new String(paramArray, allCount, paramLength);
					user.setNick(value);
				} else if (ParamCode.PROVINCE.number == paramCode) {
					value = new String(paramArray, allCount, paramLength);
					user.setProvince(value);
				} else if (ParamCode.CITY.number == paramCode) {
					value = new String(paramArray, allCount, paramLength);
					user.setCity(value);
				} else if (ParamCode.AGE.number == paramCode) {
					
					byte[] temp1 = new byte[4];
					// AGE carries binary int bytes copied into a 4-byte buffer, so a 4-byte field
					// decodes directly with byteArray2int.
					System.arraycopy(paramArray, allCount, temp1, 0, paramLength);
					int age = byteArray2int(temp1);
					user.setAge(age);
				} else if (ParamCode.EMAIL.number == paramCode) {
					value = new String(paramArray, allCount, paramLength);
					user.setEmail(value);
				} else if (ParamCode.PHONE.number == paramCode) {
					value = new String(paramArray, allCount, paramLength);
					user.setPhone(value);
				} else if (ParamCode.AREAID.number == paramCode) {
					value = new String(paramArray, allCount, paramLength);
					// An empty AREAID is parsed as 0; other non-numeric text makes Integer.valueOf
					// throw.
					if (value.length() == 0) {
						value = "0";
					}
					user.setAreaId(Integer.valueOf(value));
				} else if (ParamCode.PRIVACY.number == paramCode) {
					value = new String(paramArray, allCount, paramLength);
					if (value.length() == 0) {
						// An empty PRIVACY value defaults to "2" before parsing.
						value = "2";
					}
					user.setPrivacy(Integer.valueOf(value));
				}
				allCount += paramLength;
			}
			// Jumping to contentCount also passes over any bytes the field loop did not consume.
			allCount = contentCount;
			
			// loginUser must be set; every complete record header leads to its own save call.
			operator.saveUser(KDUserManager.loginUser.getUid(), user);
		}
	}
	
	/**
	 * Same record and field parsing as saveContactFromByteArray, but the users are collected in
	 * wire order and returned instead of saved. Returns an empty list when length is under 4 or
	 * the first word differs from length; a bad record header stops the walk and keeps the users
	 * parsed so far.
	 */
	public List<User> praseByteArrayToUserList(byte[] paramArray,
			int length) {

		List<User> list = new ArrayList<User>();
		 
		if (length < 4) {
			return list;
		}
		byte[] temp = new byte[4];
		System.arraycopy(paramArray, 0, temp, 0, 4);
		int useLength = byteArray2int(temp);
		if (useLength != length) {
			return list;
		}
		int allCount = 4;
		while (allCount < length) {
			
			User user = new User();
			
			System.arraycopy(paramArray, allCount, temp, 0, 4);
			allCount += 4;
			int mLength = byteArray2int(temp);
			// End of this record, measured from the start of its length word; see the worked
			// example in saveContactFromByteArray.
			int contentCount = mLength + allCount - 4;
			if (mLength < 4 || contentCount > length) {
				break;
			}
			while (allCount < contentCount) {
				
				System.arraycopy(paramArray, allCount, temp, 0, 4);
				allCount += 4;
				int paramCode = byteArray2int(temp);
				
				System.arraycopy(paramArray, allCount, temp, 0, 4);
				allCount += 4;
				int paramLength = byteArray2int(temp);
				// A bad field ends this record early; the user is still added below with the
				// fields read so far.
				if (paramLength < 0 || allCount + paramLength > contentCount) {
					break;
				}
				String value = "";
				
				if (ParamCode.UID.number == paramCode) {
					value = new String(paramArray, allCount, paramLength); 
					user.setUid(value);
				} else if (ParamCode.REMARK.number == paramCode) {
					value = new String(paramArray, allCount, paramLength);
					user.setRemark(value);
				} else if (ParamCode.SEX.number == paramCode) {
					value = new String(paramArray, allCount, paramLength);
					user.setSex(value);
				} else if (ParamCode.SIGN.number == paramCode) {
					value = new String(paramArray, allCount, paramLength);
					user.setSign(value);
				} else if (ParamCode.AVATAR.number == paramCode) {
					value = new String(paramArray, allCount, paramLength);
					user.setAvatar(value);
				} else if (ParamCode.NICK.number == paramCode) {
					value = new String(paramArray, allCount, paramLength);
					user.setNick(value);
				} else if (ParamCode.PROVINCE.number == paramCode) {
					value = new String(paramArray, allCount, paramLength);
					user.setProvince(value);
				} else if (ParamCode.CITY.number == paramCode) {
					value = new String(paramArray, allCount, paramLength);
					user.setCity(value);
				} else if (ParamCode.AGE.number == paramCode) {
					
					byte[] temp1 = new byte[4];
					System.arraycopy(paramArray, allCount, temp1, 0, paramLength);
					int age = byteArray2int(temp1);
					user.setAge(age);
				} else if (ParamCode.EMAIL.number == paramCode) {
					value = new String(paramArray, allCount, paramLength);
					user.setEmail(value);
				} else if (ParamCode.PHONE.number == paramCode) {
					value = new String(paramArray, allCount, paramLength);
					user.setPhone(value);
				} else if (ParamCode.AREAID.number == paramCode) {
					value = new String(paramArray, allCount, paramLength);
					if (value.length() == 0) {
						value = "0";
					}
					user.setAreaId(Integer.valueOf(value));
				} else if (ParamCode.PRIVACY.number == paramCode) {
					value = new String(paramArray, allCount, paramLength);
					if (value.length() == 0) {
						value = "2";
					}
					user.setPrivacy(Integer.valueOf(value));
				}
				allCount += paramLength;
			}
			// Resetting to the record end keeps the walk aligned for the next record.
			allCount = contentCount;
			list.add(user);
		}
		return list;
	}
	
	/**
	 * Decodes a single flat block of tagged fields into a NewFriend; there are no per-record
	 * length words. Returns null when the first word differs from length. After each field is
	 * handled, a negative length or one running past length also gives null. WORD is handled
	 * alongside the profile fields, while codes such as AGE are skipped by their length.
	 */
	public NewFriend byteArrayToNewFriend(byte[] paramArray, int length) {
        
		NewFriend newFriend = new NewFriend();
		
        byte[] temp = new byte[4];
        int allCount = 0;
        System.arraycopy(paramArray, allCount, temp, 0, 4);
        int useLength = byteArray2int(temp);
        allCount += 4;
        if (useLength != length) {
            return null;
        }
        while (allCount < length) {
            System.arraycopy(paramArray, allCount, temp, 0, 4);
            allCount += 4;
            int paramCode = byteArray2int(temp);
            
            System.arraycopy(paramArray, allCount, temp, 0, 4);
            allCount += 4;
            int paramLength = byteArray2int(temp);
            
            String value = "";
            if (ParamCode.UID.number == paramCode) {
            	value = new String(paramArray, allCount, paramLength);
            	newFriend.setUid(value);
            } else if (ParamCode.REMARK.number == paramCode) {
            	value = new String(paramArray, allCount, paramLength);
            	newFriend.setRemark(value);
            } else if (ParamCode.NICK.number == paramCode) {
            	value = new String(paramArray, allCount, paramLength);
            	newFriend.setNick(value);
            } else if (ParamCode.AVATAR.number == paramCode) {
            	value = new String(paramArray, allCount, paramLength);
            	newFriend.setAvatar(value);
            } else if (ParamCode.WORD.number == paramCode) {
            	value = new String(paramArray, allCount, paramLength);
            	newFriend.setWord(value);
            } else if (ParamCode.SIGN.number == paramCode) {
            	value = new String(paramArray, allCount, paramLength);
            	newFriend.setSign(value);
            } else if (ParamCode.PROVINCE.number == paramCode) {
            	value = new String(paramArray, allCount, paramLength);
            	newFriend.setProvince(value);
            } else if (ParamCode.CITY.number == paramCode) {
            	value = new String(paramArray, allCount, paramLength);
            	newFriend.setCity(value);
            } else if (ParamCode.AREAID.number == paramCode) {
            	value = new String(paramArray, allCount, paramLength);
            	if (value.length() == 0) {
            		value = "0";
            	}
            	// AREAID is decimal text on the wire; an empty value becomes 0 before parsing.
            	newFriend.setAreaId(Integer.valueOf(new String(value)));
            }
            if (paramLength < 0 || allCount + paramLength > length) {
                return null;
            }
            allCount += paramLength;
        }
        
        // Each NewFriend returned here has flag 0, whatever the block contained.
        newFriend.setFlag(0);
        
        return newFriend;
    }
	
	/**
	 * Same flat walk as byteArrayToNewFriend, keeping only RESULT and WORD, both as text. RESULT
	 * is a string here, whereas isGetFriendListOk reads a RESULT value as a binary int.
	 */
	public ConfirmAddBuddyResult byteArrayToConfirmAddBuddyResult(byte[] paramArray, int length) {
        
		ConfirmAddBuddyResult result = new ConfirmAddBuddyResult();
		
        byte[] temp = new byte[4];
        int allCount = 0;
        System.arraycopy(paramArray, allCount, temp, 0, 4);
        int useLength = byteArray2int(temp);
        allCount += 4;
        if (useLength != length) {
            return null;
        }
        while (allCount < length) {
            System.arraycopy(paramArray, allCount, temp, 0, 4);
            allCount += 4;
            int paramCode = byteArray2int(temp);
            
            System.arraycopy(paramArray, allCount, temp, 0, 4);
            allCount += 4;
            int paramLength = byteArray2int(temp);
            
            String value = "";
            if (ParamCode.RESULT.number == paramCode) {
            	value = new String(paramArray, allCount, paramLength);
            	result.setResult(value);
            } else if (ParamCode.WORD.number == paramCode) {
            	value = new String(paramArray, allCount, paramLength);
            	result.setWord(value);
            }
            if (paramLength < 0 || allCount + paramLength > length) {
                return null;
            }
            allCount += paramLength;
        }
        
        return result;
    }
	
	/**
	 * Builds a request block of the total length, then UID, LATITUDE, LONGITUDE and SEX as text
	 * fields, and PAGE as a four-byte int field. Coordinates are sent as Java's decimal text for a
	 * double, such as "39.9". Latitude is written before longitude even though longitude is
	 * converted first. A null sex is sent as an empty field; uid must be non-null.
	 */
	public byte[] makeRequestNearbyUserContent(String uid, double latitude, double longitude, String sex, int page) {
		
		byte[] uidByte = uid.getBytes();
		byte[] longitudeByte = (longitude + "").getBytes();
		byte[] latitudeByte = (latitude + "").getBytes();
		if (sex == null) {
			sex = "";
		}
		byte[] sexByte = sex.getBytes();
		
		// Header 4, plus 8 per field for code and length, plus the values. Example: a 5-byte uid,
		// latitude "39.9", longitude "116.4" and empty sex give 4 + 13 + 12 + 13 + 8 + 12 = 62.
		int allLength = 4 + 4 + 4 + uidByte.length + 4 + 4 + latitudeByte.length
				+ 4 + 4 + longitudeByte.length + 4 + 4 + sexByte.length + 4 + 4 + 4;
		byte[] result = new byte[allLength];
		int allCount = 0;
		
		System.arraycopy(int2byteArray(allLength), 0, result, allCount, 4);
		allCount += 4;
		
		System.arraycopy(int2byteArray(ParamCode.UID.number), 0, result, allCount, 4);
		allCount += 4;
		
		System.arraycopy(int2byteArray(uidByte.length), 0, result, allCount, 4);
		allCount += 4;
		
		System.arraycopy(uidByte, 0, result, allCount, uidByte.length);
		allCount += uidByte.length;
		
		System.arraycopy(int2byteArray(ParamCode.LATITUDE.number), 0, result, allCount, 4);
		allCount += 4;
		
		System.arraycopy(int2byteArray(latitudeByte.length), 0, result, allCount, 4);
		allCount += 4;
		
		System.arraycopy(latitudeByte, 0, result, allCount, latitudeByte.length);
		allCount += latitudeByte.length;
		
		System.arraycopy(int2byteArray(ParamCode.LONGITUDE.number), 0, result, allCount, 4);
		allCount += 4;
		
		System.arraycopy(int2byteArray(longitudeByte.length), 0, result, allCount, 4);
		allCount += 4;
		
		System.arraycopy(longitudeByte, 0, result, allCount, longitudeByte.length);
		allCount += longitudeByte.length;
		
		System.arraycopy(int2byteArray(ParamCode.SEX.number), 0, result, allCount, 4);
		allCount += 4;
		
		System.arraycopy(int2byteArray(sexByte.length), 0, result, allCount, 4);
		allCount += 4;
		
		System.arraycopy(sexByte, 0, result, allCount, sexByte.length);
		allCount += sexByte.length;
		
		System.arraycopy(int2byteArray(ParamCode.PAGE.number), 0, result, allCount, 4);
		allCount += 4;
		
		// PAGE declares a 4-byte value, followed by the page number as a big-endian int.
		System.arraycopy(int2byteArray(4), 0, result, allCount, 4);
		allCount += 4;
		
		System.arraycopy(int2byteArray(page), 0, result, allCount, 4);
		allCount += 4;
		
		return result;
	}
	
	/**
	 * Same layout as makeRequestNearbyUserContent, with an AREAID field inserted between SEX and
	 * PAGE; allLength adds 12 bytes for it.
	 */
	public byte[] makeRequestRecommandUserContent(String uid, double latitude, double longitude, String sex, int areaId, int page) {
		
		byte[] uidByte = uid.getBytes();
		byte[] longitudeByte = (longitude + "").getBytes();
		byte[] latitudeByte = (latitude + "").getBytes();
		if (sex == null) {
			sex = "";
		}
		byte[] sexByte = sex.getBytes();
		
		int allLength = 4 + 4 + 4 + uidByte.length + 4 + 4 + latitudeByte.length
				+ 4 + 4 + longitudeByte.length + 4 + 4 + sexByte.length + 4 + 4 + 4
				+ 4 + 4 + 4;
		byte[] result = new byte[allLength];
		int allCount = 0;
		{
			System.arraycopy(int2byteArray(allLength), 0, result, allCount, 4);
			allCount += 4;
			
			System.arraycopy(int2byteArray(ParamCode.UID.number), 0, result, allCount, 4);
			allCount += 4;
			
			System.arraycopy(int2byteArray(uidByte.length), 0, result, allCount, 4);
			allCount += 4;
			
			System.arraycopy(uidByte, 0, result, allCount, uidByte.length);
			allCount += uidByte.length;
			
			System.arraycopy(int2byteArray(ParamCode.LATITUDE.number), 0, result, allCount, 4);
			allCount += 4;
			
			System.arraycopy(int2byteArray(latitudeByte.length), 0, result, allCount, 4);
			allCount += 4;
			
			System.arraycopy(latitudeByte, 0, result, allCount, latitudeByte.length);
			allCount += latitudeByte.length;
			
			System.arraycopy(int2byteArray(ParamCode.LONGITUDE.number), 0, result, allCount, 4);
			allCount += 4;
			
			System.arraycopy(int2byteArray(longitudeByte.length), 0, result, allCount, 4);
			allCount += 4;
			
			System.arraycopy(longitudeByte, 0, result, allCount, longitudeByte.length);
			allCount += longitudeByte.length;
			
			System.arraycopy(int2byteArray(ParamCode.SEX.number), 0, result, allCount, 4);
			allCount += 4;
			
			System.arraycopy(int2byteArray(sexByte.length), 0, result, allCount, 4);
			allCount += 4;
			
			System.arraycopy(sexByte, 0, result, allCount, sexByte.length);
			allCount += sexByte.length;
		}
		
		{
			// AREAID goes out as a binary int here, while the user decoders in this class read
			// AREAID in replies as decimal text.
			System.arraycopy(int2byteArray(ParamCode.AREAID.number), 0, result, allCount, 4);
			allCount += 4;
			
			System.arraycopy(int2byteArray(4), 0, result, allCount, 4);
			allCount += 4;
			
			System.arraycopy(int2byteArray(areaId), 0, result, allCount, 4);
			allCount += 4;
		}
		
		System.arraycopy(int2byteArray(ParamCode.PAGE.number), 0, result, allCount, 4);
		allCount += 4;
		
		System.arraycopy(int2byteArray(4), 0, result, allCount, 4);
		allCount += 4;
		
		System.arraycopy(int2byteArray(page), 0, result, allCount, 4);
		allCount += 4;
		
		return result;
	}
	
	/**
	 * Request without coordinates: total length, UID and SEX as text fields, then AREAID and PAGE
	 * as four-byte ints. With a 5-byte uid and empty sex, allLength is 4 + 13 + 8 + 12 + 12 = 49.
	 */
	public byte[] makeRequestSameAreaUserContent(String uid, String sex, int areaId, int page) {
		
		byte[] uidByte = uid.getBytes();
		if (sex == null) {
			sex = "";
		}
		byte[] sexByte = sex.getBytes();
		
		int allLength = 4 + 4 + 4 + uidByte.length + 4 + 4 + sexByte.length + 4 + 4 + 4 + 4 + 4 + 4;
		byte[] result = new byte[allLength];
		int allCount = 0;
		{
			System.arraycopy(int2byteArray(allLength), 0, result, allCount, 4);
			allCount += 4;
			
			System.arraycopy(int2byteArray(ParamCode.UID.number), 0, result, allCount, 4);
			allCount += 4;
			
			System.arraycopy(int2byteArray(uidByte.length), 0, result, allCount, 4);
			allCount += 4;
			
			System.arraycopy(uidByte, 0, result, allCount, uidByte.length);
			allCount += uidByte.length;
			
			System.arraycopy(int2byteArray(ParamCode.SEX.number), 0, result, allCount, 4);
			allCount += 4;
			
			System.arraycopy(int2byteArray(sexByte.length), 0, result, allCount, 4);
			allCount += 4;
			
			System.arraycopy(sexByte, 0, result, allCount, sexByte.length);
			allCount += sexByte.length;
		}
		
		{
			System.arraycopy(int2byteArray(ParamCode.AREAID.number), 0, result, allCount, 4);
			allCount += 4;
			
			System.arraycopy(int2byteArray(4), 0, result, allCount, 4);
			allCount += 4;
			
			System.arraycopy(int2byteArray(areaId), 0, result, allCount, 4);
			allCount += 4;
		}
		
		System.arraycopy(int2byteArray(ParamCode.PAGE.number), 0, result, allCount, 4);
		allCount += 4;
		
		System.arraycopy(int2byteArray(4), 0, result, allCount, 4);
		allCount += 4;
		
		System.arraycopy(int2byteArray(page), 0, result, allCount, 4);
		allCount += 4;
		
		return result;
	}
	
	/**
	 * Parses records laid out like those in praseByteArrayToUserList into UserAndLocation objects,
	 * filling the nested user plus the longitude and latitude parsed from decimal text with
	 * Double.valueOf. There is no guard on length before the first word is read, so paramArray
	 * needs at least 4 bytes. PRIVACY must be numeric text here, since it is parsed with no
	 * default for an empty value.
	 */
	public List<UserAndLocation> praserUserAndLocationFromByteArray(byte[] paramArray,
			int length) {

		List<UserAndLocation> list = new ArrayList<UserAndLocation>();
		 
		byte[] temp = new byte[4];
		System.arraycopy(paramArray, 0, temp, 0, 4);
		int useLength = byteArray2int(temp);
		if (useLength != length) {
			return list;
		}
		int allCount = 4;
		while (allCount < length) {
			
			UserAndLocation user = new UserAndLocation();
			
			System.arraycopy(paramArray, allCount, temp, 0, 4);
			allCount += 4;
			int mLength = byteArray2int(temp);
			// Same end-of-record arithmetic as the other record parsers: the length word counts
			// itself.
			int contentCount = mLength + allCount - 4;
			if (mLength < 4 || contentCount > length) {
				break;
			}
			while (allCount < contentCount) {
				
				System.arraycopy(paramArray, allCount, temp, 0, 4);
				allCount += 4;
				int paramCode = byteArray2int(temp);
				
				System.arraycopy(paramArray, allCount, temp, 0, 4);
				allCount += 4;
				int paramLength = byteArray2int(temp);
				if (paramLength < 0 || allCount + paramLength > contentCount) {
					break;
				}
				
				if (ParamCode.UID.number == paramCode) {
					// user.user is the nested User of this UserAndLocation: profile fields go
					// there, while coordinates go on the wrapper.
					user.user.setUid(new String(paramArray, allCount, paramLength));
				} else if (ParamCode.REMARK.number == paramCode) {
					user.user.setRemark(new String(paramArray, allCount, paramLength));
				} else if (ParamCode.SEX.number == paramCode) {
					user.user.setSex(new String(paramArray, allCount, paramLength));
				} else if (ParamCode.SIGN.number == paramCode) {
					user.user.setSign(new String(paramArray, allCount, paramLength));
				} else if (ParamCode.AVATAR.number == paramCode) {
					user.user.setAvatar(new String(paramArray, allCount, paramLength));
				} else if (ParamCode.NICK.number == paramCode) {
					user.user.setNick(new String(paramArray, allCount, paramLength));
				} else if (ParamCode.PROVINCE.number == paramCode) {
					user.user.setProvince(new String(paramArray, allCount, paramLength));
				} else if (ParamCode.CITY.number == paramCode) {
					user.user.setCity(new String(paramArray, allCount, paramLength));
				} else if (ParamCode.AGE.number == paramCode) {
					
					byte[] temp1 = new byte[4];
					System.arraycopy(paramArray, allCount, temp1, 0, paramLength);
					int age = byteArray2int(temp1);
					user.user.setAge(age);
				} else if (ParamCode.EMAIL.number == paramCode) {
					user.user.setEmail(new String(paramArray, allCount, paramLength));
				} else if (ParamCode.PHONE.number == paramCode) {
					user.user.setPhone(new String(paramArray, allCount, paramLength));
				} else if (ParamCode.LONGITUDE.number == paramCode) {
					// Coordinates are decimal text; text that is not a number makes Double.valueOf
					// throw out of the method.
					byte[] temp1 = new byte[paramLength];
					System.arraycopy(paramArray, allCount, temp1, 0, paramLength);
					user.setLongitude(Double.valueOf(new String(temp1)));
				} else if (ParamCode.LATITUDE.number == paramCode) {
					byte[] temp1 = new byte[paramLength];
					System.arraycopy(paramArray, allCount, temp1, 0, paramLength);
					user.setLatitude(Double.valueOf(new String(temp1)));
				} else if (ParamCode.AREAID.number == paramCode) {
					byte[] temp1 = new byte[paramLength];
					System.arraycopy(paramArray, allCount, temp1, 0, paramLength);
					// A zero-length AREAID gives 0 instead of parsing an empty string.
					int i = paramLength == 0 ? 0 : Integer.valueOf(new String(temp1));
					user.user.setAreaId(i);
				} else if (ParamCode.PRIVACY.number == paramCode) {
					byte[] temp1 = new byte[paramLength];
					System.arraycopy(paramArray, allCount, temp1, 0, paramLength);
					int i = Integer.valueOf(new String(temp1));
					user.user.setPrivacy(i);
				}
				allCount += paramLength;
			}
			// Jumping to the record end skips any bytes the field loop left, including after an
			// early break.
			allCount = contentCount;
			list.add(user);
		}
		return list;
	}
	
	/**
	 * Copies a received BSMessage into a chat record owned by the current user and saves it under
	 * the sender, with flag 1 and the msgId as text. Content is decoded with the platform charset,
	 * so getContent must be non-null.
	 */
	public void savaReceiveChatMessage(BSDataBaseOperator operator, BSMessage msg) {
        
        OneRecordEntity entity = new OneRecordEntity();
        entity.setOwner(KDUserManager.user.getUid());
        entity.setSender(msg.getSender());
        entity.setSenderType(msg.getSenderType());
        entity.setReceiver(msg.getReceiver());
        entity.setReceiverType(msg.getReceiverType());
        entity.setContentType(msg.getContentType());
        entity.setContent(new String(msg.getContent()));
        entity.setTime(msg.getTime());
        entity.setMsgId(msg.getMsgId() + "");
        entity.setFlag(1);
        
        operator.saveChatMessage(msg.getSender(), entity);
    }
	
	/**
	 * Counterpart for outgoing messages: the record is saved under the receiver with flag 3, and
	 * no msgId is set on it.
	 */
	public void saveSendChatMessage(BSDataBaseOperator operator, BSMessage msg) {
		
		OneRecordEntity entity = new OneRecordEntity();
		entity.setOwner(KDUserManager.user.getUid());
		entity.setSender(msg.getSender());
		entity.setSenderType(msg.getSenderType());
		entity.setReceiver(msg.getReceiver());
		entity.setReceiverType(msg.getReceiverType());
		entity.setContentType(msg.getContentType());
		entity.setContent(new String(msg.getContent()));
		entity.setTime(msg.getTime());
		entity.setFlag(3);
		
		operator.saveChatMessage(msg.getReceiver(), entity);
	}
	
	/**
	 * Decodes one block of tagged fields into a KDWMInfo. Returns null for a null array, fewer
	 * than 5 bytes, an array length other than length, a first word other than length, or any
	 * field with a negative length or one running past the block. TYPE is a binary int, TIME is
	 * decimal text, and IMAGE holds a nested list of length-prefixed strings.
	 */
	public KDWMInfo byteArrayToKDWMInfo(byte[] paramArray, int length) {
        KDWMInfo wmInfo = null;
        
        if (paramArray == null) {
            return wmInfo;
        } else if (paramArray.length < 5) {
            return wmInfo;
        }
        if (paramArray.length != length) {
            return null;
        }

        byte[] temp = new byte[4];
        System.arraycopy(paramArray, 0, temp, 0, 4);
        int count = byteArray2int(temp);
        if (count != length) {
            return null;
        }

        wmInfo = new KDWMInfo();
        int index = 4;
        while (index < count) {
            System.arraycopy(paramArray, index, temp, 0, 4);
            index += 4;
            
            int paramCode = byteArray2int(temp);
            System.arraycopy(paramArray, index, temp, 0, 4);
            index += 4;
            
            int paramLength = byteArray2int(temp);
            if (paramLength < 0 || index + paramLength > count) {
                return null;
            }
            String value = "";
            if (paramCode == ParamCode.ID.number) {
                value = new String(paramArray, index, paramLength);
                wmInfo.setId(value);
            } else if (paramCode == ParamCode.UID.number) {
                value = new String(paramArray, index, paramLength);
                wmInfo.setUid(value);
            } else if (paramCode == ParamCode.TYPE.number) {
                // TYPE is copied into the shared 4-byte temp and decoded as an int;
                // KDWMInfoToByteArray writes it with length 4.
                System.arraycopy(paramArray, index, temp, 0, paramLength);
                int type = byteArray2int(temp);
                wmInfo.setType(type);
            } else if (paramCode == ParamCode.CONTENT.number) {
                value = new String(paramArray, index, paramLength);
                wmInfo.setContent(value);
            } else if (paramCode == ParamCode.IMAGE.number) {
                List<String> imageList = new ArrayList<String>();
                String image = "";
                int total = 0;
                // The IMAGE value is itself a run of entries, each a 4-byte length plus text,
                // filling paramLength. Example: paramLength 10 with one entry of length 6 ends
                // with total 10. A bad inner length stops the loop and keeps the images read so
                // far.
                while (total < paramLength) {
                    if (paramLength > 0) {
                        System.arraycopy(paramArray, (index + total), temp, 0, 4);
                        total += 4;
                        int ipLength = byteArray2int(temp);
                        if (ipLength < 0 || total + ipLength > paramLength) {
                            break;
                        }
                        image = new String(paramArray, (index + total), ipLength);
                        imageList.add(image);
                        total += ipLength;
                    }
                }
                wmInfo.setImageList(imageList);
            } else if (paramCode == ParamCode.TITLE.number) {
                value = new String(paramArray, index, paramLength);
                wmInfo.setTitle(value);
            } else if (paramCode == ParamCode.LINK.number) {
                value = new String(paramArray, index, paramLength);
                wmInfo.setLink(value);
            } else if (paramCode == ParamCode.TIME.number) {
                value = new String(paramArray, index, paramLength);
                // TIME must be decimal digits, otherwise Long.parseLong throws out of this method.
                wmInfo.setTime(Long.parseLong(value));
            } else if (paramCode == ParamCode.LONGITUDE.number) {
                value = new String(paramArray, index, paramLength);
                wmInfo.setLongitude(value);
            } else if (paramCode == ParamCode.LATITUDE.number) {
                value = new String(paramArray, index, paramLength);
                wmInfo.setLatitude(value);
            } else if (paramCode == ParamCode.ADDRESS.number) {
                value = new String(paramArray, index, paramLength);
                wmInfo.setAddress(value);
            }
            // Moving by paramLength after the dispatch is what skips unhandled codes and lands on
            // the next field.
            index += paramLength;
        }
        // The parsed TIME is overwritten with the current local time in milliseconds before
        // returning.
        wmInfo.setTime(System.currentTimeMillis());
        return wmInfo;
    }
	
	/**
	 * Encodes the non-null DeviceInfo fields as a block: total length, then UID, CV, HEIGHT,
	 * WIDTH, IMEI, NET, OS, SUBVER, TERMINAL and VERSION text fields in that order, each left out
	 * when its getter returns null. The sizing pass and the writing pass test the same getters, so
	 * the getters must report the same nullness on both passes for the array to be filled exactly.
	 * Example: with only a uid of "u1" set, the result is 4 + 8 + 2 = 14 bytes.
	 */
	public byte[] DeviceInfoToByteArray(DeviceInfo deviceInfo) {
		// Starts at 4 for the total-length word; each present field adds 8 for code and length
		// plus its byte count.
		int length = 4;
		byte[] uidbyte = null;
		byte[] cvByte = null;
		byte[] heightByte = null;
		byte[] widthByte = null;
		byte[] imeiByte = null;
		byte[] netByte = null;
		byte[] osByte = null;
		byte[] subverByte = null;
		byte[] terminalByte = null;
		byte[] vesionByte = null;
		if (deviceInfo.getUid() != null) {
            uidbyte = deviceInfo.getUid().getBytes();
            length += (4 + 4 + uidbyte.length);
        }
		if (deviceInfo.getCv() != null) {
            cvByte = deviceInfo.getCv().getBytes();
            length += (4 + 4 + cvByte.length);
        }
		if (deviceInfo.getHeight() != null) {
            heightByte = deviceInfo.getHeight().getBytes();
            length += (4 + 4 + heightByte.length);
        }
		if (deviceInfo.getWidth() != null) {
            widthByte = deviceInfo.getWidth().getBytes();
            length += (4 + 4 + widthByte.length);
        }
		if (deviceInfo.getImei() != null) {
            imeiByte = deviceInfo.getImei().getBytes();
            length += (4 + 4 + imeiByte.length);
        }
		if (deviceInfo.getNet() != null) {
            netByte = deviceInfo.getNet().getBytes();
            length += (4 + 4 + netByte.length);
        }
		if (deviceInfo.getOs() != null) {
            osByte = deviceInfo.getOs().getBytes();
            length += (4 + 4 + osByte.length);
        }
		if (deviceInfo.getSubver() != null) {
            subverByte = deviceInfo.getSubver().getBytes();
            length += (4 + 4 + subverByte.length);
        }
		if (deviceInfo.getTerminal() != null) {
            terminalByte = deviceInfo.getTerminal().getBytes();
            length += (4 + 4 + terminalByte.length);
        }
		if (deviceInfo.getVersion() != null) {
            vesionByte = deviceInfo.getVersion().getBytes();
            length += (4 + 4 + vesionByte.length);
        }
		
		byte[] result = new byte[length];
		// The computed total goes first so a reader can compare it against the size received.
		System.arraycopy(int2byteArray(length), 0, result, 0, 4);
		int index = 4;
		if(deviceInfo.getUid() != null) {
			System.arraycopy(int2byteArray(ParamCode.UID.number), 0, result, index, 4);
			index += 4;
			System.arraycopy(int2byteArray(uidbyte.length), 0, result, index, 4);
			index += 4;
			System.arraycopy(uidbyte, 0, result, index, uidbyte.length);
			index += uidbyte.length;
		}
		if(deviceInfo.getCv() != null) {
			System.arraycopy(int2byteArray(ParamCode.CV.number), 0, result, index, 4);
			index += 4;
			System.arraycopy(int2byteArray(cvByte.length), 0, result, index, 4);
			index += 4;
			System.arraycopy(cvByte, 0, result, index, cvByte.length);
			index += cvByte.length;
		}
		if(deviceInfo.getHeight() != null) {
			System.arraycopy(int2byteArray(ParamCode.HEIGHT.number), 0, result, index, 4);
			index += 4;
			System.arraycopy(int2byteArray(heightByte.length), 0, result, index, 4);
			index += 4;
			System.arraycopy(heightByte, 0, result, index, heightByte.length);
			index += heightByte.length;
		}
		if(deviceInfo.getWidth() != null) {
			System.arraycopy(int2byteArray(ParamCode.WIDTH.number), 0, result, index, 4);
			index += 4;
			System.arraycopy(int2byteArray(widthByte.length), 0, result, index, 4);
			index += 4;
			System.arraycopy(widthByte, 0, result, index, widthByte.length);
			index += widthByte.length;
		}
		if(deviceInfo.getImei() != null) {
			System.arraycopy(int2byteArray(ParamCode.IMEI.number), 0, result, index, 4);
			index += 4;
			System.arraycopy(int2byteArray(imeiByte.length), 0, result, index, 4);
			index += 4;
			System.arraycopy(imeiByte, 0, result, index, imeiByte.length);
			index += imeiByte.length;

		}
		if(deviceInfo.getNet() != null) {
			System.arraycopy(int2byteArray(ParamCode.NET.number), 0, result, index, 4);
			index += 4;
			System.arraycopy(int2byteArray(netByte.length), 0, result, index, 4);
			index += 4;
			System.arraycopy(netByte, 0, result, index, netByte.length);
			index += netByte.length;
		}
		if(deviceInfo.getOs() != null) {
			System.arraycopy(int2byteArray(ParamCode.OS.number), 0, result, index, 4);
			index += 4;
			System.arraycopy(int2byteArray(osByte.length), 0, result, index, 4);
			index += 4;
			System.arraycopy(osByte, 0, result, index, osByte.length);
			index += osByte.length;
		}
		if(deviceInfo.getSubver() != null) {
			System.arraycopy(int2byteArray(ParamCode.SUBVER.number), 0, result, index, 4);
			index += 4;
			System.arraycopy(int2byteArray(subverByte.length), 0, result, index, 4);
			index += 4;
			System.arraycopy(subverByte, 0, result, index, subverByte.length);
			index += subverByte.length;
		}
		if(deviceInfo.getTerminal() != null) {
			System.arraycopy(int2byteArray(ParamCode.TERMINAL.number), 0, result, index, 4);
			index += 4;
			System.arraycopy(int2byteArray(terminalByte.length), 0, result, index, 4);
			index += 4;
			System.arraycopy(terminalByte, 0, result, index, terminalByte.length);
			index += terminalByte.length;
		}
		if(deviceInfo.getVersion() != null) {
			System.arraycopy(int2byteArray(ParamCode.VERSION.number), 0, result, index, 4);
			index += 4;
			System.arraycopy(int2byteArray(vesionByte.length), 0, result, index, 4);
			index += 4;
			System.arraycopy(vesionByte, 0, result, index, vesionByte.length);
			index += vesionByte.length;

		}
		
		return result;
	}
	
	/**
	 * Inverse of byteArrayToKDWMInfo: total length, then ID, UID, TYPE, CONTENT, LINK, TITLE,
	 * LONGITUDE, LATITUDE, ADDRESS, IMAGE and TIME. TYPE and TIME are written unconditionally; the
	 * other text fields are left out when null. The image list is packed into one IMAGE field of
	 * length-prefixed entries, which is left out when the list is null or empty.
	 */
	public byte[] KDWMInfoToByteArray(KDWMInfo wmInfo) {
        int length = 4;
        byte[] idbyte = null;
        byte[] uidByte = null;
        byte[] contentByte = null;
        byte[] linkByte = null;
        byte[] timeByte = null;
        byte[] titleByte = null;
        byte[] longitudeByte = null;
        byte[] latitudeByte = null;
        byte[] addressByte = null;
        byte[] imageByte = null;

        int imageIndex = 0;

        if (wmInfo.getId() != null) {
            idbyte = wmInfo.getId().getBytes();
            length += (4 + 4 + idbyte.length);
        }
        if (wmInfo.getUid() != null) {
            uidByte = wmInfo.getUid().getBytes();
            length += (4 + 4 + uidByte.length);
        }
        if (wmInfo.getContent() != null) {
            contentByte = wmInfo.getContent().getBytes();
            length += (4 + 4 + contentByte.length);
        }
        if (wmInfo.getLink() != null) {
            linkByte = wmInfo.getLink().getBytes();
            length += (4 + 4 + linkByte.length);
        }

        // TIME is written unconditionally as the decimal text of getTime(); for example 1500
        // becomes the 4-byte text "1500".
        timeByte = (wmInfo.getTime() + "").getBytes();
        length += (4 + 4 + timeByte.length);

        if (wmInfo.getTitle() != null) {
            titleByte = wmInfo.getTitle().getBytes();
            length += (4 + 4 + titleByte.length);
        }
        if (wmInfo.getLongitude() != null) {
            longitudeByte = wmInfo.getLongitude().getBytes();
            length += (4 + 4 + longitudeByte.length);
        }
        if (wmInfo.getLatitude() != null) {
            latitudeByte = wmInfo.getLatitude().getBytes();
            length += (4 + 4 + latitudeByte.length);
        }
        if (wmInfo.getAddress() != null) {
            addressByte = wmInfo.getAddress().getBytes();
            length += (4 + 4 + addressByte.length);
        }

        if (wmInfo.getImageList() != null) {
            for (int i = 0; i < wmInfo.getImageList().size(); i++) {
                // The first pass sizes the IMAGE payload at 4 plus each entry's bytes; two entries
                // of 3 and 5 bytes give 16.
                imageIndex += (4 + wmInfo.getImageList().get(i).getBytes().length);
            }
            if (imageIndex > 0) {
                imageByte = new byte[imageIndex];
                // imageIndex is reset and reused as the write offset and ends at the same total;
                // later, imageIndex > 0 is the signal to write IMAGE.
                imageIndex = 0;
                for (int i = 0; i < wmInfo.getImageList().size(); i++) {
                    // Each image entry is logged at debug level before it is packed.
                    M3GLOG.logD(getClass().getName(), wmInfo.getImageList().get(i), "zsy0913");
                    byte[] ip = wmInfo.getImageList().get(i).getBytes();
                    System.arraycopy(int2byteArray(ip.length), 0, imageByte, imageIndex,
                            4);
                    imageIndex += 4;

                    System.arraycopy(ip, 0, imageByte, imageIndex, ip.length);
                    imageIndex += ip.length;
                }
                // The IMAGE field adds its code and length words around the packed entries.
                length += (4 + 4 + imageIndex);
            }
        }

        // These 12 bytes are the TYPE field: its code, length 4, and the int value.
        length += (4 + 4 + 4);

        byte[] result = new byte[length];
        System.arraycopy(int2byteArray(length), 0, result, 0, 4);
        int index = 4;
        if (wmInfo.getId() != null) {
            System.arraycopy(int2byteArray(ParamCode.ID.number), 0, result, index, 4);
            index += 4;
            System.arraycopy(int2byteArray(idbyte.length), 0, result, index, 4);
            index += 4;
            System.arraycopy(idbyte, 0, result, index, idbyte.length);
            index += idbyte.length;
        }

        if (wmInfo.getUid() != null) {
            System.arraycopy(int2byteArray(ParamCode.UID.number), 0, result, index, 4);
            index += 4;
            System.arraycopy(int2byteArray(uidByte.length), 0, result, index, 4);
            index += 4;
            System.arraycopy(uidByte, 0, result, index, uidByte.length);
            index += uidByte.length;
        }

        // TYPE is written without a null test, since its value is an int.
        System.arraycopy(int2byteArray(ParamCode.TYPE.number), 0, result, index, 4);
        index += 4;
        System.arraycopy(int2byteArray(4), 0, result, index, 4);
        index += 4;
        System.arraycopy(int2byteArray(wmInfo.getType()), 0, result, index, 4);
        index += 4;

        if (wmInfo.getContent() != null) {
            System.arraycopy(int2byteArray(ParamCode.CONTENT.number), 0, result, index, 4);
            index += 4;
            System.arraycopy(int2byteArray(contentByte.length), 0, result, index, 4);
            index += 4;
            System.arraycopy(contentByte, 0, result, index, contentByte.length);
            index += contentByte.length;
        }

        if (wmInfo.getLink() != null) {
            System.arraycopy(int2byteArray(ParamCode.LINK.number), 0, result, index, 4);
            index += 4;
            System.arraycopy(int2byteArray(linkByte.length), 0, result, index, 4);
            index += 4;
            System.arraycopy(linkByte, 0, result, index, linkByte.length);
            index += linkByte.length;
        }

        if (wmInfo.getTitle() != null) {
            System.arraycopy(int2byteArray(ParamCode.TITLE.number), 0, result, index, 4);
            index += 4;
            System.arraycopy(int2byteArray(titleByte.length), 0, result, index, 4);
            index += 4;
            System.arraycopy(titleByte, 0, result, index, titleByte.length);
            index += titleByte.length;
        }

        if (wmInfo.getLongitude() != null) {
            System.arraycopy(int2byteArray(ParamCode.LONGITUDE.number), 0, result, index, 4);
            index += 4;
            System.arraycopy(int2byteArray(longitudeByte.length), 0, result, index, 4);
            index += 4;
            System.arraycopy(longitudeByte, 0, result, index, longitudeByte.length);
            index += longitudeByte.length;
        }

        if (wmInfo.getLatitude() != null) {
            System.arraycopy(int2byteArray(ParamCode.LATITUDE.number), 0, result, index, 4);
            index += 4;
            System.arraycopy(int2byteArray(latitudeByte.length), 0, result, index, 4);
            index += 4;
            System.arraycopy(latitudeByte, 0, result, index, latitudeByte.length);
            index += latitudeByte.length;
        }

        if (wmInfo.getAddress() != null) {
            System.arraycopy(int2byteArray(ParamCode.ADDRESS.number), 0, result, index, 4);
            index += 4;
            System.arraycopy(int2byteArray(addressByte.length), 0, result, index, 4);
            index += 4;
            System.arraycopy(addressByte, 0, result, index, addressByte.length);
            index += addressByte.length;
        }

        // IMAGE goes after ADDRESS and before TIME; its length word is imageByte.length, which
        // equals imageIndex.
        if (imageIndex > 0) {
            System.arraycopy(int2byteArray(ParamCode.IMAGE.number), 0, result, index, 4);
            index += 4;
            System.arraycopy(int2byteArray(imageByte.length), 0, result, index, 4);
            index += 4;
            System.arraycopy(imageByte, 0, result, index, imageByte.length);
            index += imageByte.length;
        }

        System.arraycopy(int2byteArray(ParamCode.TIME.number), 0, result, index, 4);
        index += 4;
        System.arraycopy(int2byteArray(timeByte.length), 0, result, index, 4);
        index += 4;
        System.arraycopy(timeByte, 0, result, index, timeByte.length);
        index += timeByte.length;

        return result;
    }
	
	/**
	 * Uses the same guarded walk as byteArrayToKDWMInfo but keeps only ID and UID, skipping other
	 * codes by their length. Unlike the other KDWM decoders, it sets no time.
	 */
	public KDWMDelWM byteArrayToKDWMDelWM(byte[] paramArray, int length) {
        
        KDWMDelWM delWM = null;
        if (paramArray == null) {
            return delWM;
        } else if (paramArray.length < 5) {
            return delWM;
        }

        if (paramArray.length != length) {
            return null;
        }

        byte[] temp = new byte[4];
        System.arraycopy(paramArray, 0, temp, 0, 4);
        int count = byteArray2int(temp);
        if (count != length) {
            return null;
        }

        delWM = new KDWMDelWM();
        int index = 4;
        while (index < count) {
            System.arraycopy(paramArray, index, temp, 0, 4);
            index += 4;
            
            int paramCode = byteArray2int(temp);
            System.arraycopy(paramArray, index, temp, 0, 4);
            index += 4;
            
            int paramLength = byteArray2int(temp);
            if (paramLength < 0 || index + paramLength > count) {
                return null;
            }
            String value = "";
            if (paramCode == ParamCode.ID.number) {
                value = new String(paramArray, index, paramLength);
                delWM.setId(value);
            } else if (paramCode == ParamCode.UID.number) {
                value = new String(paramArray, index, paramLength);
                delWM.setUid(value);
            }
            index += paramLength;
        }
        return delWM;
    }
	
	/**
	 * Builds a block of ID then UID, each left out when null; with both null the result is just
	 * the 4-byte length word holding 4. Example: id "7" and uid "ab" give 4 + 9 + 10 = 23 bytes.
	 */
	public byte[] KDWMDelWMToByteArray(String id, String uid) {
        int length = 4;
        byte[] uidByte = null;
        byte[] idByte = null;
        if (id != null) {
            idByte = id.getBytes();
            length += (4 + 4 + idByte.length);
        }
        if (uid != null) {
            uidByte = uid.getBytes();
            length += (4 + 4 + uidByte.length);
        }

        byte[] result = new byte[length];
        System.arraycopy(int2byteArray(length), 0, result, 0, 4);

        int index = 4;
        if (id != null) {
            System.arraycopy(int2byteArray(ParamCode.ID.number), 0, result, index, 4);
            index += 4;
            System.arraycopy(int2byteArray(idByte.length), 0, result, index, 4);
            index += 4;
            System.arraycopy(idByte, 0, result, index, idByte.length);
            index += idByte.length;
        }
        if (uid != null) {
            System.arraycopy(int2byteArray(ParamCode.UID.number), 0, result, index, 4);
            index += 4;
            System.arraycopy(int2byteArray(uidByte.length), 0, result, index, 4);
            index += 4;
            System.arraycopy(uidByte, 0, result, index, uidByte.length);
            index += uidByte.length;
        }
        return result;
    }
	
	/**
	 * Uses the same guarded walk, keeping ID and UID only, then stamps the result with the current
	 * local time in milliseconds.
	 */
	public KDWMUserPraise byteArrayToKDWMUserPraise(byte[] paramArray, int length) {
        KDWMUserPraise wmUserPraise = null;
        
        if (paramArray == null) {
            return wmUserPraise;
        } else if (paramArray.length < 5) {
            return wmUserPraise;
        }

        if (paramArray.length != length) {
            return null;
        }

        byte[] temp = new byte[4];
        System.arraycopy(paramArray, 0, temp, 0, 4);
        int count = byteArray2int(temp);
        if (count != length) {
            return null;
        }

        wmUserPraise = new KDWMUserPraise();
        int index = 4;
        while (index < count) {
            System.arraycopy(paramArray, index, temp, 0, 4);
            index += 4;
            int paramCode = byteArray2int(temp);
            System.arraycopy(paramArray, index, temp, 0, 4);
            index += 4;
            int paramLength = byteArray2int(temp);
            if (paramLength < 0 || index + paramLength > count) {
                return null;
            }
            String value = "";
            if (paramCode == ParamCode.ID.number) {
                value = new String(paramArray, index, paramLength);
                wmUserPraise.setId(value);
            } else if (paramCode == ParamCode.UID.number) {
                value = new String(paramArray, index, paramLength);
                wmUserPraise.setUid(value);
            }
            index += paramLength;
        }
        wmUserPraise.setTime(System.currentTimeMillis());
        
        return wmUserPraise;
    }
	
	/**
	 * Encodes ID and UID when non-null, then TIME unconditionally as the decimal text of
	 * getTime(), under one total-length word.
	 */
	public byte[] KDWMUserPraiseToByteArray(KDWMUserPraise wmUserPraise) {
        
        int length = 4;

        byte[] idbyte = null;
        byte[] uidByte = null;
        byte[] timeByte = null;

        if (wmUserPraise.getId() != null) {
            idbyte = wmUserPraise.getId().getBytes();
            length += (4 + 4 + idbyte.length);
        }

        if (wmUserPraise.getUid() != null) {
            uidByte = wmUserPraise.getUid().getBytes();
            length += (4 + 4 + uidByte.length);
        }

        // As in KDWMInfoToByteArray, TIME is always present, so the smallest result holds the
        // length word plus the TIME field.
        timeByte = (wmUserPraise.getTime() + "").getBytes();
        length += (4 + 4 + timeByte.length);

        byte[] result = new byte[length];
        System.arraycopy(int2byteArray(length), 0, result, 0, 4);

        int index = 4;
        if (wmUserPraise.getId() != null) {
            System.arraycopy(int2byteArray(ParamCode.ID.number), 0, result, index, 4);
            index += 4;
            System.arraycopy(int2byteArray(idbyte.length), 0, result, index, 4);
            index += 4;
            System.arraycopy(idbyte, 0, result, index, idbyte.length);
            index += idbyte.length;
        }

        if (wmUserPraise.getUid() != null) {
            System.arraycopy(int2byteArray(ParamCode.UID.number), 0, result, index, 4);
            index += 4;
            System.arraycopy(int2byteArray(uidByte.length), 0, result, index, 4);
            index += 4;
            System.arraycopy(uidByte, 0, result, index, uidByte.length);
            index += uidByte.length;
        }

        System.arraycopy(int2byteArray(ParamCode.TIME.number), 0, result, index, 4);
        index += 4;
        System.arraycopy(int2byteArray(timeByte.length), 0, result, index, 4);
        index += 4;
        System.arraycopy(timeByte, 0, result, index, timeByte.length);
        index += timeByte.length;

        return result;
    }
	
	/**
	 * Walks ID, WMID, UID, PID and CONTENT text fields into a KDWMComment, returning null on the
	 * same array and length-word checks as the other KDWM decoders. Here the per-field bounds test
	 * comes after the value is read. The result's time is set to the current local time.
	 */
	public KDWMComment byteArrayToKDWMComment(byte[] paramArray, int length) {
        
		KDWMComment comment = null;
        
        if (paramArray == null) {
            return comment;
        } else if (paramArray.length < 5) {
            return comment;
        }

        if (paramArray.length != length) {
            return null;
        }

        byte[] temp = new byte[4];
        System.arraycopy(paramArray, 0, temp, 0, 4);
        int count = byteArray2int(temp);
        if (count != length) {
            return null;
        }

        comment = new KDWMComment();
        int index = 4;
        while (index < count) {
            System.arraycopy(paramArray, index, temp, 0, 4);
            index += 4;
            int paramCode = byteArray2int(temp);

            System.arraycopy(paramArray, index, temp, 0, 4);
            index += 4;
            int paramLength = byteArray2int(temp);
            String value = "";

            if (paramCode == ParamCode.ID.number) {
                value = new String(paramArray, index, paramLength);
                comment.setId(value);
            } else if (paramCode == ParamCode.WMID.number) {
                value = new String(paramArray, index, paramLength);
                comment.setWmid(value);
            } else if (paramCode == ParamCode.UID.number) {
                value = new String(paramArray, index, paramLength);
                comment.setUid(value);
            } else if (paramCode == ParamCode.PID.number) {
                value = new String(paramArray, index, paramLength);
                comment.setPid(value);
            } else if (paramCode == ParamCode.CONTENT.number) {
                value = new String(paramArray, index, paramLength);
                comment.setContent(value);
            }
            if (paramLength < 0 || index + paramLength > count) {
                return null;
            }
            index += paramLength;
        }
        
        comment.setTime(System.currentTimeMillis());
        return comment;
    }
	
	/**
	 * Writes ID, WMID, UID, PID and CONTENT when non-null, then TIME as decimal text.
	 * byteArrayToKDWMComment skips TIME by its length and stamps the local clock instead.
	 */
	public byte[] KDWMCommentToByteArray(KDWMComment comment) {
        
		int length = 4;

        byte[] idbyte = null;
        byte[] wmidByte = null;
        byte[] uidByte = null;
        byte[] contentByte = null;
        byte[] timeByte = null;
        byte[] pidByte = null;

        if (comment.getId() != null) {
            idbyte = comment.getId().getBytes();
            length += (4 + 4 + idbyte.length);
        }

        if (comment.getWmid() != null) {
            wmidByte = comment.getWmid().getBytes();
            length += (4 + 4 + wmidByte.length);
        }

        if (comment.getUid() != null) {
            uidByte = comment.getUid().getBytes();
            length += (4 + 4 + uidByte.length);
        }

        if (comment.getPid() != null) {
            pidByte = comment.getPid().getBytes();
            length += (4 + 4 + pidByte.length);
        }

        if (comment.getContent() != null) {
            contentByte = comment.getContent().getBytes();
            length += (4 + 4 + contentByte.length);
        }

        timeByte = (comment.getTime() + "").getBytes();
        length += (4 + 4 + timeByte.length);

        byte[] result = new byte[length];
        System.arraycopy(int2byteArray(length), 0, result, 0, 4);

        int index = 4;
        if (comment.getId() != null) {
            System.arraycopy(int2byteArray(ParamCode.ID.number), 0, result, index, 4);
            index += 4;
            System.arraycopy(int2byteArray(idbyte.length), 0, result, index, 4);
            index += 4;
            System.arraycopy(idbyte, 0, result, index, idbyte.length);
            index += idbyte.length;
        }

        if (comment.getWmid() != null) {
            System.arraycopy(int2byteArray(ParamCode.WMID.number), 0, result, index, 4);
            index += 4;
            System.arraycopy(int2byteArray(wmidByte.length), 0, result, index, 4);
            index += 4;
            System.arraycopy(wmidByte, 0, result, index, wmidByte.length);
            index += wmidByte.length;
        }

        if (comment.getUid() != null) {
            System.arraycopy(int2byteArray(ParamCode.UID.number), 0, result, index, 4);
            index += 4;
            System.arraycopy(int2byteArray(uidByte.length), 0, result, index, 4);
            index += 4;
            System.arraycopy(uidByte, 0, result, index, uidByte.length);
            index += uidByte.length;
        }

        if (comment.getPid() != null) {
            System.arraycopy(int2byteArray(ParamCode.PID.number), 0, result, index, 4);
            index += 4;
            System.arraycopy(int2byteArray(pidByte.length), 0, result, index, 4);
            index += 4;
            System.arraycopy(pidByte, 0, result, index, pidByte.length);
            index += pidByte.length;
        }

        if (comment.getContent() != null) {
            System.arraycopy(int2byteArray(ParamCode.CONTENT.number), 0, result, index, 4);
            index += 4;
            System.arraycopy(int2byteArray(contentByte.length), 0, result, index, 4);
            index += 4;
            System.arraycopy(contentByte, 0, result, index, contentByte.length);
            index += contentByte.length;
        }

        System.arraycopy(int2byteArray(ParamCode.TIME.number), 0, result, index, 4);
        index += 4;
        System.arraycopy(int2byteArray(timeByte.length), 0, result, index, 4);
        index += 4;
        System.arraycopy(timeByte, 0, result, index, timeByte.length);
        index += timeByte.length;

        return result;
    }
	
	/**
	 * Copies count bytes at allCount and converts them with byteArray2int, which uses only the
	 * first four; every call in this class passes 4.
	 */
	public int getInt(byte[] src, int allCount, int count) {
		byte[] temp = new byte[count];
		System.arraycopy(src, allCount, temp, 0, count);
		return byteArray2int(temp);
	}
	
	/**
	 * Copies count bytes at allCount and decodes them with the platform default charset; count 0
	 * gives an empty string.
	 */
	public String getString(byte[] src, int allCount, int count) {
		byte[] temp = new byte[count];
		System.arraycopy(src, allCount, temp, 0, count);
		return new String(temp);
	}
	
	// Big-endian: reads the first four bytes.
	public int byteArray2int(byte[] bRefArr) {
		// Masking each byte with 0xFF stops sign extension: bytes 00 00 01 2C give 300, and FF FF
		// FF FF give -1.
		int iOutcome = (bRefArr[0] & 0xFF) << 24 | (bRefArr[1] & 0xFF) << 16 | (bRefArr[2] & 0xFF) << 8;
		
		return bRefArr[3] & 0xFF | iOutcome;
	}
	
	/**
	 * Inverse of byteArray2int, writing the most significant byte first: 300 becomes 00 00 01 2C
	 * and -1 becomes FF FF FF FF.
	 */
	public byte [] int2byteArray(int iSource) {
		byte[] bLocalArr=new byte[4];
		
		bLocalArr[0] = (byte)( iSource >> 24 & 0xFF);
		bLocalArr[1] = (byte)(iSource >> 16 & 0xFF);
		bLocalArr[2] = (byte)(iSource >> 8 & 0xFF);
		bLocalArr[3 ] = (byte)(iSource & 0xFF);
		
		return bLocalArr;
	}
}
