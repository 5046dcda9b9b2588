/*
 * Adapter that shows one row per StarComesUser with avatar, sex icon, nickname, fan count and
 * follow button, and handles the row clicks itself. getView tags the avatar and row body with the
 * position, and tags the button with the row view, whose own tag is the position. onClick reads
 * these tags back. Tapping the avatar or body opens the user's home page by uid. Tapping the
 * button for an unfollowed user asks the client server thread to follow, and on success updates
 * the row in place and marks the user followed in the list.
 */
package com.dh.m3g.mengsanguoolex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.mengsanguoolex.KDApplication;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.StarComesUser;
import com.dh.m3g.friendcircle.AUserInfoHome;
import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.m3g.service.M3GService;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StarComesListAdapter extends BaseAdapter implements View.OnClickListener{
	private List<StarComesUser> list;
	private Context context;
	LayoutInflater inflater;
	private ImageView icon,ivSex;
	private TextView name, atcTv, op, atcTvHandler;
	private ClientServerThread clientServer;
	private M3GImageLoader imageLoader;
	public RelativeLayout rlItem;

	public StarComesListAdapter(Context c, List<StarComesUser> list) {
		context = c;
		this.list = list;
		inflater = LayoutInflater.from(c);
		imageLoader = new M3GImageLoader(c, R.drawable.default_buddy_avatar);
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public boolean isEnabled(int position) {
		// No position is enabled, so the ListView dispatches no item clicks; clicks reach onClick
		// through the listeners set on the row's child views.
		return false;
	}

	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	public long getItemId(int position) {
		// Returns the position itself, or -1 only when there is no list.
		return list == null ? -1 : position;
	}

	@Override
	public void onClick(View v) {
		int pos ;
		switch (v.getId()) {
		case R.id.star_list_rl_content:
			// The tag is the Integer position set in getView.
			pos = (Integer) v.getTag();
			Intent intent = new Intent(context, AUserInfoHome.class); 
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Bundle bundle = new Bundle();
			bundle.putString("uid", list.get(pos).getUid());
			intent.putExtras(bundle);
			context.startActivity(intent);
			break;
		case R.id.star_icon:
			pos = (Integer)v.getTag();
			Intent i = new Intent(context, AUserInfoHome.class); 
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			bundle = new Bundle();
			bundle.putString("uid", list.get(pos).getUid());
			i.putExtras(bundle);
			context.startActivity(i);
			break;
		case R.id.star_btn:
			View currentView = (View) v.getTag();
			if (currentView != null) {// judge
				// The button's tag is the row view, and that view's tag holds the position.
				int position = ((Integer) currentView.getTag()).intValue();
				StarComesUser starComesUser = list.get(position);
				// Users already followed (at == 1) get no action.
				if (starComesUser.getAt() != 1) {// 如果未关注，就关注此用户
					clientServer = M3GService.getCsThread();
					String uid = list.get(position).getUid();
					if (!"".equals(uid)&&clientServer!=null) {
						// Called directly on the click thread. A false result, an empty uid or a
						// missing client thread shows the failure toast.
						boolean result = clientServer.attentionUser(uid);
						if (result) {
							op = (TextView) currentView.findViewById(R.id.star_btn);
							op.setText("已关注");
							op.setTextColor(Color.rgb(142, 142, 142));
							op.setBackgroundResource(R.drawable.btn_added_unclickable);						
							if (starComesUser.getAt() != 1) {
								// Displays atc + 1, so 120 shows as 121; only the at flag is
								// written back to the list entry.
								int num = starComesUser.getAtc() + 1;
								atcTv = (TextView) currentView.findViewById(R.id.star_atc);
								if (atcTv != null) {
									atcTv.setText("粉丝: " + num);
								}
								starComesUser.setAt(1);
								// Replaces the entry at the same index, so the list order stays
								// unchanged.
								list.remove(position);
								list.add(position, starComesUser);
							}
						} else {
							Toast.makeText(context, "关注失败，请稍后再试！", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "关注失败，请稍后再试！", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// Inflates a fresh row on each call, so the icon, name, atcTv, op and ivSex fields refer
		// to the row built most recently.
		view = inflater.inflate(R.layout.star_comes_list_item, null);
		rlItem = (RelativeLayout) view.findViewById(R.id.star_list_rl_content);
		icon = (ImageView) view.findViewById(R.id.star_icon);
		name = (TextView) view.findViewById(R.id.star_nick);
		atcTv = (TextView) view.findViewById(R.id.star_atc);
		op = (TextView) view.findViewById(R.id.star_btn);
		ivSex= (ImageView) view.findViewById(R.id.star_sex);
		atcTv.setTag(Integer.valueOf(position));
		StarComesUser starComesUser = list.get(position);
		ImageLoader.getInstance().displayImage(starComesUser.getIcon(), icon , KDApplication.dioCircleAvatarOptions);
		// Sex 1 shows the boy icon; any other value shows the girl icon.
		if (starComesUser.getSex()==1) {
			ivSex.setImageResource(R.drawable.ic_boy);
		}else
		{
			ivSex.setImageResource(R.drawable.ic_girl);
		}
		
		name.setText(starComesUser.getNick());
		atcTv.setText("粉丝: " + starComesUser.getAtc());

		icon.setTag(Integer.valueOf(position));
		icon.setOnClickListener(this);
				
		rlItem.setTag(Integer.valueOf(position));
		rlItem.setOnClickListener(this);
				
		view.setTag(Integer.valueOf(position));
		op.setTag(view);
		op.setOnClickListener(this);
		// Followed users get grey text on the unclickable background, and others get white text on
		// the add-friend selector. The click listener stays set either way, and onClick ignores
		// followed users.
		if (starComesUser.getAt()==1) {
			op.setText("已关注");
			op.setTextColor(Color.rgb(142, 142, 142));
			op.setBackgroundResource(R.drawable.btn_added_unclickable);
		}else {
			op.setText("关注");
			op.setTextColor(Color.rgb(255, 255, 255));
			op.setBackgroundResource(R.drawable.find_buddy_add_friend_btn_seletor);
			op.setOnClickListener(this);
		}
		
		return view;
	}

}
