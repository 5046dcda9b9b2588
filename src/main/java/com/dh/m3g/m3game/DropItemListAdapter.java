/*
 * Shows drop items as rows with an icon, a name and a one-line description, and opens a detail
 * screen when a row is released. getView inflates each row, stores its position as the view tag
 * and attaches one shared touch listener. That listener swaps the row's avatar and background
 * drawables while the finger is down. On release it reads the tag back and builds a Bundle of the
 * item's fields for ADropItemDetailActivity.
 */
package com.dh.m3g.m3game;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.util.GetImageFromAssert;
import com.dh.mengsanguoolex.R;

import java.util.List;

public class DropItemListAdapter extends BaseAdapter {

	private List<DropItemEntity> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Loads icons from the app's assets by path; getDrawableByName returns null when a path is
	 * missing.
	 */
	private GetImageFromAssert gifa;
	
	public DropItemListAdapter(Context context,List<DropItemEntity> list){
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.gifa = new GetImageFromAssert(context);
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return this.list == null ? 0 : this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list == null ? null : this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return this.list == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.drop_item_entity, null);
		ImageView image = (ImageView) view.findViewById(R.id.drop_item_entity_image);
		TextView name = (TextView) view.findViewById(R.id.drop_item_entity_name);
		TextView des = (TextView) view.findViewById(R.id.drop_item_entity_des);
		
		DropItemEntity ps = this.list.get(position);
		
		//设置物品图标，找不到时用默认图
		Drawable id = gifa.getDrawableByName(ps.getIcon());
		if(id == null)
			id = gifa.getDrawableByName("goods/0000.png");
		image.setBackgroundDrawable(id);
		
		name.setText(ps.getItemDes());
		// The regex escapes the pipe, so it matches the two characters "|n" literally; for example
		// "a|nb|nc" becomes "a,b,c".
		des.setText(ps.getItemInstruction().replaceAll("\\|n", ","));
		
		// The touch listener reads the position back from this tag, so the tag must hold an
		// Integer.
		view.setTag(position);
		view.setBackgroundResource(R.drawable.buddy_contact_list_item_bg_selector);
		view.setOnTouchListener(listener);
		return view;
	}
	/**
	 * One listener instance serves every row; it takes all state from the touched view and its
	 * tag, and it reads list through the outer adapter.
	 */
	private View.OnTouchListener listener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImageView image = (ImageView) v.findViewById(R.id.drop_item_entity_image);
			int action = event.getAction();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
			// Returning true consumes the event, so the view's default touch handling is skipped
			// and the rest of the gesture still comes to this listener.
			case MotionEvent.ACTION_MOVE: {
				// The avatar drawable is set as the image, drawn over the icon that getView set as
				// the background.
				image.setImageResource(R.drawable.friend_contact_avatar_click);
				v.setBackgroundResource(com.dh.paysdk.R.drawable.buddy_contact_lsit_bg_clicked);
				return true;
			}
			case MotionEvent.ACTION_UP: {
				image.setImageResource(R.drawable.friend_contact_avatar_nor);
				v.setBackgroundResource(com.dh.paysdk.R.drawable.buddy_contact_list_bg_nor);
				// The tag is unboxed from the Integer set in getView; list.get(position) below
				// relies on the list not having shrunk since then.
				int position = (Integer) v.getTag();
				
				/*每个条目的跳转事件*/
				Intent intent = new Intent(context, ADropItemDetailActivity.class);
				// With SINGLE_TOP, an instance of the detail activity already on top of the stack
				// is reused instead of a new one being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Bundle bundle = new Bundle();
				bundle.putString("name", list.get(position).getItemDes());//名称
				bundle.putString("condition", list.get(position).getDes());//获得条件
				// The type and sub type are joined with ">"; for example type "Weapon" and sub
				// type "Sword" give "Weapon>Sword".
				bundle.putString("type", list.get(position).getType() + ">" + list.get(position).getSubType());//类型描述(类型>子类型)
				bundle.putString("carryTime", list.get(position).getCarryTime());//携带时间
				bundle.putString("des", list.get(position).getItemInstruction());//描述
				bundle.putString("icon", list.get(position).getIcon());//图标ID
				intent.putExtras(bundle);
				context.startActivity(intent);
				
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				image.setImageResource(R.drawable.friend_contact_avatar_nor);
				v.setBackgroundResource(com.dh.paysdk.R.drawable.buddy_contact_list_bg_nor);
				break;
			}
			}
			// UP and CANCEL return false after acting, so the view's own handling still runs for
			// those events.
			return false;
		}
	};	
}
