/*
 * Loads thumbnails for the gallery adapters. It checks an in-memory map of soft references first.
 * On a miss it starts a new thread that decodes the thumbnail file, or else a downscaled copy of
 * the source, and posts the result back to the main thread. Only decoded bitmaps are stored, keyed
 * by the thumbnail path when there is one and by the source path otherwise. Access to the map is
 * synchronized because the worker threads write to it while the UI thread reads.
 */
package com.dh.m3g.friendcircle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Decodes gallery thumbnails off the UI thread and keeps them softly by path. The callback gets
 * the view, the bitmap and the source path (params[0]), so that a recycled view can tell a late
 * result from its own; a path that cannot be decoded gives the error bitmap.
 */
public class GalleryBitmapCache {

	public interface ImageCallback {
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	private final Bitmap errorBitmap;

	public GalleryBitmapCache(Bitmap errorBitmap) {
		this.errorBitmap = errorBitmap;
	}

	/**
	 * The callback may run synchronously (cache hit or no paths) or later on the main thread, so
	 * callers must not assume either order relative to their own code.
	 */
	public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath,
			final ImageCallback callback) {
		// With no path at all, the error bitmap goes straight to the callback, passing sourcePath
		// as given (null or empty).
		if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
			callback.imageLoad(iv, errorBitmap, sourcePath);
			return;
		}
		final String key = !TextUtils.isEmpty(thumbPath) ? thumbPath : sourcePath;
		Bitmap cached = null;
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(key);
			if (ref != null) {
				// The soft reference may already have been cleared under memory pressure, which
				// falls through to a fresh decode.
				cached = ref.get();
			}
		}
		if (cached != null) {
			callback.imageLoad(iv, cached, sourcePath);
			return;
		}
		// Clears the view before the asynchronous load so a recycled view does not show its old
		// picture meanwhile.
		iv.setImageBitmap(null);
		// Each miss starts its own thread; two requests for the same key before either finishes
		// both decode and the later put wins.
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				if (!TextUtils.isEmpty(thumbPath)) {
					bitmap = BitmapFactory.decodeFile(thumbPath);
				}
				if (bitmap == null && !TextUtils.isEmpty(sourcePath)) {
					bitmap = revitionImageSize(sourcePath, 256);
				}
				if (bitmap == null) {
					// The error bitmap is returned but not cached, so a failing path is tried
					// again on the next request.
					bitmap = errorBitmap;
				} else {
					synchronized (imageCache) {
						imageCache.put(key, new SoftReference<Bitmap>(bitmap));
					}
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoad(iv, result, sourcePath);
					}
				});
			}
		}.start();
	}

	/**
	 * Decodes only the bounds first, then picks the smallest power-of-two sample size that brings
	 * both sides to at most size. For 1000x800 and size 256: shifting by 1 gives 500x400, still
	 * too big; shifting by 2 gives 250x200, so inSampleSize is 4.
	 */
	private static Bitmap revitionImageSize(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int i = 0;
		while ((options.outWidth >> i) > size || (options.outHeight >> i) > size) {
			i++;
		}
		options.inSampleSize = 1 << i;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
