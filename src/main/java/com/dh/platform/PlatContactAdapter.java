/*
 * Builds an expandable contact list. initData sorts the users by online value, highest first, and
 * buckets them into GroupItem entries by gid. The adapter callbacks then read those groups to draw
 * one header per group and one row per user. gMap, from gid to position in group, is consulted
 * only while grouping. gExpandedMap keeps each header's last drawn expanded state, which callers
 * read through its getter. Tapping a user row opens PlatFriendInfoActivity with that user's
 * fields; initData must run first, since group starts empty and would report no rows.
 */
package com.dh.platform;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.client.ClientData;
import com.dh.m3g.common.User;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.m3g.util.M3GTime;
import com.dh.mengsanguoolex.R;
import com.valroria.client.DhLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Platform ContactsList Adapter
 */

public class PlatContactAdapter extends BaseExpandableListAdapter implements
		View.OnClickListener {
	/**
	 * The caller's own list object, sorted in place by initData.
	 */
	private List<User> list;

	private Context mContext;
	private int mScreentWidth;

	private LayoutInflater mInflater;
	private BSDataBaseOperator dbOperator;

	private ImageView ivIcon;
	private TextView tvTodo;
	private TextView tvBamboo;
	private ImageView ivBambooIcon;
	private ImageView ivWaiting;
	private ImageView ivIndex;
	private TextView tvName;
	private TextView tvNick;
	private static boolean isMySelf;
	private static boolean isMove;

	/**
	 * Reassigned on every bind, so after drawing these point at the views of the last row drawn,
	 * not of any particular row.
	 */
	private ImageView ivAvatar;
	private ImageView ivOnlineIcon;
	private TextView tvOnlineTips;
	private TextView tvTitle;
	private TextView tvOnlineCount;

	private M3GImageLoader imageLoader;
	private int headNum = 1;
	/**
	 * Maps a gid to its index in group; cleared and refilled together with group by initData.
	 */
	private HashMap<Integer, Integer> gMap = new HashMap<Integer, Integer>();
	private List<GroupItem> group = new ArrayList<GroupItem>(); // 分组列表

	/**
	 * Keyed by gid and written by getGroupView each time a header is drawn.
	 */
	private HashMap<Integer, Boolean> gExpandedMap = new HashMap<Integer, Boolean>();

	private class PlatContactComparator implements Comparator<Object> {

		/**
		 * The subtraction is positive when the second user has the larger online value, so larger
		 * values sort first; Collections.sort is stable, so users with equal values keep their
		 * incoming order.
		 */
		public int compare(Object object1, Object object2) {
			// online desc
			return ((User) object2).getOnline() - ((User) object1).getOnline();
		}
	}

	public PlatContactAdapter(Context context, int screentWidth) {
		mContext = context;
		mScreentWidth = screentWidth;
		mInflater = LayoutInflater.from(mContext);
		dbOperator = new BSDataBaseOperator(mContext);

		imageLoader = new M3GImageLoader(mContext,
				R.drawable.default_buddy_avatar);
	}

	/**
	 * Example: users (gid 5, online 0), (gid 7, online 2), (gid 5, online 1) sort to (7,2), (5,1),
	 * (5,0), giving gMap {7:0, 5:1}, group 0 holding one user with onlineCount 1 and group 1
	 * holding two users with onlineCount 1. Groups therefore appear in order of their first user
	 * after sorting.
	 */
	public void initData(List<User> list, HashMap<Integer, String> gname) {
		this.list = list;
		// A null list leaves the previous groups and both maps as they were.
		if (this.list != null) {
			PlatContactComparator comparator = new PlatContactComparator();
			Collections.sort(this.list, comparator);
			gMap.clear();
			group.clear();
			gExpandedMap.clear();
			for (User u : this.list) {
				if (gMap.containsKey(u.getGid())) {
					GroupItem item = group.get(gMap.get(u.getGid()));
					item.users.add(u);
					// Any nonzero online value counts as online, not only 1.
					if (u.getOnline() != 0) {
						item.onlineCount++;
					}
				} else {
					// The new group's index is the size before the add below, which keeps gMap in
					// step with group.
					gMap.put(u.getGid(), group.size());

					GroupItem item = new GroupItem();
					item.gid = u.getGid();
					item.users.add(u);
					// Without a name for this gid, gname keeps whatever GroupItem sets by default.
					if (gname != null) {
						if (gname.containsKey(item.gid)) {
							item.gname = gname.get(item.gid);
						}
					}
					if (u.getOnline() != 0) {
						item.onlineCount++;
					}

					group.add(item);
				}

                DhLog.v("PlatContactAdapter", "zsy user.getUid()="+u.getUid()+" sign="+u.getSign());
			}
		}
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return group.get(groupPosition).users.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return group.get(groupPosition).users.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The gid doubles as the group id.
		return group.get(groupPosition).gid;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
        DhLog.v("PlatContactAdapter", "zsy isExpanded="+isExpanded);
		GroupItem item = group.get(groupPosition);
		// The expanded flag is stored before the view is built, so callers can later see which
		// groups were open.
		gExpandedMap.put(item.gid, isExpanded);

		// A new header view is inflated on every call instead of reusing convertView.
		convertView = mInflater.inflate(
				R.layout.platform_contacts_list_title, null);

		tvTitle = (TextView) convertView.findViewById(R.id.item_title);
		tvOnlineCount = (TextView) convertView
				.findViewById(R.id.item_online_count);

		ivIndex = (ImageView) convertView.findViewById(R.id.item_index);
		if (isExpanded) {
			ivIndex.setImageResource(R.drawable.m3g_ic_zhankai);
		} else {
			ivIndex.setImageResource(R.drawable.m3g_ic_shouqi);
		}

		tvTitle.setText(item.gname);
		tvOnlineCount.setText(item.getOnlineString());

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		User user = group.get(groupPosition).users.get(childPosition);

		// Rows are reused when convertView is given; every view below is reset on each bind so no
		// state from an earlier user carries over.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.platform_contacts_list_item, null);
		}

		ivAvatar = (ImageView) convertView.findViewById(R.id.item_avatar);
		ivOnlineIcon = (ImageView) convertView
				.findViewById(R.id.item_online_icon);
		tvOnlineTips = (TextView) convertView
				.findViewById(R.id.item_online_tips);
		tvNick = (TextView) convertView.findViewById(R.id.item_name);

		// Unknown area ids fall back to an empty string so the online labels never contain null.
		String area = ClientData.getAreaNameById(user.getAreaId());
		if (area == null) {
			area = "";
		}
		// Online values 1, 2 and 3 each pick their own badge and label in orange; every other
		// value, including 0, falls to default and is drawn as offline in grey.
		switch (user.getOnline()) {
		default:
			ivOnlineIcon.setVisibility(View.GONE);
			ivAvatar.setImageResource(R.drawable.m3g_ic_avatar_offline);

			String lastLoginTime = "";
			try {
				// A value that fails to parse, or is 1000 or less, leaves the time empty, so the
				// label shows only the offline tag; for example "0" adds no time.
				long lastLogin = Long.parseLong(user.getLastLoginTime());
				if (lastLogin > 1000) {
					lastLoginTime = M3GTime.formatTime(lastLogin);
				}
			} catch (Exception e) {
			}

			if (lastLoginTime.trim().length() > 0) {
				lastLoginTime = "最后登录：" + lastLoginTime;
			}

			tvOnlineTips.setText("[离线] " + lastLoginTime);
			tvOnlineTips.setTextColor(Color.rgb(142, 142, 142));
			break;
		case 2:
			ivAvatar.setImageResource(R.drawable.m3g_ic_avatar_online);
			ivOnlineIcon.setVisibility(View.VISIBLE);
			ivOnlineIcon.setImageResource(R.drawable.m3g_ic_m3g);
			tvOnlineTips.setText("[梦三国-" + area.trim() + "在线]");
			tvOnlineTips.setTextColor(Color.rgb(238, 115, 24));
			break;
		case 3:
			ivAvatar.setImageResource(R.drawable.m3g_ic_avatar_online);
			ivOnlineIcon.setVisibility(View.VISIBLE);
			ivOnlineIcon.setImageResource(R.drawable.m3g_ic_m3g);
			tvOnlineTips.setText("[梦三国2-" + area.trim() + "在线]");
			tvOnlineTips.setTextColor(Color.rgb(238, 115, 24));
			break;
		case 1:
			ivAvatar.setImageResource(R.drawable.m3g_ic_avatar_online);
			ivOnlineIcon.setVisibility(View.VISIBLE);
			ivOnlineIcon.setImageResource(R.drawable.m3g_ic_mpt);
			tvOnlineTips.setText("[梦平台在线]");
			tvOnlineTips.setTextColor(Color.rgb(238, 115, 24));
			break;
		}

		tvNick.setText(user.getNick());

		// A fresh listener per bind keeps a recycled row from opening the user it showed before.
		convertView.setOnClickListener(new OnItemClickListener(user));

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 显示等待图片
	 * 
	 * @param imgView
	 * @param textView
	 */
	private void showWaiting(ImageView imgView, TextView textView) {
		// Hides the text and spins the image in its place; stopWaiting reverses both visibility
		// changes and clears the animation.
		Animation operatingAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.loading_animation);
		imgView.setVisibility(View.VISIBLE);
		textView.setVisibility(View.GONE);
		imgView.startAnimation(operatingAnim);
	}

	/**
	 * 停止等待图片
	 * 
	 * @param imgView
	 * @param textView
	 */
	public void stopWaiting(ImageView imgView, TextView textView) {
		imgView.clearAnimation();
		imgView.setVisibility(View.GONE);
		textView.setVisibility(View.VISIBLE);
	}

	private void showGuideDialog(String text) {
		AlertDialog dlg = new AlertDialog.Builder(mContext).create();
		// show() runs before setContentView so the dialog's window already has its content, which
		// the custom layout then replaces.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.bamboo_task_info_alertdialog);

		TextView tvContent = (TextView) window
				.findViewById(R.id.text_content);

		// A null text keeps whatever the layout shows by default.
		if (text != null) {
			tvContent.setText(text);
		}

		Button btnOk = (Button) window.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	private class OnItemClickListener implements View.OnClickListener {
		private User user;

		public OnItemClickListener(User user) {
			this.user = user;
		}

		public void onClick(View v) {
			// The user's fields go into extras under fixed keys; SINGLE_TOP reuses the info
			// activity if it is already on top instead of stacking another.
			Intent intent = new Intent(mContext, PlatFriendInfoActivity.class);
			Bundle b = new Bundle();
			b.putString("uid", user.getUid());
			b.putString("nick", user.getNick());
			b.putString("sign", user.getSign());
			b.putString("lastlogin", user.getLastLoginTime());
			b.putInt("area", user.getAreaId());
			b.putInt("online", user.getOnline());

			intent.putExtras(b);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mContext.startActivity(intent);
		}
	};

	@Override
	public void onClick(View v) {

	}

	/**
	 * Returns the live map, so a caller's changes reach the adapter directly.
	 */
	public HashMap<Integer, Boolean> getgExpandedMap() {
		return gExpandedMap;
	}

	public void setgExpandedMap(HashMap<Integer, Boolean> gExpandedMap) {
		this.gExpandedMap = gExpandedMap;
	}

	public HashMap<Integer, Integer> getgMap() {
		return gMap;
	}

	/**
	 * Replacing gMap does not rebuild group; the next initData clears and refills whichever map is
	 * set.
	 */
	public void setgMap(HashMap<Integer, Integer> gMap) {
		this.gMap = gMap;
	}

}
