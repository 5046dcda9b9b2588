/*
 * Turns a touch stroke into a key string and judges it against the settings its owner gives.
 * onTouchEvent unmarks the points on press, touch records each newly hit point in order into
 * mLined as the finger moves, and finish, on release, builds the key, sets mResult and reports to
 * the listener; onDraw then colours the hit points by that result and joins them in order. The
 * grid is built lazily from the view's size when first needed, unless setTouchedCycles has
 * supplied points.
 */
package com.dh.m3g.tjl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dh.m3g.tjl.util.MyCircle;

import java.util.ArrayList;
import java.util.List;

/**
 * The gesture lock: nine points in a 3x3 grid that are joined by one stroke. The points joined
 * make the key (their numbers 0-8 in order). While a key is being set, any stroke of at least
 * MIN_LENGTH points is taken; otherwise the stroke must give the key that was set. A stroke of fewer
 * points fails with error -1000 and the least length; a wrong key fails with error -1.
 */
public class GestureLockView extends View {
    public static final int MIN_LENGTH = 4;

    public interface OnGestureFinishListener {
        /**
         * length carries MIN_LENGTH, not the length of the stroke.
         */
        void OnGestureFinish(Boolean isSuccess, String key, int error, int length);

        /**
         * finish calls this just before OnGestureFinish, passing the point array itself, a copy of
         * the joined numbers, the key and the outcome.
         */
        void OnOutPutThumbnail(MyCircle[] touchedCycles, List<Integer> lineCycles, boolean showTouched,
                               String key, boolean state, boolean isContinue);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MyCircle[] mCycles;
    /**
     * Point numbers in the order they were joined; each appears at most once, because touch skips
     * points already marked.
     */
    private List<Integer> mLined = new ArrayList<Integer>();
    private OnGestureFinishListener mListener;
    private boolean mIsSettingKey;
    private String mKey;
    /**
     * Colours hit points blue when true and red when false; finish sets it after each stroke, and
     * setResult can set it from outside.
     */
    private boolean mResult = true;
    /**
     * When false, touches are consumed but ignored, so no new stroke can start.
     */
    private boolean mCanContinue = true;
    private float mLineWidth = 8;

    public GestureLockView(Context context) {
        this(context, null);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGestureFinishListener(OnGestureFinishListener listener) {
        mListener = listener;
    }

    public void setIsSettingKey(boolean isSettingKey) {
        mIsSettingKey = isSettingKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setResult(boolean result) {
        mResult = result;
    }

    public void setCanContinue(boolean canContinue) {
        mCanContinue = canContinue;
    }

    public void setLinedCycles(List<Integer> lined) {
        // Copied, so later changes to the caller's list do not change the stroke drawn here; null
        // becomes empty.
        mLined = lined == null ? new ArrayList<Integer>() : new ArrayList<Integer>(lined);
    }

    public void setTouchedCycles(MyCircle[] touched) {
        // onDraw indexes this array by the joined point numbers, so those numbers must be valid
        // indices into it.
        mCycles = touched;
    }

    public void setPaintLineWidth(float width) {
        mLineWidth = width;
    }

    private MyCircle[] cycles() {
        if (mCycles == null) {
            mCycles = new MyCircle[9];
            // Math.max keeps the cell size above zero before layout; the grid is built once and
            // not rebuilt when the size changes later.
            float w = Math.max(getWidth(), 1) / 3f;
            float h = Math.max(getHeight(), 1) / 3f;
            for (int i = 0; i < 9; i++) {
                // Point i sits in column i % 3 and row i / 3, with a radius of a third of the
                // shorter cell side; e.g. in a 300x300 view point 5 is at (250, 150) with radius
                // about 33.3.
                mCycles[i] = new MyCircle(w * (i % 3) + w / 2, h * (i / 3) + h / 2, Math.min(w, h) / 3, i);
            }
        }
        return mCycles;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mCanContinue) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press starts a new stroke, so the previous stroke's marks and lines disappear.
                for (MyCircle c : cycles()) {
                    c.setOnTouch(false);
                }
                mLined.clear();
                touch(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                touch(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                finish();
                break;
        }
        // Every event redraws, so the stroke follows the finger and the result colours appear on
        // release.
        invalidate();
        return true;
    }

    private void touch(float x, float y) {
        for (MyCircle c : cycles()) {
            // Skipping marked points keeps each point in the key once; a point the finger passes
            // between two move events without a hit is not added.
            if (!c.isOnTouch() && c.isPointIn(x, y)) {
                c.setOnTouch(true);
                mLined.add(c.getNum());
            }
        }
    }

    private String getLinedKey() {
        StringBuilder sb = new StringBuilder();
        for (Integer i : mLined) {
            sb.append(i);
        }
        return sb.toString();
    }

    /** Judges the stroke joined so far and tells the listener. */
    private void finish() {
        String key = getLinedKey();
        // A release that joined no point is ignored: no result change and no callback.
        if (mLined.isEmpty()) {
            return;
        }
        boolean ok;
        int error = 0;
        // Length is checked first, so a short stroke fails with -1000 even while a key is being
        // set; e.g. joining 0, 1, 2 gives key "012" and fails.
        if (mLined.size() < MIN_LENGTH) {
            ok = false;
            error = -1000;
        } else if (mIsSettingKey) {
            ok = true;
        } else {
            // A null mKey never equals a key, so the stroke fails with -1.
            ok = key.equals(mKey);
            error = ok ? 0 : -1;
        }
        mResult = ok;
        if (mListener != null) {
            mListener.OnOutPutThumbnail(cycles(), new ArrayList<Integer>(mLined), true, key, ok, mCanContinue);
            mListener.OnGestureFinish(ok, key, error, MIN_LENGTH);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MyCircle[] cs = cycles();
        mPaint.setStrokeWidth(mLineWidth);
        for (MyCircle c : cs) {
            mPaint.setStyle(c.isOnTouch() ? Paint.Style.FILL : Paint.Style.STROKE);
            // mResult changes only in finish, so during a new stroke the hit points still show the
            // previous result's colour until release.
            mPaint.setColor(c.isOnTouch() ? (mResult ? Color.rgb(0x3A, 0x8E, 0xE6) : Color.RED) : Color.GRAY);
            canvas.drawCircle(c.getOx(), c.getOy(), c.getR(), mPaint);
        }
        // Each line joins one joined point to the next, looked up in the point array by number.
        for (int i = 1; i < mLined.size(); i++) {
            MyCircle a = cs[mLined.get(i - 1)];
            MyCircle b = cs[mLined.get(i)];
            canvas.drawLine(a.getOx(), a.getOy(), b.getOx(), b.getOy(), mPaint);
        }
    }
}
