// Stand-in for the capture activity (cn.itguy.zxingportrait.a_2) of the zxingportrait QR capture library (camera scanning on a phone), which no registry serves; the class names are the obfuscated ones the code uses. There is no camera here:
// it shows an empty screen and never decodes; a subclass's a(result, barcode, scale) is called
// with what was decoded.
package cn.itguy.zxingportrait;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.zxing.Result;

public class a_2 extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    /** Handles a decoded code (the library's handleDecode). */
    public void a(Result rawResult, Bitmap barcode, float scaleFactor) {
    }
}
