/*
 * Stretches the dialog window to fill the parent in both directions once the base dialog has built
 * it.
 */
package com.dh.m3g.kdcamp;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.ViewGroup;
import android.view.Window;

/**
 * The camp's bottom sheets, each as wide as the screen.
 */
public class KDCBottomSheetDialog extends BottomSheetDialog {

	public KDCBottomSheetDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before setLayout, so this size is the last one applied.
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// getWindow may return null, and then the size is left as it is.
		if (window != null) {
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}
}
