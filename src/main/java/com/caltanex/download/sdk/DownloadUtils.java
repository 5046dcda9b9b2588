package com.caltanex.download.sdk;

import android.content.Context;

import java.io.File;

/**
 * 功能描述：下载所得安装包的查找与安装.
 */
public class DownloadUtils {
    public static File getApkFile(String url) {
        return Helper.getDownloadFile(url);
    }

    public static void installApk(Context context, File file) {
        Helper.installApk(context, file);
    }
}
