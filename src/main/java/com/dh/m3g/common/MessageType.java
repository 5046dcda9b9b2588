package com.dh.m3g.common;

/**
 * Kinds of message on the friend connection: USER is a message to or from a person (the
 * sender/receiver type {@link UserType#PEOPLE}); SAY_HELLO is a request to become friends
 * ({@link Command#ADD_BUDDY}).
 */
public class MessageType {
	public static final int USER = UserType.PEOPLE;
	public static final int SAY_HELLO = Command.ADD_BUDDY;
}
