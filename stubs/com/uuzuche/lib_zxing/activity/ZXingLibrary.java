// Stand-in for com.uuzuche.lib_zxing.activity.ZXingLibrary of lib_zxing (QR scanning with the camera), which no registry serves: nothing to set up here.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {
    public static void initDisplayOpinion(Context context) {
    }
}
