package com.dh.m3g.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Reads a picture kept on the device's storage by its absolute path; null when it is not there
 * or is no picture.
 */
public class GetImageFromSDCard {

	public Drawable getDrawableFromSDCardByPath(String path) {
		if (path == null || !new File(path).isFile())
			return null;
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		return bitmap == null ? null : new BitmapDrawable(bitmap);
	}
}
