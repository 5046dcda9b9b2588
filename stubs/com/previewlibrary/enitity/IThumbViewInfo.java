// Stand-in for com.previewlibrary.enitity.IThumbViewInfo of the previewlibrary image previewer, which no registry serves: an image to preview.
package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {
    String getUrl();

    Rect getBounds();

    String getVideoUrl();
}
