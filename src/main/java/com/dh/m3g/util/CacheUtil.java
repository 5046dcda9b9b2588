/*
 * Both lookups read the caches of the ImageLoader singleton, which must already be initialized
 * when they run.
 */
package com.dh.m3g.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.List;

/**
 * 查图片加载器（universal-image-loader）已缓存的图片：内存里的位图，磁盘上的文件；没有时返回 null。
 */
public class CacheUtil {
	private final Context context;

	public CacheUtil(Context context) {
		this.context = context;
	}

	public Bitmap findMemoryCacheBitmap(String url) {
		List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(url,
				ImageLoader.getInstance().getMemoryCache());
		// One url may be cached at several sizes; the first bitmap found is returned, whatever its
		// size.
		return bitmaps.isEmpty() ? null : bitmaps.get(0);
	}

	public File findDiskCacheFile(String url) {
		return DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
	}
}
