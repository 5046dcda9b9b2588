/*
 * Shows a long FAQ image from the app's assets, loaded as a bitmap through Glide with a return
 * button that closes the screen. Once Glide delivers the bitmap, setBitmapToImg re-encodes it to
 * PNG and reads it back in bands one screen tall through BitmapRegionDecoder. It then draws those
 * bands top to bottom onto a new bitmap of the same size and puts that in the ImageView. The view
 * field is filled in initView before the load starts, so the callback can use it.
 */
package com.dh.mengsanguoolex.ui.kdcamp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CampFAQActivity extends BaseActivity {


    /**
     * Filled in initView before the Glide request is made, so setBitmapToImg can always reach it
     * from the load callback.
     */
    private ImageView camp_faq_longImg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kdc_faq;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        findViewById(R.id.kdCamp_faq_topBar_return).setOnClickListener(v -> finish());

        camp_faq_longImg = findViewById(R.id.camp_faq_longImg);

        // The asset URI makes Glide read the image from the APK's assets folder; asBitmap makes
        // the callback receive a decoded Bitmap rather than a drawable.
        Glide.with(this).load("file:///android_asset/camp_faq.jpg").asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                setBitmapToImg(resource);
            }
        });
    }


    /**
     * 调整长图尺寸分段
     * @param bitmap
     */
    private void setBitmapToImg(Bitmap bitmap) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect and the bytes decode
            // back to the same pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            // The decoder needs an encoded stream, which is why the in-memory bitmap was
            // compressed first; newInstance can throw IOException, handled by the catch below.
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(new ByteArrayInputStream(bos.toByteArray()), true);
            final int width = decoder.getWidth();
            final int height = decoder.getHeight();
            BitmapFactory.Options options = new BitmapFactory.Options();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            final int screenHeight = dm.heightPixels;

            // Example: a 2500 px tall image on a 1000 px tall screen gives count 2 and mod 500, so
            // the bands are 0–1000, 1000–2000 and then the 2000–2500 remainder.
            int count = height / screenHeight;
            int mod = height % screenHeight;
            List<Bitmap> bitmaps = new ArrayList<>();
            // An image shorter than one screen yields count 0, so the source bitmap itself becomes
            // the single piece and no region is decoded.
            if (count == 0) {
                bitmaps.add(bitmap);
            } else {

                Rect rect = new Rect();
                for (int i = 0; i < count; i++) {
                    rect.set(0, i * screenHeight, width, (i + 1) * screenHeight);
                    Bitmap bm = decoder.decodeRegion(rect, options);
                    bitmaps.add(bm);
                }
                // Only added when the height is not an exact multiple of the screen height;
                // otherwise the full bands already end at the bottom edge.
                if (mod > 0) {
                    rect.set(0, count * screenHeight, width, height);
                    Bitmap bm = decoder.decodeRegion(rect, options);
                    bitmaps.add(bm);
                }
            }
            // The canvas has the decoder's full width and height, so the bands, stacked by their
            // own heights, fill it exactly.
            Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            Paint paint = new Paint();
            int currentY = 0;
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bm = bitmaps.get(i);
                canvas.drawBitmap(bm, 0, currentY, paint);
                currentY += bm.getHeight();
                // Only bands decoded here are recycled; the bitmap Glide handed in is left alone
                // even when it was used as the single piece.
                if (bm != bitmap) {
                    bm.recycle();
                }
            }
            decoder.recycle();
            camp_faq_longImg.setImageBitmap(newBitmap);
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

}
