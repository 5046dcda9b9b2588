/*
 * Supplies one AppScreenshotItemFrament per image in a shared AppDetail, passing each image's
 * title URL. The count is read from the AppDetail on every call, so it is zero while the image
 * list is null. The owner calls notifyDataSetChanged after changing the list. A null AppDetail is
 * replaced with a new one, so getCount has an object to read.
 */
package com.dh.m3g.tjl.appstore.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dh.m3g.tjl.appstore.entities.AppDetail;

/**
 * AppScreenshot Fragment 适配器
 */
public class AppScreenshotFramentAdapter extends FragmentPagerAdapter {

	private FragmentManager fm;
	private AppDetail appDetail;

	public AppScreenshotFramentAdapter(Context context, FragmentManager fm,
			AppDetail appDetail) {
		super(fm);
		this.fm = fm;
		this.appDetail = appDetail;
		if (appDetail == null) {
			this.appDetail = new AppDetail();
		}
	}

	@Override
	public Fragment getItem(int position) {
		if (position > getCount()) {
			return AppScreenshotItemFrament.newInstance("");
		}
		// Each page receives only the image's title URL, from getImageTitleUrl.
		return AppScreenshotItemFrament.newInstance(appDetail
				.getAppDetailImages().get(position).getImageTitleUrl());
	}

	@Override
	public int getCount() {
		// A null image list counts as zero pages rather than failing, which covers the time before
		// the detail response arrives.
		return appDetail.getAppDetailImages() == null ? 0 : appDetail
				.getAppDetailImages().size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The superclass first reuses a fragment already held by the FragmentManager and calls
		// getItem only when none exists.
		Fragment fragment = (Fragment) super.instantiateItem(container,
				position);

		if (fragment == null) {
			fragment = getItem(position);
		}
		fm.beginTransaction().attach(fragment);
		return fragment;
	}

}
