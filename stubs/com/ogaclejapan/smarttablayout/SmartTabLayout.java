// Stand-in for com.ogaclejapan.smarttablayout.SmartTabLayout of SmartTabLayout (support-library build), which no registry serves: only what the tree calls. A
// scrolling row of tabs (TextViews with the page titles, or the views of a TabViewProvider) joined
// to a ViewPager: a click shows that page, a page change selects its tab and goes on to the
// listener.
package com.ogaclejapan.smarttablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmartTabLayout extends HorizontalScrollView {
    public interface TabViewProvider {
        View createTabView(ViewGroup container, int position, PagerAdapter adapter);
    }

    private final LinearLayout strip;
    private TabViewProvider provider;
    private ViewPager.OnPageChangeListener listener;
    private ViewPager pager;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCustomTabView(TabViewProvider provider) {
        this.provider = provider;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public View getTabAt(int position) {
        return strip.getChildAt(position);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        strip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int position = i;
            View tab;
            if (provider != null) {
                tab = provider.createTabView(strip, i, adapter);
            } else {
                TextView text = new TextView(getContext());
                text.setGravity(Gravity.CENTER);
                text.setPadding(20, 0, 20, 0);
                text.setText(adapter.getPageTitle(i));
                tab = text;
            }
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            // Every tab gets an equal share of the width here, while SmartTabLayout does so only
            // with its distributeEvenly attribute and otherwise sizes tabs to their content.
            strip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (listener != null) {
                    listener.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
        select(viewPager.getCurrentItem());
    }

    /**
     * Only the selected state changes in this stub, while SmartTabLayout also draws its indicator
     * and scrolls the strip to keep the selected tab in view.
     */
    private void select(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setSelected(i == position);
        }
    }
}
