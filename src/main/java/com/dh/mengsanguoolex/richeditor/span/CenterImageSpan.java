/*
 * Draws an image centred on the vertical middle of the text around it. getSize stretches the
 * line's font metrics so the whole drawable fits about that middle, and draw shifts the canvas so
 * the drawable's midpoint lands there. Both get the image through getDrawable, which subclasses
 * may override.
 */
package com.dh.mengsanguoolex.richeditor.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CenterImageSpan extends ImageSpan {

    public CenterImageSpan(Context context, int resourceId) {
        // Only this constructor passes an alignment, and draw below never reads it, so all four
        // constructors place the image the same way.
        super(context, resourceId, ALIGN_BASELINE);
    }

    public CenterImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public CenterImageSpan(Drawable d) {
        super(d);
    }

    public CenterImageSpan(Context context, Uri uri) {
        super(context, uri);
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fontMetricsInt) {
        Rect rect = getDrawable().getBounds();
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            int fontHeight = fm.descent - fm.ascent;
            int drHeight = rect.bottom - rect.top;
            // The text's middle, relative to the baseline. With ascent -40 and descent 10,
            // fontHeight is 50 and centerY is -15. A drawable 60 high then sets ascent and top to
            // -45, and descent and bottom to 15.
            int centerY = fm.ascent + fontHeight / 2;
            fontMetricsInt.ascent = centerY - drHeight / 2;
            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.bottom = centerY + drHeight / 2;
            fontMetricsInt.descent = fontMetricsInt.bottom;
        }
        // The width given to layout is the right edge of the bounds, which matches the image width
        // only while the bounds start at x 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getCachedDrawable();
        canvas.save();
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        // The same middle in canvas coordinates: y plus the mean of ascent and descent. For y 100,
        // ascent -40 and descent 10 this gives 85, so a drawable whose bottom is 60 is drawn from
        // 55 down to 115.
        int centerY = (fmPaint.descent + y + y + fmPaint.ascent) / 2;
        int transY = centerY - (drawable.getBounds().bottom / 2);
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * The drawable is held weakly so it can be reclaimed. Once it is gone, getDrawable is called
     * again and the new result is cached.
     */
    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = mDrawableRef;
        Drawable d = null;
        if (wr != null) {
            d = wr.get();
        }
        if (d == null) {
            d = getDrawable();
            mDrawableRef = new WeakReference<Drawable>(d);
        }
        return d;
    }

    private WeakReference<Drawable> mDrawableRef;
}
