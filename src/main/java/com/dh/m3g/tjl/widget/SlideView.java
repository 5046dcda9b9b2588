/*
 * Tracks a horizontal drag of a square thumb whose side is the view's height; mOffset is the
 * thumb's left edge, kept between 0 and the track's free length. The release decides the outcome:
 * at the end the view locks and reports, otherwise the thumb snaps back.
 */
package com.dh.m3g.tjl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slide to confirm: a thumb that is dragged along a track. Let go before the end and it goes back;
 * drag it to the end and the listener's onDone is called once.
 */
public class SlideView extends View {

    public interface SlideListener {
        void onDone();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SlideListener mListener;
    private float mOffset;
    /**
     * Finger x minus the thumb offset at press; a press anywhere on the track starts a drag, and
     * the thumb moves by the finger's distance rather than jumping under it.
     */
    private float mDownX;
    private boolean mDone;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideListener(SlideListener listener) {
        mListener = listener;
    }

    private float thumbWidth() {
        return getHeight();
    }

    private float maxOffset() {
        // The track's free length; e.g. a 600x100 view gives a thumb 100 wide and a maximum offset
        // of 500, while a view no wider than it is tall gives 0.
        return Math.max(0, getWidth() - thumbWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once done, all touches are consumed and ignored; nothing here resets mDone.
        if (mDone) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX() - mOffset;
                return true;
            case MotionEvent.ACTION_MOVE:
                // E.g. pressed at x 30 with offset 0, moving to x 250 gives offset 220, clamped to
                // the track.
                mOffset = Math.min(maxOffset(), Math.max(0, event.getX() - mDownX));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Completing needs the thumb at the very end; the maxOffset() > 0 test stops a
                // zero-length track from completing on a plain tap. A cancelled gesture is judged
                // like a release.
                if (mOffset >= maxOffset() && maxOffset() > 0) {
                    mDone = true;
                    if (mListener != null) {
                        mListener.onDone();
                    }
                } else {
                    mOffset = 0;
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        mPaint.setColor(Color.rgb(0x3A, 0x8E, 0xE6));
        canvas.drawRect(mOffset, 0, mOffset + thumbWidth(), getHeight(), mPaint);
    }
}
