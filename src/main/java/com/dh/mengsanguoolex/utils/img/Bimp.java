/*
 * Holds the images picked for a post in static fields shared by every caller, and decodes a picked
 * file at reduced size. clearALL resets all of these fields together.
 */
package com.dh.mengsanguoolex.utils.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布时所选图片：原图路径、处理后的路径、预览位图，以及已处理到的张数 max。
 */
public class Bimp {

    /** 一次最多可选的图片张数，发布页按需要改写。 */
    public static int MAX_IMAGE_NUM = 6;

    /** 已处理（生成预览）的图片张数。 */
    public static int max = 0;

    public static List<Bitmap> bmp = new ArrayList<Bitmap>();

    /** 所选图片的原始路径。 */
    public static List<String> originalImgUrls = new ArrayList<String>();

    /** 压缩/另存后的图片路径，与 originalImgUrls 一一对应。 */
    public static List<String> newImgUrls = new ArrayList<String>();

    /** 按 2 的幂缩小读入，使宽高都不超过 1000 像素。 */
    public static Bitmap revitionImageSize(String path) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions; the stream is then closed and reopened
        // because this decode has consumed it.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int i = 0;
        Bitmap bitmap = null;
        while (true) {
            // Finds the smallest i at which both sides shifted right by i fit within 1000, then
            // samples by 2^i. For 3000x2000, i=0 and i=1 fail (1500 is still too wide) and i=2
            // passes, giving sample 4 and about 750x500.
            if ((options.outWidth >> i <= 1000) && (options.outHeight >> i <= 1000)) {
                in = new BufferedInputStream(new FileInputStream(new File(path)));
                options.inSampleSize = (int) Math.pow(2.0D, i);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();
                break;
            }
            i += 1;
        }
        return bitmap;
    }

    /** 清空所选图片。 */
    public static void clearALL() {
        bmp.clear();
        originalImgUrls.clear();
        newImgUrls.clear();
        max = 0;
    }
}
