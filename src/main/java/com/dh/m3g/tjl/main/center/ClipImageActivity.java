/*
 * Decodes the incoming picture in onCreate and shows it. OK returns a clipped copy with RESULT_OK.
 * Cancel, or a picture that cannot be decoded, returns RESULT_CANCELED. The decoded bitmap is kept
 * in a field from onCreate until OK is pressed.
 */
package com.dh.m3g.tjl.main.center;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dh.m3g.tjl.util.UIHelper;
import com.dh.mengsanguoolex.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Clips the picture that CenterFragment hands in (action "clip_image", the picture as the intent's
 * data or as a file path under "data") to a centred square of AVATAR_SIZE pixels, and hands it back
 * under "target_data".
 */
public class ClipImageActivity extends Activity {
    private static final int AVATAR_SIZE = 200;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clip_image_layout);
        mBitmap = loadBitmap(getIntent());
        // An unreadable or undecodable picture ends the activity at once after a toast, so no
        // button listener is ever set.
        if (mBitmap == null) {
            UIHelper.ShowToast(this, R.string.invalid_img);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.clip_image_iv)).setImageBitmap(mBitmap);
        ((Button) findViewById(R.id.clip_ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The clipped Bitmap travels back as a Parcelable extra of the result intent.
                data.putExtra("target_data", clip(mBitmap));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        ((Button) findViewById(R.id.clip_cancel_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * The URI takes precedence over the "data" path extra. Null comes back for a missing path, an
     * unopenable stream, non-image bytes, or any IOException, including a file that cannot be
     * found.
     */
    private Bitmap loadBitmap(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            String path = intent.getStringExtra("data");
            return path == null ? null : BitmapFactory.decodeFile(path);
        }
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Crops the largest centred square and then scales it to AVATAR_SIZE. For example, an 800x600
     * bitmap gives side 600 and offsets (100, 0); the 600x600 crop is then scaled to 200x200.
     * Smaller pictures are scaled up, and filtering smooths the result.
     */
    static Bitmap clip(Bitmap src) {
        int side = Math.min(src.getWidth(), src.getHeight());
        Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
    }
}
