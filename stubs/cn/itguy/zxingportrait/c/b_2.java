// Stand-in for the capture handler (cn.itguy.zxingportrait.c.b_2) of the zxingportrait QR capture library (camera scanning on a phone), which no registry serves; the class names are the obfuscated ones the code uses: b() stops decoding
// (there is none here).
package cn.itguy.zxingportrait.c;

import android.os.Handler;
import android.os.Looper;

import cn.itguy.zxingportrait.a_2;

public class b_2 extends Handler {
    public b_2(a_2 activity) {
        super(Looper.getMainLooper());
    }

    public void b() {
        removeCallbacksAndMessages(null);
    }
}
