/*
 * Supplies banner pages for a FragmentPagerAdapter: one BannerItemFrament per BannerInfo, each
 * given that banner's image URL. An empty list gets one blank BannerInfo added, so the pager
 * always has at least one page. This adds to the caller's own list.
 */
package com.dh.m3g.tjl.appstore;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.dh.m3g.tjl.appstore.entities.BannerInfo;

import java.util.List;

/**
 * Banner 滚动图 适配器
 */
public class BannerFramentAdapter extends FragmentPagerAdapter {

	private FragmentManager fm;
	private List<BannerInfo> bannerInfos;

	private SparseArray<Fragment> sparseArray;

	public BannerFramentAdapter(Context context, FragmentManager fm,
			List<BannerInfo> bannerInfos) {
		super(fm);
		this.fm = fm;
		this.bannerInfos = bannerInfos;
		if (bannerInfos.size() <= 0) {
			BannerInfo bannerInfo = new BannerInfo();
			bannerInfos.add(bannerInfo);
		}
	}

	@Override
	public Fragment getItem(int position) {
		if (position > getCount()) {
			return BannerItemFrament.newInstance("");
		}

		// The URL reaches the fragment through newInstance. The fragment writes it into its saved
		// state so it survives recreation.
		return BannerItemFrament.newInstance(bannerInfos.get(position)
				.getBannerUrl());
	}

	@Override
	public int getCount() {
		return bannerInfos.size();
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
