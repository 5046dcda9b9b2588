/*
 * Clips the image drawing to a circle centred in the view before ImageView draws. The background
 * is drawn before onDraw, so it is not clipped.
 */
package com.dh.mengsanguoolex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：把内容裁成内切圆。
 */
public class RoundImageView extends ImageView {

    private final Path mClipPath = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Skips the clip while the view has no size, so the image is drawn unclipped then.
        if (w > 0 && h > 0) {
            mClipPath.reset();
            // The radius is half the shorter side, e.g. a 100×60 view gives a circle of radius 30
            // at (50, 30).
            mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
            canvas.clipPath(mClipPath);
        }
        super.onDraw(canvas);
    }
}
