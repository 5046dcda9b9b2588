/*
 * Abstract image span that keeps a BaseImageSpanVm alongside its image and limits how wide the
 * image is drawn. Each constructor passes the image source to CenterImageSpan and then records the
 * model. getDrawable scales down any image wider than the editor's usable width, and the centring
 * inherited from CenterImageSpan sizes the line from those bounds.
 */
package com.dh.mengsanguoolex.richeditor.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.dh.mengsanguoolex.richeditor.KDRichEditor;
import com.dh.mengsanguoolex.richeditor.model.BaseImageSpanVm;

public abstract class BaseImageSpan extends CenterImageSpan {


    private BaseImageSpanVm imageSpanVm;

    public BaseImageSpan(Context context, int resourceId, BaseImageSpanVm baseImageSpanVm) {
        super(context, resourceId);
        init(baseImageSpanVm);
    }

    public BaseImageSpan(Context context, Bitmap b, BaseImageSpanVm baseImageSpanVm) {
        super(context, b);
        init(baseImageSpanVm);
    }

    public BaseImageSpan(Drawable d, BaseImageSpanVm baseImageSpanVm) {
        super(d);
        init(baseImageSpanVm);
    }

    public BaseImageSpan(Context context, Uri uri, BaseImageSpanVm baseImageSpanVm) {
        super(context, uri);
        init(baseImageSpanVm);
    }

    /**
     * Private, so a subclass method also named init does not override it; this one always fills
     * the field in this class.
     */
    private void init(BaseImageSpanVm baseImageSpanVm) {
        imageSpanVm = baseImageSpanVm;
    }

    public BaseImageSpanVm getImageSpanVm() {
        return imageSpanVm;
    }

    private Drawable mDrawable;

    @Override
    public Drawable getDrawable() {
        Drawable drawable = super.getDrawable();
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        // Shared static width, read afresh on each call. An intrinsic 2000x1000 image with a
        // maximum of 1000 gets bounds 0,0,1000,500. An image at or under the maximum keeps the
        // bounds the superclass gave it.
        int maxWidth = KDRichEditor.gRichEditTextWidthWithoutPadding;
        if (width > maxWidth) {
            int newHeight = (int) (height * ((float) maxWidth / width));
            drawable.setBounds(0, 0, maxWidth, newHeight);
        }
        // The first drawable obtained is kept and returned by every later call, while the bounds
        // are applied to whichever drawable was fetched on this call.
        if (mDrawable == null) {
            mDrawable = drawable;
        }
        return mDrawable;
    }
}
