/*
 * Link variant of BaseImageSpan that adds no drawing or sizing logic. Each constructor hands the
 * image source and model to the base class, then copies the model reference into the public field
 * below as well.
 */
package com.dh.mengsanguoolex.richeditor.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.dh.mengsanguoolex.richeditor.model.BaseImageSpanVm;

public class LinkSpan extends BaseImageSpan {

    /**
     * Holds the same model object that getImageSpanVm returns, because each constructor gives both
     * fields the same reference.
     */
    public BaseImageSpanVm imageSpanVm;

    public LinkSpan(Context context, int resourceId, BaseImageSpanVm baseImageSpanVm) {
        super(context, resourceId, baseImageSpanVm);
        init(baseImageSpanVm);

    }

    public LinkSpan(Context context, Bitmap b, BaseImageSpanVm baseImageSpanVm) {
        super(context, b, baseImageSpanVm);
        init(baseImageSpanVm);
    }

    public LinkSpan(Drawable d, BaseImageSpanVm baseImageSpanVm) {
        super(d, baseImageSpanVm);
        init(baseImageSpanVm);
    }

    public LinkSpan(Context context, Uri uri, BaseImageSpanVm baseImageSpanVm) {
        super(context, uri, baseImageSpanVm);
        init(baseImageSpanVm);
    }

    private void init(BaseImageSpanVm baseImageSpanVm) {
        this.imageSpanVm = baseImageSpanVm;
    }
}
