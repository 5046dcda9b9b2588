package com.dh.m3g.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Round avatars: cuts the largest centred circle out of a picture.
 */
public class BitmapUtil {

	/**
	 * The circle, less a margin of padding pixels all round; null when the drawable holds no
	 * picture or leaves no circle.
	 */
	public static Bitmap createCircleBitmap(Drawable drawable, int padding) {
		if (!(drawable instanceof BitmapDrawable))
			return null;
		Bitmap source = ((BitmapDrawable) drawable).getBitmap();
		if (source == null)
			return null;
		int size = Math.min(source.getWidth(), source.getHeight()) - 2 * padding;
		if (size <= 0)
			return null;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (source.getWidth() - size) / 2;
		int top = (source.getHeight() - size) / 2;
		canvas.drawBitmap(source, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}
}
