/*
 * Gives a grid one ImageView per ChatEmoji. The view is built in code and reused through
 * convertView, which must be an ImageView made here.
 */
package com.dh.mengsanguoolex.widget.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * One page of small emoji: each cell shows the emoji's drawable; blank padding cells (id 0) show
 * nothing.
 */
public class FaceAdapter extends BaseAdapter {

	private Context context;

	private List<ChatEmoji> data;

	public FaceAdapter(Context context, List<ChatEmoji> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			// 32 dp in pixels, e.g. 64 px at density 2.0; this is the cell height, and the width
			// fills the column.
			int size = (int) (32 * context.getResources().getDisplayMetrics().density);
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		ChatEmoji emoji = data.get(position);
		if (emoji.getId() == 0) {
			// Clears both image and background so a reused view shows nothing in a padding cell.
			iv.setImageDrawable(null);
			iv.setBackgroundDrawable(null);
		} else {
			iv.setImageResource(emoji.getId());
		}
		return iv;
	}
}
