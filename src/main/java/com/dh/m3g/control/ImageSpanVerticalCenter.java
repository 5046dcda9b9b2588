package com.dh.m3g.control;

import android.graphics.drawable.Drawable;

/**
 * An image span drawn centred on its line's text: {@link CenterAlignImageSpan} under the name the
 * topic list uses.
 */
public class ImageSpanVerticalCenter extends CenterAlignImageSpan {

	public ImageSpanVerticalCenter(Drawable drawable) {
		super(drawable);
	}
}
