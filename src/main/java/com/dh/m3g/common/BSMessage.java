package com.dh.m3g.common;

/**
 * One message of the binary protocol with the messenger server: its command and id, who sends it
 * to whom (with their UserType), when, and its content (ContentType, EnCodeType, length, bytes).
 */
public class BSMessage {
	private int command;
	private int msgId;
	private String receiver;
	private int receiverType;
	private String sender;
	private int senderType;
	private String time;
	private int contentType;
	private int encodeType;
	private int contentLen;
	private byte[] content;

	public int getCommand() { return command; }
	public void setCommand(int command) { this.command = command; }
	public int getMsgId() { return msgId; }
	public void setMsgId(int msgId) { this.msgId = msgId; }
	public String getReceiver() { return receiver; }
	public void setReceiver(String receiver) { this.receiver = receiver; }
	public int getReceiverType() { return receiverType; }
	public void setReceiverType(int receiverType) { this.receiverType = receiverType; }
	public String getSender() { return sender; }
	public void setSender(String sender) { this.sender = sender; }
	public int getSenderType() { return senderType; }
	public void setSenderType(int senderType) { this.senderType = senderType; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public int getContentType() { return contentType; }
	public void setContentType(int contentType) { this.contentType = contentType; }
	public int getEncodeType() { return encodeType; }
	public void setEncodeType(int encodeType) { this.encodeType = encodeType; }
	public int getContentLen() { return contentLen; }
	public void setContentLen(int contentLen) { this.contentLen = contentLen; }
	public byte[] getContent() { return content; }

	/** Sets the content and its length together. */
	public void setContent(byte[] content) {
		this.content = content;
		this.contentLen = content == null ? 0 : content.length;
	}
}
