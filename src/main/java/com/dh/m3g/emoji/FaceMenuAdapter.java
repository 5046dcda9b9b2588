package com.dh.m3g.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

import java.util.List;

/**
 * Menu grid over ChatEmoji entries. The icon is getId() used as a background resource, and the
 * label is getFaceName().
 */
public class FaceMenuAdapter extends BaseAdapter {

	private Context context;
	private List<ChatEmoji> list;
	
	public FaceMenuAdapter(Context _context,List<ChatEmoji> _list){
		this.context = _context;
		this.list = _list;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.m3g_face_input_menu_entity, null);
		ImageView menu_icon = view.findViewById(R.id.m3g_face_input_menu_icon);
		TextView menu_name = view.findViewById(R.id.m3g_face_input_menu_name);
		
		ChatEmoji mChatBean = list.get(position);
		menu_icon.setBackgroundResource(mChatBean.getId());
		menu_name.setText(mChatBean.getFaceName());
		return view;
	}

}
