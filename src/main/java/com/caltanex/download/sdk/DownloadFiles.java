package com.caltanex.download.sdk;

import java.io.File;

/**
 * 功能描述：下载地址对应的本地文件.
 */
public class DownloadFiles {
    public static File getFile(String url) {
        return Helper.getDownloadFile(url);
    }
}
