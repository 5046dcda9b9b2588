/*
 * Pager adapter over a fixed list of prebuilt page views. Each page's key object is its own view,
 * which is added to the pager when created and removed when destroyed.
 */
package com.dh.mengsanguoolex.widget.emoji;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 功能：表情切换的适配器
 * 
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> pageViews;

	public ViewPagerAdapter(List<View> pageViews) {
		super();
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// This holds because instantiateItem returns the page view itself as its key.
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pageViews.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pageViews.get(position));
		return pageViews.get(position);
	}
}
