/*
 * Lists a user's posts under a header row for a ListView. The caller sets the zone image URL, the
 * user and the server time through the setters, then refreshes the list so the header and rows
 * pick them up. Position 0 is always the header and position n is post n-1, so the count is one
 * more than the list's size. Pictures load through the shared Universal Image Loader instance.
 */
package com.dh.m3g.friendcircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.data.MicroDreamEntity;
import com.dh.m3g.mengsanguoolex.FriendListEntity;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One user's posts: a header with the zone picture (imageUrl), the user's avatar and name, then a
 * row a post (its day, first picture and text). A tap on a post opens it in WMDetailActivity with
 * its index in the list ("pos"), the post ("md"), the server time ("newTime") and the opening
 * screen ("from"), which that screen tells of a deletion.
 */
public class MyAlbumListAdapter extends BaseAdapter {

	private Activity context;

	private List<MicroDreamEntity> list;

	private LayoutInflater inflater;

	/** the posts of the user's dynamic page rather than of the album */
	private boolean isDynamic = false;

	/**
	 * Zone background URL for the header; null or empty leaves the header's default image.
	 */
	private String imageUrl;

	/**
	 * Server time passed on unchanged to the detail screen as "newTime"; nothing in this adapter
	 * formats it.
	 */
	private long newTime;

	/**
	 * Owner of the album shown in the header; while null the header keeps its default name and
	 * avatar.
	 */
	private FriendListEntity user;

	public MyAlbumListAdapter(Activity context, List<MicroDreamEntity> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public MyAlbumListAdapter(Activity context, List<MicroDreamEntity> list, boolean isDynamic) {
		this(context, list);
		this.isDynamic = isDynamic;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setNewTime(long newTime) {
		this.newTime = newTime;
	}

	public void setUser(FriendListEntity user) {
		this.user = user;
	}

	@Override
	public int getCount() {
		// A null list still counts one row, so the header shows before any posts arrive.
		return list == null ? 1 : list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The header row has no data item, so position 0 gives null, and so does any position
		// while the list is null.
		return position == 0 || list == null ? null : list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			// A new view is inflated on every call, so header and post rows never receive each
			// other's recycled views.
			View header = inflater.inflate(R.layout.friendcircle_myalbum_header, null);
			ImageView ivZone = (ImageView) header.findViewById(R.id.friendcircle_myalbum_zone_bg);
			ImageView ivAvatar = (ImageView) header.findViewById(R.id.friendcircle_myalbum_avatar);
			TextView tvNick = (TextView) header.findViewById(R.id.friendcircle_myalbum_nick);
			if (imageUrl != null && imageUrl.length() > 0) {
				ImageLoader.getInstance().displayImage(imageUrl, ivZone);
			}
			if (user != null) {
				tvNick.setText(user.getNick());
				if (user.getAvatar() != null && user.getAvatar().length() > 0) {
					ImageLoader.getInstance().displayImage(user.getAvatar(), ivAvatar);
				}
			}
			return header;
		}
		// Shifts past the header: list position 3 is post index 2, and that index is what the
		// detail screen receives as "pos".
		final int index = position - 1;
		final MicroDreamEntity entity = list.get(index);
		View row = inflater.inflate(R.layout.friendcircle_myalbum_entity, null);
		TextView tvDay = (TextView) row.findViewById(R.id.friendcircle_myalbum_entity_day);
		ImageView ivImage = (ImageView) row.findViewById(R.id.friendcircle_myalbum_entity_image);
		TextView tvText = (TextView) row.findViewById(R.id.friendcircle_myalbum_entity_text);
		// Formats the post time as Date milliseconds into month and day only, for example 5 March
		// becomes "03-05"; the year is dropped.
		tvDay.setText(new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(entity.getKdwmInfo().getTime())));
		tvText.setText(entity.getKdwmInfo().getContent());
		List<String> images = entity.getKdwmInfo().getImageList();
		// Rows for posts without pictures hide the image view instead of leaving an empty space.
		if (images != null && images.size() > 0) {
			ivImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(images.get(0), ivImage);
		} else {
			ivImage.setVisibility(View.GONE);
		}
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WMDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("pos", index);
				bundle.putParcelable("md", entity);
				bundle.putLong("newTime", newTime);
				// Passes the opening activity's class name, which the detail screen can use to
				// tell which screen opened it.
				bundle.putString("from", context.getClass().getName());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return row;
	}
}
