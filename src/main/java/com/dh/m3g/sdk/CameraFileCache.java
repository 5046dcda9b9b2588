/*
 * The directory is chosen once in the constructor: on external storage when it is mounted,
 * otherwise under the app's cache directory. Every method works in that one directory.
 */
package com.dh.m3g.sdk;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 拍照、选图用的图片缓存：每次 getFile() 给出一个新的 jpg 文件路径，
 * clear() 清空，clearOverdue(day) 删除修改时间超过 day 天的图片。
 */
public class CameraFileCache {
	public static final String CAMERA_DIR_NAME = "camera";
	private File cameraDir;

	public CameraFileCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cameraDir = new File(new File(Environment.getExternalStorageDirectory(),
					FileCache.ROOT_CACHE_DIR_NAME), CAMERA_DIR_NAME);
		} else {
			cameraDir = new File(context.getCacheDir(), CAMERA_DIR_NAME);
		}
		if (!cameraDir.exists()) {
			cameraDir.mkdirs();
		}
	}

	public File getFile() {
		// Only a path is returned; no file is created, and calls made within the same millisecond
		// get the same name.
		return new File(cameraDir, System.currentTimeMillis() + ".jpg");
	}

	public void clear() {
		File[] files = cameraDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	public void clearOverdue(int day) {
		// The 24L keeps the product in long arithmetic: 30 days is 2,592,000,000 ms, which is
		// beyond the int range. A file exactly that old is kept, because the test below is strict.
		long overdue = day * 24L * 60 * 60 * 1000;
		long now = System.currentTimeMillis();
		File[] files = cameraDir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (now - f.lastModified() > overdue) {
					f.delete();
				}
			}
		}
	}
}
