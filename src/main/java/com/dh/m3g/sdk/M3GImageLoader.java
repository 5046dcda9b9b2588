package com.dh.m3g.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.dh.m3g.util.GetImageFromAssert;
import com.dh.m3g.util.GetImageFromSDCard;
import com.dh.m3g.util.M3GLOG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class M3GImageLoader {
	Context context;
	// 异步图片加载器
	private AsyncImageLoader loader;

	/**
	 * Resource id used whenever no image is available. -1 is only the field default, and the
	 * constructor always overwrites it.
	 */
	int defaultImage = -1;

	public M3GImageLoader(Context context, int defaultImage) {
		this.context = context;
		this.loader = new AsyncImageLoader(context);
		this.defaultImage = defaultImage;
	}
	
	/**
	 * Same as the two-argument loadImage, except that true is passed as the third argument of
	 * loadDrawable.
	 */
	public void showImage(String url, ImageView view){
		if (url == null || url.trim().length() == 0) {
			view.setImageResource(defaultImage);
			return;
		}

		CallbackImpl cb = new CallbackImpl(view);
		Drawable cachedImage = loader.loadDrawable(url, cb, true);
		M3GLOG.logI(this.getClass().getName(), "loadImage.url=" + url, "cjj");
		if (cachedImage != null) {
			view.setImageDrawable(cachedImage);
		}else{
			view.setImageResource(defaultImage);
		}
	}

	public void loadImage(String url, ImageView view) {
		if (url == null || url.trim().length() == 0) {
			view.setImageResource(defaultImage);
			return;
		}
		CallbackImpl cb = new CallbackImpl(view);
		Drawable cachedImage = loader.loadDrawable(url, cb);
		M3GLOG.logI(this.getClass().getName(), "loadImage.url=" + url, "cjj");
		if (cachedImage != null) {
			view.setImageDrawable(cachedImage);
		}else{
			view.setImageResource(defaultImage);
		}

	}
	
	/**
	 * The parameter shadows the field, so this default applies to this call only. Unlike the
	 * two-argument form, a whitespace-only url is not treated as empty.
	 */
	public void loadImage(String url, ImageView view, int defaultImage) {
		if (url == null || (url != null && url.length() == 0)) {
			view.setImageResource(defaultImage);
		}else{
			CallbackImpl cb = new CallbackImpl(view);
			Drawable cachedImage = loader.loadDrawable(url, cb);
			if (cachedImage != null) {
				view.setImageDrawable(cachedImage);
			}else{
				view.setImageResource(defaultImage);
			}
		}
	}

	/**
	 * 加载View的背景图
	 * 
	 * @param url
	 * @param view
	 */
	public void loadViewBg(String url, View view) {
		// url is not checked here. loadAvatar and loadThumbnailImage call this only after their
		// own checks.
		CallbackImpl cb = new CallbackImpl(view);
		Drawable cachedImage = loader.loadDrawable(url, cb);
		if (cachedImage != null) {
			view.setBackgroundDrawable(cachedImage);
		}else{
			view.setBackgroundResource(defaultImage);
		}
	}

	public void loadAvatar(String url, ImageView view) {
		if (url == null || url.trim().length() == 0) {
			// 如果URL为空，则使用默认图
			view.setBackgroundResource(defaultImage);
			return;
		}

		if (url.startsWith("http://")) {
			// http开头，从网络加载
			loadViewBg(url, view);
		} else if (url.startsWith("hero/")) {
			GetImageFromAssert gia = new GetImageFromAssert(context);
			view.setBackgroundDrawable(gia.getDrawableByName(url + ".png"));
		} else if (url.startsWith("/")) {
			GetImageFromSDCard gisc = new GetImageFromSDCard();
			view.setBackgroundDrawable(gisc.getDrawableFromSDCardByPath(url));
		} else {
			// A bare name is treated as an asset under hero/, so "abc" loads hero/abc.png.
			GetImageFromAssert gia = new GetImageFromAssert(context);
			view.setBackgroundDrawable(gia.getDrawableByName("hero/" + url + ".png"));
		}
	}

	/**
	 * Same dispatch as loadAvatar, but it sets the image source instead of the background.
	 */
	public void loadAvatarNoBg(String url, ImageView view) {
		if (url == null || url.trim().length() == 0) {
			// 如果URL为空，则使用默认图
			view.setImageResource(defaultImage);
			return;
		}

		if (url.startsWith("http://")) {
			// http开头，从网络加载
			CallbackImpl cb = new CallbackImpl(view);
			Drawable cachedImage = loader.loadDrawable(url, cb);
			if (cachedImage != null) {
				view.setImageDrawable(cachedImage);
			} else {
				view.setImageResource(defaultImage);
			}
		} else if (url.startsWith("hero/")) {
			GetImageFromAssert gia = new GetImageFromAssert(context);
			view.setImageDrawable(gia.getDrawableByName(url + ".png"));
		} else if (url.startsWith("/")) {
			GetImageFromSDCard gisc = new GetImageFromSDCard();
			view.setImageDrawable(gisc.getDrawableFromSDCardByPath(url));
		} else {
			GetImageFromAssert gia = new GetImageFromAssert(context);
			view.setImageDrawable(gia.getDrawableByName("hero/" + url + ".png"));
		}
	}
	
	/**
	 * Same as the two-argument loadAvatar, except that the empty-url placeholder comes from defImg
	 * and a whitespace-only url is not treated as empty.
	 */
	public void loadAvatar(String url, ImageView view, int defImg) {
		if (url == null || (url != null && url.length() == 0)) {
			// 如果URL为空，则使用默认图
			view.setBackgroundResource(defImg);
			return;
		} 
		
		if (url.startsWith("http://")) {
			// http开头，从网络加载
			loadViewBg(url, view);
		} else if (url.startsWith("hero/")) {
			GetImageFromAssert gia = new GetImageFromAssert(context);
			view.setBackgroundDrawable(gia.getDrawableByName(url + ".png"));
		} else if (url.startsWith("/")) {
			GetImageFromSDCard gisc = new GetImageFromSDCard();
			view.setBackgroundDrawable(gisc.getDrawableFromSDCardByPath(url));
		} else {
			GetImageFromAssert gia = new GetImageFromAssert(context);
			view.setBackgroundDrawable(gia.getDrawableByName("hero/" + url + ".png"));
		}
	}

	public void loadPreviewImage(String url, ImageView view) {
		if (url == null || (url != null && url.length() == 0)) {
			// 如果URL为空，则使用默认图
			view.setBackgroundResource(defaultImage);
			return;
		}
		if (url.startsWith("http://")) {
			// http开头，从网络加载
			loadImage(url, view);
		}
	}

	/*
	 * 加载放大查看的图片
	 * 
	 * @param url
	 * 
	 * @param view
	 */
	public void loadZoomBg(String url, ImageView view) {
		if (url == null || (url != null && url.length() == 0) || view == null) {
			return;
		}
		// Non-http URLs do nothing. Unlike the other loaders, no default image is set when
		// loadDrawable returns null.
		if (url.startsWith("http://")) {
			// http开头，从网络加载；小图参数替换为另一尺寸
			if (url.contains("&c=s&")) {
				url = url.replace("&c=s&", "&c=a&");
			}
			M3GLOG.logI(this.getClass().getName(), "loadZoomBg = " + url, "zsy");

			if (url == null || (url != null && url.length() == 0)) {
				return;
			}
			CallbackImpl cb = new CallbackImpl(view);
			Drawable cachedImage = loader.loadDrawable(url, cb);
			if (cachedImage != null) {
				view.setImageDrawable(cachedImage);
			}
		}
	}

	public Drawable getAvatar(String url) {
		if (url == null)
			return null;
		if (url.startsWith("hero/")) {
			GetImageFromAssert gia = new GetImageFromAssert(context);
			return gia.getDrawableByName(url + ".png");
		}

		if (url.startsWith("/")) {
			GetImageFromSDCard gisc = new GetImageFromSDCard();
			return gisc.getDrawableFromSDCardByPath(url);
		}

		if (url.startsWith("http://")) {
			return getDrawableFromFileCache(url);
		} else {
			GetImageFromAssert gia = new GetImageFromAssert(context);
			return gia.getDrawableByName("hero/" + url + ".png");
		}
	}

	private Drawable getDrawableFromFileCache(String _url) {
		// Each call builds a new FileCache, whose constructor creates the cache directories if
		// they are absent. getFile gives the same hash-named path that copyFile writes to.
		FileCache f = new FileCache(context);
		File file = f.getFile(_url);
		if (!file.exists()) {
			return null;
		} else {
			Drawable d = null;
			InputStream is;
			try {
				is = new FileInputStream(file);
				// d stays null if the stream cannot be decoded or an exception is thrown.
				d = Drawable.createFromStream(is, null);
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return d;
		}
	}

	/**
	 * 复制单个文件到缓存目录
	 * 
	 * @param oldPath
	 *            String 原文件路径
	 * @param newUrl
	 *            String 用于生成缓存文件路径的URL
	 */
	public void copyFile(String oldPath, String newUrl) {
		// Copies oldPath to the cache path for newUrl, so getAvatar(newUrl) can find it later.
		// Nothing is copied when oldPath does not exist.
		try {
			FileCache f = new FileCache(context);
			String newPath = f.getFile(newUrl).getAbsolutePath();
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) { // 文件存在时
				InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				// The nested finally blocks close the output and then the input, even when a write
				// fails.
				try {
					FileOutputStream fs = new FileOutputStream(newPath);
					try {
						byte[] buffer = new byte[1444];
						while ((byteread = inStream.read(buffer)) != -1) {
							fs.write(buffer, 0, byteread);
						}
						fs.flush();
					} finally {
						fs.close();
					}
				} finally {
					inStream.close();
				}
			}
		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();

		}

	}

	public void loadThumbnailImage(String url, ImageView view) {
		if (url == null || (url != null && url.length() == 0)) {
			// 如果URL为空，则使用默认图
			view.setBackgroundResource(defaultImage);
			return;
		}
		if (url.startsWith("http://")) {
			loadViewBg(url, view);
		}
	}
}
