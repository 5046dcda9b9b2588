package com.dh.m3g.sdk;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads avatars and pictures into image views, with a default picture: {@link M3GImageLoader}
 * under the names its callers use. An avatar may be a URL, a hero's picture in the assets
 * ("hero/..." or a hero's name) or a file path.
 */
public class AvatarLoader extends M3GImageLoader {

	public AvatarLoader(Context context, int defaultImage) {
		super(context, defaultImage);
	}

	/** Loads the picture as the view's content; an avatar is looked up as {@link #loadAvatarNoBg} does. */
	public void loadImage(String url, ImageView view, boolean avatar) {
		if (avatar)
			loadAvatarNoBg(url, view);
		else
			loadImage(url, view);
	}
}
