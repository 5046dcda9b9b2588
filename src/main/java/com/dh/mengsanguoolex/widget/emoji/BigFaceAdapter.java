package com.dh.mengsanguoolex.widget.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.control.GlideImageLoader;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;

import java.io.File;
import java.util.List;

/**
 * Grid adapter for one page of big emoji. Padding cells (isComeNet null) are hidden; network items
 * load from urlHead plus id; local items use their drawable.
 */
public class BigFaceAdapter extends BaseAdapter {
	private Context context;
	private List<BigEmoji> list;
	private String urlHead;

	public BigFaceAdapter(Context context, List<BigEmoji> list) {
		this.context = context;
		this.list = list;
	}

	public BigFaceAdapter(Context context, List<BigEmoji> list, String urlHead) {
		this.context = context;
		this.list = list;
		this.urlHead = urlHead;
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
		// The position doubles as the id, so ids are stable only while the list is not reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.m3g_big_emoji_entity, null);
		}
		ImageView iv_emoji_entity = (ImageView) convertView
				.findViewById(R.id.m3g_big_emoji_entity_iv);
		TextView tv_emoji_entity = (TextView) convertView
				.findViewById(R.id.m3g_big_emoji_entity_name);
		tv_emoji_entity.setText(list.get(position).getName());
		convertView.setVisibility(View.VISIBLE);
		// Blank BigEmoji objects that pad a page to 8 have no isComeNet, so their cell is removed
		// from layout.
		if (list.get(position).getIsComeNet() == null )
			convertView.setVisibility(View.GONE);
		else if(list.get(position).getIsComeNet())
		{
			// With the two-argument constructor urlHead is unset, so this path needs the
			// three-argument one.
			String url = urlHead+list.get(position).getId();
			if(list.get(position).getCoverNum() >= 0)
			{
				String urlLocal = list.get(position).getLogoFilePath();
				M3GLOG.logI("cacheFile", "urlLocal="+urlLocal);
				try {
					// Base name without extension, e.g. "/x/y/cat.gif" gives "cat"; this is the
					// cached cover's file name in filesDir.
					String name = urlLocal.substring(urlLocal.lastIndexOf("/")+1,urlLocal.lastIndexOf("."));
					File  cacheFile=new File(context.getFilesDir(), name);
					if(cacheFile!= null && cacheFile.exists()) {
						GlideImageLoader.load(context, cacheFile, iv_emoji_entity);
						M3GLOG.logI("cacheFile", "cacheFile.result.显示指定帧数");
					}
					else {
						GlideImageLoader.loadAsBitmap(context, url, iv_emoji_entity);
						M3GLOG.logI("cacheFile", "cacheFile.result.不存在gif的封面图，显示第一帧");
					}
				} catch (Exception e) {
					GlideImageLoader.loadAsBitmap(context, url, iv_emoji_entity);
				}
			}
			else {
				GlideImageLoader.loadAsBitmap(context, url, iv_emoji_entity);
			}
		}
		else
			iv_emoji_entity.setImageResource(list.get(position).getResID());
		
		return convertView;
	}
}
