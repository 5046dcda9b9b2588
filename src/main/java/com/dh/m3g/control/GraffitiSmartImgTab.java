/*
 * Tab view that inflates custom_smart_tab into this LinearLayout and shows its underline image
 * only while the tab is selected.
 */
package com.dh.m3g.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dh.mengsanguoolex.R;

/**
 * 带下划线图片的标签控件
 * 
 * 
 */
public class GraffitiSmartImgTab extends LinearLayout {

	private ImageView tabImage;
	private ImageView tabUnderImage;
	private Context mContext;

	public ImageView getTabImage() {
		return tabImage;
	}
	
	/**
	 * Replaces only the field reference; the image view already in the layout is not swapped.
	 */
	public void setTabImage(ImageView i) {
		tabImage = i;
	}
	
	public GraffitiSmartImgTab(Context context) {
		this(context, null);
	}

	public GraffitiSmartImgTab(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GraffitiSmartImgTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// In the layout editor nothing is inflated and both image fields stay null.
		if (!isInEditMode()) {
			init();
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.custom_smart_tab, this);
		
		tabImage = (ImageView)findViewById(R.id.tab_img);
		tabUnderImage = (ImageView)findViewById(R.id.tab_under_img);
	}
	
	@Override
	public void dispatchSetSelected(boolean selected) {
		super.dispatchSetSelected(selected);
		// INVISIBLE rather than GONE keeps the underline's space, so the tab's height does not
		// change when the selection moves.
		if (selected) {
			tabUnderImage.setVisibility(View.VISIBLE);
		} else {
			tabUnderImage.setVisibility(View.INVISIBLE);
		}
	}

	
}
