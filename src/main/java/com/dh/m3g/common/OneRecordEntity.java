/*
 * A plain bean for one chat record with no logic beyond toString; values are stored as given and
 * unset fields keep Java defaults.
 */
package com.dh.m3g.common;

/**
 * One chat record: who sent it to whom, what (contentType, content), when (time in
 * milliseconds as a string) and its sending state (flag).
 */
public class OneRecordEntity {
	private String owner;
	/**
	 * The string id and the int id are independent fields: setting one never updates the other, so
	 * code that uses both must set both.
	 */
	private String msgId;
	private int msgIdInt;
	private String sender;
	private int senderType;
	private String receiver;
	private int receiverType;
	private int contentType;
	private String content;
	/**
	 * Stored as text; comparing two times as strings matches numeric order only when they have the
	 * same number of digits.
	 */
	private String time;
	private int flag;

	public String getOwner() { return owner; }
	public void setOwner(String owner) { this.owner = owner; }
	public String getMsgId() { return msgId; }
	public void setMsgId(String msgId) { this.msgId = msgId; }
	public int getMsgIdInt() { return msgIdInt; }
	public void setMsgIdInt(int msgIdInt) { this.msgIdInt = msgIdInt; }
	public String getSender() { return sender; }
	public void setSender(String sender) { this.sender = sender; }
	public int getSenderType() { return senderType; }
	public void setSenderType(int senderType) { this.senderType = senderType; }
	public String getReceiver() { return receiver; }
	public void setReceiver(String receiver) { this.receiver = receiver; }
	public int getReceiverType() { return receiverType; }
	public void setReceiverType(int receiverType) { this.receiverType = receiverType; }
	public int getContentType() { return contentType; }
	public void setContentType(int contentType) { this.contentType = contentType; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public int getFlag() { return flag; }
	public void setFlag(int flag) { this.flag = flag; }

	/**
	 * Leaves out owner, msgIdInt and the sender and receiver types, prints content in full, and
	 * prints unset strings as null.
	 */
	@Override
	public String toString() {
		return "OneRecordEntity{msgId=" + msgId + ", sender=" + sender + ", receiver=" + receiver
				+ ", contentType=" + contentType + ", content=" + content + ", time=" + time
				+ ", flag=" + flag + "}";
	}
}
