package com.dh.m3g.friendcircle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.dh.mengsanguoolex.utils.img.Bimp;

/**
 * The picture grid's handler: what 0 (a tap past the limit) tells how many pictures may be chosen.
 */
public class ImageGridHandler extends Handler {

	private final PublishImageGridActivity activity;

	public ImageGridHandler(PublishImageGridActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			Toast.makeText(activity, "最多选择" + Bimp.MAX_IMAGE_NUM + "张图片", Toast.LENGTH_SHORT).show();
		}
	}
}
