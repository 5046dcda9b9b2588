/*
 * Compresses each chosen image in order on one background thread through
 * M3GImageThumbnail.compressImageFile, after calling onStart on the caller's thread. For each path
 * it posts one onSuccess or onError to the main thread. clearCache later deletes the files whose
 * names start with SEND_PREFIX, and it does nothing before compressImage has run.
 */
package com.dh.mengsanguoolex.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dh.mengsanguoolex.utils.img.M3GImageThumbnail;

import java.io.File;
import java.io.IOException;
import java.util.List;

import top.zibin.luban.OnCompressListener;

/**
 * 上传前压缩图片：逐张在后台线程缩小另存（M3GImageThumbnail），每张完成后在主线程回调；
 * 压缩结果放在缓存目录，上传成功后 clearCache 清掉。
 */
public class PicCompressUtils {

    private static File sCacheDir;

    public static void compressImage(final Context context, final List<String> paths, final OnCompressListener listener) {
        // Saved here for clearCache, which has no Context of its own.
        sCacheDir = context.getCacheDir();
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final String path : paths) {
                    try {
                        // A failed image produces onError for that path only; the loop goes on
                        // with the next path.
                        final File file = new File(M3GImageThumbnail.compressImageFile(path, context));
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(file);
                            }
                        });
                    } catch (final IOException e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /** 删掉压缩出的文件。 */
    public static void clearCache() {
        if (sCacheDir == null) {
            return;
        }
        File[] files = sCacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().startsWith(M3GImageThumbnail.SEND_PREFIX)) {
                    f.delete();
                }
            }
        }
    }
}
