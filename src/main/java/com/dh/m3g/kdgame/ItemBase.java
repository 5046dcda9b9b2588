package com.dh.m3g.kdgame;

import java.io.Serializable;

/**
 * A row of the game lists; a bare instance is an empty placeholder row.
 */
public class ItemBase implements Serializable {

	private static final long serialVersionUID = 1L;

	public int listIndexParent = 0;
	public int listIndex = 0;
}
