/*
 * Counter widget that inflates minus and plus buttons around a number and moves the count by a
 * fixed step within a minimum and maximum. Bounds, start value and step come from XML attributes,
 * read before inflation, or from the setters. Each click checks the bound first. A successful move
 * updates the text and reports the new count to the listener; a blocked move leaves the count
 * unchanged and reports an error enum instead.
 */
package com.dh.m3g.tjl.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

/**
 * <attr name="defCount" format="integer" />
 * <attr name="maxCount" format="integer" />
 * <attr name="minCount" format="integer" />
 * <attr name="stepRate" format="integer" />
 * 数量自动计算的控件
 */
public class AutoCalculateView extends RelativeLayout {
    // 加 button
    private Button add_count_btn;
    // 减 button
    private Button decrease_count_btn;
    // 计数器
    private TextView count_tv;
    // 最大计数  minCount <= maxCount <=(Int.max)
    private int _maxCount = Integer.MAX_VALUE;
    // 最小计数
    private int _minCount = 0;
    // 当前的计数
    private int _curCount = 0;
    // 步进值 每次 加1还是加5
    private int _stepRate = 1;
    // AutoCalculate 计算时的 状态监听
    private IAutoCalculateListener mAutoCalculateListener;

    /**
     * Code-only construction skips attribute reading, so the defaults hold: count 0, min 0, max
     * Integer.MAX_VALUE, step 1.
     */
    public AutoCalculateView(Context context) {
        super(context);
        initView(context);
    }

    public AutoCalculateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before inflation so the first updateCount already shows the XML
        // start value.
        initAttrs(context, attrs);
        initView(context);
    }

    public AutoCalculateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initView(context);
    }

    public IAutoCalculateListener getAutoCalculateListener() {
        return mAutoCalculateListener;
    }

    /**
     * @param mAutoCalculateListener 计数变化及异常的回调
     */
    public void setAutoCalculateListener(IAutoCalculateListener mAutoCalculateListener) {
        this.mAutoCalculateListener = mAutoCalculateListener;
    }

    /**
     * Bounds set here are not checked against the current count, unlike in initAttrs; a count
     * already outside the new range stays until a click moves it.
     */
    public void setMaxCount(int maxCount) {
        this._maxCount = maxCount;
    }

    public void setDefCount(int defCount) {
        // Sets the count with no range check and no listener call; only the text is refreshed.
        this._curCount = defCount;
        updateCount();
    }

    public int getCurCount() {
        return this._curCount;
    }

    public void setMinCount(int minCount) {
        this._minCount = minCount;
    }

    private void initView(Context context) {
        // Inflated with attachToRoot false and then added, so the layout's root becomes a child of
        // this RelativeLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_auto_calculate_layout, this, false);
        addView(view);
        this.decrease_count_btn = (Button) findViewById(R.id.decrease_count_btn);
        this.add_count_btn = (Button) findViewById(R.id.add_count_btn);
        this.count_tv = (TextView) findViewById(R.id.count_tv);
        // set listeners
        this.decrease_count_btn.setOnClickListener(new OnClickL());
        this.add_count_btn.setOnClickListener(new OnClickL());
        updateCount();
    }

    /**
     * 读取 xml 属性
     *
     * @param context
     * @param attrs
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoCalculateView);
        // The code reads index 0 as the start count, 2 as the minimum, 1 as the maximum and 3 as
        // the step.
        final int defCount = typedArray.getInt(0, 0);
        this._curCount = defCount;
        final int mimCount = typedArray.getInt(2, 0);
        this._minCount = mimCount;
        final int mMaxCount = typedArray.getInt(1, 0);
        // minCount <= maxCount <= Int.max
        if (mMaxCount > 0) this._maxCount = mMaxCount;
        final int stepRate = typedArray.getInt(3, 1);
        // step rate > 0
        if (stepRate > 0) this._stepRate = stepRate;
        // Example: defCount 12 with maxCount 10 throws here, while the view is being constructed.
        if (this._maxCount < this._minCount || this._curCount < this._minCount || this._curCount > this._maxCount) {
            throw new RuntimeException(" defCount must <= maxCount and >= minCount !");
        }
        /**
         * 获取之后回收一下
         */
        typedArray.recycle();
    }

    /**
     * 更新显示了的计数
     */
    private void updateCount() {
        // Guards calls made before initView has found the text view.
        if (this.count_tv != null) {
            count_tv.setText(String.valueOf(this._curCount));
        }
    }

    /**
     * step +
     */
    private void addCount() {
        // 最大值检查
        if (this._curCount + this._stepRate <= this._maxCount) {
            this._curCount += _stepRate;
            updateCount();
            noticeChanged();
        } else {
            if (mAutoCalculateListener != null)
                mAutoCalculateListener.OnAutoCalculate(AutoCalculateErr.canNotAddCount);
        }
    }

    /**
     * step -
     */
    private void decreaseCount() {
        // Example: count 3, step 5, min 0 gives -2, which is below 0, so the count stays 3 and
        // canNotDecreaseCount is reported.
        if (this._curCount - this._stepRate >= this._minCount) {
            this._curCount -= _stepRate;
            updateCount();
            noticeChanged();
        } else {
            if (mAutoCalculateListener != null)
                mAutoCalculateListener.OnAutoCalculate(AutoCalculateErr.canNotDecreaseCount);
        }
    }

    private void noticeChanged() {
        // Reached only after a successful step, so OnChangedCount never fires for setDefCount or
        // for blocked clicks.
        if (mAutoCalculateListener != null)
            mAutoCalculateListener.OnChangedCount(_curCount);
    }

    /**
     * addOrDecrease Listener , 将实现 View 和 Model 分开
     */
    public interface IAutoCalculateListener {
        /**
         * 出现异常时回调这个方法
         *
         * @param autoCalculateErr
         */
        void OnAutoCalculate(AutoCalculateErr autoCalculateErr);

        /**
         * 当点击了，计数发生了变化时调用这个方法
         *
         * @param currentVal
         */
        void OnChangedCount(int currentVal);
    }

    /**
     * 计数异常
     */
    public enum AutoCalculateErr {
        // 减不了了
        canNotDecreaseCount,
        // 加不了了
        canNotAddCount
    }

    /**
     * add 和 减的点击事件
     */
    class OnClickL implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Views with any other id fall through and do nothing.
            switch (v.getId()) {
                case R.id.add_count_btn:
                    addCount();
                    break;
                case R.id.decrease_count_btn:
                    decreaseCount();
                    break;
            }
        }
    }
}
