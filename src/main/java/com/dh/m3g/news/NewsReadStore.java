package com.dh.m3g.news;

import android.content.Context;

import com.dh.m3g.database.BSDataBaseOperator;

import java.util.List;

/**
 * Which news and activities the user has read: the read ids that the app's database keeps.
 */
public class NewsReadStore extends BSDataBaseOperator {

	public NewsReadStore(Context context) {
		super(context);
	}

	/** 1 when the item with this id has been read, else 0. */
	public int getReadFlag(String id) {
		List<String> read = getInfoReadedIDList();
		return read != null && read.contains(id) ? 1 : 0;
	}
}
