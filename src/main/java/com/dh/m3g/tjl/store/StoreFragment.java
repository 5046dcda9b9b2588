/*
 * Shows an app store page: a sticky-header list of recommended apps, with an auto-scrolling banner
 * pager as the list header and a load-more footer. onActivityCreated wires the views, binds the
 * StoreAppManager service and calls refreshData, which requests an app list page and the banners;
 * the listener callbacks replace or append to the manager's list and tell the adapters to redraw.
 * dragtimes is the shared page counter between refreshData and the list callback. Each row's
 * download progress is drawn by a DownStateListener, and holderListeners keeps only the newest
 * listener per holder, so a recycled row is drawn only by the download it now shows.
 */
package com.dh.m3g.tjl.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.dh.m3g.tjl.store.data.StoreAppManager;
import com.dh.m3g.tjl.store.entities.AppInfo;
import com.dh.m3g.tjl.store.entities.BannerInfo;
import com.dh.m3g.tjl.store.filedown.DownInfo;
import com.dh.m3g.tjl.store.http.utils.HttpStoreHelper;
import com.dh.m3g.tjl.store.listener.AppDownListener;
import com.dh.m3g.tjl.store.listener.LGetAppBannerListener;
import com.dh.m3g.tjl.store.listener.LGetAppListListener;
import com.dh.m3g.tjl.store.utils.NumberCovertUtil;
import com.dh.m3g.tjl.store.utils.Utils;
import com.dh.m3g.tjl.web.WebDHclient;
import com.dh.mengsanguoolex.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StoreFragment extends Fragment {

	/**
	 * Source of the app list and the per-app download state; bound to the activity in
	 * onActivityCreated and unbound in onDestroy.
	 */
	private StoreAppManager storeAppMgr;
	private TextView loadMoreFootTv;

	private Button reloadBtn;
	private View nodataView;

	private StickyListHeaderAdapterImpl adapter;
	private GetAppBannerListener getAppBannerListener = null;
	private GetAppListListener getAppListListener = null;

	private FragmentActivity mParentActivity;
	private FinalBitmap fb;
	/**
	 * Placeholder icon shared by every row, decoded on first use in getView and recycled in
	 * onDestroy; getView decodes it again if it has been recycled.
	 */
	private Bitmap loadingIcon;

	private StickyListHeadersListView stickyList;// 分区列表
	private AutoScrollViewPager autoScrollViewPager;// 自动轮循广告
	private AutoScrollPageAdapter autoScrollPageAdapter;
	// The download listener that currently owns each row holder.
	private HashMap<ViewHolder, DownStateListener> holderListeners = new HashMap<ViewHolder, DownStateListener>();

	/**
	 * Page counter. It stays 0 until the first list request succeeds, which moves it to 1; each
	 * load-more request then sends the current value and increments it, so requests go out as page
	 * 0, 1, 2 and so on.
	 */
	private int dragtimes = 0;
	private String mTag;

	public static StoreFragment newInstance(String tag) {
		StoreFragment f = new StoreFragment();
		f.mTag = tag;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.store, null);
		findView(view);
		return view;
	}

	private void findView(View view) {
		// The empty-state view and its reload button come from the com.dh.paysdk resource package,
		// not this app's R.
		nodataView = view.findViewById(com.dh.paysdk.R.id.nodata_view);
		TextView tv = (TextView) nodataView.findViewById(com.dh.paysdk.R.id.nodata_tv);
		reloadBtn = (Button) nodataView.findViewById(com.dh.paysdk.R.id.reload_btn);
		reloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Reload goes through refreshData, so once a first page has loaded it asks for the
				// next page rather than page 0.
				refreshData();
			}
		});
		stickyList = (StickyListHeadersListView) view.findViewById(R.id.sticky_listview);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Every inflation, request and intent below uses this activity, so it has to be set first.
		mParentActivity = StoreFragment.this.getActivity();

		// 底部上拉加载更多视图
		View loadMoreFootView = View.inflate(mParentActivity, R.layout.store_foot, null);
		loadMoreFootTv = (TextView) loadMoreFootView.findViewById(R.id.pull_footer_tv);

		// 头部广告视图
		View topAdView = View.inflate(mParentActivity, R.layout.autoscrollview, null);
		autoScrollViewPager = (AutoScrollViewPager) topAdView.findViewById(R.id.scroll_pager);
		autoScrollPageAdapter = new AutoScrollPageAdapter(mParentActivity);
		autoScrollViewPager.setAdapter(autoScrollPageAdapter);
		// Auto scroll turns pages every 3000 ms, and both automatic and swiped scroll animations
		// are stretched by a factor of 2.0.
		autoScrollViewPager.setSlideBorderMode(1);
		autoScrollViewPager.setInterval(3000);
		autoScrollViewPager.setBorderAnimation(false);
		autoScrollViewPager.setAutoScrollDurationFactor(2.0);
		autoScrollViewPager.setSwipeScrollDurationFactor(2.0);

		CirclePageIndicator indicator = (CirclePageIndicator) topAdView.findViewById(R.id.scroll_pager_indicator);
		indicator.setViewPager(autoScrollViewPager);

		// Both adapters skip image loading while fb is null, so it is created before the list is
		// attached and before any data can arrive.
		fb = FinalBitmap.create(mParentActivity);

		// 获取应用列表数据源对象
		storeAppMgr = StoreAppManager.getInstance(mParentActivity);
		// Paired with unbindService in onDestroy.
		storeAppMgr.bindService(mParentActivity);

		adapter = new StickyListHeaderAdapterImpl();
		stickyList.addHeaderView(topAdView);
		stickyList.addFooterView(loadMoreFootView);
		stickyList.setAreHeadersSticky(true);
		stickyList.setOnMoreRefreshListener(new OnMoreRefreshListener());
		stickyList.setAdapter(adapter);

		// 广告与应用列表的请求回调
		getAppBannerListener = new GetAppBannerListener();
		getAppListListener = new GetAppListListener();

		// 初始
		dragtimes = 0;
		// Resetting to 0 makes this first request ask for page 0, and its result replaces the
		// manager's list instead of appending to it.
		refreshData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 启动轮循广告数据
		if (autoScrollViewPager != null && autoScrollPageAdapter.getCount() > 0) {
			if (isVisibleToUser) {
				autoScrollViewPager.startAutoScroll();
			} else {
				autoScrollViewPager.stopAutoScroll();
			}
		}
	}

	/**
	 * For a load-more, the current page is sent and then dragtimes increases, and the footer's
	 * loading state is ended right after the request is sent. Banners are requested on every call,
	 * including each load-more.
	 */
	private synchronized void refreshData() {
		if (dragtimes > 0) {
			HttpStoreHelper.getRecommendApp(mParentActivity, dragtimes++, getAppListListener);
			hideLoadMoreView();
		} else {
			HttpStoreHelper.getRecommendApp(mParentActivity, dragtimes, getAppListListener);
		}
		HttpStoreHelper.getAppBanner(mParentActivity, getAppBannerListener);
	}

	private void hideLoadMoreView() {
		// Only ends the load-more state when it is not already over, so onMoreComplete is not
		// called again.
		if (stickyList != null && !stickyList.isMoreRefreshOver()) {
			stickyList.onMoreComplete();
		}
	}

	private class OnMoreRefreshListener implements StickyListHeadersListView.OnMoreRefreshListener {

		@Override
		public void onMoreBegin() {
			loadMoreFootTv.setText(R.string.load_more_begin);
		}

		@Override
		public void onMore() {
			loadMoreFootTv.setText(com.dh.paysdk.R.string.loading);
			// Reaching the footer triggers the next page request.
			refreshData();
		}

		@Override
		public void onMoreComplete() {
			loadMoreFootTv.setText(R.string.load_more_complete);
		}
	}

	private class GetAppListListener extends LGetAppListListener {
		@Override
		public void OnSuccess(ArrayList<AppInfo> list) {
			super.OnSuccess(list);
			if (dragtimes == 0) {
				dragtimes++;
				storeAppMgr.resetAppList(list);
			} else {
				storeAppMgr.addAppList(list);
			}
			hideLoadMoreView();
			nodataView.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void OnFailure(int code, String message) {
			// The empty view is shown only when nothing has loaded yet, so a failed load-more
			// keeps the earlier pages visible.
			super.OnFailure(code, message);
			hideLoadMoreView();
			if (storeAppMgr.getAppList().size() == 0) {
				nodataView.setVisibility(View.VISIBLE);
			}
		}
	}

	private class GetAppBannerListener extends LGetAppBannerListener {
		@Override
		public void OnSuccess(ArrayList<BannerInfo> banner) {
			super.OnSuccess(banner);
			// updateBanners builds new page views, and getItemPosition returning POSITION_NONE
			// makes this notify drop and rebuild every page.
			autoScrollPageAdapter.updateBanners(banner);
			autoScrollPageAdapter.notifyDataSetChanged();
		}

		@Override
		public void OnFailure(int code, String message) {
			super.OnFailure(code, message);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1001 is the request code used when opening AppItemActivity from a banner or a row. An
		// appId of 0, the default when the extra is absent, updates nothing.
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			// 该appId的下载数据可能被更新
			int updateAppId = data.getIntExtra("appId", 0);
			if (updateAppId != 0) {
				int start = stickyList.getFirstVisiblePosition();
				int end = stickyList.getLastVisiblePosition();
				// Positions are those of the wrapped list, header included; i - start turns a
				// position into the index of its visible child.
				for (int i = start; i <= end; i++) {
					AppInfo appInfo = (AppInfo) stickyList.getItemAtPosition(i);
					if (appInfo != null && updateAppId == appInfo.getAppid()) {
						View convertView = stickyList.getListChildAt(i - start);
						Adapter wrapAdapter = stickyList.getWrappedList().getAdapter();
						// Calling getView with the row's current view rebinds just that row, so
						// its download state is refreshed without notifying the whole list.
						wrapAdapter.getView(i, convertView, stickyList.getWrappedList());
						break;
					}
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (storeAppMgr != null) {
			storeAppMgr.unbindService(mParentActivity);
		}
		// Recycling the shared placeholder frees its pixels; no row draws it after the fragment is
		// gone.
		if (loadingIcon != null && !loadingIcon.isRecycled()) {
			loadingIcon.recycle();
		}
	}

	/******************************************* 自动轮循banner适配器 *******************************************/
	private class AutoScrollPageAdapter extends PagerAdapter {

		/**
		 * Needed to create the banner ImageViews; only the one-argument constructor sets it, and
		 * that is the one used here.
		 */
		private Context mContext;
		private ArrayList<BannerInfo> bannerList = new ArrayList<BannerInfo>();
		/**
		 * One ImageView per banner, at the same index as its BannerInfo in bannerList.
		 */
		private ArrayList<View> imageViewsList = new ArrayList<View>();

		public AutoScrollPageAdapter() {
		}

		public AutoScrollPageAdapter(Context context) {
			this.mContext = context;
		}

		/**
		 * Both lists are cleared and rebuilt, so each call fully replaces the pages. A banner link
		 * has the form type|target: type 0 opens the detail page with the target as "memo", and
		 * type 1 opens the web client at the target. Any other type, or a link without a pipe,
		 * does nothing on click.
		 */
		public void updateBanners(ArrayList<BannerInfo> banner) {
			bannerList.clear();
			imageViewsList.clear();
			bannerList.addAll(banner);
			int bannerSize = banner.size();
			for (int i = 0; i < bannerSize; i++) {
				final BannerInfo info = bannerList.get(i);
				ImageView imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setBackgroundResource(R.drawable.pre_loading_2);
				imageView.setTag(info.getLink());
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Object obj = v.getTag();
						if (obj instanceof String) {
							String str = (String) obj;
							if (!TextUtils.isEmpty(str)) {
								// split takes a regex, so the pipe is escaped. For example,
								// "0|abc" gives type 0 and target "abc". A non-numeric type makes
								// Integer.valueOf throw NumberFormatException.
								String[] linkArr = str.trim().split("\\|");
								if (linkArr.length > 1) {
									int linkType = Integer.valueOf(linkArr[0]);
									String linkString = linkArr[1];
									if (linkType == 0) {
										// 直接跳转到游戏详情页面
										Intent intent = new Intent();
										intent.setClass(mParentActivity, AppItemActivity.class);
										intent.putExtra("memo", linkString);
										StoreFragment.this.startActivityForResult(intent, 1001);
									} else if (linkType == 1) {
										// 跳转到浏览器
										Intent webIntent = new Intent(mParentActivity, WebDHclient.class);
										webIntent.putExtra("IntentKeyUrl", linkString);
										webIntent.putExtra("IntentKeyTitle", "");
										StoreFragment.this.startActivity(webIntent);
									}
								}
							}
						}
					}
				});
				// 添加新的广告数据
				imageViewsList.add(imageView);
				// The pre_loading_2 background stays visible until the banner image is loaded into
				// the view.
				if (fb != null) {
					fb.display(imageView, bannerList.get(i).getBanner());
				}
			}
		}

		@Override
		public int getCount() {
			if (bannerList.size() > 0) {
				return imageViewsList.size();
			}
			return 0;
		}

		/**
		 * 判断当前View是否需要从ViewPager中移除 若移除,返回相反的false,若不移除,返回true说明当前View还能继续使用,那么不会调用destroyItem方法
		 */
		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		/**
		 * 做好相对应的destroy操作，做到和instantiateItem方法对称,如果不重写这个方法则会报错 view的destroy
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Tells the pager that no existing page is still valid, so every page is rebuilt after
			// updateBanners replaces the views.
			return POSITION_NONE;
		}

		/**
		 * Create the page for the given position. The adapter is responsible for
		 * adding the view to the container given here, although it only must
		 * ensure this is done by the time it returns from
		 * {@link #finishUpdate(ViewGroup)}.
		 * 根据position设置imageviews的view的index即position,并添加到父Viewpager中去
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view itself is returned as the page key, which is what the identity check in
			// isViewFromObject expects.
			container.addView(imageViewsList.get(position));
			return imageViewsList.get(position);
		}
	}

	/********************** stickyList头部和内容的适配器 ********************************************************************************************************************/
	private class StickyListHeaderAdapterImpl extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

		@Override
		public long getHeaderId(int position) {
			// Every row has the same header id, so one sticky header with the game list and gift
			// buttons spans the whole list.
			return 1;
		}

		@Override
		public int getCount() {
			// Whenever the list asks for its count, this switches between the empty view and the
			// list as a side effect.
			int cout = storeAppMgr.getAppList().size();
			if (cout == 0) {
				nodataView.setVisibility(View.VISIBLE);
				stickyList.setVisibility(View.GONE);
			} else {
				nodataView.setVisibility(View.GONE);
				stickyList.setVisibility(View.VISIBLE);
			}

			return cout;
		}

		@Override
		public Object getItem(int position) {
			return storeAppMgr.getAppList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Standard holder reuse: the views are looked up once per inflated row and kept in its
			// tag.
			if (convertView == null) {
				convertView = View.inflate(mParentActivity, R.layout.store_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.appContent = convertView.findViewById(R.id.item_app_content);
				viewHolder.appIcon = (ImageView) convertView.findViewById(R.id.item_app_icon);
				viewHolder.appIconMark = (ImageView) convertView.findViewById(R.id.item_app_mark);
				viewHolder.appIconMarkTv = (TextView) convertView.findViewById(R.id.item_mark_tv);
				viewHolder.appName = (TextView) convertView.findViewById(R.id.item_app_name);
				viewHolder.categoryView = (LinearLayout) convertView.findViewById(R.id.item_category);
				viewHolder.appSummary = (TextView) convertView.findViewById(R.id.item_app_introduction);
				viewHolder.appDown = (Button) convertView.findViewById(R.id.item_app_download);
				viewHolder.progressLayout = (RelativeLayout) convertView.findViewById(R.id.item_app_downProgress);
				viewHolder.itemSize = (TextView) convertView.findViewById(R.id.item_size);
				viewHolder.netSpeed = (TextView) convertView.findViewById(R.id.net_speed);
				viewHolder.appDownProgress = (ProgressBar) convertView.findViewById(R.id.item_app_progressBar);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final AppInfo appInfo = storeAppMgr.getAppList().get(position);
			// 赋值
			if (appInfo != null) {
				// Icons load only for URLs that Utils accepts as images; the shared placeholder is
				// shown both while loading and on failure.
				if (Utils.isImageUrl(appInfo.getIconUrl())) {
					if (loadingIcon == null || loadingIcon.isRecycled()) {
						loadingIcon = BitmapFactory.decodeResource(getResources(),
								R.drawable.icon_default);
					}
					if (fb != null) {
						fb.display(viewHolder.appIcon, appInfo.getIconUrl(), loadingIcon, loadingIcon);
					}
				}
				int corner = appInfo.getCorner();
				// Corner values 1, 2 and 3 show a red, green or yellow badge with the corner name.
				// Both 0 and any other value hide the badge, which also clears it from a recycled
				// row.
				switch (corner) {
				case 1:
					viewHolder.showOrHideCorner(true);
					viewHolder.appIconMark.setBackgroundResource(R.drawable.corner_red);
					viewHolder.appIconMarkTv.setText(appInfo.getCorname());
					break;
				case 2:
					viewHolder.showOrHideCorner(true);
					viewHolder.appIconMark.setBackgroundResource(R.drawable.corner_green);
					viewHolder.appIconMarkTv.setText(appInfo.getCorname());
					break;
				case 3:
					viewHolder.showOrHideCorner(true);
					viewHolder.appIconMark.setBackgroundResource(R.drawable.corner_yellow);
					viewHolder.appIconMarkTv.setText(appInfo.getCorname());
					break;
				case 0:
				default:
					viewHolder.showOrHideCorner(false);
					break;
				}
				viewHolder.appName.setText(appInfo.getGamename());
				viewHolder.setCategory(mParentActivity, appInfo.getTag());
				viewHolder.appSummary.setText(appInfo.getIntro());
				viewHolder.appContent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mParentActivity, AppItemActivity.class);
						Bundle bundle = new Bundle();
						// The apk name goes to the detail page as "memo", and its result returns
						// to onActivityResult through code 1001.
						bundle.putString("memo", appInfo.getApkname());
						intent.putExtras(bundle);
						StoreFragment.this.startActivityForResult(intent, 1001);
					}
				});
				final ViewHolder tempHolder = viewHolder;
				DownInfo downInfo = storeAppMgr.getDownInfo(appInfo.getAppid());
				if (downInfo == null) {
					// Removing the holder's entry detaches any listener for another app that
					// earlier drew on this recycled row.
					holderListeners.remove(viewHolder);
					viewHolder.refreshStateView(DownInfo.DownState.DEFAULT);
				} else {
					viewHolder.refreshStateView(downInfo.getState());
					viewHolder.refreshProgressView(downInfo.getCurrent(), downInfo.getTotal());
					// The new listener's constructor makes it the holder's owner, so progress for
					// this app draws here from now on.
					storeAppMgr.updateCallback(appInfo.getAppid(),
							new DownStateListener(mParentActivity, tempHolder));
				}
				viewHolder.appDown.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Each tap creates a fresh listener that takes over the holder before the
						// download is triggered.
						storeAppMgr.triggerDown(appInfo, new DownStateListener(mParentActivity, tempHolder),
								0);
					}
				});
			}
			return convertView;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			GroupHolder holder;
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = View.inflate(mParentActivity, R.layout.store_sticky_head, null);
				holder.gameList = convertView.findViewById(R.id.game_list_btn);
				holder.gameGift = convertView.findViewById(R.id.game_gift_btn);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			// Click listeners are set again on every call, whether the header view is new or
			// reused.
			holder.gameList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mParentActivity, MyGameActivity.class);
					StoreFragment.this.startActivity(intent);
				}
			});
			holder.gameGift.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent webIntent = new Intent(mParentActivity, WebDHclient.class);
					webIntent.putExtra("IntentKeyUrl", "http://www.gamestore.example/ac/appac/");
					webIntent.putExtra("IntentKeyTitle", getString(R.string.gift_center));
					StoreFragment.this.startActivity(webIntent);
				}
			});
			return convertView;
		}

		@Override
		public int getPositionForSection(int section) {
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Every position is in the single section 0, and a negative position returns -1.
			if (position < 0) {
				return -1;
			} else {
				return 0;
			}
		}

		@Override
		public Object[] getSections() {
			return null;
		}

	}

	private class GroupHolder {
		View gameList;
		View gameGift;
	}

	/**
	 * Turns download callbacks into row updates, but only while it is still the holder's
	 * registered listener.
	 */
	private class DownStateListener extends AppDownListener {

		/**
		 * Bytes reported at the previous onLoading. The difference per callback is shown as the
		 * speed, for example 5000 then 8000 gives 3000.
		 */
		private long preRxBytes = 0;
		private ViewHolder holder;

		/** The newest listener made for a holder is the one that draws on it. */
		public DownStateListener(Context context, ViewHolder holder) {
			super(context);
			this.holder = holder;
			holderListeners.put(holder, this);
		}

		private boolean isBound() {
			// Identity comparison, so once a newer listener has been registered for the holder,
			// this one stops drawing.
			return holderListeners.get(holder) == this;
		}

		@Override
		public void onStart(DownInfo downInfo) {
			super.onStart(downInfo);
			if (!isBound()) {
				return;
			}
			holder.refreshStateView(DownInfo.DownState.DOWNING);
		}

		@Override
		public void onSuccess(DownInfo downInfo, File responseFile) {
			super.onSuccess(downInfo, responseFile);
			if (!isBound()) {
				return;
			}
			holder.refreshStateView(DownInfo.DownState.SUCCESS);
		}

		@Override
		public void onFail(Throwable arg0, int arg1, String arg2, DownInfo downInfo) {
			super.onFail(arg0, arg1, arg2, downInfo);
			if (!isBound()) {
				return;
			}
			// A failure shows the paused state, so the button offers resume.
			holder.refreshStateView(DownInfo.DownState.PAUSED);
		}

		@Override
		public void onLoading(long total, long current, DownInfo downInfo) {
			super.onLoading(total, current, downInfo);
			// The byte counter is updated before the binding check, so a listener that is not
			// drawing still tracks progress.
			long netSpeed = current - preRxBytes;
			preRxBytes = current;
			if (!isBound()) {
				return;
			}
			holder.netSpeed.setText(NumberCovertUtil.rateConvert(netSpeed));
			holder.refreshProgressView(current, total);
		}

		@Override
		public void refresh(DownInfo downInfo) {
			super.refresh(downInfo);
			if (!isBound()) {
				return;
			}
			holder.refreshStateView(downInfo.getState());
			holder.refreshProgressView(downInfo.getCurrent(), downInfo.getTotal());
		}
	}
}
