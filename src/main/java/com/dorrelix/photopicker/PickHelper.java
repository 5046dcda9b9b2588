/*
 * The app-wide entry to the picker. It holds the ImageLoader that PickPhotoActivity's grid draws
 * with, and it opens that screen with a PickConfig extra. The chosen paths are kept in
 * Constant.selectImgList, which both sides share.
 */
package com.dorrelix.photopicker;

import android.app.Activity;
import android.content.Intent;

import com.dorrelix.photopicker.common.Constant;
import com.dorrelix.photopicker.common.ImageLoader;
import com.dorrelix.photopicker.ui.PickPhotoActivity;

/**
 * 图片选择器入口：init 设置图片加载方式，toPickActivity 打开选择界面，
 * 选中的路径以 "result"（ArrayList&lt;String&gt;）返回 onActivityResult。
 */
public class PickHelper {
    public static final String EXTRA_CONFIG = "pick_config";
    public static final String EXTRA_RESULT = "result";

    private static PickHelper instance;
    private ImageLoader imageLoader;

    private PickHelper() {
    }

    public static synchronized PickHelper getInstance() {
        if (instance == null) {
            instance = new PickHelper();
        }
        return instance;
    }

    public PickHelper init(ImageLoader imageLoader) {
        // Without init the loader stays null, and the grid draws no thumbnails.
        this.imageLoader = imageLoader;
        return this;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void toPickActivity(Activity activity, PickConfig config, int requestCode) {
        // The shared selection is cleared so paths chosen in an earlier pick are neither shown
        // checked nor returned again.
        Constant.selectImgList.clear();
        Intent intent = new Intent(activity, PickPhotoActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }
}
