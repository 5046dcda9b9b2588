/*
 * Binds a list of AppInfo records to list rows, reusing inflated rows through a holder stored as
 * each row's tag. Each bind fills the name, the summary and a formatted download count, and loads
 * the icon and mark images from their URLs through a FinalBitmap loader made on first use. It then
 * hands the install button, progress bar and progress text to AppStoreUtils.initBtnDown, along
 * with whether the package is installed. One decoded placeholder bitmap is shared by all rows;
 * destroy or finalize recycles it.
 */
package com.dh.m3g.tjl.appstore;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.appstore.entities.AppInfo;
import com.dh.m3g.tjl.appstore.utils.AppStoreUtils;
import com.dh.m3g.tjl.util.FileUtil;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.mengsanguoolex.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 首页内容列表 Adapter
 */
public class AppListViewAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied. A null list gives a count of zero, but getItem and getView
	 * index it directly.
	 */
	private List<AppInfo> appInfos;
	private Activity mActivity;

	private FinalBitmap fb;
	/**
	 * Placeholder shown while an icon downloads. It is decoded once and reused for every row until
	 * it is recycled.
	 */
	private Bitmap loadingIcon;

	public AppListViewAdapter(Activity activity, List<AppInfo> appInfos) {
		this.appInfos = appInfos;
		this.mActivity = activity;
	}

	@Override
	public int getCount() {
		return appInfos == null ? 0 : appInfos.size();
	}

	@Override
	public Object getItem(int position) {

		return appInfos.get(position);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		Log.d("AppListViewAdapter finalize call -- ");
		if (loadingIcon != null && !loadingIcon.isRecycled()) {
			loadingIcon.recycle();
		}
	}

	/**
	 * Runs the same cleanup as finalize and recycles the shared placeholder. getView decodes it
	 * again if needed, because it checks isRecycled.
	 */
	public void destroy() {
		try {
			finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public long getItemId(int position) {

		// The id is just the position, so the same app gets a different id if the list order
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder holder;
		// A new row is inflated with attach set to false because the list view adds it itself. A
		// recycled row reuses the holder from its tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.home_app_listview_item, parent, false);
			holder = new AppViewHolder();

			holder.app_name_tv = (TextView) convertView.findViewById(R.id.app_name_tv);
			holder.app_summary_tv = (TextView) convertView.findViewById(R.id.app_summary_tv);
			holder.app_icon_img = (ImageView) convertView.findViewById(R.id.app_icon_img);
			holder.app_mark_img = (ImageView) convertView.findViewById(R.id.app_mark_img);
			holder.app_install_btn = (Button) convertView.findViewById(R.id.app_install_btn);
			holder.app_down_count_tv = (TextView) convertView.findViewById(R.id.app_down_count_tv);
			holder.app_down_pbar = (ProgressBar) convertView.findViewById(R.id.app_down_pbar);
			holder.app_progress_tv = (TextView) convertView.findViewById(R.id.app_down_progress_tv);
			convertView.setTag(holder);
		} else {
			holder = (AppViewHolder) convertView.getTag();
		}

		AppInfo mAppInfo = appInfos.get(position);

		holder.app_name_tv.setText(mAppInfo.getAppName());
		holder.app_summary_tv.setText(mAppInfo.getAppsummary());

		long downCount = mAppInfo.getAppDowncount();
		// The raw count is first formatted by AppStoreUtils.initAppDownCountString, and the result
		// fills the _app_down_count_str_ template.
		String down_count_text = mActivity.getResources().getString(R.string._app_down_count_str_ , AppStoreUtils.initAppDownCountString(mActivity, downCount));
		holder.app_down_count_tv.setText(down_count_text);

		// Created on the first bound row and kept for all later rows.
		if (fb == null) {
			fb = FinalBitmap.create(mActivity); 
		}

		if (StringUtil.isPicUrl(mAppInfo.getAppIconUrl())) {
			if (loadingIcon == null || loadingIcon.isRecycled()) {
				loadingIcon = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.app_loading_icon);
			}

			fb.display(holder.app_icon_img, mAppInfo.getAppIconUrl(), loadingIcon);
		} else {
			// Cleared on purpose: a recycled row would otherwise keep showing the previous app's
			// icon. The same holds for the mark image below.
			holder.app_icon_img.setImageDrawable(null);
		}

		if (StringUtil.isPicUrl(mAppInfo.getAppMarkUrl())) {
			fb.display(holder.app_mark_img, mAppInfo.getAppMarkUrl());
		} else {
			holder.app_mark_img.setImageDrawable(null);
		}

		// Install state is checked again on every bind, so a row reflects packages installed since
		// the list was first shown.
		boolean isInstall = FileUtil.checkPackage(mActivity, mAppInfo.getApkPackName());
		AppStoreUtils.initBtnDown(mActivity, holder.app_install_btn, holder.app_down_pbar, holder.app_progress_tv, isInstall, mAppInfo);

		return convertView;
	}

	/**
	 * Caches one row's child views so rebinding a recycled row needs no lookups.
	 */
	private class AppViewHolder {
		TextView app_name_tv; // 应用名称
		TextView app_summary_tv; // 应用简要介绍
		ImageView app_icon_img; // 应用图标
		ImageView app_mark_img; // 应用推荐图标
		Button app_install_btn; // 下载按钮
		TextView app_down_count_tv; // 应用下载量

		ProgressBar app_down_pbar; // 下载进度滚动条
		TextView app_progress_tv; // 下载进度 显示
	}
}
