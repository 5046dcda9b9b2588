package com.dh.m3g.callback;

import android.app.Activity;
import android.content.Intent;

/**
 * Gets a screen's activity results before the screen itself; answers true when it handled one.
 */
public interface ActivityResultHandler {
	boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
