/*
 * ImageView that can recycle the bitmap of its drawing cache, either on demand through Recycle or
 * when the object is finalized, and logs each finalization. A helper switches the scale mode to
 * center crop.
 */
package com.dh.m3g.tjl.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dh.logsdk.log.Log;

/**
 * 可回收绘制缓存的 ImageView
 */
public class AutoImageView extends ImageView {
    public AutoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoImageView(Context context) {
        super(context);
    }

    @Override
    protected void finalize() throws Throwable {
        // Recycle runs after super.finalize, and an error-level line is logged every time.
        super.finalize();
        Recycle();
        Log.e(" ----recycle---- ");
    }

    public void Recycle() {
        // Only the drawing-cache bitmap is recycled, not the displayed drawable; a null or already
        // recycled bitmap is skipped.
        Bitmap mBitmap = getDrawingCache();
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }

    /**
     * Only the scale type changes here: CENTER_CROP scales the image to cover the view and trims
     * what overflows, keeping it centered.
     */
    public void AutoImageViewHeight() {
        /**
         * 居中裁切显示
         */
        this.setScaleType(ScaleType.CENTER_CROP);
    }
}
