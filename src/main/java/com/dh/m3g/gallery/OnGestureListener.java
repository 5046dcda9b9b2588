/*
 * Receives drag, fling and scale callbacks from a gesture detector, and also takes on the
 * same-named interface it extends.
 */
package com.dh.m3g.gallery;

/**
 * 手势监听类, 主要用于监听手势操作
 * 记录图片拖拽距离，缩放比例，和初始化剪切位置
 * 
 */
public interface OnGestureListener extends com.dh.mengsanguoolex.gallery.OnGestureListener {
	
	public void onDrag(float dx, float dy);

	public void onFling(float startX, float startY, float velocityX, float velocityY);

	public void onScale(float scaleFactor, float focusX, float focusY);
	
}
