package com.dh.m3g.friendcircle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for a post, shared by the publish screen and the image pager: the chosen
 * paths (originalImgUrls), the paths to upload (newImgUrls) and their thumbnails (bmp), matching
 * by index; max counts the chosen paths already turned into thumbnails.
 */
public class Bimp {

	public static int MAX_IMAGE_NUM = 6;

	public static int max = 0;

	public static List<Bitmap> bmp = new ArrayList<Bitmap>();

	public static List<String> originalImgUrls = new ArrayList<String>();

	public static List<String> newImgUrls = new ArrayList<String>();

	/** Forgets all picked pictures. */
	public static void clearALL() {
		for (Bitmap b : bmp) {
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
		}
		bmp.clear();
		originalImgUrls.clear();
		newImgUrls.clear();
		max = 0;
	}

	/**
	 * Decodes the picture at path halved until both sides are at most 1000 pixels.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(path));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		while ((options.outWidth >> i) > 1000 || (options.outHeight >> i) > 1000) {
			i++;
		}
		in = new BufferedInputStream(new FileInputStream(path));
		options.inSampleSize = (int) Math.pow(2.0D, i);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
}
