package com.dh.m3g.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops the picture of a CropImageView (ACropImageActivity): turns it, cuts out the box the user
 * chose and saves the cut as a JPEG file in the app's cache, telling the screen's handler while it
 * works (MSG_BUSY, then MSG_DONE).
 */
public class CropController {

    public static final int MSG_BUSY = 1;
    public static final int MSG_DONE = 2;

    private final Context context;
    private final CropImageView view;
    private final Handler handler;
    private Bitmap bitmap;

    public CropController(Context context, CropImageView view, Handler handler) {
        this.context = context;
        this.view = view;
        this.handler = handler;
    }

    public void startCrop(Bitmap bitmap) {
        this.bitmap = bitmap;
        view.initBitmap(bitmap, true);
    }

    /** Turns the picture clockwise by the degrees; the box starts over. */
    public void rotate(float degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        view.setImageBitmap(bitmap);
        view.initBitmap(bitmap, true);
    }

    /** The part of the picture inside the box, or null without a picture. */
    public Bitmap cropImage() {
        if (bitmap == null) {
            return null;
        }
        Rect r = view.getCropRect();
        if (r == null || r.isEmpty()) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    /** Saves the cut as it is; its path, or null when nothing was saved. */
    public String saveImage(Bitmap cropped) {
        return save(cropped, "crop_");
    }

    /** Saves the cut no wider than the screen (a background); its path, or null. */
    public String saveZoomImage(Bitmap cropped) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        if (cropped != null && width > 0 && cropped.getWidth() > width) {
            cropped = Bitmap.createScaledBitmap(cropped, width, cropped.getHeight() * width / cropped.getWidth(), true);
        }
        return save(cropped, "zoom_");
    }

    private String save(Bitmap cropped, String prefix) {
        if (cropped == null) {
            return null;
        }
        handler.sendEmptyMessage(MSG_BUSY);
        try {
            File file = new File(context.getCacheDir(), prefix + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            handler.sendEmptyMessage(MSG_DONE);
        }
    }
}
