package com.dh.m3g.sdk;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads a picture from its URL into an image view, showing the default picture while the URL is
 * empty or the picture is not loaded: {@link M3GImageLoader} under the names its callers use.
 */
public class ImageLoader extends M3GImageLoader {

	public ImageLoader(Context context, int defaultImage) {
		super(context, defaultImage);
	}

	public void display(String url, ImageView view) {
		loadImage(url, view);
	}

	public void displayImage(String url, ImageView view) {
		loadImage(url, view);
	}

	public void load(String url, ImageView view) {
		loadImage(url, view);
	}
}
