package com.dh.m3g.sdk;

import android.content.Context;

import java.io.File;

/**
 * Where downloaded pictures are kept: the app's {@link FileCache} under the names its callers use.
 */
public class ImageCache extends FileCache {

	public ImageCache(Context context) {
		super(context);
	}

	/** The local file that the picture of this URL is kept in. */
	public File getCacheFile(String url) {
		return getFile(url);
	}
}
