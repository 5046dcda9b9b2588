package com.dh.m3g.common;

/**
 * One message of the legion (军团) group chat: who sent it (sender, name), in which area, what
 * and when (time in milliseconds as a string, which orders the chat).
 */
public class LegionChatEntity {
	private String messageId;
	private String sender;
	private String name;
	private String message;
	private String time;
	private String areaId;

	public String getMessageId() { return messageId; }
	public void setMessageId(String messageId) { this.messageId = messageId; }
	public String getSender() { return sender; }
	public void setSender(String sender) { this.sender = sender; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getAreaId() { return areaId; }
	public void setAreaId(String areaId) { this.areaId = areaId; }

	@Override
	public String toString() {
		return "LegionChatEntity{messageId=" + messageId + ", sender=" + sender + ", name=" + name
				+ ", message=" + message + ", time=" + time + ", areaId=" + areaId + "}";
	}
}
