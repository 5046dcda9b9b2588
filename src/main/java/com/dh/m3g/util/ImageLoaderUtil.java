/*
 * Loads a remote image URL into an ImageView through Glide with a cross-fade; one variant also
 * shows a given drawable while the load is pending.
 */
package com.dh.m3g.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageLoaderUtil {
	
	public static void GlideLoad(Context context,String url,ImageView imageView){
		Glide.with(context)
				.load(url)
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(imageView);
	}
	
	public static void GlideLoadWithHolderImage(Context context,String url,ImageView imageView,Drawable defaultDrawable){
		Glide.with(context) 
				.load(url)
				.crossFade()
				.placeholder(defaultDrawable)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(imageView);
	}

}
