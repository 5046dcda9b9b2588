package com.dh.m3g.control;

import android.content.Context;
import android.view.View;

/**
 * The share menu of the older activity, hero guide, friend and gift screens: {@link
 * ShareInfoControl} under the names those screens call. {@link #prepare} builds the menu, which
 * {@link #show} then opens over the given view.
 */
public class SharePanel extends ShareInfoControl {
	private final Context context;

	public SharePanel(Context context) {
		super(context);
		this.context = context;
	}

	/** Counts a view of the named page that the share menu belongs to. */
	public void setPageName(String pageName) {
		StatisticsManager.getInstance().onPageView(context, pageName);
	}

	public void prepare() {
		initShareMenuPopuptWindow();
	}

	public void setShareInfo(String title, String content, String url, int icon, String iconPath, int flag) {
		setShareContent(title, content, url, icon, iconPath, flag);
	}

	public void show(View parent, int gravity, int x, int y) {
		showAtLocation(parent, gravity, x, y);
	}

	public void showAt(View parent, int gravity, int x, int y) {
		showAtLocation(parent, gravity, x, y);
	}
}
