/*
 * Pluggable image-loading contract; being Serializable lets an implementation be put into an
 * Intent or Bundle.
 */
package com.dorrelix.photopicker.common;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable{
    void displayImage(Context context, String imagePath, ImageView imageView);
}
