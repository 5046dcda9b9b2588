/*
 * Video variant of BaseImageSpan. Each constructor forwards the image source and model to the base
 * class, then keeps the model in this class's public field too. Width capping and vertical
 * centring come entirely from the base classes.
 */
package com.dh.mengsanguoolex.richeditor.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.dh.mengsanguoolex.richeditor.model.BaseImageSpanVm;

/**
 * 视频
 */

public class VideoSpan extends BaseImageSpan {
    /**
     * Shadows nothing in the base class, whose field is private, and is set in every constructor
     * to the model passed to the base class.
     */
    public BaseImageSpanVm imageSpanVm;

    public VideoSpan(Context context, int resourceId, BaseImageSpanVm baseImageSpanVm) {
        super(context, resourceId, baseImageSpanVm);

        init(baseImageSpanVm);
    }

    public VideoSpan(Context context, Bitmap b, BaseImageSpanVm baseImageSpanVm) {
        super(context, b, baseImageSpanVm);

        init(baseImageSpanVm);
    }

    public VideoSpan(Drawable d, BaseImageSpanVm baseImageSpanVm) {
        super(d, baseImageSpanVm);

        init(baseImageSpanVm);
    }

    public VideoSpan(Context context, Uri uri, BaseImageSpanVm baseImageSpanVm) {
        super(context, uri, baseImageSpanVm);

        init(baseImageSpanVm);
    }

	private void init(BaseImageSpanVm baseImageSpanVm) {
		this.imageSpanVm = baseImageSpanVm;
	}
}
