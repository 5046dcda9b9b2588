package com.dh.m3g.friendcircle;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/** The picture grid's preview button: shows the chosen pictures ("list") in the preview screen. */
public class PreviewClickListener implements View.OnClickListener {

	private final PublishImageGridActivity activity;

	public PreviewClickListener(PublishImageGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ArrayList<String> list = new ArrayList<String>(activity.imageAdapter.getMap().values());
		if (list.size() == 0) {
			return;
		}
		Intent intent = new Intent(activity, PublishPhotoPreviewActivity.class);
		intent.putStringArrayListExtra("list", list);
		activity.startActivity(intent);
	}
}
