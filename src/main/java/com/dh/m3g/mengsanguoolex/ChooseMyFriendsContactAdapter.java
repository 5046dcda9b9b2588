/*
 * Feeds a friend-picking list that starts with two fixed entry rows and then has one row for each
 * FriendListEntity, offset by headNum. The entry rows open ChooseMengSanFriendsActivity or
 * ChooseAttentionFriendsActivity. A friend row shows a letter heading when its first letter
 * differs from the previous friend's, and a selected or unselected icon read from
 * ChooseMyFriendsActivity.redGiftidMap. The adapter is itself the click listener for both kinds of
 * row, and it reaches the clicked friend through the view tags set in getView.
 */
package com.dh.m3g.mengsanguoolex;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChooseMyFriendsContactAdapter extends BaseAdapter implements View.OnClickListener{
    
	private int headNum = 2; //前两项为固定入口, 列表索引偏差2
    /**
     * These view fields are overwritten on every getView call and hold only the most recently
     * built row. onClick reassigns choose for the clicked row.
     */
    private TextView name;
    private TextView first;
    private ImageView avatar;
    private TextView sign;
    private View content;
    private ImageView choose;
    private LayoutInflater inflater;
    private Context mContext;
    private List<FriendListEntity> list;
    private Boolean isChoose;
    public int iPosition;

    public ChooseMyFriendsContactAdapter(Context context, List<FriendListEntity> bl,int position) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        list = bl;
    }
    
    /**
     * Two entry rows plus one per friend. Three friends give 5 rows, and a null list gives only
     * the 2 entry rows.
     */
    public int getCount() {
        return list == null ? headNum : list.size() + headNum;
    }

    /**
     * The entry rows have no item. Position 4 maps to list index 2.
     */
    public Object getItem(int position) {
        if(position <= 1)
            return null;
        return list == null ? null : list.get(position-headNum);
    }


    /**
     * Entry rows return their own position, and friend rows return their list index.
     */
    public long getItemId(int position) {
    	if(0 == position)
    		return 0 ;
    	else if(1 == position)
    		return 1 ;
    	else
	        return position-headNum;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	// Entry rows are inflated fresh each time. The clickable layout's tag holds the position
    	// (0 or 1) that onClick uses to choose the target activity.
    	if(0 == position)
    	{
    		convertView = inflater.inflate(R.layout.choose_friends_item, null);
    		TextView tv = ((TextView)convertView.findViewById(R.id.choose_friend_title));
    		tv.setText("从梦三好友中选择");
    		RelativeLayout rl = ((RelativeLayout)convertView.findViewById(R.id.choose_friends_item_layout));
    		rl.setOnClickListener(this);
    		rl.setTag(position);
            return convertView;
    	}
    	else if(1 == position)
    	{
    		convertView = inflater.inflate(R.layout.choose_friends_item, null);
    		TextView tv = ((TextView)convertView.findViewById(R.id.choose_friend_title));
    		tv.setText("从我关注的人中选择");
    		RelativeLayout rl = ((RelativeLayout)convertView.findViewById(R.id.choose_friends_item_layout));
    		rl.setOnClickListener(this);
    		rl.setTag(position);
            return convertView;
    	}
    	else
		{
			// Friend rows ignore convertView and inflate a new view on every call.
			convertView = inflater.inflate(R.layout.choose_friends_scroll_list_item,null);
			
	        name = (TextView) convertView.findViewById(R.id.contact_name);
	        first = (TextView) convertView.findViewById(R.id.contact_item_first);
	        avatar = (ImageView) convertView.findViewById(R.id.contact_image);
	        sign = (TextView) convertView.findViewById(R.id.contact_list_sign);
	        content = convertView.findViewById(R.id.contact_scroll_list_rl);
	        choose = (ImageView) convertView.findViewById(R.id.choose_image);  //这个更换成图片
	        
	        isChoose = false;
	        
	        int offsetposition = position - headNum; //用于取list数组的索引
	        
	        // Tag chain used by onClick: the clickable content view's tag is the row view, and the
	        // row view's tag is the friend's list index.
	        convertView.setTag(offsetposition);
	        content.setTag(convertView);
	        content.setOnClickListener(this);
	        
	        // The heading shows the first character of getFirst only when it differs from the
	        // previous friend's. For first letters A, A, B, headings appear at indexes 0 and 2.
	        String f0 = "";
	        if(offsetposition - 1 >= 0)
	        	f0 = list.get(offsetposition-1).getFirst().substring(0, 1);
	        
	        FriendListEntity tempbuddy = list.get(offsetposition);
	        String nickString = tempbuddy.getNick();
	        String f = tempbuddy.getFirst().substring(0, 1);
	        
	        if(!f0.equals(f))
	        {
	        	first.setText(f);
	            first.setVisibility(View.VISIBLE);
	        }
	        else
	        {
	        	first.setVisibility(View.GONE);
	        }
	        
	        //  判断选中状态 缓存记载
	        String userId = tempbuddy.getUid();
	        // The selection icon reflects whether the friend's uid is a key in the static
	        // redGiftidMap, so it survives row rebuilding.
	        if(ChooseMyFriendsActivity.redGiftidMap.containsKey(userId))
			{
	        	choose.setImageResource(R.drawable.ic_xuanzhong);
			}
	        else
	        {
	        	choose.setImageResource(R.drawable.ic_weixuanzhong);
	        }
		       
	        name.setText(nickString);
	        
	        M3GLOG.logI(this.getClass().getName(),"position=" + offsetposition ,"cjj");
	        M3GLOG.logI(this.getClass().getName(),"nick=" + nickString ,"cjj");
	        M3GLOG.logI(this.getClass().getName(),"tempbuddy.getUid=" + tempbuddy.getUid() ,"cjj");
	        
	        // A null sign hides the sign text view. A non-null sign sets its text.
	        if(tempbuddy.getSign() == null){
	        	sign.setVisibility(View.GONE);
	        } else {
	        	sign.setText(tempbuddy.getSign());
			}
	        
	        ImageLoader.getInstance().displayImage(tempbuddy.getAvatar(), avatar,KDApplication.dioCircleAvatarOptions);
	        
	        return convertView;
		}
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id)
		{
			case R.id.choose_friends_item_layout:
			{
				// Tag 0 opens the Meng San friends picker, and any other tag opens the
				// followed-people picker, both with FLAG_ACTIVITY_SINGLE_TOP.
				int tag = (Integer)v.getTag();
				if(0 == tag)
				{
	                //从梦三好友中选取
					Intent myIntent = new Intent(mContext, ChooseMengSanFriendsActivity.class);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mContext.startActivity(myIntent);
				}
				else
				{
	                //从我关注的人中选取
					Intent myIntent = new Intent(mContext, ChooseAttentionFriendsActivity.class);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mContext.startActivity(myIntent);
				}
			}
			break;
			case R.id.contact_scroll_list_rl:
			{
				// Follows the tag chain set in getView back to the row view, then to its list
				// index.
				View tempView = (View)v.getTag();
				choose = (ImageView) tempView.findViewById(R.id.choose_image);  //这个更换成图片
		        
		        int position = (Integer)tempView.getTag();
		        
		        FriendListEntity tempbuddy = list.get(position);
				// Clicking toggles selection. A selected friend gets the unselected icon and is
				// removed through delMapValue. Otherwise the icon turns selected only while fewer
				// than 10 entries exist, and addMapValue is called in both cases.
				if(ChooseMyFriendsActivity.redGiftidMap.containsKey(tempbuddy.getUid()))
				{
					choose.setImageResource(R.drawable.ic_weixuanzhong);
					
					ChooseMyFriendsActivity.delMapValue(tempbuddy.getUid());
				}
				else
				{
					if(ChooseMyFriendsActivity.redGiftidMap.size() < 10)
					{
						choose.setImageResource(R.drawable.ic_xuanzhong);
					}
					ChooseMyFriendsActivity.addMapValue(tempbuddy.getUid(), tempbuddy.getNick(),tempbuddy.getAvatar(),false);
				}
			}
			break;
		}
	}

	public List<FriendListEntity> getList() {
		return list;
	}

	/**
	 * Replaces the list reference only. The caller must call notifyDataSetChanged for the rows to
	 * change.
	 */
	public void setList(List<FriendListEntity> list) {
		this.list = list;
	}

}
