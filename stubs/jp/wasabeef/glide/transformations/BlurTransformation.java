// Stand-in for jp.wasabeef.glide.transformations.BlurTransformation of glide-transformations at
// the version of the calls (2.x, Context, radius, sampling), which no registry serves: a Glide 3
// BitmapTransformation that scales the image down by the sampling and box-blurs it by the radius.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {
    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        super(context);
        this.radius = Math.max(radius, 1);
        this.sampling = Math.max(sampling, 1);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int w = Math.max(source.getWidth() / sampling, 1);
        int h = Math.max(source.getHeight() / sampling, 1);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // A plain box average over a (2*radius+1)-square window with clamped edges, unlike
                // the library's RenderScript or stack blur; the pool is also ignored and the
                // result is a fresh copy.
                for (int dy = -radius; dy <= radius; dy++) {
                    int yy = Math.min(Math.max(y + dy, 0), h - 1);
                    for (int dx = -radius; dx <= radius; dx++) {
                        int c = px[yy * w + Math.min(Math.max(x + dx, 0), w - 1)];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        small.setPixels(out, 0, w, 0, 0, w, h);
        return small;
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
