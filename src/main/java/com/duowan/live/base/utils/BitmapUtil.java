package com.duowan.live.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.duowan.auk.ArkValue;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The picture behind a picked uri, read through the app's content resolver; null when it is no
 * picture, FileNotFoundException when there is nothing behind the uri.
 */
public class BitmapUtil {
    public static Bitmap getImage(Uri uri) throws FileNotFoundException {
        InputStream in = ArkValue.gContext.getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
