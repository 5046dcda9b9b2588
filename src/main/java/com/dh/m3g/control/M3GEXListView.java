/*
 * Only passes both constructors through to M3GListView, so refresh and loading behave identically.
 */
package com.dh.m3g.control;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 微梦详情里的列表，与 M3GListView 一样下拉刷新、上拉加载。
 */
public class M3GEXListView extends M3GListView {

	public M3GEXListView(Context context) {
		super(context);
	}

	public M3GEXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
