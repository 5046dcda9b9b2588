/*
 * Callback that receives the chosen album together with its position.
 */
package com.dorrelix.photopicker.common;

import com.dorrelix.photopicker.bean.Album;

/**
 * 切换相册的接口
 */

public interface OnAlbumChangeListener {
    void onChange(int position, Album album);
}
