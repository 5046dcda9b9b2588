/*
 * setViewPager builds one TextView tab per adapter page in a horizontal strip and registers an
 * internal page listener; selecting a page, by swipe or by tab tap, recolours the tabs through
 * mark and forwards every pager callback to the listener set by setOnPageChangeListener. Tabs are
 * built from the adapter only in setViewPager, so a later change in page count needs setViewPager
 * again.
 */
package com.dh.m3g.tjl.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one a page of the ViewPager (its page title), that follows the pager: touching a
 * tab turns to its page and the tab of the page shown is marked in the indicator colour.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * Holds only the tab TextViews, since mark casts every child to TextView.
     */
    private final LinearLayout mStrip;
    private ViewPager mViewPager;
    /**
     * The caller's listener; it gets the pager's callbacks through mPageListener and may be set
     * before or after setViewPager.
     */
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Kept so its registration on the old pager can be removed when a new pager is set.
     */
    private ViewPager.OnPageChangeListener mPageListener;
    /**
     * The selected tab takes the colour at its index modulo the count; e.g. with three colours and
     * tab 4 selected, colour 1 is used.
     */
    private int[] mColors = {Color.BLUE};

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mStrip = new LinearLayout(context);
        addView(mStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSelectedIndicatorColors(int... colors) {
        mColors = colors;
        // Recolours at once; before a pager is set the strip is empty and nothing changes.
        mark(mViewPager == null ? 0 : mViewPager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs and the old listener go first, so tabs and callbacks never belong to two
        // pagers; passing null leaves an empty strip.
        mStrip.removeAllViews();
        if (mViewPager != null && mPageListener != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        mPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (mListener != null) {
                    mListener.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                mark(position);
                if (mListener != null) {
                    mListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mListener != null) {
                    mListener.onPageScrollStateChanged(state);
                }
            }
        };
        viewPager.addOnPageChangeListener(mPageListener);
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter gets no tabs.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 12, 24, 12);
            tab.setText(adapter.getPageTitle(i));
            // Copied into a final local so each click listener keeps its own page index.
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turning the page fires onPageSelected on the internal listener, which marks
                    // the tab; the click does not mark it directly.
                    mViewPager.setCurrentItem(page);
                }
            });
            // Width 0 with weight 1 shares the strip's width equally among the tabs.
            mStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Marks the page that is already current, for which onPageSelected is not called.
        mark(viewPager.getCurrentItem());
    }

    private void mark(int selected) {
        // Every other tab is grey, and an index outside the tab range leaves all of them grey.
        for (int i = 0; i < mStrip.getChildCount(); i++) {
            ((TextView) mStrip.getChildAt(i)).setTextColor(i == selected ? mColors[i % mColors.length] : Color.GRAY);
        }
    }
}
