// Stand-in for the inactivity timer (cn.itguy.zxingportrait.d.g) of the zxingportrait QR capture library (camera scanning on a phone), which no registry serves; the class names are the obfuscated ones the code uses: a() notes activity (no
// timer runs here).
package cn.itguy.zxingportrait.d;

import android.app.Activity;

public class g {
    private long last = System.currentTimeMillis();

    public g(Activity activity) {
    }

    public void a() {
        last = System.currentTimeMillis();
    }
}
