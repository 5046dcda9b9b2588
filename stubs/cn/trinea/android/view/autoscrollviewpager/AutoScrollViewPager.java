// Stand-in for cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager of trinea's
// library, which no registry serves: only what the tree calls. A ViewPager that, once
// startAutoScroll() is called, turns to the next page every interval (back to the first after the
// last) until stopAutoScroll().
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {
    public static final int SLIDE_BORDER_MODE_NONE = 0;
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            handler.postDelayed(this, interval);
        }
    };
    private long interval = 1500;
    private boolean autoScroll;

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        stopAutoScroll();
        autoScroll = true;
        handler.postDelayed(next, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(next);
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Ignored here; in the library, this mode decides what a swipe past the first or last page
     * does.
     */
    public void setSlideBorderMode(int mode) {
    }

    public void setBorderAnimation(boolean animation) {
    }

    /**
     * Ignored here; the library scales page-turn durations by these factors.
     */
    public void setAutoScrollDurationFactor(double factor) {
    }

    public void setSwipeScrollDurationFactor(double factor) {
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
