/*
 * Grid adapter for big emoji pages, showing a name and an image in each cell. Cells whose
 * isComeNet flag is null are hidden as padding. Network emoji load through GlideImageLoader, from
 * their logo file when it exists or else from urlHead plus their id. Bundled emoji show their
 * drawable resource. Views are reused through convertView, so visibility is reset to VISIBLE on
 * every bind.
 */
package com.dh.mengsanguoolex.widget.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.control.GlideImageLoader;
import com.dh.m3g.tjl.util.FileUtil;
import com.dh.m3g.util.GifImageDecoder;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;

import java.util.List;

public class GifEmojiAdapter extends BaseAdapter {
	private GifImageDecoder gifDecoder;
	private Context context;
	private List<BigEmoji> list;
	/**
	 * Prefix for network image URLs; the id of each network emoji is appended to it.
	 */
	private String urlHead;
	private int type;


	public GifEmojiAdapter(Context _context, List<BigEmoji> _list) {
		this.context = _context;
		this.list = _list;
	}

	public GifEmojiAdapter(Context _context, List<BigEmoji> _list, String getUrlHead){
		this.context = _context;
		this.list = _list;
		this.urlHead = getUrlHead;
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
		// The position doubles as the item id.
		return position;
	}




	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.m3g_big_emoji_entity, null);
		}
		ImageView menu_icon = (ImageView) convertView.findViewById(R.id.m3g_big_emoji_entity_iv);
		TextView menu_name = (TextView) convertView.findViewById(R.id.m3g_big_emoji_entity_name);
		menu_name.setText(list.get(position).getName());
		convertView.setVisibility(View.VISIBLE);
		// Hidden cells keep their place in the grid, so each page still holds its full 8 cells.
		if(null == list.get(position).getIsComeNet()){
			convertView.setVisibility(View.GONE);
			return convertView;
		}
		if(list.get(position).getIsComeNet()){
			String getDetailUrl = urlHead+list.get(position).getId();

			// The logo file is only checked when the cover number is zero or more; a negative
			// number goes straight to the URL.
			if (list.get(position).getCoverNum() >= 0) {
				list.get(position).getLogoFilePath();
				// When the item's own logo file exists, it is shown in place of the URL.
				String testString = list.get(position).getLogoFilePath();
				if (FileUtil.isExists(testString)) {
					//加载静态图
					GlideImageLoader.loadAsBitmap(context,testString,menu_icon);
					M3GLOG.logI("cacheFile", "cacheFile.result.111");
				}else {
					GlideImageLoader.loadAsBitmap(context,getDetailUrl,menu_icon);
					M3GLOG.logI("cacheFile", "cacheFile.result.000");
				}
			}else {
				GlideImageLoader.loadAsBitmap(context,getDetailUrl,menu_icon);
			}

		}else{
			menu_icon.setImageResource(list.get(position).getResID());
		}


		return convertView;
	}



}
