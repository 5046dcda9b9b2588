/*
 * Callback receiving the page index a pager has just started snapping to.
 */
package com.dh.m3g.mengsanguoolex;

public interface OnViewChangeListener {
	public void OnViewChange(int view);
}
