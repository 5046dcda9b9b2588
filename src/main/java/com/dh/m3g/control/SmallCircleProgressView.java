/*
 * Draws a progress ring as a single arc that starts at the top and sweeps clockwise; progress is
 * read as minutes, turned into a percentage of an hour, then scaled against mMaxProgress.
 */
package com.dh.m3g.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SmallCircleProgressView extends View {

    private static final String TAG = "SmallCircleProgressView";

    private final Paint mPaint;
    private final RectF mRectF;
    private final int mCircleLineStrokeWidth = 3;
    private int mMaxProgress = 100;
    private int mProgress = 80;
    private final Context mContext;

    public SmallCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mRectF = new RectF();
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = this.getWidth();
        int height = this.getHeight();

        // A non-square view draws in a square of the shorter side, anchored at the top-left.
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }

        // 设置画笔相关属性
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.rgb(233, 233, 233));
        canvas.drawColor(Color.TRANSPARENT);
        mPaint.setStrokeWidth(mCircleLineStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);

        // 位置
        mRectF.left = 1; // 左上角x
        mRectF.top = 1; // 左上角y
        mRectF.right = width - 1; // 右下角x
        mRectF.bottom = height - 1; // 右下角y

        mPaint.setColor(Color.rgb(248, 96, 48));
        // 从顶部开始按进度画圆弧
        canvas.drawArc(mRectF, -90, minToHundred(mProgress) / (float) mMaxProgress * 360, false, mPaint);
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.mMaxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
        // invalidate must be called on the UI thread; use setProgressNotInUiThread from other
        // threads.
        invalidate();
    }

    public void setProgressNotInUiThread(int progress) {
        this.mProgress = progress;
        // postInvalidate queues the redraw on the UI thread, so this can be called from a worker
        // thread.
        this.postInvalidate();
    }

    /**
     * Minutes as a percentage of 60: 45 gives 75.0 and 90 gives 150.0, with no clamping.
     */
    private float minToHundred(int mins) {
        return (float) ((mins / 60.0) * 100);
    }
}
