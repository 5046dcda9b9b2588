/*
 * Static helpers that wrap Glide requests, either to load images into ImageViews or to fetch
 * images ahead of display. Most calls keep the source image in the disk cache through
 * DiskCacheStrategy.SOURCE and fade the image in. The variants differ in placeholder and error
 * images, animation, source type and whether the result is decoded as a bitmap. No state is kept
 * between calls, and each request is tied to the given context through Glide.with.
 */
package com.dh.m3g.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class GlideImageLoader {
    /**
     * 加载 url 图片，图片渐入动画
     * @param context
     * @param url
     * @param imageView
     */
    public static void load(Context context, String url, ImageView imageView) {
        // A null context returns without loading; the other helpers have no such check.
        if (context == null) return;
        Glide.with(context).load(url).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    public static void loadWithHolder(Context context, String url, ImageView imageView,int placeholder,int errResId) {
        Glide.with(context).load(url).crossFade().placeholder(placeholder).error(errResId).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    public static void loadWithHolderNoAnimation(Context context, String url, ImageView imageView,int placeholder,int errResId) {
        // dontAnimate is applied after crossFade, so the image appears without the fade, while the
        // placeholder and error resources still apply.
        Glide.with(context).load(url).crossFade().placeholder(placeholder).error(errResId).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    public static void load(Context context, File file, ImageView imageView) {
        Glide.with(context).load(file).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    public static void loadDrawable(Context context, String drawableId, ImageView imageView) {
        // Builds an android.resource URI from the package and the drawable's name, so drawableId
        // must be a resource name rather than a numeric id.
        Glide.with(context).load("android.resource://com.dh.mengsanguoolex/drawable/" + drawableId).into(imageView);
    }

    public static void loadAsBitmap(Context context, String url, ImageView imageView) {
        // asBitmap decodes a still bitmap, so an animated image shows only one frame.
        Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    /**
     * 下载图片
     * @param context
     * @param url
     * @param type 0:下载原图；1: 使用磁盘缓存原图；其他：只创建加载请求
     */
    public static void downloadImage(final Context context, final String url, int type) {
        switch (type) {
            case 0: // 下载原图
                // Fetches the full-size source into Glide's cache without a display target. The
                // returned handle is discarded, so nothing waits for completion.
                Glide.with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                break;
            case 1: // 缓存原图到磁盘
                // preload must start on the main thread; the chat thread calls this off it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(context).load(url).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).preload();
                    }
                });
                break;
            default:
                // This only builds the request; no load starts, because no into, preload or
                // download call follows.
                Glide.with(context).load(url);
                break;
        }


    }

}
