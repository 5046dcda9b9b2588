/*
 * Shows a swipeable, full-width preview of the image URLs passed in the intent's "preview_datas"
 * extra, opening on the page given by "position". onCreate connects the ViewPager to
 * PreviewAdapter and the circle indicator, then initContent builds one square page per URL into
 * imageViewsList, which the adapter reads directly. Tapping any page closes the activity. Entries
 * that StringUtil.isPicUrl rejects show a placeholder drawable instead of a network image.
 */
package com.dh.m3g.tjl.store;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.mengsanguoolex.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ContentPreviewActivity extends BaseActivity{
	private ArrayList<String> datas;
	/**
	 * Pages are built once in initContent. The adapter adds and removes these same View objects by
	 * position.
	 */
	private List<View> imageViewsList;
	private ViewPager detailViewPager;
	private PreviewAdapter pageAdapter;
	private FinalBitmap fb;

	private int maxW;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_layout);
		int param = getIntent().getIntExtra("position", 0);

		datas = getIntent().getStringArrayListExtra("preview_datas");

		Log.d("position: " + param);

		imageViewsList = new ArrayList<View>();

		detailViewPager = (ViewPager) findViewById(R.id.detail_viewpager);
		pageAdapter = new PreviewAdapter();
		// The adapter is attached while the list is still empty, so its count starts at 0.
		// initContent calls notifyDataSetChanged after each page is added.
		detailViewPager.setAdapter(pageAdapter);
		CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.detail_indicator);
		circlePageIndicator.setViewPager(detailViewPager);
		initContent(param);
	}

	private void initContent(int param){
		if(datas == null || datas.size() <= 0){
			return;
		}
		int len = datas.size();
		fb = FinalBitmap.create(this);
		
		// The square side equals the screen width in pixels, so a 1080-pixel-wide screen gives
		// 1080x1080 images.
		maxW = getResources().getDisplayMetrics().widthPixels;

		for(int i = 0; i < len; i ++){
			View baseView = View.inflate(this, R.layout.news_game_big_item, null);
			ImageView imageView = (ImageView) baseView.findViewById(R.id.game_big_img);
			ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
			layoutParams.width = maxW;
			layoutParams.height = maxW;
			imageView.setLayoutParams(layoutParams);

			baseView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			imageViewsList.add(baseView);

			pageAdapter.notifyDataSetChanged();

			if(StringUtil.isPicUrl(datas.get(i)) && fb != null){
				fb.display(imageView, datas.get(i));
			}else{
				imageView.setImageResource(R.drawable.pre_loading_1);
			}
		}
		// Jumps to the requested page without animation. When the list is null or empty,
		// initContent returns before this line and the pager stays empty.
		detailViewPager.setCurrentItem(param, false);
	}

	private class PreviewAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(imageViewsList.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(imageViewsList.get(position));
			return imageViewsList.get(position);
		}

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so a page is matched to its key by
			// reference.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
}
