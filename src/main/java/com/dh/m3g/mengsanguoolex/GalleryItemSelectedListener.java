package com.dh.m3g.mengsanguoolex;

import android.view.View;
import android.widget.AdapterView;

/**
 * Moves the lit dot of the gallery page to the picture shown.
 */
class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {
	private final ActivityGallery activity;

	GalleryItemSelectedListener(ActivityGallery activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.position = position;
		activity.adapter.setSelectedPosition(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
