/*
 * Clips the normal ImageView drawing to a circle centred in the view, rebuilding the path on every
 * draw so it follows size changes.
 */
package com.dh.m3g.tjl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A picture shown within a circle (an avatar). */
public class CircularImageView extends ImageView {
    private final Path mPath = new Path();

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        // The radius is half the shorter side, so a 200x100 view shows a circle of radius 50 and
        // the rest is cut off.
        mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore bracket the clip so it does not stay on the canvas after this view has
        // drawn.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
