/*
 * startAnimation decodes the stored GIF bytes on a new thread and writes the chosen frame as
 * key.png in the app's files directory. setBytes and setStopFrameIndex must be called before it,
 * since the thread reads the fields when it runs.
 */
package com.dh.m3g.control.gifimageview;

import android.content.Context;
import android.graphics.Bitmap;

import com.dh.m3g.util.GifImageDecoder;
import com.dh.m3g.util.M3GLOG;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 把下载好的大表情 gif 放到停止帧，并把这一帧存成表情的封面图（files 目录下的 key.png），
 * 表情面板从那里读封面。
 */
public class GifImageViewSaveBitmap {
	private final Context context;
	private final String key;
	private byte[] bytes;
	private int stopFrameIndex;

	public GifImageViewSaveBitmap(Context context, String key) {
		this.context = context;
		this.key = key;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public void setStopFrameIndex(int stopFrameIndex) {
		this.stopFrameIndex = stopFrameIndex;
	}

	public void startAnimation() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				saveStopFrame();
			}
		}).start();
	}

	void saveStopFrame() {
		try {
			GifImageDecoder decoder = new GifImageDecoder();
			decoder.read(new ByteArrayInputStream(bytes));
			int count = decoder.getFrameCount();
			if (count == 0) {
				return;
			}
			// The index is clamped to the frames present; e.g. 7 on a 5-frame GIF saves frame 4,
			// and -1 saves frame 0.
			Bitmap frame = decoder.getFrame(Math.min(Math.max(stopFrameIndex, 0), count - 1));
			FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), key + ".png"));
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			// Any failure, including bytes never set, is only logged; the caller is not told.
			M3GLOG.logW(GifImageViewSaveBitmap.class.getName(), "saveStopFrame " + e);
		}
	}
}
