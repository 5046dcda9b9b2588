/*
 * Plain, Serializable holder of four strings from a friend-request confirmation, with a toString
 * that lists all of them.
 */
package com.dh.m3g.common;

import java.io.Serializable;

/**
 * The server's answer to a confirmed friend request: result "1" is accepted, word is the message
 * to show.
 */
public class ConfirmAddBuddyResult implements Serializable {
	private String sender;
	private String receiver;
	private String result;
	private String word;

	public String getSender() { return sender; }
	public void setSender(String sender) { this.sender = sender; }
	public String getReceiver() { return receiver; }
	public void setReceiver(String receiver) { this.receiver = receiver; }
	/**
	 * Kept as text; the result is compared as a string, not as a number.
	 */
	public String getResult() { return result; }
	public void setResult(String result) { this.result = result; }
	public String getWord() { return word; }
	public void setWord(String word) { this.word = word; }

	@Override
	public String toString() {
		// Null fields print as "null".
		return "ConfirmAddBuddyResult{sender=" + sender + ", receiver=" + receiver + ", result=" + result
				+ ", word=" + word + "}";
	}
}
