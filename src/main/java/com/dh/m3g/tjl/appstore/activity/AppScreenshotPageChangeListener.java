/*
 * Moves the screenshot ViewPager when the user lands on its first or last page. For those pages it
 * builds new LinearLayout params with the pager's current size, left or right gravity and a
 * horizontal margin, and posts them on a Handler so they are applied a short moment later.
 * Selecting a middle page leaves the layout as it is.
 */
package com.dh.m3g.tjl.appstore.activity;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.dh.m3g.tjl.appstore.entities.AppDetail;
import com.dh.paysdk.R;

public class AppScreenshotPageChangeListener implements ViewPager.OnPageChangeListener {

	private Handler handler = new Handler();
	/**
	 * Delay in milliseconds before the new layout params are applied.
	 */
	private int postDelayedTime = 200;
	private ViewPager viewPager;
	private AppDetail appDetail;

	public AppScreenshotPageChangeListener(ViewPager viewPager,
			AppDetail appDetail) {
		this.viewPager = viewPager;
		this.appDetail = appDetail;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		if (viewPager != null) {
			// Width and height are read when the page is selected, so the replacement params keep
			// the pager's current size.
			final int width = viewPager.getWidth();
			final int height = viewPager.getHeight();
			final int left = viewPager.getResources().getDimensionPixelSize(R.dimen.margin10);
			final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					width, height);
			// With a single image, index 0 takes this left branch and not the right one.
			if (index == 0) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						lp.gravity = Gravity.LEFT;
						lp.setMargins(left, 0, left, 0);
						viewPager.setLayoutParams(lp);
					}
				}, postDelayedTime);

			} else if (index >= appDetail.getAppDetailImages().size() - 1) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						lp.gravity = Gravity.RIGHT;
						lp.setMargins(left, 0, left, 0);
						viewPager.setLayoutParams(lp);
					}
				}, postDelayedTime);
			}
		}
	}
}
