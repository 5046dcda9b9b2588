// Stand-in for com.previewlibrary.loader.MySimpleTarget of the previewlibrary image previewer, which no registry serves: what an image loader tells.
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

public interface MySimpleTarget {
    void onResourceReady();

    void onLoadFailed(Drawable errorDrawable);
}
