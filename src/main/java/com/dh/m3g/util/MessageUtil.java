package com.dh.m3g.util;

import android.content.Context;
import android.content.Intent;

import com.dh.m3g.mengsanguoolex.ChatVisitImage;

/**
 * A chat record's content opened from the chat screen: a picture (a local path or an http url)
 * in the chat's picture viewer.
 */
public class MessageUtil {

	public static void open(Context context, String content) {
		if (content == null || content.length() == 0) {
			return;
		}
		Intent intent = new Intent(context, ChatVisitImage.class);
		intent.putExtra("imageUrl", content);
		context.startActivity(intent);
	}
}
