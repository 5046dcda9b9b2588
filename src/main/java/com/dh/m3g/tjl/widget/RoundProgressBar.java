/*
 * setProgress clamps the value into 0..max, asks for a redraw and fires onDone on reaching max;
 * onDraw paints a full grey ring and a blue arc proportional to progress over max.
 */
package com.dh.m3g.tjl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills as the progress goes from 0 to max; the listener is told once max is reached. */
public class RoundProgressBar extends View {

    public interface OnProgressListener {
        void onDone();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMax = 100;
    private int mProgress;
    private OnProgressListener mListener;
    /**
     * Set once onDone has fired and cleared whenever progress drops below max, so onDone fires
     * once per arrival at max.
     */
    private boolean mDone;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized int getMax() {
        return mMax;
    }

    public synchronized void setMax(int max) {
        mMax = Math.max(max, 0);
    }

    public synchronized int getProgress() {
        return mProgress;
    }

    public synchronized void setProgress(int progress) {
        // E.g. with max 100, 150 becomes 100 and -5 becomes 0; postInvalidate rather than
        // invalidate lets this be called from a worker thread.
        mProgress = Math.max(0, Math.min(progress, mMax));
        postInvalidate();
        if (mProgress < mMax) {
            mDone = false;
        } else if (!mDone && mListener != null) {
            mDone = true;
            mListener.onDone();
        }
    }

    public void setOnProgressListener(OnProgressListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = 6;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        // The oval is inset by the stroke width so the ring is not cut off at the edges.
        RectF oval = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, mPaint);
        mPaint.setColor(Color.rgb(0x3A, 0x8E, 0xE6));
        // The arc starts at -90 degrees, which is twelve o'clock, and goes clockwise; e.g. 25 of
        // 100 sweeps 90 degrees. A max of 0 draws no arc rather than dividing by zero.
        canvas.drawArc(oval, -90, mMax == 0 ? 0 : 360f * mProgress / mMax, false, mPaint);
    }
}
