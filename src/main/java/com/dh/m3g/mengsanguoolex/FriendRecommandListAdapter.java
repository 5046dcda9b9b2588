/*
 * Turns a list of User records into recommended-friend rows. Each row shows the remark or nick,
 * avatar, title image, sex icon, area, sign, an optional distance and a follow button whose look
 * depends on the user's relationship value. Tapping the row body opens UserInfoActivity with the
 * user's uid. Tapping the follow area calls the client-server thread's attentionUser; on success
 * it updates that row, stores the new relationship in the shared list and records a user-action
 * code chosen by friendType. The row position travels through view tags: each row holds its index,
 * and its follow container holds the row view.
 */
package com.dh.m3g.mengsanguoolex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.kd.messenger.DhKdMessenger;
import com.dh.m3g.client.ClientData;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.User;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.service.M3GService;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendRecommandListAdapter extends BaseAdapter{
	private Context context;
	private List<User> list;
	private ImageView avatar,ivTag;
	private TextView name,areaTx;
	private RelativeLayout rlItem;
	private TextView sign,area,disTx;
	private LinearLayout llAttention,disTxLL;
	private ImageView ivAattention,ivSex;
	private TextView tvAttention;
	/**
	 * Fetched from M3GService on the first follow tap that finds it null, then reused by later
	 * taps.
	 */
	private ClientServerThread clientServer = null;
	/**
	 * Value 2 turns on the distance line; values 1, 2 and 3 each pick a different action code
	 * after a successful follow.
	 */
	private int friendType = 0;
	/**
	 * Reads the list index from the tapped view's tag and passes that user's profile fields to
	 * ASayHelloActivity in a Bundle.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			Intent intent = new Intent(context, ASayHelloActivity.class);
			User user = list.get(pos);
			Bundle b = new Bundle();
			b.putString("uid", user.getUid());
			b.putString("avatar", user.getAvatar());
			b.putString("nick", user.getNick());
			b.putString("sex", user.getSex());
			b.putString("city", user.getCity());
			b.putString("sign", user.getSign());
			b.putInt("areaId", user.getAreaId());
			b.putInt("relationship", user.getRelationship());
			b.putInt("attention", user.getAttention());
			b.putInt("fans", user.getFans());
			intent.putExtras(b);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
		}
	};
	LayoutInflater inflater;
	private DisplayImageOptions fcOptions;
	private ImageLoader mImageLoader ;
    public FriendRecommandListAdapter(Context context, List<User>list, int friendType) {
    	this.context = context;
    	this.list = list;
    	this.friendType = friendType;
    	inflater = LayoutInflater.from(context);
    	mImageLoader = ImageLoader.getInstance();
		fcOptions = KDApplication.getDioFriendcircleOptions();
    }
    
    /**
     * Appends only when the current list is non-null and non-empty, so an adapter built with an
     * empty list keeps it empty.
     */
    public void addMoreItem(List<User> value){
    	if(null != list && list.size() > 0){
    		list.addAll(value);
    	}
    }
	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int i) {
		return null == list ? null : list.get(i);
	}

	@Override
	public long getItemId(int position) {
		// Returns -1 when there is no list; otherwise the position itself serves as the id.
		return null == list ? -1 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so the shared view
		// fields always point at the most recently bound row.
		View view = inflater.inflate(R.layout.buddy_find_firend_list_item, null);
		rlItem = (RelativeLayout)view.findViewById(R.id.list_rl_content);
		avatar = (ImageView)view.findViewById(R.id.nearby_avatar);
		ivTag = (ImageView)view.findViewById(R.id.nearby_tag);
		name = (TextView)view.findViewById(R.id.nearby_nick);
		areaTx = (TextView)view.findViewById(R.id.nearby_area);
		sign = (TextView)view.findViewById(R.id.nearby_sign);
		area = (TextView)view.findViewById(R.id.nearby_area);
		llAttention =  (LinearLayout)view.findViewById(R.id.nearby_btn_ll);
		ivAattention = (ImageView)view.findViewById(R.id.attention_guanzhu_iv);
		tvAttention = (TextView)view.findViewById(R.id.attention_guanzhu_tv);
		ivSex = (ImageView)view.findViewById(R.id.nearby_sex);
		
		final User user = list.get(position);
		// The row index goes on both the content area and the row, and the follow container stores
		// the row itself so its click can recover both the index and the row's child views.
		rlItem.setTag(position);
		view.setTag(position);
		llAttention.setTag(view);
		
		// The sign view is changed only for a non-empty sign; otherwise it keeps the visibility
		// set in the layout.
		if(user.getSign() != null && user.getSign().length()>0){
			sign.setVisibility(View.VISIBLE);
			sign.setText(user.getSign());
		}
		// Shows the area name only when areaId is positive and the map has that key; the text is
		// replaced again near the end of this method.
		if(user.getAreaId()>0 && AFindBuddyActivityNew.AreaidNameHashMap!= null && AFindBuddyActivityNew.AreaidNameHashMap.containsKey(user.getAreaId())){
			areaTx.setVisibility(View.VISIBLE);
			areaTx.setText(AFindBuddyActivityNew.AreaidNameHashMap.get(user.getAreaId()));
		}
		if(friendType == 2){
			disTx = (TextView)view.findViewById(R.id.nearby_dis_text);
			disTxLL =  (LinearLayout)view.findViewById(R.id.nearby_dis_ll);
			disTx.setText(formatDistance(user.getDistance()));
			disTxLL.setVisibility(View.VISIBLE);
		}
		int uType = user.getType();
		if(uType >0){
			ivTag.setVisibility(View.VISIBLE);
			// The title image URL is the base URL, then the type number, then ".png"; for example,
			// type 3 gives the base URL followed by "3.png".
			String tagUrl = NetResources.ChengHaoUrl+uType+".png";
			mImageLoader.displayImage(tagUrl, ivTag);
		}else{
			ivTag.setVisibility(View.GONE);
		}
		// Attention or friend shows the followed label with ic_yiguanzhu; attention-and-fans shows
		// the same label with the mutual icon; any other value shows the red follow prompt.
		if(user.getRelationship() == DhKdMessenger.KDRelationType.TYPE_ATTENTION.getNumber()
				|| user.getRelationship() == DhKdMessenger.KDRelationType.TYPE_FRIEND.getNumber() ){
			tvAttention.setText("已关注");
			tvAttention.setTextColor(context.getResources().getColor(R.color.friend_list_sub_name_color));
			ivAattention.setBackgroundResource(R.drawable.ic_yiguanzhu);
		}else if(user.getRelationship() == DhKdMessenger.KDRelationType.TYPE_ATTENTION_AND_FANS.getNumber()){
			tvAttention.setText("已关注");
			tvAttention.setTextColor(context.getResources().getColor(R.color.friend_list_sub_name_color));
			ivAattention.setBackgroundResource(R.drawable.ic_huxiangguanzhu);
		}else{
			tvAttention.setText("关注TA");
			tvAttention.setTextColor(context.getResources().getColor(R.color.friend_list_red_name_color));
			ivAattention.setBackgroundResource(R.drawable.ic_jiaguanzhu);
		}
		rlItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				Intent i = new Intent(context, UserInfoActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				User tmpUser = list.get(pos);
				tmpUser.setDistance(list.get(pos).getDistance());
				Bundle b = new Bundle();
				b.putString("user_id", tmpUser.getUid());
				i.putExtras(b);
				context.startActivity(i);
			}
		});
		llAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View item = (View)v.getTag();
				if(item==null ){
					return;
				}
				// The row tag set in getView holds this row's list index.
				int pos = (Integer) item.getTag();
				User tmpUser = null;
				if(pos <= list.size()){
					tmpUser = list.get(pos);
				}
				if(tmpUser == null || tmpUser.getUid() == null || tmpUser.getUid().length()==0){
					return;
				}
				if(clientServer == null ){
					clientServer = M3GService.getCsThread();
				}
				// Re-binds the shared fields to the tapped row's children, since by now they may
				// point at a different row bound later.
				llAttention =  (LinearLayout)item.findViewById(R.id.nearby_btn_ll);
				ivAattention = (ImageView)item.findViewById(R.id.attention_guanzhu_iv);
				tvAttention = (TextView)item.findViewById(R.id.attention_guanzhu_tv);
				// A user already at TYPE_ATTENTION is left unchanged, so repeated taps after a
				// successful follow do nothing.
				if(DhKdMessenger.KDRelationType.TYPE_ATTENTION.getNumber() == list.get(pos).getRelationship() ){
					return;
				}
				String reqUid = list.get(pos).getUid();
				// With no client-server thread available, a failure toast is shown and no request
				// is sent.
				if(reqUid == "" || clientServer == null ){
					Toast.makeText(context, "操作失败，请稍后再试！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Only users not yet followed can be followed from here
				if(tmpUser.getRelationship() != DhKdMessenger.KDRelationType.TYPE_ATTENTION.getNumber()
						&& tmpUser.getRelationship() != DhKdMessenger.KDRelationType.TYPE_ATTENTION_AND_FANS.getNumber()
						&& tmpUser.getRelationship() != DhKdMessenger.KDRelationType.TYPE_FRIEND.getNumber()
						){
					// On success, the stored relationship becomes TYPE_ATTENTION, so a later
					// getView draws the followed state and the early return above applies.
					if(clientServer.attentionUser(reqUid)){
					    showToastResult("关注成功");
						tvAttention.setText("已关注");
						tvAttention.setTextColor(context.getResources().getColor(R.color.friend_list_sub_name_color));
						ivAattention.setBackgroundResource(R.drawable.ic_yiguanzhu);
						list.get(pos).setRelationship(DhKdMessenger.KDRelationType.TYPE_ATTENTION.getNumber());
						// Records one action code per friendType; any other type records nothing.
						switch (friendType) {
						case 1:
							M3GUserAction.getInstance().saveOneOption(context, "S195");
							break;
						case 2:
							M3GUserAction.getInstance().saveOneOption(context, "S193");
							break;
						case 3:
							M3GUserAction.getInstance().saveOneOption(context, "S194");
							break;
						default:
							break;
						}
					}else{
						Toast.makeText(context, "关注失败，请稍后再试！", Toast.LENGTH_SHORT).show();
					}
					
				}
			}
		});
		// Only "M" gets the boy icon; any other value, including null, gets the girl icon.
		if("M".equals(user.getSex())){
			ivSex.setImageResource(R.drawable.ic_boy);
		}else{
			ivSex.setImageResource(R.drawable.ic_girl);
		}
		mImageLoader.displayImage(user.getAvatar(), avatar, KDApplication.dioCircleAvatarOptions);
		// A non-empty remark takes precedence over the nickname.
		if(user.getRemark() != null && user.getRemark().length() > 0){
			name.setText(user.getRemark());
		}else{
			name.setText(user.getNick());
		}
		
		// Sets the area text from ClientData whatever the earlier map lookup did.
		areaTx.setText(ClientData.getAreaNameById(user.getAreaId()));
		return view;
	}
	
	/**
	 * Builds a custom toast with the follow-success icon and one line of text, centred
	 * horizontally, and hides the second message line.
	 */
	public void showToastResult(String message ){
		View view = LayoutInflater.from(context).inflate(R.layout.toast_show_message, null);
		ImageView img = (ImageView)view.findViewById(R.id.toast_img);
		TextView msg1 = (TextView)view.findViewById(R.id.toast_message1);
		TextView msg2 = (TextView)view.findViewById(R.id.toast_message2);
		img.setBackgroundResource(R.drawable.ic_guanzhuchenggong);
		msg1.setText(message);
		msg2.setVisibility(View.GONE);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER_HORIZONTAL, 0 , 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
	
	/**
	 * Converts metres to kilometres rounded to two decimals: 1234 gives 1.234, times 100 is 123.4,
	 * rounded to 123, divided by 100 is 1.23, so the result is "1.23km"; 850 gives "0.85km".
	 */
	public String formatDistance(int dis){
		if(dis<1000){
			return Math.round((float) (dis/1000.0) * 100.0F) / 100.0F + "km";
		}else{
			return Math.round((float) (dis/1000.0) * 100.0F) / 100.0F + "km";
		}
	}
	
	/**
	 * Every position reports disabled, so the ListView's own item clicks stay off and only the
	 * listeners set in getView respond.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
}
