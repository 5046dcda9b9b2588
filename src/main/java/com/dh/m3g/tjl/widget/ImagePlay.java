/*
 * Shows a looping banner of images in a ViewPager, with one dot view per image drawn over its
 * bottom edge. Callers add image and dot pairs through addImageView. The adapter wraps the image
 * list with a copy of the last image before the first and a copy of the first after the last, so N
 * images give N+2 pages. A single-thread scheduler posts a message every 5 seconds, and the
 * handler moves the pager on the UI thread. Dragging stops the scheduler and the idle state
 * restarts it. When a scroll settles on a copy page, the listener jumps without animation to the
 * matching real page, so the loop looks endless.
 */
package com.dh.m3g.tjl.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ImagePlay extends FrameLayout {

	private static final boolean isAutoPlay = true;
	private ViewPager viewPager;
	/**
	 * Pager position, not image index. onPageSelected writes it and the handler advances it.
	 */
	private int currentItem = 0;
	private ScheduledExecutorService scheduledExecutorService;
	private PagerAdapter adapter;
	private BannerClickListener bannerClickListener = null;

	private static final int DOT_MARGIN_BOTTOM = 10;
	private static final int IMAGE_COUNT = 5;

	/**
	 * Parallel lists: the image at index i belongs to the dot at index i, and addImageView fills
	 * both together.
	 */
	private List<ImageView> imageViewsList;
	private List<View> dotViewsList;

	private Context mContext;

	private int dotSize;
	private int dotInterval;
	/**
	 * Bound to the looper of the thread that builds the view; SlideShowTask posts to it from the
	 * scheduler thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (imageViewsList.isEmpty())
				return;

			// Wraps around over the real pages 1 to size. With 3 images, page 3 goes to 1.
			currentItem = currentItem % imageViewsList.size() + 1;
			// Jumping to a page fires onPageSelected, which syncs currentItem and the dots again.
			viewPager.setCurrentItem(currentItem, false);
		};
	};

	public ImagePlay(Context context)
	{
		this(context, null);
	}

	public ImagePlay(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ImagePlay(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		this.setBackgroundResource(R.drawable.pre_loading_2);
		imageViewsList = new ArrayList<ImageView>();
		mContext = context;
		dotViewsList = new ArrayList<View>();

		Resources res = context.getResources();
		dotSize = (int) res.getDimension(R.dimen.banner_dot_size);
		dotInterval = (int) res.getDimension(R.dimen.banner_dot_interval);
		// Builds the pager and adapter that addImageView, the handler and the page listener all
		// use.
		initUI(context);
		if (isAutoPlay)
		{
			startPlay();
		}
	}

	public void setBannerClickListener(BannerClickListener listener)
	{
		bannerClickListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);

		int dotCount = dotViewsList.size();
		// Centres the row of dots. For example, width 400, dotSize 10, three dots and dotInterval
		// 6 give left 200 - 15 - 6 = 179, so the dots start at 179, 195 and 211 and the row spans
		// 179 to 221, centred on 200.
		int left = (getWidth() / 2) - (dotSize * dotCount / 2) - ((dotCount - 1) * dotInterval / 2);
		// Each dot is dotSize tall and sits DOT_MARGIN_BOTTOM pixels above the bottom edge.
		int top = getHeight() - DOT_MARGIN_BOTTOM - dotSize;
		int bottom = getHeight();
		for (int i = 0; i < dotViewsList.size(); i++)
		{
			View dotView = dotViewsList.get(i);
			int cleft = left + i * dotInterval + i * dotSize;
			int cright = cleft + dotSize;
			dotView.layout(cleft, top, cright, bottom - DOT_MARGIN_BOTTOM);
		}
	}

	/**
	 * 开始轮播图切换
	 */
	private void startPlay()
	{
		// Each call stops the earlier executor through stopPlay and replaces the field with a new
		// executor.
		stopPlay();
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first switch comes 5 seconds after start, then one every 5 seconds until shutdown in
		// stopPlay ends the repetition.
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 5, 5, TimeUnit.SECONDS);
	}

	/**
	 * 停止轮播图切换
	 */
	private void stopPlay()
	{
		if (scheduledExecutorService != null)
			scheduledExecutorService.shutdown();
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (isAutoPlay)
		{
			// Also runs after a detach and re-attach; stopPlay has shut the old executor down, so
			// a new one is needed to resume.
			startPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		stopPlay();
		super.onDetachedFromWindow();
	}

	public void addImageView(final ImageView iv, ImageView dotIV, boolean isFirst)
	{
		// Clicks reach bannerClickListener only through this listener, which forwards the image's
		// tag.
		iv.setOnClickListener(new BannerOnclickListener());
		if (isFirst)
		{
			// The adapter and page listener are attached only on a call with isFirst true, so the
			// first image must be added that way.
			viewPager.setAdapter(adapter);
			// 设置一个监听器，当ViewPager中的页面改变时调用
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
		}
		imageViewsList.add(iv);
		dotViewsList.add(dotIV);
		// Dots are children of this layout, not of the pager; onLayout positions them.
		addView(dotIV);
		// Brings the page count to size+2 and refreshes the copy pages, which depend on the first
		// and last images.
		adapter.notifyDataSetChanged();
		if (isFirst)
		{
			// Page 0 is the copy of the last image, so the first real image is page 1.
			viewPager.setCurrentItem(1);
		}
	}

	/**
	 * 换行切换任务
	 */
	private class SlideShowTask implements Runnable
	{
		@Override
		public void run()
		{
			// This runs on the scheduler thread, so the next page is worked out in the handler on
			// the UI thread.
			handler.obtainMessage().sendToTarget();
		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener
	{
		boolean isAutoPlay = false;
		private int position;

		@Override
		public void onPageScrollStateChanged(int state)
		{
			// The values 1, 2 and 0 are ViewPager's dragging, settling and idle states. A drag
			// stops auto play and idle restarts it, so the 5-second wait starts over after every
			// manual or automatic scroll.
			switch (state)
			{
			case 1:// 手势滑动
				isAutoPlay = false;
				stopPlay();
				break;
			case 2:// 界面切换
				isAutoPlay = true;
				break;
			case 0:// 滑动结束
				startPlay();
				break;
			}

			if (state == ViewPager.SCROLL_STATE_IDLE)
			{
				// position was stored by onPageSelected. With 3 images the count is 5: settling on
				// page 4 (copy of the first) jumps to 1, and settling on page 0 (copy of the last)
				// jumps to 3.
				if (position == adapter.getCount() - 1)
				{
					viewPager.setCurrentItem(1, false);
				}
				else
				{
					if (position == 0)
					{
						viewPager.setCurrentItem(adapter.getCount() - 2, false);
					}
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{

		}

		@Override
		public void onPageSelected(int position)
		{
			this.position = position;
			currentItem = position;
			int localPosition = 0;
			// Same mapping as instantiateItem: with 3 images, page 0 lights dot 2, page 4 lights
			// dot 0, and page k lights dot k-1.
			if (position == 0)
			{
				localPosition = imageViewsList.size() - 1;
			}
			else if (position == imageViewsList.size() + 1)
			{
				localPosition = 0;
			}
			else
			{
				localPosition = position - 1;
			}
			for (int i = 0; i < dotViewsList.size(); i++)
			{
				if (i == localPosition)
				{
					dotViewsList.get(localPosition).setBackgroundResource(R.drawable.dot_selected);
				}
				else
				{
					dotViewsList.get(i).setBackgroundResource(R.drawable.dot_unselected);
				}
			}
		}

	}

	private void initUI(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.image_play, this, true);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setFocusable(true);
		adapter = new PagerAdapter()
		{

			@Override
			public int getCount()
			{
				// While empty there are no pages at all, not even the two copies.
				if (imageViewsList.size() == 0)
					return 0;
				else
					return imageViewsList.size() + 2;
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1)
			{
				return arg0 == arg1;
			}

			// Views are not removed here. instantiateItem detaches a view from its old parent
			// before adding it, because an ImageView can serve both its real page and a copy page.
			@Override
			public void destroyItem(ViewGroup container, int position, Object object)
			{
			}

			/**
			 * 把每个item对应的View显示出来
			 */
			@Override
			public Object instantiateItem(ViewGroup container, int position)
			{
				int pos = 0;
				if (position == 0)
				{
					pos = imageViewsList.size() - 1;
				}
				else if (position == imageViewsList.size() + 1)
				{
					pos = 0;
				}
				else
				{
					pos = position - 1;
				}

				// For example, with 3 images, image 0 serves both page 1 and page 4.
				ImageView v = imageViewsList.get(pos);
				ViewParent vp = v.getParent();
				if (vp != null)
				{
					ViewGroup parent = (ViewGroup) vp;
					parent.removeView(v);
				}
				container.addView(v);
				return v;
			}
		};

	}

	/**
	 * 设置评测控件高度根据屏幕尺寸进行自适应并进行自适应布局
	 */
	public void autoHeight()
	{
		try
		{
			// Height is kept at 280/640 of the screen width: a screen 1080 pixels wide gives 280 *
			// 1.6875 = 472.5, truncated to 472.
			float property = 280;
			float base = 640;
			DisplayMetrics dm = getResources().getDisplayMetrics();
			float width = (float) dm.widthPixels;

			float wp = width / base;

			float height = property * wp;

			// The cast needs LinearLayout.LayoutParams. Other or missing params throw, land in the
			// catch below, and leave the size unchanged.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.getLayoutParams();

			lp.height = (int) height;
			lp.width = LinearLayout.LayoutParams.MATCH_PARENT;

			this.setLayoutParams(lp);
		}
		catch (Exception e)
		{
			Log.e("DH_", e.getMessage());
		}
	}

	public void reset()
	{
		// Only the dots are removed; the inflated layout that holds the ViewPager stays.
		for (View dotView : dotViewsList)
		{
			removeView(dotView);
		}
		imageViewsList.clear();
		dotViewsList.clear();
		// The count drops to 0, so the pager shows no pages, while the adapter stays set on the
		// pager.
		adapter.notifyDataSetChanged();
		currentItem = 0;
		bannerClickListener = null;
	}

	private void destoryBitmaps()
	{
		for (int i = 0; i < IMAGE_COUNT; i++)
		{
		}
	}

	class BannerOnclickListener implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			Object tag = v.getTag();
			// Tags that are not Strings, including null, are ignored.
			if (tag instanceof String)
			{
				if (bannerClickListener != null)
					bannerClickListener.onClick((String) tag);
			}

		}
	}

	public interface BannerClickListener
	{
		public void onClick(String url);
	}
}
