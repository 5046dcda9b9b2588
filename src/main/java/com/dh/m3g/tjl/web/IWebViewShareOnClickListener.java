/*
 * Declares one callback that receives the View that was clicked for sharing.
 */
package com.dh.m3g.tjl.web;

import android.view.View;

public interface IWebViewShareOnClickListener {
	
	void onShareClick(View v);
}
