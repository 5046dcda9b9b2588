package com.dh.m3g.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * The game data screens' pictures from the app's assets (e.g. "goods/0000.png"), read through
 * {@link GetImageFromAssert} once and kept for the screen's life; null where there is none.
 */
public class DrawableCache {

	private final GetImageFromAssert assets;
	private final Map<String, Drawable> drawables = new HashMap<String, Drawable>();

	public DrawableCache(Context context) {
		assets = new GetImageFromAssert(context);
	}

	public Drawable loadDrawable(String path) {
		if (!drawables.containsKey(path)) {
			drawables.put(path, assets.getDrawableByName(path));
		}
		return drawables.get(path);
	}

	public Drawable getDrawable(String path) {
		return loadDrawable(path);
	}

	public Bitmap getBitmap(String path) {
		return assets.getBitmapByName(path);
	}
}
