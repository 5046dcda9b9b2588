package com.dorrelix.photopicker.utils;

import android.support.v4.content.FileProvider;

/**
 * 用来获取FileProvide
 */

public class PickFileProvider extends FileProvider {
}
