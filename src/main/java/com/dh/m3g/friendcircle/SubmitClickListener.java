package com.dh.m3g.friendcircle;

import android.content.Intent;
import android.view.View;

import com.dh.mengsanguoolex.utils.img.Bimp;

/**
 * The picture grid's done button: adds the chosen pictures to the post's pictures, up to
 * Bimp.MAX_IMAGE_NUM, and returns to the publish screen.
 */
public class SubmitClickListener implements View.OnClickListener {

	private final PublishImageGridActivity activity;

	public SubmitClickListener(PublishImageGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		for (String path : activity.imageAdapter.getMap().values()) {
			if (Bimp.originalImgUrls.size() < Bimp.MAX_IMAGE_NUM) {
				Bimp.originalImgUrls.add(path);
			}
		}
		Intent it = new Intent(activity, OldPublishActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(it);
		activity.finish();
	}
}
