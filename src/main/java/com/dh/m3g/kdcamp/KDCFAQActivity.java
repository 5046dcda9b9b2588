/*
 * Shows a long FAQ image bundled in the app's assets as one tall bitmap. Glide loads the asset and
 * hands the bitmap to setBitmapToImg. That method re-encodes the bitmap, cuts it into
 * screen-height horizontal strips with a region decoder, and redraws the strips top to bottom onto
 * a new full-size bitmap for the ImageView. On KitKat and later the status bar is made translucent
 * and tinted, and the top-bar return button closes the screen.
 */
package com.dh.m3g.kdcamp;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.dh.mengsanguoolex.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class KDCFAQActivity extends Activity {

    private ImageView kdCamp_faq_longImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Plays the slide-in-from-right entry animation, so it has to run before the first frame
        // is drawn.
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        setContentView(R.layout.activity_kdc_faq);

        // FLAG_TRANSLUCENT_STATUS exists only from API 19, which is why setTranslucentStatus
        // carries @TargetApi(19) and is called only behind this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置状态栏透明
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            //打开通知栏
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.main_frame_rd_bg_pre);
        }

        //返回按钮
        findViewById(R.id.kdCamp_faq_topBar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        kdCamp_faq_longImg = (ImageView) findViewById(R.id.kdCamp_faq_longImg);
        // Glide decodes the asset asynchronously, so the ImageView stays empty until
        // onResourceReady passes the bitmap on.
        Glide.with(this).load("file:///android_asset/kdcamp_faq.png")
                .asBitmap().into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                setBitmapToImg(resource);
            }
        });
    }

    /**
     * Any IOException from building the region decoder is only printed, and the ImageView is then
     * left without an image.
     */
    private void setBitmapToImg(Bitmap bitmap) {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // PNG is lossless, so the decoder reads back exactly the loaded pixels; the quality
            // value 100 has no effect for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(
                    new ByteArrayInputStream(os.toByteArray()), true);
            int width = decoder.getWidth();
            int height = decoder.getHeight();

            BitmapFactory.Options options = new BitmapFactory.Options();

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int windowHeight = metrics.heightPixels;

            // Example: height 3000 and windowHeight 1280 give num 2 and remainder 440, so the
            // strips cover rows 0-1280, 1280-2560 and 2560-3000.
            int num = height / windowHeight;
            int remainder = height % windowHeight;
            List<Bitmap> bitmaps = new ArrayList<>();
            Rect rect = new Rect();
            // When the image is shorter than the screen, nothing is decoded and the loaded bitmap
            // itself is drawn onto the canvas below.
            if (num == 0) { //图片高小于屏幕高
                bitmaps.add(bitmap);
            } else {
                for (int i = 0; i < num; i++) {
                    rect.set(0, i * windowHeight, width, windowHeight * (i + 1));
                    Bitmap piece = decoder.decodeRegion(rect, options);
                    bitmaps.add(piece);
                }
                if (remainder > 0) {
                    rect.set(0, windowHeight * num, width, height);
                    Bitmap piece = decoder.decodeRegion(rect, options);
                    bitmaps.add(piece);
                }
            }
            // Released only after every region has been decoded, because decodeRegion cannot be
            // used after recycle.
            decoder.recycle();

            // The target has the full decoded size, so the strips stacked in order fill it exactly
            // with no gap.
            Bitmap newBitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            Paint paint = new Paint();
            int top = 0;
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap childBitmap = bitmaps.get(i);
                canvas.drawBitmap(childBitmap, 0, top, paint);
                // Each strip is drawn below the previous one and recycled once copied, unless it
                // is the loader's own bitmap.
                top += childBitmap.getHeight();
                if (childBitmap != bitmap) {
                    childBitmap.recycle();
                }
            }

            kdCamp_faq_longImg.setImageBitmap(newBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置状态栏透明
     *
     * @param on 是否透明
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only this one bit of the window flags is set or cleared, so the other window flags are
        // kept.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
