/*
 * Turns a list of User records into nearby-style rows for users in the same area, inflating a
 * fresh row on each getView. Each row shows the avatar, nick, sign, sex icon and an area name from
 * ClientData, with the distance view hidden. Users who are not yet friends get an add-friend
 * button that opens ASayHelloActivity with their profile. Friends get a greyed, listener-free
 * "already added" label. Tapping the row opens UserInfoActivity for that uid, and both clicks find
 * the user through the position stored in view tags.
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
import android.widget.TextView;

import com.dh.m3g.client.ClientData;
import com.dh.m3g.common.User;
import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendSameAreaListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<User> list;
    private TextView tvName;
    private TextView tvSign;
    private TextView op,areaNameTx;
    private ImageView ivAvatar;
    private ImageView ivSex;
    private Context context;
    private TextView disTx;
    /**
     * Reads the list index from the button tag set in getView and passes that user's profile
     * fields, including age and province, to the greeting screen.
     */
    private android.view.View.OnClickListener mOnClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	int pos = (Integer) v.getTag();
        	Intent intent = new Intent(context, ASayHelloActivity.class);
        	User user = list.get(pos);
        	Bundle b = new Bundle();
			b.putString("uid", user.getUid());
			b.putString("remark", user.getRemark());
			b.putString("avatar", user.getAvatar());
			b.putString("nick", user.getNick());
			b.putString("sex", user.getSex());
			b.putInt("age", user.getAge());
			b.putString("city", user.getCity());
			b.putString("province", user.getProvince());
			b.putString("sign", user.getSign());
			b.putInt("areaId", user.getAreaId());
			intent.putExtras(b);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent); 
        }
    };
    
    private M3GImageLoader imageLoader;
    public FriendSameAreaListAdapter(Context context, List<User> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.list =list;
        imageLoader = new M3GImageLoader(context, R.drawable.default_buddy_avatar );
    }

    /**
     * Requires a non-null list; count, item and view lookups all read it directly.
     */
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
    	
    	 // A new row is inflated every time, so no listener or tag from an earlier binding carries
    	 // over.
    	 convertView = inflater.inflate(R.layout.nearby_list_item, null);
    	 
        ivAvatar = (ImageView) convertView.findViewById(R.id.nearby_avatar);
        tvName = (TextView) convertView.findViewById(R.id.nearby_nick);
        tvSign = (TextView) convertView.findViewById(R.id.nearby_sign);
        ivSex = (ImageView) convertView.findViewById(R.id.nearby_sex);
        disTx = (TextView) convertView.findViewById(R.id.nearby_dis);//同城暂时不显示距离
        op = (TextView) convertView.findViewById(R.id.nearby_btn);
        areaNameTx = (TextView) convertView.findViewById(R.id.nearby_area);
        
        // INVISIBLE keeps the distance view's space in the layout while hiding it.
        disTx.setVisibility(View.INVISIBLE);
        final User user = list.get(position);
        // Any exception while filling the row is printed, and the row is still returned with its
        // tag and click listener.
        try {
        	op.setTag(position);
        	// Friends get no click listener on the button, so tapping "already added" does
        	// nothing.
        	if(user.isFriend()){
        		op.setText("已添加");
        		op.setTextColor(Color.rgb(142, 142, 142));
        		op.setBackgroundResource(R.drawable.btn_added_unclickable);
        	}else{
        		op.setText("加好友");
        		op.setTextColor(Color.rgb(255, 255, 255));
        		op.setBackgroundResource(R.drawable.find_buddy_add_friend_btn_seletor);
        		op.setOnClickListener(mOnClickListener);
        	}
        	ImageLoader.getInstance().displayImage(user.getAvatar(), ivAvatar, KDApplication.dioCircleAvatarOptions);
        	tvName.setText(user.getNick());
        	tvSign.setText(user.getSign());
        	
        	// Only "M" gets the boy icon; any other value, including null, gets the girl icon.
        	if ("M".equals(user.getSex())) {
        		ivSex.setImageResource(R.drawable.ic_boy);
        	} else {
        		ivSex.setImageResource(R.drawable.ic_girl);
        	}
        	areaNameTx.setText(ClientData.getAreaNameById(user.getAreaId()));
        	
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // The row's position tag is what the row click below reads to look up the user.
        convertView.setTag(position);
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				Intent i = new Intent(context, UserInfoActivity.class);
				User tmpUser = list.get(pos);
				Bundle b = new Bundle();
				b.putString("user_id", tmpUser.getUid());
				i.putExtras(b);
				context.startActivity(i);
			}
		});
        return convertView;
    }

}
