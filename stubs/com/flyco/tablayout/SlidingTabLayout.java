// Stand-in for com.flyco.tablayout.SlidingTabLayout of FlycoTabLayout (support-library build), which no registry serves: only what the tree calls. A scrolling
// row of title tabs (TextViews) joined to a ViewPager: a click shows that page, a page change
// selects its tab.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

public class SlidingTabLayout extends HorizontalScrollView {
    private final LinearLayout strip;
    private ViewPager pager;
    private OnTabSelectListener listener;
    private int current;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager vp) {
        // A pager without an adapter gives zero tabs in this stub, while FlycoTabLayout throws
        // IllegalStateException when the pager or its adapter is null.
        CharSequence[] titles = new CharSequence[vp.getAdapter() == null ? 0 : vp.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = vp.getAdapter().getPageTitle(i);
        }
        setViewPager(vp, titles);
    }

    /**
     * Titles are not checked here, while FlycoTabLayout throws when they are empty or their count
     * differs from the adapter's page count.
     */
    public void setViewPager(ViewPager vp, String[] titles) {
        setViewPager(vp, (CharSequence[]) titles);
    }

    private void setViewPager(ViewPager vp, CharSequence[] titles) {
        pager = vp;
        strip.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(20, 0, 20, 0);
            tab.setText(titles[i]);
            tab.setOnClickListener(v -> {
                if (position == current) {
                    if (listener != null) {
                        listener.onTabReselect(position);
                    }
                } else {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                }
            });
            strip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                update();
            }
        });
        current = vp.getCurrentItem();
        update();
    }

    public void setCurrentTab(int currentTab) {
        current = currentTab;
        if (pager != null) {
            pager.setCurrentItem(currentTab);
        }
        update();
    }

    public int getCurrentTab() {
        return current;
    }

    public int getTabCount() {
        return strip.getChildCount();
    }

    public TextView getTitleView(int tab) {
        return (TextView) strip.getChildAt(tab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void update() {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            tab.setSelected(i == current);
            tab.setTextColor(i == current ? Color.BLACK : Color.GRAY);
        }
    }
}
