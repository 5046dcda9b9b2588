/*
 * Cycles a TextSwitcher through a copied list of strings on the main thread. bindData stores the
 * list and resets the index. startSwitch shows the first entry at once and then reposts one task
 * every interval; each step sets the text and tells the listener. makeTextView supplies the child
 * views that setText needs, so it must run before the first switch.
 */
package com.dh.mengsanguoolex.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播文字：按给定的文字列表每隔 SWITCH_INTERVAL 毫秒切到下一条，循环往复；每次切换告知当前文字和序号。
 */
public class KDTextSwitcher extends TextSwitcher {

    private static final long SWITCH_INTERVAL = 3000;

    public interface OnCurrentTextListener {
        void onCurrentText(String curText, int index);
    }

    private final List<String> mTexts = new ArrayList<String>();
    /**
     * -1 means nothing shown yet; the first switch moves it to 0.
     */
    private int mIndex = -1;
    private OnCurrentTextListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mSwitchTask = new Runnable() {
        @Override
        public void run() {
            switchToNext();
            // The task reposts itself, so it keeps running until startSwitch or
            // onDetachedFromWindow removes it.
            mHandler.postDelayed(this, SWITCH_INTERVAL);
        }
    };

    public KDTextSwitcher(Context context) {
        super(context);
    }

    public KDTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 以 template 的样式（颜色、字号、行数、省略）生成切换用的 TextView；列表每次绑定都会调用，只生成一次。 */
    public void makeTextView(final TextView template) {
        // setFactory adds the two child views at once, so a non-zero child count means the views
        // already exist, and a later template is ignored.
        if (getChildCount() > 0) return;
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(getContext());
                tv.setTextColor(template.getTextColors());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, template.getTextSize());
                tv.setMaxLines(template.getMaxLines());
                tv.setEllipsize(template.getEllipsize());
                tv.setGravity(template.getGravity());
                return tv;
            }
        });
    }

    public void setInAnimation(int resId) {
        setInAnimation(getContext(), resId);
    }

    public void setOutAnimation(int resId) {
        setOutAnimation(getContext(), resId);
    }

    public void bindData(List<String> texts) {
        mTexts.clear();
        if (texts != null) {
            mTexts.addAll(texts);
        }
        // Only the index is reset, not the running task, so rebinding while switching goes on with
        // the new list from its first entry.
        mIndex = -1;
    }

    /** 显示第一条并开始定时切换。 */
    public void startSwitch() {
        // Removing first keeps a single repeating task even when startSwitch is called again.
        mHandler.removeCallbacks(mSwitchTask);
        if (mTexts.isEmpty()) {
            return;
        }
        mSwitchTask.run();
    }

    private void switchToNext() {
        if (mTexts.isEmpty()) {
            return;
        }
        // Wraps around: with 3 texts the index runs 0, 1, 2, 0, 1, ...
        mIndex = (mIndex + 1) % mTexts.size();
        setText(mTexts.get(mIndex));
        if (mListener != null) {
            mListener.onCurrentText(mTexts.get(mIndex), mIndex);
        }
    }

    public String getCurrentText() {
        // Null before the first switch and after bindData until the next switch.
        return mIndex >= 0 && mIndex < mTexts.size() ? mTexts.get(mIndex) : null;
    }

    public void setOnCurrentTextListener(OnCurrentTextListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mSwitchTask);
    }
}
