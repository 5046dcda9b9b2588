/*
 * Displays a list of NewFriend avatars and keeps one of them marked as selected with a triangle
 * indicator. getView inflates each item, loads its avatar through M3GImageLoader and records the
 * item's triangle in listSeleted so that a later click can hide it. A click on a different item
 * shows its triangle, hides the previous one and stores the new index as OldPosition. When a
 * Handler has been set, the click also posts message 2 carrying isIAdd and the index, so
 * setHandler must be called before clicks for the selection to be reported.
 */
package com.dh.m3g.mengsanguoolex;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dh.m3g.common.NewFriend;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;

import java.util.List;

public class NewFriendListAdapter extends BaseAdapter {
	private Context context;
	private List<NewFriend> list;
	private LayoutInflater inflater;
	/**
	 * Triangle view for each position, written by getView; its length is fixed to the list size at
	 * construction.
	 */
	private View[] listSeleted;
	private boolean isIAdd;
	/**
	 * Index of the marked item; starting at 0 means the first item shows its triangle before any
	 * click.
	 */
	private int OldPosition = 0;
	private Handler mHandler = null;
	BSDataBaseOperator dbOp;

	// 图片下载工具
	private M3GImageLoader imageLoader;

	public NewFriendListAdapter(Context context, List<NewFriend> list,
			boolean isIAdd) {
		this.context = context;
		this.list = list;
		this.isIAdd = isIAdd;
		this.listSeleted = new View[list.size()];
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = new M3GImageLoader(context,
				R.drawable.default_buddy_avatar);
		dbOp = new BSDataBaseOperator(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so listSeleted holds
		// the triangle of the latest view built for that position.
		convertView = inflater.inflate(R.layout.new_friend_horizontal_list_item,
				null);
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.new_friend_item_image);
		ImageView triangleImage = (ImageView) convertView
				.findViewById(R.id.new_friend_item_triangle);
		listSeleted[position] = triangleImage;

		if (getOldPosition() == position) {
			triangleImage.setVisibility(View.VISIBLE);
		}

		NewFriend item = list.get(position);
		imageLoader.loadAvatar(item.getAvatar(), imageView);

		convertView.setTag(position);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				int newPos = (Integer) view.getTag();
				// Clicking the item that is already selected returns here, so no message is sent.
				if (newPos == getOldPosition())
					return;

				ImageView triangle = (ImageView) view
						.findViewById(R.id.new_friend_item_triangle);
				triangle.setVisibility(View.VISIBLE);
				M3GLOG.logD(getClass().getName(), "new pos:" + newPos, "dev");
				M3GLOG.logD(getClass().getName(), "old pos:" + getOldPosition(),
						"dev");
				if (listSeleted.length >= getOldPosition()
						&& listSeleted[getOldPosition()] != null) {
					listSeleted[getOldPosition()].setVisibility(View.INVISIBLE);
				}
				setOldPosition(newPos);
				if (mHandler != null) {
					// Dropping a still-queued message 2 means that after rapid taps the handler
					// sees only the newest pick.
					if (mHandler.hasMessages(2)) {
						mHandler.removeMessages(2);
					}
					Message msg = new Message();
					msg.what = 2;
					Bundle data = new Bundle();
					data.putBoolean("isIAdd", isIAdd);
					data.putInt("pos", newPos);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			}

		});

		return convertView;
	}

	public int getOldPosition() {
		return OldPosition;
	}

	public void setOldPosition(int oldPosition) {
		OldPosition = oldPosition;
	}

	public Handler getHandler() {
		return mHandler;
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
}
