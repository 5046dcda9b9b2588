/*
 * Lets a screen delete a post by id, told the calling class.
 */
package com.dh.m3g.friendcircle;

public interface FriendCircleActivityBaseInterface
{
	public boolean deleteWM(String wmid, String callingClassName);
}
