/*
 * Shows one screenshot in a pager page, stretched with FIT_XY inside a black, centred LinearLayout
 * whose width wraps its content. The URL comes in through newInstance and is kept across
 * recreation through the saved state read in onCreate. In onStart, a picture URL loads through
 * FinalBitmap with a decoded placeholder; any other URL makes the placeholder drawable the view's
 * background. The loader pauses and resumes with the fragment, and onDestroy recycles the
 * placeholder.
 */
package com.dh.m3g.tjl.appstore.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrelix.photopicker.R;
import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.util.StringUtil;

import net.tsz.afinal.FinalBitmap;

/**
 * 应用详情 appScreenshot Item Frament
 */
public class AppScreenshotItemFrament extends Fragment {
	private static final String KEY_CONTENT = "AppScreenshotItemFrament:imageUrl";

	/**
	 * Sets the field directly, so the URL survives recreation only through onSaveInstanceState and
	 * onCreate.
	 */
	public static AppScreenshotItemFrament newInstance(String imageUrl) {
		AppScreenshotItemFrament fragment = new AppScreenshotItemFrament();
		fragment.mImageUrl = imageUrl;
		return fragment;
	}

	private String mImageUrl;

	private ImageView mImageView;

	/**
	 * 图片加载 管理器
	 */
	private FinalBitmap fb;

	/**
	 * 默认 加载中图片
	 */
	private Bitmap loadingMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a restored fragment carries this key; a fresh one keeps the URL from newInstance.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			mImageUrl = savedInstanceState.getString(KEY_CONTENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mImageView = new ImageView(getActivity());

		LinearLayout imgLayout = new LinearLayout(getActivity());
		// This R is the photopicker library's class and supplies only the black colour. The
		// drawables below use the app's R, named in full.
		imgLayout.setBackgroundColor(getResources().getColor(R.color.black));
		// The width wraps its content here, while the banner fragment fills its parent.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		imgLayout.setLayoutParams(layoutParams);
		imgLayout.setGravity(Gravity.CENTER);

		imgLayout.addView(mImageView);
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mImageView.setLayoutParams(imgParams);

		// Stretch the image to fill the view
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

		return imgLayout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mImageUrl);
	}

	@Override
	public void onStart() {
		super.onStart();
		// FinalBitmap is used only once the view exists and StringUtil.isPicUrl accepts the URL.
		if (mImageView != null && StringUtil.isPicUrl(mImageUrl)) {

			if (fb == null) {
				fb = FinalBitmap.create(getActivity());
			}

			// Decoded lazily, and decoded again if a recycle left it unusable.
			if (loadingMap == null || loadingMap.isRecycled()) {
				loadingMap = BitmapFactory.decodeResource(getResources(),
						com.dh.mengsanguoolex.R.drawable.app_loading_screen);
			}

			fb.display(mImageView, mImageUrl, loadingMap);
		} else {// 如果启动大图失败则显示小图
			if (mImageView != null)
				mImageView
						.setBackgroundResource(com.dh.mengsanguoolex.R.drawable.app_loading_screen);
			else
				Log.d("image or url is err ! ");
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("--- onDestroy --- ");

		// Frees the placeholder's pixels once the fragment is destroyed.
		if (loadingMap != null && !loadingMap.isRecycled()) {
			Log.d("释放图片 loadingMap");
			loadingMap.recycle();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses image loading while the page is not in the foreground; onResume resumes it.
		if (fb != null)
			fb.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (fb != null)
			fb.onResume();
	}
}
