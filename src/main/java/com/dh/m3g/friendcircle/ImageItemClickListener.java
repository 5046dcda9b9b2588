package com.dh.m3g.friendcircle;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a picture of the grid chooses it or lets it go. */
public class ImageItemClickListener implements AdapterView.OnItemClickListener {

	private final PublishImageGridActivity activity;

	public ImageItemClickListener(PublishImageGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.imageAdapter.toggle(position);
	}
}
