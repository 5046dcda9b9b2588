// Stand-in for net.tsz.afinal.FinalBitmap of afinal, an Android HTTP/DB/bitmap library no registry
// serves: only what the tree calls. Loads an image from its URL (or a file path) on a worker thread,
// keeps it in a memory cache and shows it in the view (an ImageView's image, another view's
// background).
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
    private static FinalBitmap instance;

    private final Context context;
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final java.util.Map<View, Object> pending = new java.util.WeakHashMap<View, Object>();
    private volatile boolean paused;

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized FinalBitmap create(Context ctx) {
        if (instance == null) {
            instance = new FinalBitmap(ctx);
        }
        return instance;
    }

    public FinalBitmap init() {
        return this;
    }

    public void display(View view, String uri) {
        display(view, uri, null, null);
    }

    public void display(View view, String uri, Bitmap loadingBitmap) {
        display(view, uri, loadingBitmap, null);
    }

    public void display(final View view, final String uri, Bitmap loadingBitmap, final Bitmap failBitmap) {
        display(view, uri, 0, 0, loadingBitmap, failBitmap);
    }

    /** Loads the image scaled to the width and height given (when both are set). */
    public void display(final View view, final String uri, final int imageWidth, final int imageHeight,
            Bitmap loadingBitmap, final Bitmap failBitmap) {
        if (view == null) {
            return;
        }
        final Object token = new Object();
        synchronized (pending) {
            pending.put(view, token);
        }
        final String key = imageWidth > 0 && imageHeight > 0 ? uri + "@" + imageWidth + "x" + imageHeight : uri;
        Bitmap cached = uri == null ? null : cache.get(key);
        if (cached != null) {
            show(view, cached);
            return;
        }
        if (loadingBitmap != null) {
            show(view, loadingBitmap);
        }
        if (uri == null || uri.length() == 0) {
            if (failBitmap != null) {
                show(view, failBitmap);
            }
            return;
        }
        executor.execute(() -> {
            Bitmap bitmap = load(uri);
            if (bitmap != null && imageWidth > 0 && imageHeight > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true);
            }
            if (bitmap != null) {
                cache.put(key, bitmap);
            }
            final Bitmap shown = bitmap != null ? bitmap : failBitmap;
            main.post(() -> {
                if (shown != null && pending.get(view) == token) {
                    show(view, shown);
                }
            });
        });
    }

    private Bitmap load(String uri) {
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                try (InputStream in = new URL(uri).openStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            }
            return BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring(7) : uri);
        } catch (Exception e) {
            return null;
        }
    }

    private void show(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    /**
     * Memory only: afinal's version also looks in its disk cache, which this stub has none of.
     */
    public Bitmap getBitmapFromCache(String key) {
        return key == null ? null : cache.get(key);
    }

    public void clearCache(String key) {
        if (key != null) {
            cache.remove(key);
        }
    }

    /**
     * Empties the memory cache only, where afinal also clears its disk cache.
     */
    public void clearCache() {
        cache.evictAll();
    }

    /**
     * paused is only set and never read, so loads keep running, whereas afinal's onPause and
     * onResume hold and resume its pending work.
     */
    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }
}
