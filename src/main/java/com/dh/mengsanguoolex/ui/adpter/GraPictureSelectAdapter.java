/*
 * Backs a picture-choosing grid: each cell shows a thumbnail loaded through GalleryBitmapCache and
 * a checked or unchecked mark taken from the item's isSelected flag. A click toggles selection,
 * keeps selectTotal and the map of chosen paths in step, and reports the new count to the
 * TextCallback. Bimp.originalImgUrls plus this screen's selections may not reach
 * Bimp.MAX_IMAGE_NUM; at the limit only deselecting works, and selecting sends message 0 to the
 * Handler instead. updateDataAndRefresh swaps in a new list and resets all selection state.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.friendcircle.GalleryBitmapCache;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.PictureItem;
import com.dh.mengsanguoolex.utils.img.Bimp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GraPictureSelectAdapter extends BaseAdapter
{
	private final String TAG = "GalleryImageGridAdapter";
	
	private List<PictureItem> dataList;
	private Activity act;
	private GalleryBitmapCache cache;
	private TextCallback textcallback = null;
	
	/**
	 * Keys are photoIndex values, so the TreeMap iterates chosen paths in the order they were
	 * picked; getMap hands out this same map object.
	 */
	private Map<Integer, String> map = new TreeMap<Integer, String>();
	private int selectTotal = 0;
	/**
	 * Only grows until the next reset, so keys are never reused: picking A (0), B (1), dropping A,
	 * then picking C leaves keys 1 and 2.
	 */
	private int photoIndex = 0;
	
	private Handler mHandler;

	public interface TextCallback
	{
		public void onListen(int count);
	}

	public void setTextCallback(TextCallback listener)
	{
		textcallback = listener;
	}

	public Map<Integer, String> getMap()
	{
		return map;
	}
	
	public GraPictureSelectAdapter(Activity act, Handler mHandler)
	{
		this.act = act;
		
		dataList = new ArrayList<PictureItem>();
		Collections.reverse(dataList);
		
		Bitmap b = BitmapFactory.decodeResource(act.getResources(),R.drawable.friendcircle_publish_addpic_unfocused);
		cache = new GalleryBitmapCache(b);
		
		this.mHandler = mHandler;
	}

	public void updateDataAndRefresh(List<PictureItem> list)
	{
		// A null list is ignored and the previous data and selections stay.
		if (list == null)
		{
			return;
		}
		
		// Counters reset together so map keys restart at 0 for the new list.
		map.clear();
		selectTotal = 0;
		photoIndex = 0;
		
		dataList = list;

		if (dataList != null)
		{
			// The incoming items themselves are changed, so their flags agree with the zeroed
			// counters.
			for (int i = 0; i < dataList.size(); i++)
				dataList.get(i).isSelected = false;
		}
		notifyDataSetChanged();
	}

	public int getCount()
	{
		return dataList != null ? dataList.size() : 0;
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return position;
	}

	class Holder
	{
		private ImageView iv;
		private ImageView selected;
		private TextView text;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		Holder viewHolder;
		
		if (convertView == null)
		{
			viewHolder = new Holder();
			convertView = View.inflate(act, R.layout.friendcircle_publish_image_grid, null);
			
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			viewHolder.text = (TextView) convertView.findViewById(R.id.item_image_grid_text);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (Holder) convertView.getTag();
		}
		
		final PictureItem item = dataList.get(position);

		// Set before displayBmp so the callback can reject a bitmap meant for an earlier item in a
		// recycled view.
		viewHolder.iv.setTag(item.imagePath);
		cache.displayBmp(viewHolder.iv, item.thumbnailPath, item.imagePath, callback);

		// The mark is redrawn from the item flag on every bind because recycled views keep the
		// previous item's mark.
		if (item.isSelected)
		{
			viewHolder.selected.setImageResource(R.mipmap.photo_choose_checked);
			viewHolder.text.setBackgroundResource(R.drawable.friendcircle_publish_bgd_relatly_line);
		}
		else
		{
			viewHolder.selected.setImageResource(R.mipmap.photo_choose_normal);
			viewHolder.text.setBackgroundColor(Color.TRANSPARENT);
		}

		final Holder holder = viewHolder;
		viewHolder.iv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String path = dataList.get(position).imagePath;
				
				// With a maximum of 9 and 3 original images, 5 selections give 8 < 9 and toggling
				// proceeds; at 6 selections the sum is 9 and the limit branch runs.
				if (Bimp.originalImgUrls.size() + selectTotal < Bimp.MAX_IMAGE_NUM)
				{
					
					item.isSelected = !item.isSelected;
					if (item.isSelected)
					{
						holder.selected.setImageResource(R.mipmap.photo_choose_checked);
						holder.text.setBackgroundResource(R.drawable.friendcircle_publish_bgd_relatly_line);
						
						selectTotal++;
						if (textcallback != null)
						{
							textcallback.onListen(selectTotal);
						}
						
						// The path is stored under the next free index, keeping insertion order.
						map.put(photoIndex, path);
						photoIndex++;
					}
					else
					{
						holder.selected.setImageResource(R.mipmap.photo_choose_normal);
						holder.text.setBackgroundColor(Color.TRANSPARENT);
						selectTotal--;
						if (textcallback != null)
						{
							textcallback.onListen(selectTotal);
						}
						
						// Removal searches by value because keys are pick indexes, not grid
						// positions.
						int key = getKey(map, path);
						if (key >= 0)
						{
							map.remove(key);
						}
					}
				}
				else
				{
					// Limit reached: only deselection is allowed, otherwise notify the handler
					if (Bimp.originalImgUrls.size() + selectTotal >= Bimp.MAX_IMAGE_NUM)
					{
						if (item.isSelected == true)
						{
							item.isSelected = !item.isSelected;
							holder.selected.setImageResource(R.mipmap.photo_choose_normal);
							holder.text.setBackgroundColor(Color.TRANSPARENT);
							selectTotal--;
							if (textcallback != null)
							{
								textcallback.onListen(selectTotal);
							}

							int key = getKey(map, path);
							if (key >= 0)
							{
								map.remove(key);
							}
						}
						else
						{
							// Message what is 0 with no payload; the handler decides how to tell
							// the user.
							Message.obtain(mHandler, 0).sendToTarget();
						}
					}
				}
			}
		});

		return convertView;
	}

	// Returns the last key mapped to the given value, or -1 if none
	private static Integer getKey(Map<Integer, String> map, String value)
	{
		// -1 marks "not found"; real keys start at photoIndex 0 and are never negative.
		Integer key = -1;
		
		for (Map.Entry<Integer, String> entry : map.entrySet())
		{
			// value must not be null, since equals is called on it; a later matching entry
			// overwrites an earlier one.
			if (value.equals(entry.getValue()))
			{
				key = entry.getKey();
			}
		}
		
		return key;
	}

	GalleryBitmapCache.ImageCallback callback = new GalleryBitmapCache.ImageCallback()
	{
		// Same matching rule as the grid callback: the first parameter must equal the view's
		// current tag.
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params)
		{
			if (imageView == null || bitmap == null)
			{
				M3GLOG.logE(TAG, "callback, bmp null");
				return;
			}

			// Only apply the bitmap if the view still shows the same image
			String url = (String) params[0];
			if (url == null || !url.equals((String) imageView.getTag()))
			{
				M3GLOG.logE(TAG, "callback, bmp not match");
				return;
			}

			imageView.setImageBitmap(bitmap);
		}
	};
}
