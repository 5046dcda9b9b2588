// Stand-in for com.duowan.auk.ui.widget.ArkToast of the duowan "auk" app kit, which no registry
// serves: only what the tree calls. A plain Toast on the app's context (ArkValue.gContext).
package com.duowan.auk.ui.widget;

import android.widget.Toast;

import com.duowan.auk.ArkValue;

public class ArkToast {
    public static void show(CharSequence text) {
        if (ArkValue.gContext != null) {
            Toast.makeText(ArkValue.gContext, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(int resId) {
        if (ArkValue.gContext != null) {
            Toast.makeText(ArkValue.gContext, resId, Toast.LENGTH_SHORT).show();
        }
    }
}
