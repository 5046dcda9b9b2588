package com.dh.m3g.common;

/**
 * One chat record as the older chat screen names it: the app's {@link OneRecordEntity} (the owner
 * is the owner uid, the status the flag: 0 queued, 3 shown while it waits, 1 confirmed, 2 failed).
 */
public class ChatMessage extends OneRecordEntity {

	public ChatMessage() {
	}

	/** A copy of a stored record. */
	public ChatMessage(OneRecordEntity record) {
		setOwner(record.getOwner());
		setMsgId(record.getMsgId());
		setMsgIdInt(record.getMsgIdInt());
		setSender(record.getSender());
		setSenderType(record.getSenderType());
		setReceiver(record.getReceiver());
		setReceiverType(record.getReceiverType());
		setContentType(record.getContentType());
		setContent(record.getContent());
		setTime(record.getTime());
		setFlag(record.getFlag());
	}

	public String getOwnerUid() { return getOwner(); }
	public void setOwnerUid(String ownerUid) { setOwner(ownerUid); }
	public int getStatus() { return getFlag(); }
	public void setStatus(int status) { setFlag(status); }
}
