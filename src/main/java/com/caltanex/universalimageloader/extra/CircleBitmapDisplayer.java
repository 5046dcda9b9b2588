package com.caltanex.universalimageloader.extra;

/**
 * Circle displayer of the image loader's extras: universal-image-loader's own
 * {@link com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer}.
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {
}
