/*
 * Decodes images at a power-of-two reduced size, re-encodes bitmaps as JPEG under a size limit,
 * and writes bitmaps to files. compressImageFile combines decodeSampled and saveBitmap to write a
 * SEND_PREFIX-named JPEG in the cache directory. It throws IOException when either step fails, and
 * PicCompressUtils passes that on as onError.
 */
package com.dh.mengsanguoolex.utils.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缩略与压缩：缩略图读入、按大小压缩位图、保存位图到文件、发送前压缩图片文件。
 */
public class M3GImageThumbnail {

    /** 缩略图的最长边（像素）。 */
    private static final int THUMB_SIZE = 200;

    /** 发送的图片最长边（像素）和 JPEG 质量。 */
    private static final int SEND_SIZE = 1280;
    private static final int SEND_QUALITY = 80;

    /** 压缩出的发送文件名的前缀。 */
    public static final String SEND_PREFIX = "send_";

    /** 按 2 的幂缩小读入，使最长边不超过 THUMB_SIZE；读不出时为 null。 */
    public static Bitmap getImageThumbnailEx(String imagePath) {
        return decodeSampled(imagePath, THUMB_SIZE);
    }

    private static Bitmap decodeSampled(String path, int maxSide) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        // BitmapFactory reports -1 dimensions when it cannot read the file, so a non-positive side
        // means the path is not a readable image.
        if (longest <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample until the longest side fits: 4000 with maxSide 1280 goes through 1, 2
        // and 4 (4000/4 = 1000), so the sample is 4.
        while (longest / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** 把位图压成不超过 maxKB 的 JPEG（先降质量，再缩小尺寸），返回解出的位图。 */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxKB) {
        if (bitmap == null) {
            return null;
        }
        Bitmap current = bitmap;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        current.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Size is compared in whole KB, so up to 1023 bytes over the limit still passes. Quality
        // steps down by 10 from 90 to 10, nine encodings in all; after that each round halves both
        // sides.
        while (out.size() / 1024 > maxKB) {
            out.reset();
            if (quality > 10) {
                quality -= 10;
            } else {
                int w = Math.max(1, current.getWidth() / 2);
                int h = Math.max(1, current.getHeight() / 2);
                current = Bitmap.createScaledBitmap(current, w, h, true);
                // At 1x1 nothing can shrink further, so this last encoding is kept whatever its
                // size.
                if (w == 1 && h == 1) {
                    current.compress(Bitmap.CompressFormat.JPEG, quality, out);
                    break;
                }
            }
            current.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] data = out.toByteArray();
        // The caller gets a bitmap decoded from the JPEG bytes, not the input bitmap.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** 以给定格式和质量把位图写到 path；成功返回 path，失败返回 null。 */
    public static String saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || path == null) {
            return null;
        }
        File file = new File(path);
        // Missing parent directories are created before the stream is opened.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returning false means the encoder failed, so the method returns null; the
            // finally block still closes the stream.
            if (!bitmap.compress(format, quality, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** 把图片缩到最长边 SEND_SIZE 以内，另存为缓存目录下的 JPEG，返回新文件路径。 */
    public static String compressImageFile(String fileName, Context context) throws IOException {
        Bitmap bitmap = decodeSampled(fileName, SEND_SIZE);
        if (bitmap == null) {
            throw new IOException("cannot decode " + fileName);
        }
        // System.nanoTime keeps file names distinct between calls, and SEND_PREFIX is the prefix
        // PicCompressUtils.clearCache matches on.
        File out = new File(context.getCacheDir(), SEND_PREFIX + System.nanoTime() + ".jpg");
        String path = saveBitmap(bitmap, out.getAbsolutePath(), Bitmap.CompressFormat.JPEG, SEND_QUALITY);
        if (path == null) {
            throw new IOException("cannot write " + out);
        }
        return path;
    }
}
