// Stand-in for com.uuzuche.lib_zxing.ImageUtil of lib_zxing, which no registry serves: only what the tree
// calls. Turns a picked image's Uri into a file path (file: Uris, or the media store's data column).
package com.uuzuche.lib_zxing;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageUtil {

    public static String getImageAbsolutePath(Context context, Uri imageUri) {
        if (context == null || imageUri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(imageUri.getScheme())) {
            return imageUri.getPath();
        }
        if ("content".equalsIgnoreCase(imageUri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            try (Cursor cursor = context.getContentResolver().query(imageUri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            }
        }
        return null;
    }
}
