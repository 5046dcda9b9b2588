/*
 * Emoji variant of BaseImageSpan. Each constructor passes the image source and model to the base
 * class, then stores the same model in a public field here. The model can therefore be reached
 * directly or through getImageSpanVm.
 */
package com.dh.mengsanguoolex.richeditor.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.dh.mengsanguoolex.richeditor.model.BaseImageSpanVm;

public class EmojiSpan extends BaseImageSpan {

    /**
     * Separate from the base class's private field of the same name, but every constructor sets
     * both to the same object.
     */
    public BaseImageSpanVm imageSpanVm;

    public EmojiSpan(Context context, int resourceId, BaseImageSpanVm baseImageSpanVm) {
        super(context, resourceId, baseImageSpanVm);
        init(baseImageSpanVm);

    }

    public EmojiSpan(Context context, Bitmap b, BaseImageSpanVm baseImageSpanVm) {
        super(context, b, baseImageSpanVm);
        init(baseImageSpanVm);
    }

    public EmojiSpan(Drawable d, BaseImageSpanVm baseImageSpanVm) {
        super(d, baseImageSpanVm);
        init(baseImageSpanVm);
    }

    public EmojiSpan(Context context, Uri uri, BaseImageSpanVm baseImageSpanVm) {
        super(context, uri, baseImageSpanVm);
        init(baseImageSpanVm);
    }

    private void init(BaseImageSpanVm baseImageSpanVm) {
        this.imageSpanVm = baseImageSpanVm;
    }

}
