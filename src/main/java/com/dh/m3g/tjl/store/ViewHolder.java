/*
 * Holds the views of one store list row and draws its corner badge, tag chips and download state.
 * refreshStateView picks the button text and switches between the tag row and the progress area,
 * and refreshProgressView fills the bar and the size text.
 */
package com.dh.m3g.tjl.store;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.m3g.tjl.store.filedown.DownInfo;
import com.dh.m3g.tjl.store.utils.NumberCovertUtil;
import com.dh.mengsanguoolex.R;

public class ViewHolder {
	public View appContent;
	public ImageView appIcon;
	public ImageView appIconMark;
	public TextView appIconMarkTv;
	public TextView appName;
	public LinearLayout categoryView;
	public TextView appSummary;
	public RelativeLayout progressLayout;
	public Button appDown;
	public ProgressBar appDownProgress;
	public TextView itemSize;
	public TextView netSpeed;
	
	/**
	 * 
	 * @param show : 角标隐藏还是显示
	 */
	public void showOrHideCorner(boolean show) {
		// The badge label is tilted -45 degrees: through setRotation from Honeycomb on, and
		// otherwise through a RotateAnimation that starts and ends at -45 degrees and keeps that
		// angle with fillAfter.
		appIconMark.setVisibility(show ? View.VISIBLE : View.GONE);
		appIconMarkTv.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				appIconMarkTv
						.setRotation(-45);
			} else {
				RotateAnimation rotateAnimation = new RotateAnimation(-45, -45,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setDuration(5);
				rotateAnimation.setFillAfter(true);
				appIconMarkTv
						.startAnimation(rotateAnimation);
			}
		}
	}
	
	/**
	 * 设置标签行
	 * @param categoryStr
	 */
	public void setCategory(final Context context, String categoryStr) {
		// Chips are cleared first so a recycled row never keeps the previous app's tags. A value
		// such as "a,b" gives two chips.
		categoryView.removeAllViews();
		if (TextUtils.isEmpty(categoryStr)) {
			return;
		}
		String[] category = categoryStr.trim().split(",");
		if (context == null || category == null || category.length <= 0) {
			return;
		}
		categoryView.removeAllViews();
		for (String info : category) {
			TextView tv = new TextView(context);
			tv.setBackgroundResource(R.drawable.store_category);
			tv.setText(info);
			tv.setTextSize(12);
			tv.setTextColor(context.getResources().getColor(R.color.redff3b36));
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(10, 0, 10, 0);
			// The layout params are copied only after addView, because the TextView has none until
			// it is added to its parent.
			categoryView.addView(tv);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					tv.getLayoutParams());
			params.setMargins(0, 0, 10, 0);
			tv.setLayoutParams(params);
		}
	}
	
	/**
	 * The percentage is computed in long arithmetic and guarded for a total of 0; for example, 250
	 * of 1000 gives 25.
	 */
	public void refreshProgress(long current, long total) {
		appDownProgress
				.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
	}
	
	public void refreshProgressView(long current, long total) {
		appDownProgress
				.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
		// Shows the downloaded size over the total, both formatted by NumberCovertUtil.
		itemSize.setText(
				NumberCovertUtil.sizeConvert(current)
						+ "/"
						+ NumberCovertUtil.sizeConvert(total));
	}
	
	public void refreshStateView(DownInfo.DownState state) {
		switch (state) {
		case PAUSED:
			// The speed is reset to "--" because no data is flowing while paused.
			netSpeed.setText("--");
			appDown.setText(R.string.resume);
			switchProgressView(true);
			break;
		case DOWNING:
			appDown.setText(R.string.pause);
			switchProgressView(true);
			break;
		case SUCCESS:
			appDown.setText(R.string.install);
			switchProgressView(false);
			break;
		case INSTALLED:
			appDown.setText(R.string.open);
			switchProgressView(false);
			break;
		// DEFAULT and every state not listed above show the download button.
		default:
			appDown.setText(R.string.down);
			switchProgressView(false);
			break;
		}
	}
	
	/**
	 * 
	 * @param progress : true 显示进度条,false反之
	 */
	private void switchProgressView(boolean progress) {
		// The tag row and the progress area are never shown together.
		categoryView.setVisibility(progress ? View.GONE : View.VISIBLE);
		progressLayout.setVisibility(progress ? View.VISIBLE : View.GONE);
	}
}
