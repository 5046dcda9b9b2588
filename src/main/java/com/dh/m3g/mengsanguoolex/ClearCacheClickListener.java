/*
 * Empties the shared image loader's memory and disk caches on a click, then confirms with a short
 * toast shown in the activity passed in.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Clears the cached pictures (memory and disk) of the settings pages.
 */
class ClearCacheClickListener implements View.OnClickListener {
	private final Activity activity;

	ClearCacheClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Clearing is skipped when the loader was never initialised, but the toast below still
		// appears in both cases.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
		}
		Toast.makeText(activity, "清除缓存成功！", Toast.LENGTH_SHORT).show();
	}
}
