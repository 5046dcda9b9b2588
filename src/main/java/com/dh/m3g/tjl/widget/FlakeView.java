/*
 * Draws COUNT white dots whose positions are stored as fractions of the view's width and height,
 * so they fit any size. An endlessly repeating animator, started in the constructor, moves each
 * dot down by its own speed on each update and redraws; pause, resume and recycle act only on that
 * animator.
 */
package com.dh.m3g.tjl.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/** Flakes falling over the screen while it runs: pause and resume with the screen, recycle at the end. */
public class FlakeView extends View {
    private static final int COUNT = 20;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] mX = new float[COUNT];
    private final float[] mY = new float[COUNT];
    private final float[] mSpeed = new float[COUNT];
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0, 1);

    public FlakeView(Context context) {
        this(context, null);
    }

    public FlakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        Random r = new Random();
        for (int i = 0; i < COUNT; i++) {
            mX[i] = r.nextFloat();
            mY[i] = r.nextFloat();
            // Speed is a fraction of the height per update, from 0.002 to 0.006, so a dot needs
            // between about 167 and 500 updates to cross the view.
            mSpeed[i] = 0.002f + r.nextFloat() * 0.004f;
        }
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // The duration only sets the repeat period; movement comes from the update callback, not
        // from the animated value.
        mAnimator.setDuration(1000);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                for (int i = 0; i < COUNT; i++) {
                    // Modulo 1 wraps a dot past the bottom back to the top; e.g. 0.998 + 0.004
                    // becomes about 0.002.
                    mY[i] = (mY[i] + mSpeed[i]) % 1f;
                }
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void pause() {
        mAnimator.pause();
    }

    public void resume() {
        mAnimator.resume();
    }

    public void recycle() {
        mAnimator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < COUNT; i++) {
            // Fractions are scaled by the current size, and the radius is a fixed 4 pixels.
            canvas.drawCircle(mX[i] * getWidth(), mY[i] * getHeight(), 4, mPaint);
        }
    }
}
