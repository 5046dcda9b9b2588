/*
 * Separates taps on an image from taps on its check control; the check handler returns an int.
 */
package com.dorrelix.photopicker.common;

import com.dorrelix.photopicker.bean.Image;

public interface OnItemClickListener {
    void onImageClick(int position, Image image);
    int onCheckedClick(int position, Image image);
}
