package com.dh.m3g.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat bubbles a message can ask for with an inline tag "&q<flag>&p": each bubble is one bit.
 */
public enum ChatBubble {
	PLAIN(0x0), STAR(0x1), MENGMENG(0x2), MONKEY(0x4), VALENTINEDAY(0x8), KING(0x10), BOOK(0x20),
	DOG(0x40), WINTERSWEET(0x80), HAPPYPIG(0x100), PLAIN_200(0x200), PLAIN_400(0x400);

	private static final Pattern FLAG = Pattern.compile("&q(\\d+)&p");

	private final int resFlag;

	ChatBubble(int resFlag) {
		this.resFlag = resFlag;
	}

	public int getResFlag() {
		return resFlag;
	}

	/** The bubble a tag such as " &q16&p," names, or null when the tag names none. */
	public static ChatBubble getEnumType(String tag) {
		Matcher m = FLAG.matcher(tag);
		if (m.find()) {
			for (ChatBubble bubble : values()) {
				if (String.valueOf(bubble.resFlag).equals(m.group(1))) {
					return bubble;
				}
			}
		}
		return null;
	}
}
