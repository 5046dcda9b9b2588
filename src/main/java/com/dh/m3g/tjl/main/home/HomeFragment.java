/*
 * Builds the home screen and drives its parts: a banner carousel, a grid of entry modules, a
 * six-digit code with a second-by-second progress bar, and a two-tab pager of child fragments.
 * onCreateView calls findView to wire views and attach the child fragments. onActivityCreated then
 * configures the carousel and calls initData, which sends the module and banner requests; the two
 * listener classes fill the grid and carousel adapters when results arrive. onResume starts a
 * self-rescheduling Handler loop through TimeChanged, and onPause ends it by clearing mNeedUpdate.
 * The static curPos, set by the tab page listener, decides which child's refresher onOffsetChanged
 * toggles.
 */
package com.dh.m3g.tjl.main.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.main.HomeActivityHelper;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.main.home.fragment.NewsListFragment;
import com.dh.m3g.tjl.main.home.http.util.HttpHomeHelper;
import com.dh.m3g.tjl.main.safe.entity.SafeModuleInfo;
import com.dh.m3g.tjl.main.safe.http.utils.HttpSafeHelper;
import com.dh.m3g.tjl.main.safe.listener.LGetSafeModuleListener;
import com.dh.m3g.tjl.smallgamestore.GameListFragment;
import com.dh.m3g.tjl.store.AppItemActivity;
import com.dh.m3g.tjl.store.entities.BannerInfo;
import com.dh.m3g.tjl.store.listener.LGetAppBannerListener;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.PermissionUtil;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.web.WebDHclient;
import com.dh.m3g.tjl.widget.ImageTextButton;
import com.dh.m3g.tjl.widget.SlidingTabLayout;
import com.dh.mengsanguoolex.R;
import com.es.tjl.util.Util;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.tsz.afinal.FinalBitmap;

/**
 * 首页
 */
public class HomeFragment extends Fragment implements AppBarLayout.OnOffsetChangedListener
{
	/**
	 * Tab titles returned by HomeFragmentPageAdapter.getPageTitle for the matching POSITION_
	 * constants.
	 */
	public static final String TITLE_NEWS = "资讯";
	public static final String TITLE_SMALL_GAME = "小游戏";


	/**
	 * Tab indexes shared by getItem, getItemPosition, getPageTitle and onOffsetChanged; they must
	 * stay in step with TOTAL.
	 */
	public static final int POSITION_NEWS = 0;
	public static final int POSITION_SMALL_GAME = 1;

	public static final int TOTAL = 2;


	private String mTag;
	/**
	 * Gates the once-a-second rescheduling in TimeChanged: onResume sets it and onPause clears it,
	 * so the loop stops after the next tick following a pause.
	 */
	private boolean mNeedUpdate = true;

	private FragmentActivity mParentActivity;

	/**
	 * Runs the delayed TimeChanged ticks; onResume clears all of its pending callbacks before
	 * starting a new loop, so ticks never pile up.
	 */
	private Handler mHandler = new Handler();

	private GridView moduleGv;
	private ModuleAdapter moduleAdapter;

	/**
	 * Value from 0 to 6 derived from the seconds field in TimeChanged and passed to calculateColor
	 * to pick the progress bar colour.
	 */
	private float mAngle = 0;
	private ProgressBar codePb;
	/**
	 * Colour stops for calculateColor, blended from the first to the last as the fraction rises.
	 */
	private static final int[] COLORS = { 0xFF84F75B, 0xFFff9800, 0xFFff0000 };
	/**
	 * Fill shape for the code progress bar; TimeChanged recolours it each tick and wraps it in a
	 * new ClipDrawable.
	 */
	@SuppressWarnings("deprecation")
	private ShapeDrawable pgDrawable;
	private TextView codeTxtv;

	private AutoScrollPageAdapter autoScrollPageAdapter;
	private AutoScrollViewPager autoScrollViewPager;
	private CirclePageIndicator cirIndicator;

	private ViewPager homeViewPager;
	private AppBarLayout mAppBar;
	private SlidingTabLayout slidingTabLayout;
	private NewsListFragment mNewsListFrag;
	private GameListFragment mSmallGameFrag;
	private HomeFragmentPageAdapter mHomePageAdapter;

	private ImageButton adjustBtn;

	/**
	 * Static, so it is shared by every HomeFragment instance; LOnPageChangeListener updates it and
	 * onOffsetChanged reads it.
	 */
	private static int curPos = 0;

	private ImageButton qrBtn;

	/**
	 * Factory that stores the tag on the new instance.
	 */
	public static HomeFragment newInstance(String tag)
	{
		HomeFragment fragment = new HomeFragment();
		fragment.mTag = tag;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflates the layout and wires every view in findView; the carousel and data loading wait
		// for onActivityCreated, where the activity is available.
		View view = inflater.inflate(R.layout.home, container, false);
		findView(view);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mParentActivity = getActivity();
		// The bitmap loader is created here, so any adapter calls before this point see null and
		// skip image loading.
		bitmapLoader = FinalBitmap.create(mParentActivity);


		mDensity = this.getResources().getDisplayMetrics().density;

		autoScrollPageAdapter = new AutoScrollPageAdapter(mParentActivity);
		autoScrollViewPager.setAdapter(autoScrollPageAdapter);
		// Carousel settings: three-second interval, and auto and swipe scroll durations doubled by
		// the factor of 2.0.
		autoScrollViewPager.setSlideBorderMode(1);
		// 设置3秒自动滚动 //
		autoScrollViewPager.setInterval(3000);
		autoScrollViewPager.setBorderAnimation(false);
		// 数字为动画时长加速倍数//
		autoScrollViewPager.setAutoScrollDurationFactor(2.0);
		autoScrollViewPager.setSwipeScrollDurationFactor(2.0);
		cirIndicator.setViewPager(autoScrollViewPager);

		// Listeners must exist before initData, which passes them to the module and banner
		// requests.
		getSafeModuleListener = new GetSafeModuleListener();
		getAppBannerListener = new GetAppBannerListener();


		initData();
	}

	/**
	 * 初始化数据项
	 */
	private void initData()
	{
		// 获得首页入口模块
		HttpSafeHelper.getSafeModule(mParentActivity, getSafeModuleListener);
		// 获得商城广告Banner
		HttpHomeHelper.getHomeBanner(mParentActivity, getAppBannerListener);
		homeViewPager.getCurrentItem();
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
	{
		// Enables the visible tab's refresher only at offset 0, when the app bar is fully
		// expanded; any collapse disables it.
		if (curPos == POSITION_NEWS)
		{
			if (mNewsListFrag.mRefresher != null)
				mNewsListFrag.mRefresher.setEnabled(verticalOffset == 0);
		}
		else if (curPos == POSITION_SMALL_GAME)
		{
			if (mSmallGameFrag.mRefresher != null)
				mSmallGameFrag.mRefresher.setEnabled(verticalOffset == 0);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume()
	{
		super.onResume();

		// Registered here and removed in onPause, so offset callbacks only arrive while the
		// fragment is resumed.
		mAppBar.addOnOffsetChangedListener(this);

		moduleAdapter.notifyDataSetChanged();

		// Clears leftover ticks before restarting the code loop; if the account is not bound,
		// shouldShowCode shows zeros and no loop starts.
		mHandler.removeCallbacksAndMessages(null);
		mNeedUpdate = true;
		if (shouldShowCode())
			TimeChanged(true);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser)
		{
			moduleAdapter.notifyDataSetChanged();

			if (autoScrollViewPager != null && autoScrollPageAdapter.getCount() > 0)
			{
				// 开启自动滚动
				autoScrollViewPager.startAutoScroll();
			}
		}
		else
		{
			if (autoScrollViewPager != null && autoScrollPageAdapter.getCount() > 0)
			{
				// 停止自动滚动
				autoScrollViewPager.stopAutoScroll();
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Stops further rescheduling; a tick already posted still runs once but does not post
		// another.
		mNeedUpdate = false;
		mAppBar.removeOnOffsetChangedListener(this);
	}

	private boolean shouldShowCode()
	{
		// Shows the "000000" placeholder and an empty bar when the current account is not bound,
		// and returns false so no ticking starts.
		AccountInfo acc = MData.GetInstance().GetCurrLoginAccount();
		if (!CommonUtil.isBindOrNot(acc))
		{
			codeTxtv.setText("000000");
			codePb.setProgress(0);
			return false;
		}
		return true;
	}

	private void TimeChanged(boolean isFirst)
	{
		// Both stored dates must match this pattern; a parse failure shows a toast and returns
		// without rescheduling, so the loop ends there.
		SimpleDateFormat dateFormatYMD = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		final String serverTime = MData.GetInstance().GetServerDate();
		final String localTime = MData.GetInstance().GetLocalDate();
		// An empty server date means no server time is known, so the display resets and no further
		// tick is scheduled.
		if ("".equals(serverTime))
		{
			codeTxtv.setText("000000");
			codePb.setProgress(0);
			mAngle = 0;
			return;
		}
		else
		{
			Date utilDate = new Date();
			long llocaltime = 0;
			long lservertime = 0;
			try
			{
				Date dt1 = dateFormatYMD.parse(localTime);
				llocaltime = dt1.getTime();
				Date dt2 = dateFormatYMD.parse(serverTime);
				lservertime = dt2.getTime();
			}
			catch (ParseException ex)
			{
				ex.printStackTrace();
				Toast.makeText(mParentActivity, mParentActivity.getString(R.string.please_adjust_server_time), Toast.LENGTH_SHORT).show();
				return;
			}
			long lCtime = utilDate.getTime();
			// Estimates current server time as the stored server time plus local time elapsed
			// since the stored local time; for example, server 10:00:00 recorded at local
			// 09:59:50, with local now 10:00:05, gives 10:00:15.
			long lnewtime = lservertime + lCtime - llocaltime;
			Date dateNew = new Date();
			dateNew.setTime(lnewtime);
			// Only the seconds field (0 to 59) of the estimated server time drives the bar; it is
			// set as the progress on each tick.
			int seconds = dateNew.getSeconds();
			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
			String fmTime = dateFormatYMD.format(dateNew);

			// The displayed code comes from the stored seed and the full estimated server time
			// string, so it changes as that time changes.
			String code = Util.CodeGenFromTime(MData.GetInstance().GetSeed(), fmTime);
			codeTxtv.setText(code);

			//更新进度盘
			if (seconds <= 15)
			{
				mAngle = (float) 0;
			}
			else if (15 < seconds && seconds <= 20)
			{
				int second = seconds - 15;
				mAngle = 0.6f * second;
			}
			else if (seconds > 20 && seconds <= 35)
			{
				mAngle = (float) (6 * 0.5);
			}
			else if (35 < seconds && seconds <= 40)
			{
				int second = seconds - 35;
				mAngle = 0.6f * second + 3;
			}
			else
			{
				mAngle = 6;
			}

			// mAngle above is 0 for seconds up to 15, rises by 0.6 per second to 3 at 20, holds at
			// 3 up to 35, rises to 6 at 40, and stays 6 after; for example, second 18 gives 1.8.
			int color = calculateColor(mAngle);

			// keep the bounds of the current progress drawable
			Rect bounds = codePb.getProgressDrawable().getBounds();

			// set Color of ShapeDrawable
			pgDrawable.getPaint().setColor(color);

			// declare new Drawable Object
			Drawable progressDrawable = new ClipDrawable(pgDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

			// set the new progress drawable with the old bounds
			codePb.setProgressDrawable(progressDrawable);
			codePb.getProgressDrawable().setBounds(bounds);

			codePb.setProgress(seconds);

			// Schedules the next tick one second later only while resumed, making TimeChanged a
			// repeating loop.
			if (mNeedUpdate)
				mHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						TimeChanged(false);
					}
				}, 1000);
		}
	}

	private int calculateColor(float rotation)
	{
		// Divides by 2π, so mAngle 0 maps to fraction 0 (first colour) and mAngle 6 to about
		// 0.955; scaled by 2 that is about 1.91, giving index 1 and 0.91 of the way to the last
		// colour.
		float fraction = (float) (rotation / (2 * Math.PI));
		if (fraction < 0)
		{
			fraction = fraction + 1;
		}

		if (fraction <= 0.0f)
		{
			return COLORS[0];
		}

		if (fraction >= 1.0f)
		{
			return COLORS[COLORS.length - 1];
		}

		// realPosition in the array of COLORS
		fraction = fraction * (COLORS.length - 1);
		// The integer part picks the lower colour stop and the remainder blends toward the next;
		// mAngle 3 gives about 0.955, so mostly the second colour over the first.
		int prevPosition = (int) fraction;
		float localFraction = fraction - (int) fraction;

		int prevColor = COLORS[prevPosition];
		int nextColor = COLORS[prevPosition + 1];

		return Color.argb(ave(Color.alpha(prevColor), Color.alpha(nextColor), localFraction), ave(Color.red(prevColor), Color.red(nextColor), localFraction),
				ave(Color.green(prevColor), Color.green(nextColor), localFraction), ave(Color.blue(prevColor), Color.blue(nextColor), localFraction));
	}

	private int ave(int color1, int color2, float localFraction)
	{
		// Linear blend of one channel; for example, 0 and 255 at fraction 0.5 give 128 after
		// rounding.
		return color1 + Math.round(localFraction * (color2 - color1));
	}

	/**
	 * Records the selected tab in curPos so onOffsetChanged knows which child's refresher to
	 * toggle.
	 */
	class LOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int state)
		{
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			Log.d("Page at pos:" + position);
			curPos = position;
		}
	}

	/**
	 * Pages between two child fragments that already exist, showing and hiding them instead of the
	 * attach and detach FragmentPagerAdapter does by default; changes from instantiateItem and
	 * destroyItem are batched into one transaction that finishUpdate commits.
	 */
	private class HomeFragmentPageAdapter extends FragmentPagerAdapter
	{
		private final FragmentManager mFragMgr;
		private FragmentTransaction mCurTransaction = null;
		private Fragment mCurrentPrimaryItem;

		public HomeFragmentPageAdapter(FragmentManager fm)
		{
			super(fm);
			mFragMgr = fm;
		}

		@Override
		public Fragment getItem(int pos)
		{
			Log.d("position:" + pos);

			Fragment fragment = null;
			switch (pos)
			{
			case POSITION_NEWS:
				fragment = mNewsListFrag;
				break;
			case POSITION_SMALL_GAME:
				fragment = mSmallGameFrag;
				break;
			}

			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Pages leaving the pager are only hidden, so the fragments and their state stay in
			// the child FragmentManager.
			if (mCurTransaction == null)
			{
				mCurTransaction = mFragMgr.beginTransaction();
			}
			mCurTransaction.hide((Fragment) object);
		}

		@Override
		public void finishUpdate(ViewGroup container)
		{
			if (mCurTransaction != null)
			{
				// Commits the batched show and hide operations and runs them at once so the pager
				// sees the fragment views right away.
				mCurTransaction.commitAllowingStateLoss();
				mCurTransaction = null;
				mFragMgr.executePendingTransactions();
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Matches a page view to its fragment by identity of the fragment's root view.
			return ((Fragment) object).getView() == view;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object)
		{
			Fragment fragment = (Fragment) object;
			// Gives only the current page the user-visible hint and takes it from the previous
			// one, which is how child fragments learn they are on screen.
			if (mCurrentPrimaryItem != fragment)
			{
				if (mCurrentPrimaryItem != null)
				{
					mCurrentPrimaryItem.setUserVisibleHint(false);
				}
				if (fragment != null)
				{
					fragment.setUserVisibleHint(true);
				}
				mCurrentPrimaryItem = fragment;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			if (mCurTransaction == null)
			{
				mCurTransaction = mFragMgr.beginTransaction();
			}
			final Fragment fragment = getItem(position);
			mCurTransaction.show(fragment);
			// A page shown off screen gets a false visible hint unless it is already the primary
			// item.
			fragment.setUserVisibleHint(fragment == mCurrentPrimaryItem);
			return fragment;
		}

		@Override
		public int getItemPosition(Object object)
		{
			// Fixed positions for the two known fragments let the pager keep them in place on
			// notifyDataSetChanged; anything else is removed.
			if (object == mNewsListFrag)
			{
				return POSITION_NEWS;
			}
			else if (object == mSmallGameFrag)
			{
				return POSITION_SMALL_GAME;
			}
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public int getCount()
		{
			return TOTAL;
		}

		@Override
		public CharSequence getPageTitle(int pos)
		{
			String title = "";
			switch (pos)
			{
			case POSITION_NEWS:
				title = TITLE_NEWS;
				break;
			case POSITION_SMALL_GAME:
				title = TITLE_SMALL_GAME;
				break;
			}
			return title;
		}
	}

	// -----------------initial data start ----------//
	private class ModuleAdapter extends BaseAdapter
	{
		/**
		 * Module list backing the grid; updateData replaces its contents, and callers must call
		 * notifyDataSetChanged afterwards.
		 */
		private ArrayList<SafeModuleInfo> moduleList = new ArrayList<SafeModuleInfo>();

		public ModuleAdapter()
		{

		}

		public void updateData(ArrayList<SafeModuleInfo> moduleList)
		{
			this.moduleList.clear();
			this.moduleList.addAll(moduleList);
		}

		@Override
		public int getCount()
		{
			return moduleList.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns null on an empty list; otherwise the position must be within the list.
			return moduleList.size() == 0 ? null : moduleList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ImageTextButton item;
			// Reuses a recycled view when given one, so every field set below must be reset for
			// each position.
			if (null == convertView)
			{
				item = new ImageTextButton(mParentActivity);
			}
			else
			{
				item = (ImageTextButton) convertView;
			}
			final SafeModuleInfo moduleInfo = moduleList.get(position);
			if (moduleInfo != null)
			{
				ImageView imgView = item.getButtonImage();
				ViewGroup.LayoutParams lp = imgView.getLayoutParams();
				// Sizes the icon to 35dp using the density read in onActivityCreated, which stays
				// 1 until then.
				lp.height = (int) (35 * mDensity);
				lp.width =(int) (35 * mDensity);
				imgView.setLayoutParams(lp);

				if (StringUtil.isPicUrl(moduleInfo.getIcon()))
				{
					// One default bitmap is decoded lazily and shared by all items as the loading
					// and error image; it is decoded again if onDestroy recycled it.
					if (loadingIcon == null || loadingIcon.isRecycled())
					{
						loadingIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_default);
					}

					if (bitmapLoader != null)
						bitmapLoader.display(item.getButtonImage(), moduleInfo.getIcon(), loadingIcon, loadingIcon);

				}
				item.setText(moduleInfo.getModname());
				item.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						int enterid = moduleInfo.getEnterid();
						switch (enterid)
						{
						case 3:
							AccountInfo account = MData.GetInstance().GetCurrLoginAccount();
							if (account != null)
							{
								int accountId = account.mAccountID;
							}
							break;
						case 4:
							AccountInfo account4 = MData.GetInstance().GetCurrLoginAccount();
							if (account4 != null)
							{
								int accountId = account4.mAccountID;
							}
							break;
						case 9:
							// Entry 9 asks for the camera permission with request code 3, which
							// onRequestPermissionsResult handles.
							if (!PermissionUtil.hasSelfPermission(getActivity(), "android.permission.CAMERA"))
							{
								PermissionUtil.requestPermissions(HomeFragment.this, new String[]
								{ "android.permission.CAMERA" }, 3);
							}
							break;

						case 11:
							homeViewPager.setCurrentItem(2);
							break;
						}
					}
				});
				HomeActivityHelper instance = HomeActivityHelper.getInstance(mParentActivity);
				// Entry 6 gets the sign-in marker on its item from HomeActivityHelper.
				if (moduleInfo.getEnterid() == 6)
				{
					instance.updateSignEverydayPoint(item);
				}
			}
			return item;
		}

	}

	private class AutoScrollPageAdapter extends PagerAdapter
	{
		/**
		 * Banner data and one prebuilt ImageView per banner, kept at the same indexes by
		 * updateBanners.
		 */
		private ArrayList<BannerInfo> bannerList = new ArrayList<BannerInfo>();

		private ArrayList<View> imageViewsList = new ArrayList<View>();

		private Context mContext;

		public AutoScrollPageAdapter()
		{
		}

		public AutoScrollPageAdapter(Context context)
		{
			mContext = context;
		}

		/**
		 * Builds one ImageView per banner up front. The pager adds these views by position in
		 * instantiateItem; destroyItem removes the page it is given.
		 */
		public void updateBanners(ArrayList<BannerInfo> bannerList)
		{
			this.bannerList.clear();
			imageViewsList.clear();
			this.bannerList.addAll(bannerList);
			for (int i = 0, count = bannerList.size(); i < count; i++)
			{
				final int index = i;
				final BannerInfo banner = this.bannerList.get(index);
				ImageView imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setBackgroundResource(R.drawable.pre_loading_2);

				imageView.setTag(banner.getLink());

				imageView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Object object = v.getTag();

						if (object instanceof String)
						{
							String str = (String) object;
							if (!TextUtils.isEmpty(str))
							{
								str = str.trim();
								// link format: "<type>|<target>"
								String[] tempStr = str.split("\\|");
								// Links without a separator are ignored; the first field must
								// parse as an integer.
								if (tempStr.length > 1)
								{
									int urlType = Integer.valueOf(tempStr[0]);
									String url = tempStr[1];

									// Type 0 opens the in-app item screen with the target as
									// "memo"; type 1 opens the web screen with the target as its
									// URL; other types do nothing.
									if (urlType == 0)
									{
										Intent intent = new Intent();
										intent.setClass(mContext, AppItemActivity.class);
										intent.putExtra("memo", url);
										startActivityForResult(intent, 1001);
									}
									else if (urlType == 1)
									{
										Intent intentWeb = new Intent(mContext, WebDHclient.class);

										intentWeb.putExtra("IntentKeyUrl", url);
										intentWeb.putExtra("IntentKeyTitle", "");
										startActivity(intentWeb);
									}
								}
							}
						}
					}
				});

				imageViewsList.add(imageView);

				if (bitmapLoader != null)
					bitmapLoader.display(imageView, bannerList.get(index).getBanner());
			}

		}

		@Override
		public int getCount()
		{
			// The page count follows the prebuilt view list, and is zero when there are no
			// banners.
			if (bannerList.size() > 0)
			{
				return imageViewsList.size();
			}
			else
				return 0;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object)
		{
			// Always reporting POSITION_NONE makes the pager rebuild every page on
			// notifyDataSetChanged, so a new banner list replaces the old pages.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// Adds the prebuilt view for this position; destroyItem removes it again, so each view
			// has at most one parent at a time.
			container.addView(imageViewsList.get(position));

			return imageViewsList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}
	}

	// -------------------- initial end-----------------//

	private FinalBitmap bitmapLoader;
	/**
	 * Shared placeholder bitmap for module icons; created in ModuleAdapter.getView and recycled in
	 * onDestroy.
	 */
	private Bitmap loadingIcon;
	private GetSafeModuleListener getSafeModuleListener;
	private GetAppBannerListener getAppBannerListener = null;

	private float mDensity = 1;

	/**
	 * Module request callback: shows the grid and replaces its data on success; failure leaves the
	 * grid as it was.
	 */
	private class GetSafeModuleListener extends LGetSafeModuleListener
	{
		@Override
		public void OnSuccess(ArrayList<SafeModuleInfo> moduleInfoList)
		{
			super.OnSuccess(moduleInfoList);
			if (moduleAdapter != null)
			{
				// The grid is made visible only once module data arrives.
				moduleGv.setVisibility(View.VISIBLE);
				moduleAdapter.updateData(moduleInfoList);
				moduleAdapter.notifyDataSetChanged();
			}

		}

		@Override
		public void OnFailure(int errCode, String description)
		{
			super.OnFailure(errCode, description);
		}
	}

	// 商城获取BannerList
	private class GetAppBannerListener extends LGetAppBannerListener
	{
		@Override
		public void OnSuccess(ArrayList<BannerInfo> bannerList)
		{
			super.OnSuccess(bannerList);

			autoScrollPageAdapter.updateBanners(bannerList);
			autoScrollPageAdapter.notifyDataSetChanged();

			// Starts the carousel once banners exist, unless it is already scrolling;
			// setUserVisibleHint starts and stops it afterwards.
			if (autoScrollPageAdapter.getCount() > 0 && !autoScrollViewPager.isAutoScroll())
			{
				// 开启自动滚动
				autoScrollViewPager.startAutoScroll();
			}
		}

		@Override
		public void OnFailure(int errCode, String errInfo)
		{
			super.OnFailure(errCode, errInfo);
		}
	}

	private void findView(View view)
	{
		homeViewPager = (ViewPager) view.findViewById(R.id.home_viewpager);
		mAppBar = (AppBarLayout) view.findViewById(R.id.appbar);

		// Child fragments live in this fragment's own FragmentManager so their tags survive
		// recreation and can be found again.
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		mHomePageAdapter = new HomeFragmentPageAdapter(fm);

		homeViewPager.setAdapter(mHomePageAdapter);

		mNewsListFrag = (NewsListFragment) fm.findFragmentByTag("news");
		mSmallGameFrag = (GameListFragment) fm.findFragmentByTag("small_game");
		// Only the news tag is checked; when it is missing, both fragments are created and added
		// together under the pager's container id.
		if (mNewsListFrag == null)
		{
			mNewsListFrag = NewsListFragment.newInstance();
			mSmallGameFrag = GameListFragment.newInstance();
			ft.add(R.id.home_viewpager, mNewsListFrag, "news");
			ft.add(R.id.home_viewpager, mSmallGameFrag, "small_game");
		}

		// Runs the add at once so the fragments exist before the pager first asks the adapter for
		// pages.
		ft.commitAllowingStateLoss();
		fm.executePendingTransactions();

		slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
		int tabIndColor = getResources().getColor(R.color.blue27a2ff);
		slidingTabLayout.setSelectedIndicatorColors(tabIndColor);
		slidingTabLayout.setOnPageChangeListener(new LOnPageChangeListener());

		slidingTabLayout.setViewPager(homeViewPager);

		codeTxtv = (TextView) view.findViewById(R.id.code_txtv);
		codePb = (ProgressBar) view.findViewById(R.id.code_pb);

		// Eight radii of 5 pixels round all four corners of the bar's background and fill.
		@SuppressWarnings("deprecation")
		float[] outerR = new float[]
		{ 5, 5, 5, 5, 5, 5, 5, 5 };

		@SuppressWarnings("deprecation")
		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		@SuppressWarnings("deprecation")
		ShapeDrawable bgDrawable = new ShapeDrawable(rr);
		// Light grey track behind the progress fill.
		bgDrawable.getPaint().setColor(0xFFefefef);
		codePb.setBackgroundDrawable(bgDrawable);

		// The same rounded shape is kept as the fill; TimeChanged sets its colour each tick.
		@SuppressWarnings("deprecation")
		ShapeDrawable pgDrawable = new ShapeDrawable(rr);
		this.pgDrawable = pgDrawable;

		moduleGv = (GridView) view.findViewById(R.id.gv_main);
		moduleAdapter = new ModuleAdapter();
		moduleGv.setAdapter(moduleAdapter);

		autoScrollViewPager = (AutoScrollViewPager) view.findViewById(R.id.home_banner);

		cirIndicator = (CirclePageIndicator) view.findViewById(R.id.home_banner_indicator);
	}

	public void adjustTime(String onoff)
	{
		AccountInfo account = MData.GetInstance().GetCurrLoginAccount();

		// A missing account is passed as id 0; when bindIfNeeded returns true the sync is skipped,
		// otherwise the server date is synced with the account's session.
		int accountId = account == null ? 0 : account.mAccountID;
		if (CommonUtil.bindIfNeeded(mParentActivity, accountId))
			return;

		Log.v("AdjustTimeActivity----AdjustTime()--account:" + account.mAccountName);
		CommonUtil.syncServerDate(mParentActivity, account.mSession);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array arrives when the request is cancelled, so nothing is shown.
		if (grantResults.length == 0)
			return;
		switch (requestCode)
		{
		case 3:
			if (!PermissionUtil.verifyPermission(grantResults[0]))
				UIHelper.ShowToast(getActivity(), getActivity().getString(R.string.permission_camera_null));
			else
				UIHelper.ShowToast(getActivity(), getActivity().getString(R.string.permission_granted_retry));
			break;
		}
	}

	@Override
	public void onDestroy()
	{

		super.onDestroy();

		// Frees the shared placeholder; getView checks isRecycled and decodes a new one if the
		// adapter is used again.
		if (loadingIcon != null && !loadingIcon.isRecycled())
		{
			loadingIcon.recycle();
		}

	}
}
