/*
 * Shows one store app's details and drives its download. onCreate reads the intent action, the
 * "count" extra and the "memo" extra, then requests the details; GetAppDetailListener.OnSuccess
 * fills the header, tags, gift list, screenshots and download state. When the action is
 * "dianhun.action.down_app", it then starts the download. Download events come back through
 * DownStateListener objects registered with StoreAppManager, and they update the button label and
 * the progress bar. Tapping a screenshot thumbnail opens a full-screen ViewPager, which Back or a
 * tap on the image hides. findView must run before any callback, because it creates the manager,
 * lists and adapters those callbacks use.
 */
package com.dh.m3g.tjl.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.main.HomeActivity;
import com.dh.m3g.tjl.store.data.StoreAppManager;
import com.dh.m3g.tjl.store.entities.AppInfo;
import com.dh.m3g.tjl.store.entities.GiftInfo;
import com.dh.m3g.tjl.store.entities.Pics;
import com.dh.m3g.tjl.store.filedown.DownInfo;
import com.dh.m3g.tjl.store.filedown.DownInfo.DownState;
import com.dh.m3g.tjl.store.http.utils.HttpStoreHelper;
import com.dh.m3g.tjl.store.listener.AppDownListener;
import com.dh.m3g.tjl.store.listener.LGetAppDetailListener;
import com.dh.m3g.tjl.store.recyclerview.MyRecyclerView;
import com.dh.m3g.tjl.store.recyclerview.RecyclerViewAdapter;
import com.dh.m3g.tjl.store.recyclerview.RecyclerViewAdapter.OnItemClickLitener;
import com.dh.m3g.tjl.store.recyclerview.RecyclerViewDefaultAdapter;
import com.dh.m3g.tjl.store.recyclerview.RecyclerViewDefaultAdapter.OnDefaultItemClickLitener;
import com.dh.m3g.tjl.store.utils.IntentUtil;
import com.dh.m3g.tjl.store.utils.Utils;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.tjl.widget.ImageSettingButton;
import com.dh.mengsanguoolex.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class AppItemActivity extends BaseActivity {

	private static final String TAG = "DH_AppItemActicity";
	/**
	 * Intent action of the latest intent; "dianhun.action.down_app" makes a download start as soon
	 * as details are shown, or right away on a repeat intent for the loaded app.
	 */
	private String openMode = "";
	private FinalBitmap fb;
	private Context mContext;
	private ImageView appIcon;
	private TextView appName;
	private LinearLayout appCategory;
	private TextView appDownCount;
	private Button downButton;
	private ProgressBar downProgress;
	private TextView appSize;
	/**
	 * Thumbnail URLs; recyclerViewAdapter holds this same list, so filling it and calling
	 * notifyDataSetChanged refreshes the strip.
	 */
	private ArrayList<String> appPreImageUrls;
	/**
	 * Full-size URLs, filled in step with appPreImageUrls, so index i in both lists is the same
	 * picture.
	 */
	private ArrayList<String> appImageUrls;
	/**
	 * Pager pages, built lazily on the first thumbnail click and cleared on every detail load.
	 */
	private List<View> imageViewsList;
	private MyPagerAdapter pageAdapter;
	private ViewPager viewPage;
	private View viewPageLayout;
	private FrameLayout loadingMask;
	private MyRecyclerView imageRecyclerView;
	private RecyclerViewAdapter recyclerViewAdapter;
	private ArrayList<GiftInfo> gifts;
	private GiftAdapter giftAdapter;
	private ListView giftListView;
	private ScrollView scrollView;
	private TextView appDetailContent;
	private TextView versionTv;
	private TextView updateTv;
	/**
	 * Key sent to getAppDetail; onNewIntent compares it with the loaded app's apk name to decide
	 * whether to fetch again.
	 */
	private String memo;
	private TextView headTv;
	/**
	 * Set only by GetAppDetailListener.OnSuccess, so it stays null until the first detail response
	 * arrives.
	 */
	private AppInfo apkInfo;
	private View detailContent;
	private View detailHead;
	private View detailTitle;
	private GetAppDetailListener getAppDetailListener;
	private View progressLayout;
	/**
	 * Read from the "count" extra (default 0) and passed to triggerDown as its index; the
	 * on-screen download button always passes 0 instead.
	 */
	private int from;
	private StoreAppManager storeAppMgr;
	private View giftListTitle;
	private ImageView showMoreImg;
	/**
	 * Taken from the loaded details; it is the key for StoreAppManager download lookups and is
	 * returned to the caller as "appId". It is 0 before any load.
	 */
	private int appId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView runs before the request because the response handler writes into the views,
		// lists and storeAppMgr that findView creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_list_item_detail);
		Intent intent = getIntent();
		this.openMode = intent.getAction();
		this.from = intent.getIntExtra("count", 0);
		this.memo = intent.getStringExtra("memo");
		this.mContext = getApplicationContext();
		findView();
		getAppDetailListener = new GetAppDetailListener();
		HttpStoreHelper.getAppDetail(this, memo, getAppDetailListener);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.openMode = intent.getAction();
		this.from = intent.getIntExtra("count", 0);
		this.memo = intent.getStringExtra("memo");
		// If the same app is already loaded, the shown data is reused; otherwise a fresh fetch
		// runs OnSuccess, which applies the download action itself.
		if (apkInfo != null && apkInfo.getApkname().equals(memo)) {
			if ("dianhun.action.down_app".equals(this.openMode)) {
				// 已存在应用下载，并且已经加载成功
				DownInfo downInfo = this.storeAppMgr.getDownInfo(this.appId);
				if (null == downInfo) {
					clickDownBtn(from);
				} else {
					DownState state = downInfo.getState();
					// DEFAULT, PAUSED, SUCCESS and INSTALLED go through triggerDown, exactly as if
					// the button were pressed. DOWNING does not call triggerDown again; it only
					// redraws the current progress and attaches a new listener. Any other state
					// does nothing.
					switch (state) {
					case DEFAULT:
					case PAUSED:
					case SUCCESS:
					case INSTALLED:
						clickDownBtn(from);
						break;
					case DOWNING:
						refreshStateView(downInfo.getState());
						refreshProgressView(downInfo.getCurrent(),
								downInfo.getTotal());
						this.storeAppMgr.updateCallback(appId,
								new DownStateListener(this));
						break;
					default:
						break;
					}
				}
			}
		} else {
			HttpStoreHelper.getAppDetail(this, memo, getAppDetailListener);
		}
	}

	/**
	 * 计算ListView的高度
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取适配器
		GiftAdapter listAdapter = (GiftAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);// 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight();
		}
		// 列表的高
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	private void clickDownBtn(int index) {
		// A new DownStateListener is passed on every call, so the UI follows whichever listener
		// the manager keeps for this download.
		storeAppMgr.triggerDown(apkInfo, new DownStateListener(this), index);
	}

	private void refreshStateView(DownState state) {
		// Downloading and paused use a transparent background behind Pause/Resume. DEFAULT and any
		// unlisted state fall to the plain Down label.
		switch (state) {
		case DOWNING:
			downButton.setText(R.string.pause);
			downButton.setBackgroundResource(com.dh.paysdk.R.color.transparent);
			break;
		case SUCCESS:
			downButton.setText(R.string.install);
			downButton.setBackgroundResource(R.drawable.down_button_selector);
			break;
		case PAUSED:
			downButton.setText(R.string.resume);
			downButton.setBackgroundResource(com.dh.paysdk.R.color.transparent);
			break;
		case INSTALLED:
			downButton.setText(R.string.open);
			downButton.setBackgroundResource(R.drawable.down_button_selector);
			break;
		default:
			downButton.setText(R.string.down);
			downButton.setBackgroundResource(R.drawable.down_button_selector);
			break;
		}
	}

	private void refreshProgressView(long current, long max) {
		// Percentage computed in long arithmetic, so large files don't overflow before the cast.
		// For example, 3,500,000 of 10,000,000 bytes gives 35. A total of 0 or less leaves the bar
		// at 0.
		int progress = 0;
		if (max > 0) {
			progress = (int) (current * 100 / max);
		}
		downProgress.setProgress(progress);
	}

	private void initData() {
		// When offline, it shows a toast and swaps the thumbnail strip for the default adapter,
		// whose clicks open placeholder pages.
		if (!IntentUtil.isConnect(this)) {
			Toast.makeText(mContext, R.string.netNotConnect, Toast.LENGTH_LONG)
					.show();
			RecyclerViewDefaultAdapter adapter = new RecyclerViewDefaultAdapter(
					mContext);
			imageRecyclerView.setAdapter(adapter);
			adapter.setOnItemClickLitener(new GalleryDefaultOnItemClickListener());
		}
	}

	private void findView() {
		ViewClickListener listener = new ViewClickListener();
		// The image loader is created here; every display call below also checks it for null.
		fb = FinalBitmap.create(this);
		detailTitle = findViewById(R.id.detail_title_head);
		((Button) this.findViewById(R.id.header_back_btn))
				.setOnClickListener(listener);
		((TextView) this.findViewById(R.id.header_context_tv))
				.setText(R.string.app_detail);
		headTv = (TextView) this.findViewById(R.id.header_context_tv);
		detailContent = findViewById(R.id.app_detail_content);
		loadingMask = (FrameLayout) findViewById(R.id.loading_mask);
		detailHead = findViewById(R.id.detail_head);
		appIcon = (ImageView) findViewById(R.id.item_detail_icon);
		appName = (TextView) findViewById(R.id.item_detail_name);
		appCategory = (LinearLayout) findViewById(R.id.item_detail_category);
		appDownCount = (TextView) findViewById(R.id.item_detail_download_count);
		appSize = (TextView) findViewById(R.id.item_detail_size);
		scrollView = (ScrollView) findViewById(R.id.item_detail_scrollview);
		imageRecyclerView = (MyRecyclerView) findViewById(R.id.item_detail_recyclerview);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		imageRecyclerView.setLayoutManager(linearLayoutManager);
		storeAppMgr = StoreAppManager.getInstance(this);
		// Bound here and unbound in onDestroy, so the binding lasts as long as the activity.
		storeAppMgr.bindService(this);
		appPreImageUrls = new ArrayList<String>();
		appImageUrls = new ArrayList<String>();
		imageViewsList = new ArrayList<View>();
		viewPageLayout = findViewById(R.id.viewPage_layout);
		viewPage = (ViewPager) findViewById(R.id.detailViewPager);
		viewPage.setFocusable(true);
		// Pages come from imageViewsList, which is empty until a thumbnail is clicked.
		pageAdapter = new MyPagerAdapter();
		viewPage.setAdapter(pageAdapter);
		CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.detail_indicator);
		ViewPager viewPager = viewPage;
		mIndicator.setViewPager(viewPager);

		recyclerViewAdapter = new RecyclerViewAdapter(this, appPreImageUrls);
		recyclerViewAdapter
				.setOnItemClickLitener(new GalleryOnItemClickListener());
		imageRecyclerView.setAdapter(recyclerViewAdapter);
		gifts = new ArrayList<GiftInfo>();
		giftListTitle = findViewById(R.id.giftlist_title);
		giftListView = (ListView) findViewById(R.id.gift_list);
		giftAdapter = new GiftAdapter();
		giftListView.setAdapter(giftAdapter);
		appDetailContent = (TextView) findViewById(R.id.item_detail_content);
		showMoreImg = (ImageView) findViewById(R.id.show_more_imv);
		showMoreImg.setOnClickListener(listener);
		versionTv = (TextView) findViewById(R.id.version_tv);
		updateTv = (TextView) findViewById(R.id.update_time_tv);

		progressLayout = findViewById(R.id.item_detail_downProgress);
		downProgress = (ProgressBar) findViewById(R.id.item_detail_progressBar);

		downButton = (Button) findViewById(R.id.item_detail_download);
		downButton.setOnClickListener(listener);
		// Starts with the loading mask visible and the content hidden until the details arrive.
		showContent(false);
	}

	/**
	 * Pager adapter backed directly by imageViewsList.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		/**
		 * Pages are the views in imageViewsList themselves, added by position. This is why
		 * isViewFromObject compares by identity.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViewsList.get(position));
			return imageViewsList.get(position);
		}

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
			// so clearing imageViewsList on a new load removes the old pages.
			return POSITION_NONE;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means no pager state is saved, and restoreState has nothing to
			// restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

	/**
	 * Switches between the loading mask and the detail content with its progress row; exactly one
	 * of the two is visible.
	 */
	private void showContent(boolean isShow) {
		loadingMask.setVisibility(isShow ? View.GONE : View.VISIBLE);
		detailContent.setVisibility(isShow ? View.VISIBLE : View.GONE);
		progressLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	private class ViewPagerOnclickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// 隐藏viewpage
			showViewPageOrNot(false);
		}

	}

	/**
	 * Fallback gallery for the offline case. The first click builds four placeholder pages, later
	 * clicks reuse them, and each click opens the pager at the clicked position with animation.
	 */
	public class GalleryDefaultOnItemClickListener implements
			OnDefaultItemClickLitener {

		@Override
		public void onItemClick(View view, int position) {
			if (imageViewsList.isEmpty()) {
				for (int i = 0; i < 4; i++) {
					ImageView imageView = new ImageView(mContext);
					imageView.setScaleType(ScaleType.CENTER_CROP);
					imageView
							.setImageResource(R.drawable.pre_loading_1);
					imageView.setOnClickListener(new ViewPagerOnclickListener());
					imageViewsList.add(imageView);
					pageAdapter.notifyDataSetChanged();
				}
			}
			viewPage.setCurrentItem(position, true);
			showViewPageOrNot(true);
		}
	}

	/**
	 * Thumbnail click handler. The first click builds one page per thumbnail and loads the
	 * full-size image at the same index; a URL that isn't an image gets the placeholder instead.
	 */
	private class GalleryOnItemClickListener implements OnItemClickLitener {

		@Override
		public void onItemClick(View view, int position) {
			if (imageViewsList.isEmpty()) {
				for (int i = 0; i < appPreImageUrls.size(); i++) {
					ImageView imageView = new ImageView(mContext);
					imageView.setScaleType(ScaleType.CENTER_CROP);
					imageView
							.setBackgroundResource(R.drawable.pre_loading_1);
					imageView.setOnClickListener(new ViewPagerOnclickListener());
					imageViewsList.add(imageView);
					pageAdapter.notifyDataSetChanged();
					// 设置网络图片
					if (Utils.isImageUrl(appImageUrls.get(i))
							&& fb != null) {
						fb.display(imageView, appImageUrls.get(i));
					} else {
						imageView.setImageResource(R.drawable.pre_loading_1);
					}
				}
			}
			// Jumps to the clicked picture without animation, then reveals the pager.
			viewPage.setCurrentItem(position, false);
			showViewPageOrNot(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes the image viewer and skips the default handling, so the screen
			// stays open.
			if (viewPageLayout != null && viewPageLayout.getVisibility() == View.VISIBLE) {
				showViewPageOrNot(false);
				return false;
			} else {
				// Otherwise Back returns appId to the caller and finishes, while still passing the
				// key on to super.
				Intent intent = new Intent(this, HomeActivity.class);
				intent.putExtra("appId", this.appId);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * While the pager is visible, the title, content and progress row are hidden, so the pictures
	 * fill the screen.
	 */
	private void showViewPageOrNot(boolean isVisible) {
		viewPageLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		detailTitle.setVisibility(isVisible ? View.GONE : View.VISIBLE);
		detailContent.setVisibility(isVisible ? View.GONE : View.VISIBLE);
		progressLayout.setVisibility(isVisible ? View.GONE : View.VISIBLE);
	}

	private class ViewClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The header back button returns the same appId result as the Back key. The download
			// button uses index 0. "Show more" expands the description to full length and hides
			// itself.
			switch (v.getId()) {
			case R.id.header_back_btn:
				Intent intent = new Intent();
				intent.putExtra("appId", appId);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			case R.id.item_detail_download:
				clickDownBtn(0);
				break;
			case R.id.show_more_imv:
				showMoreImg.setVisibility(View.GONE);
				appDetailContent.setMaxLines(Integer.MAX_VALUE);
				appDetailContent.setEllipsize(null);
				break;
			}
		}

	}

	/**
	 * Adapter for the gift list, backed by the gifts list.
	 */
	private class GiftAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// As a side effect, every count query also hides the gift section title when there are
			// no gifts.
			int size = gifts.size();
			giftListTitle.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
			return size;
		}

		@Override
		public Object getItem(int position) {
			return gifts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GiftViewHolder holder;
			// Rows are recycled through a holder stored in the view tag, so the lookups run only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = View.inflate(AppItemActivity.this,
						R.layout.gift_item, null);
				holder = new GiftViewHolder();
				holder.giftContent = (ImageSettingButton) convertView
						.findViewById(R.id.gift_content);
				holder.giftName = (TextView) holder.giftContent
						.findViewById(R.id.widget_setting_name);
				holder.giftInfo = (TextView) holder.giftContent
						.findViewById(R.id.widget_setting_tip);
				convertView.setTag(holder);
			} else {
				holder = (GiftViewHolder) convertView.getTag();
			}
			final GiftInfo giftInfo = gifts.get(position);
			if (giftInfo != null) {
				holder.giftName.setText(giftInfo.getGiftname());
				String info = giftInfo.getGiftinfo();
				String newInfo = null;
				// Newlines become "、 " so the tip fits on one line. If info is null, replace
				// throws; the exception is logged and the raw value is shown instead.
				try {
					newInfo = info.replace("\n", "、 ");
				} catch (Exception e) {
					Log.d(e.getLocalizedMessage());
				}
				holder.giftInfo.setText(!TextUtils.isEmpty(newInfo) ? newInfo
						: info);
				// The click listener is reset on every bind, so a recycled row always opens the
				// gift it currently shows.
				holder.giftContent.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AppItemActivity.this,
								GiftActivity.class);
						intent.putExtra("giftid", giftInfo.getGiftid());
						startActivity(intent);
					}
				});
			}
			return convertView;
		}

	}

	private class GiftViewHolder {
		ImageSettingButton giftContent;
		TextView giftName;
		TextView giftInfo;
	}

	/**
	 * Forwards each download event to the base listener first, then mirrors it on the button and
	 * the progress bar.
	 */
	private class DownStateListener extends AppDownListener {

		public DownStateListener(Context context) {
			super(context);
		}

		@Override
		public void onStart(DownInfo downInfo) {
			super.onStart(downInfo);
			refreshStateView(DownState.DOWNING);
		}

		@Override
		public void onLoading(long total, long current, DownInfo downInfo) {
			super.onLoading(total, current, downInfo);
			refreshProgressView(current, total);
		}

		@Override
		public void onSuccess(DownInfo downInfo, File response) {
			super.onSuccess(downInfo, response);
			refreshStateView(DownState.SUCCESS);
		}

		@Override
		public void onFail(Throwable t, int errorNo, String strMsg,
				DownInfo downInfo) {
			super.onFail(t, errorNo, strMsg, downInfo);
			// A failed download is shown as paused, so the button offers Resume.
			refreshStateView(DownState.PAUSED);
		}

		@Override
		public void refresh(DownInfo downInfo) {
			super.refresh(downInfo);
			refreshStateView(downInfo.getState());
			refreshProgressView(downInfo.getCurrent(), downInfo.getTotal());
			// Also redraws the download count from the loaded app info.
			appDownCount.setText(String.format(getString(R.string.down_count),
					apkInfo.getInitnum()));
		}

	}

	private class GetAppDetailListener extends LGetAppDetailListener {
		@Override
		public void OnSuccess(AppInfo appInfo) {
			super.OnSuccess(appInfo);
			apkInfo = appInfo;
			if (Utils.isImageUrl(appInfo.getIconUrl()) && fb != null) {
				fb.display(appIcon, appInfo.getIconUrl());
			}
			if (Utils.isImageUrl(appInfo.getBannerUrl()) && fb != null) {
				fb.display(detailHead, appInfo.getBannerUrl());
			}
			headTv.setText(appInfo.getGamename());
			appName.setText(appInfo.getGamename());
			String tag = appInfo.getTag();
			if (!TextUtils.isEmpty(tag)) {
				// Tags are comma-separated, and each one becomes a styled label. removeAllViews
				// stops a repeated load from adding duplicate labels.
				String[] listTag = tag.trim().split(",");
				if (listTag.length > 0) {
					appCategory.removeAllViews();
					for (String text : listTag) {
						TextView textView = new TextView(AppItemActivity.this);
						textView.setBackgroundResource(R.drawable.store_category);
						textView.setText(text);
						textView.setTextSize(12);
						textView.setTextColor(getResources().getColor(
								R.color.redff3b36));
						textView.setGravity(Gravity.CENTER);
						textView.setPadding(10, 0, 10, 0);
						appCategory.addView(textView);
						// Margins are set after addView, because a freshly created view has no
						// layout params until its parent gives it defaults.
						ViewGroup.LayoutParams param = textView.getLayoutParams();
						LinearLayout.LayoutParams newLayoutParams = new LinearLayout.LayoutParams(param);
						newLayoutParams.setMargins(0, 0, 10, 0);
						textView.setLayoutParams(newLayoutParams);
					}
				}
			}
			appDownCount.setText(String.format(getString(R.string.down_count),
					appInfo.getInitnum()));
			appSize.setText(appInfo.getFilesize());
			versionTv.setText(appInfo.getVer());
			updateTv.setText(appInfo.getUptime());
			gifts.clear();
			gifts.addAll(appInfo.getGiftlist());
			giftAdapter.notifyDataSetChanged();
			// 加载实际listview高度
			setListViewHeightBasedOnChildren(giftListView);
			ArrayList<Pics> pics = appInfo.getPics();
			String imgaddr = appInfo.getImgaddr();
			appPreImageUrls.clear();
			appImageUrls.clear();
			// Old pages are dropped here, so the next thumbnail click rebuilds the pager for this
			// app's pictures.
			imageViewsList.clear();
			pageAdapter.notifyDataSetChanged();
			for (Pics pic : pics) {
				// Each URL is imgaddr with the picture's small or big path appended.
				appPreImageUrls.add(imgaddr + pic.getSmall());
				appImageUrls.add(imgaddr + pic.getBig());
			}
			appDetailContent.setText(appInfo.getDesp());
			recyclerViewAdapter.notifyDataSetChanged();
			appId = appInfo.getAppid();
			// If this app already has a download record, its state and progress are shown and a
			// fresh listener is attached, so updates reach this screen.
			DownInfo downInfo = storeAppMgr.getDownInfo(appId);
			if (null == downInfo) {
				refreshStateView(DownState.DEFAULT);
			} else {
				refreshStateView(downInfo.getState());
				refreshProgressView(downInfo.getCurrent(), downInfo.getTotal());
				storeAppMgr.updateCallback(appId,
						new DownStateListener(AppItemActivity.this));
			}
			showContent(true);
			// The download action starts the download right after the details are shown, using the
			// "count" index.
			if ("dianhun.action.down_app".equals(openMode)) {
				clickDownBtn(from);
			}
		}

		@Override
		public void OnFailure(int errorNo, String strMsg) {
			super.OnFailure(errorNo, strMsg);
			// With no details to show, it shows a toast and closes the screen.
			UIHelper.ShowToast(AppItemActivity.this, "网络不可用");
			finish();
		}
	}

	@Override
	public void onDestroy() {
		// Releases the service binding made in findView.
		if (null != storeAppMgr) {
			storeAppMgr.unbindService(this);
		}
		super.onDestroy();
	}
}
