package com.dallevex.live.utils.system;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.duowan.auk.util.L;

/**
 * Hands an address that the app's own web view doesn't open to the phone's browser.
 */
public class StartSystemActivity {
    public static void web(Activity activity, String url) {
        if (activity == null || url == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            L.error("StartSystemActivity", "no app opens %s", url);
        }
    }
}
