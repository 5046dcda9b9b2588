/*
 * Shows a swipeable full-screen preview of the image paths passed in the intent's "list" extra.
 * Each path is decoded through Bimp into a bitmap, and each bitmap gets its own ImageView page, so
 * list, bmp and listViews share the same indices. The finish button adds the paths to
 * Bimp.originalImgUrls up to Bimp.MAX_IMAGE_NUM, recycles the bitmaps and returns to
 * OldPublishActivity. onDestroy recycles any bitmap still live.
 */
package com.dh.m3g.friendcircle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.utils.img.Bimp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布消息图片预览
 */
public class PublishPhotoPreviewActivity extends Activity {
	LinearLayout photo_relativeLayout;
	private ViewPager pager;
	private MyPageAdapter adapter;
	private int count;
	private Bitmap bitmap;
	private View tvReturn;
	private ArrayList<View> listViews = null;
	public List<Bitmap> bmp = new ArrayList<Bitmap>();
	private ArrayList<String> list = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendcircle_publish_activity_photo_preview);

		photo_relativeLayout = (LinearLayout) findViewById(R.id.fc_publish_image_grid_bottom);
		photo_relativeLayout.setBackgroundColor(0x70000000);
		Intent intent = this.getIntent();
		if (intent != null)
			list = intent.getStringArrayListExtra("list");
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				bitmap = null;
				try {
					bitmap = Bimp.revitionImageSize(list.get(i));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Null is still added when decoding fails, so bmp index i keeps matching list
				// index i and page i.
				bmp.add(bitmap);
			}
		}

		tvReturn = (TextView) findViewById(R.id.fc_publish_image_preview_return);
		tvReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Button bt_finish = (Button) findViewById(R.id.bt_finish);
		bt_finish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (list != null && bmp != null) {
					for (int i = 0; i < list.size(); i++) {
						// The cap is checked per path. With two slots left and four paths
						// selected, only the first two paths are added.
						if (Bimp.originalImgUrls.size() < Bimp.MAX_IMAGE_NUM) {
							Bimp.originalImgUrls.add(list.get(i));
						}
						if (i < bmp.size() && bmp.get(i) != null
								&& !bmp.get(i).isRecycled()) {
							((ImageView) listViews.get(i)).setImageDrawable(null);
							bmp.get(i).recycle();
						}
					}
				}
				Intent it = new Intent(PublishPhotoPreviewActivity.this,
						OldPublishActivity.class);
				// CLEAR_TOP reuses an existing OldPublishActivity in the task and removes the
				// activities above it instead of stacking a new copy.
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
				finish();
			}
		});
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setOnPageChangeListener(pageChangeListener);
		for (int i = 0; i < bmp.size(); i++) {
			initListViews(bmp.get(i));
		}
		adapter = new MyPageAdapter(listViews);
		pager.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		// The isRecycled check skips bitmaps the finish button already recycled, so none is
		// recycled twice.
		if (list != null && bmp != null) {
			for (int i = 0; i < list.size(); i++) {
				M3GLOG.logI("zsy", "isrunning..");
				if (i < bmp.size() && bmp.get(i) != null
						&& !bmp.get(i).isRecycled()) {
					bmp.get(i).recycle();
				}
			}
		}
		super.onDestroy();
	}
	/**
	 * 初始化View
	 */
	private void initListViews(Bitmap bm) {
		// The list is created lazily. If bmp is empty it stays null, and the adapter then reports
		// zero pages.
		if (listViews == null)
			listViews = new ArrayList<View>();
		ImageView img = new ImageView(this);// 构造ImageView对象
		img.setBackgroundColor(0xff000000);
		img.setImageBitmap(bm);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		listViews.add(img);
	}

	/**
	 * Only stores the selected page index in count.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int arg0) {
			count = arg0;
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	};

	class MyPageAdapter extends PagerAdapter {
		private ArrayList<View> listViews;
		private int size;

		public MyPageAdapter(ArrayList<View> listViews) {
			this.listViews = listViews;
			// size is fixed here. A changed view list must be passed through setListViews before
			// the pager sees the new count.
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public int getCount() {
			return size;
		}

		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(listViews.get(arg1 % size));
		}

		public void finishUpdate(View arg0) {
		}

		/**
		 * The view itself is returned as the page key, which matches the identity test in
		 * isViewFromObject.
		 */
		public Object instantiateItem(View arg0, int arg1) {
			try {
				((ViewPager) arg0).addView(listViews.get(arg1 % size), 0);

			} catch (Exception e) {
			}
			return listViews.get(arg1 % size);
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged.
			return POSITION_NONE;
		}

	}

}
