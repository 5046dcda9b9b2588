package com.dh.m3g.tjl.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * A small text cache in files, one folder a name (an account), one file a key. A value put with a
 * time in seconds is due after that time: getAsString no longer gives it, getAsStringIgnoreDue
 * still does.
 */
public class ACache {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
        mDir.mkdirs();
    }

    public static ACache get(Context context, String name) {
        return new ACache(new File(context.getCacheDir(), "ACache_" + name));
    }

    public void put(String key, String value) {
        write(key, -1, value);
    }

    /** Keeps the value for that many seconds. */
    public void update(String key, String value, int saveTime) {
        write(key, System.currentTimeMillis() + saveTime * 1000L, value);
    }

    private void write(String key, long dueAt, String value) {
        try (FileOutputStream out = new FileOutputStream(new File(mDir, key))) {
            out.write((dueAt + "\n" + (value == null ? "" : value)).getBytes(UTF8));
        } catch (IOException e) {
        }
    }

    /** [due time, value], or null when nothing is kept under the key. */
    private String[] read(String key) {
        File f = new File(mDir, key);
        if (!f.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            byte[] b = new byte[(int) f.length()];
            int n = 0;
            while (n < b.length) {
                int r = in.read(b, n, b.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            String s = new String(b, 0, n, UTF8);
            int nl = s.indexOf('\n');
            return nl < 0 ? null : new String[]{s.substring(0, nl), s.substring(nl + 1)};
        } catch (IOException e) {
            return null;
        }
    }

    public boolean isDue(String key) {
        String[] v = read(key);
        if (v == null) {
            return true;
        }
        long due = Long.parseLong(v[0]);
        return due >= 0 && System.currentTimeMillis() > due;
    }

    public String getAsString(String key) {
        String[] v = read(key);
        if (v == null) {
            return null;
        }
        if (isDue(key)) {
            new File(mDir, key).delete();
            return null;
        }
        return v[1];
    }

    public String getAsStringIgnoreDue(String key) {
        String[] v = read(key);
        return v == null ? null : v[1];
    }
}
