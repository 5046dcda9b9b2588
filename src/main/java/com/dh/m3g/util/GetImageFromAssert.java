package com.dh.m3g.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the pictures shipped in the assets (hero/, goods/, ...) by their path there. A picture
 * that is not there gives null, and the callers then fall back to "goods/0000.png".
 */
public class GetImageFromAssert {
	private Context context;

	public GetImageFromAssert(Context context) {
		this.context = context;
	}

	public Bitmap getBitmapByName(String path) {
		if (path == null || path.length() == 0)
			return null;
		InputStream in = null;
		try {
			in = context.getAssets().open(path);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public Drawable getDrawableByName(String path) {
		Bitmap bitmap = getBitmapByName(path);
		if (bitmap == null)
			return null;
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
