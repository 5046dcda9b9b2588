package com.dh.m3g.common;

/**
 * A new post of the user's own page, as it is sent to the server: a {@link KDWMInfo} whose
 * author is the user id.
 */
public class Post extends KDWMInfo {
	private static final long serialVersionUID = 1L;

	public void setUserId(String userId) { setUid(userId); }
}
