/*
 * Binds a list of info entries to list rows, each showing the entry's title and an image.
 * getCount, getItem and getItemId treat a null list as empty, so the list view then asks getView
 * for no rows.
 */
package com.dh.m3g.mengsanguoolex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.mengsanguoolex.KDApplication;
import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CheckInSuccessInfoAdapter extends BaseAdapter {
	private Context context;
	private List<InfoEntity> list;
	/** 图片加载工具 **/
	private M3GImageLoader imageLoader;
	LayoutInflater inflater;

	public CheckInSuccessInfoAdapter(Context context, List<InfoEntity> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		imageLoader = new M3GImageLoader(context, R.drawable.new_default_icon);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InfoEntity entity=list.get(position);
		View view;
		view = inflater.inflate(R.layout.check_in_info_new_entity, null);
		
		TextView title=(TextView)view.findViewById(R.id.mainframe_info_entity_title);
		ImageView img=(ImageView)view.findViewById(R.id.mainframe_info_entity_image);	
		title.setText(entity.getTitle());
		ImageLoader.getInstance().displayImage(entity.getImageUrl2(), img, KDApplication.getDioZiXunOptions());
		return view;
	}
}
