/*
 * Binds each BigEmoji in one page to an inflated cell. A null network flag hides filler cells, and
 * local items show their drawable ID. A network item with a non-negative cover number loads its
 * logo path directly when FileUtil reports that it exists, otherwise from urlHead plus id.
 */
package com.dh.m3g.emoji;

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

/**
 * Same page grid as BigFaceAdapter, but a network item's cover is looked up at its own logo file
 * path.
 */
public class GifEmojiAdapter extends BaseAdapter {
	private Context context;
	private List<BigEmoji> list;
	private int type;
	private GifImageDecoder gifDecoder;
	private String urlHead;

	public GifEmojiAdapter(Context context, List<BigEmoji> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only this constructor sets urlHead, which getView puts in front of a network item's id to
	 * form the remote image URL.
	 */
	public GifEmojiAdapter(Context context, List<BigEmoji> list, String urlHead) {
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
		// Visibility is reset first because a recycled cell may have been hidden as filler
		// earlier.
		convertView.setVisibility(View.VISIBLE);
		if (list.get(position).getIsComeNet() == null )
			convertView.setVisibility(View.GONE);
		else if(list.get(position).getIsComeNet())
		{
			String url = urlHead+list.get(position).getId();
			// A negative cover number skips the local file check and always loads from the URL.
			if(list.get(position).getCoverNum() >= 0)
			{
				String name ,urlLocal = list.get(position).getLogoFilePath();
				name = urlLocal;

				// Unlike BigFaceAdapter, the logo path is used whole rather than reduced to a name
				// under the files directory, and there is no try block around it.
				if(FileUtil.isExists(urlLocal)) {
					// The local path is passed as a string to the same bitmap loader used for
					// URLs.
					GlideImageLoader.loadAsBitmap(context, urlLocal, iv_emoji_entity);
					M3GLOG.logI("cacheFile", "cacheFile.result.111");
				}
				else {
					GlideImageLoader.loadAsBitmap(context, url, iv_emoji_entity);
					M3GLOG.logI("cacheFile", "cacheFile.result.000");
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
