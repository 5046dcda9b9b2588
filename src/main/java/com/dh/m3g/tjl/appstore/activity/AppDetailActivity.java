/*
 * Shows one app's details. It reads an AppInfo and an optional AppType from the launching Intent
 * and closes if the AppInfo is absent. It then fills the header from that AppInfo and asks the
 * server for the full description and the screenshot list. The response is copied into one shared
 * AppDetail that the screenshot adapter and page listener also hold, so updating its image list in
 * place and calling notifyDataSetChanged refreshes the pager. The install button is set up again
 * on every resume, so it shows install changes made while the user was away.
 */
package com.dh.m3g.tjl.appstore.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.appstore.entities.AppDetail;
import com.dh.m3g.tjl.appstore.entities.AppInfo;
import com.dh.m3g.tjl.appstore.entities.AppType;
import com.dh.m3g.tjl.appstore.utils.AppStoreUtils;
import com.dh.m3g.tjl.openapi.utils.Utils;
import com.dh.m3g.tjl.openapi.utils.xml.PullStringParser;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.FileUtil;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.mengsanguoolex.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;

/**
 * 应用详情 页面
 */
public class AppDetailActivity extends BaseActivity {

	/**
	 * 应用信息
	 */
	public static final String KEY_APP_INFO = "key_app_info";

	/**
	 * 应用类型
	 */
	public static final String KEY_APP_TYPE = "key_app_type";

	/**
	 * Required. onCreate finishes the activity without building any views when this is null.
	 */
	private AppInfo appInfo;
	/**
	 * Optional. When null, the size and type line uses the _other_app_type_ string instead.
	 */
	private AppType appType;

	TextView app_name_tv; // 应用名称
	TextView app_size_type_tv; // 应用类型 和大小
	ImageView app_icon_img; // 应用图标
	ImageView app_mark_img; // 应用推荐图标
	Button app_install_btn; // 下载按钮
	TextView app_down_count_tv; // 应用下载量

	ProgressBar app_down_pbar; // 下载进度滚动条
	TextView app_progress_tv; // 下载进度 显示

	ViewPager viewPager; // app截图显示器
	TextView app_detail_context_tv; // app介绍 信息

	/**
	 * Created up front and never replaced, because the adapter and page listener keep this same
	 * reference. The response handler copies fields into it rather than assigning a new object.
	 */
	private AppDetail appDetail = new AppDetail();// 应用详情对象
	private AppScreenshotFramentAdapter screenshotFramentAdapter;

	/**
	 * 图片加载 管理器
	 */
	private FinalBitmap fb;

	/**
	 * 默认 加载中图片
	 */
	private Bitmap loadingIcon;

	LinearLayout app_detail_pager_layout; // 触摸事件转发给ViewPager

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appstore_detail_layout);
		this.setHasHead(true);

		// initIntent may already call finish, but finish does not stop onCreate. The null check
		// returns before FindView would dereference appInfo.
		initIntent();
		if (appInfo == null) {
			finish();
			return;
		}
		FindView();

		// Must come after FindView, because the callback writes into app_detail_context_tv and
		// uses the adapter built there.
		getAppDetailByHttp();
	}

	/**
	 * 初始化 Intent 的数据
	 */
	private void initIntent() {
		Intent it = getIntent();
		if (it != null) {
			try {
				// A failed cast lands in the catch block and leaves the field unset, so onCreate
				// treats appInfo as missing.
				appInfo = (AppInfo) it.getSerializableExtra(KEY_APP_INFO);
				appType = (AppType) it.getSerializableExtra(KEY_APP_TYPE);
				if (appInfo == null) {
					finish();
				}
			} catch (Exception e) {
				Log.e("initIntent -->> " + e.getMessage());
			}
		}
	}

	/**
	 * 从服务器获取 app详情信息
	 */
	private void getAppDetailByHttp() {
		// Failures are only logged, which leaves the screen with just the header data from the
		// Intent.
		AjaxCallBack<String> ajax = new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				PullStringParser parser = new PullStringParser();
				try {
					// The response text goes through PullStringParser. The first string it returns
					// must be a JSON array, and only that array's first element is read as the
					// AppDetail.
					List<String> strings = parser.parse(Utils
							.String2InpustStream(t));
					if (strings.size() > 0) {
						JSONArray array = new JSONArray(strings.get(0));
						Object object = array.get(0);

						if (object != null) {
							AppDetail detail = AppDetail.fromJson(
									object.toString(), AppDetail.class);
							if (detail != null) {

								// Copied into the shared object rather than replacing it, so the
								// adapter sees the new data.
								appDetail.setAppDetail(detail.getAppDetail());

								if (!StringUtil.isEmpty(appDetail
										.getAppDetail())) {
									app_detail_context_tv.setText(appDetail
											.getAppDetail());
								}

								// 更新图片
								if (appDetail.getAppDetailImages() == null) {
									appDetail.setAppDetailImages(detail
											.getAppDetailImages());
								} else {
									appDetail.getAppDetailImages().clear();
									appDetail.getAppDetailImages().addAll(
											detail.getAppDetailImages());
								}

								if (screenshotFramentAdapter != null) {
									screenshotFramentAdapter
											.notifyDataSetChanged();
								}
							}
						}
					}
				} catch (Exception e) {
					Log.e("getAppDetailByHttp: " + e.getMessage());
				}
			}

			@Override
			public void onFailure(Throwable t, int strMsg, String errorMsg) {
				super.onFailure(t, strMsg, errorMsg);
				Log.e(errorMsg);
			}
		};
		// The request is keyed by the app id taken from the Intent.
		CommonUtil.getAppDetailByHttp(this, appInfo.getAppId(), ajax);
	}

	private void FindView() {
		app_name_tv = (TextView) findViewById(R.id.app_name_tv);
		app_size_type_tv = (TextView) findViewById(R.id.app_size_type_tv);
		app_icon_img = (ImageView) findViewById(R.id.app_icon_img);
		app_mark_img = (ImageView) findViewById(R.id.app_mark_img);
		app_install_btn = (Button) findViewById(R.id.app_install_btn);
		app_down_count_tv = (TextView) findViewById(R.id.app_down_count_tv);
		app_down_pbar = (ProgressBar) findViewById(R.id.app_down_pbar);
		app_progress_tv = (TextView) findViewById(R.id.app_down_progress_tv);

		viewPager = (ViewPager) findViewById(R.id.app_detail_view_pager);
		app_detail_context_tv = (TextView) findViewById(R.id.app_detail_context_tv);

		app_detail_pager_layout = (LinearLayout) findViewById(R.id.app_detail_pager_layout);
		// Passes touches on the surrounding layout to the pager, so a swipe outside the pager's
		// own bounds still turns pages.
		app_detail_pager_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return viewPager.dispatchTouchEvent(event);
			}
		});
		screenshotFramentAdapter = new AppScreenshotFramentAdapter(this,
				getSupportFragmentManager(), appDetail);
		viewPager.setAdapter(screenshotFramentAdapter);
		// The gap between screenshot pages comes from a dimension in the pay SDK's resource class.
		viewPager.setPageMargin(this.getResources().getDimensionPixelSize(
				com.dh.paysdk.R.dimen.margin5));

		viewPager
				.setOnPageChangeListener(new AppScreenshotPageChangeListener(
						viewPager, appDetail));

		app_name_tv.setText(appInfo.getAppName());
		// Fills the _app_size_and_type_ template with the app size and either the type name or the
		// fallback type string.
		String app_size_type_text = "";
		if (appType == null) {
			app_size_type_text = getString(R.string._app_size_and_type_,
					appInfo.getAppSize(),
					getString(R.string._other_app_type_));
		} else {
			app_size_type_text = getString(R.string._app_size_and_type_,
					appInfo.getAppSize(), appType.getAppTypeName());
		}
		app_size_type_tv.setText(app_size_type_text);

		long downCount = appInfo.getAppDowncount();
		String down_count_text = getResources().getString(R.string._app_down_count_str_ , AppStoreUtils.initAppDownCountString(this, downCount));
		app_down_count_tv.setText(down_count_text);

		if (fb == null) {
			fb = FinalBitmap.create(this);
		}

		// The icon and mark load only for URLs that StringUtil.isPicUrl accepts; otherwise the
		// views keep what the layout gives them.
		if (StringUtil.isPicUrl(appInfo.getAppIconUrl())) {
			if (loadingIcon == null || loadingIcon.isRecycled()) {
				loadingIcon = BitmapFactory.decodeResource(getResources(),
						R.drawable.app_loading_icon);
			}

			fb.display(app_icon_img, appInfo.getAppIconUrl(), loadingIcon);
		}

		if (StringUtil.isPicUrl(appInfo.getAppMarkUrl())) {
			fb.display(app_mark_img, appInfo.getAppMarkUrl());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		setHeadText(R.string._app_detail_);
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// Done here rather than once in onCreate, so the button updates after the user returns
			// from an install. Errors are logged instead of thrown.
			boolean isInstall = FileUtil.checkPackage(this,
					 appInfo.getApkPackName());
			AppStoreUtils.initBtnDown(this, app_install_btn, app_down_pbar,
					app_progress_tv, isInstall, appInfo);
		} catch (Exception e) {
			Log.e(" initBtnDown -->> " + e.getMessage());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Frees the placeholder bitmap, then asks for a garbage collection.
		if (loadingIcon != null && !loadingIcon.isRecycled()) {
			loadingIcon.recycle();
		}
		try {
			System.gc();
		} catch (Exception e) {
			Log.e("onDestroy --> " + e.getMessage());
		}
	}

}
