/*
 * Shows the pictures of a grid with check marks and tracks the chosen ones for the publish
 * screens. Taps go to toggle, which flips PictureItem.isSelected, keeps a running count and
 * records each chosen path in a TreeMap. The map is keyed by an ever-growing counter, so its
 * values read back in choice order. Thumbnails come from a per-adapter GalleryBitmapCache. The
 * add-picture drawable is decoded here and used as the error image.
 */
package com.dh.m3g.friendcircle;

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

import com.dh.mengsanguoolex.bean.PictureItem;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.utils.img.Bimp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The pictures of one folder, toggled by a tap. No more than Bimp.MAX_IMAGE_NUM less those
 * already picked may be chosen; a refused tap sends what 0 to the handler.
 */
public class ImageGridAdapter extends BaseAdapter {

	public interface TextCallback {
		public void onListen(int count);
	}

	private Activity act;

	private List<PictureItem> dataList;

	private GalleryBitmapCache cache;

	private Handler mHandler;

	private TextCallback textcallback;

	/** selection order to path */
	private Map<Integer, String> map = new TreeMap<Integer, String>();

	/**
	 * Number of pictures chosen in this adapter; kept equal to map.size() by toggle.
	 */
	private int selectTotal = 0;

	/**
	 * Next key for map; only grows, so a picture chosen again gets a newer key and moves to the
	 * end of the order.
	 */
	private int photoIndex = 0;

	public ImageGridAdapter(Activity act, List<PictureItem> list, Handler handler) {
		this.act = act;
		// A null list becomes an empty one so getCount and getItem need no null checks.
		this.dataList = list != null ? list : new ArrayList<PictureItem>();
		this.mHandler = handler;
		Bitmap b = BitmapFactory.decodeResource(act.getResources(), R.drawable.friendcircle_publish_addpic_unfocused);
		cache = new GalleryBitmapCache(b);
	}

	public void setSelectCallback(TextCallback listener) {
		textcallback = listener;
	}

	/** The chosen paths, in the order they were chosen. */
	public Map<Integer, String> getMap() {
		return map;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder {
		private ImageView iv;
		private ImageView selected;
		private TextView text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(act, R.layout.friendcircle_publish_image_grid, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			holder.text = (TextView) convertView.findViewById(R.id.item_image_grid_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PictureItem item = dataList.get(position);
		// Tagged before loading so the callback can drop a bitmap meant for the picture this
		// recycled cell showed before.
		holder.iv.setTag(item.imagePath);
		cache.displayBmp(holder.iv, item.thumbnailPath, item.imagePath, callback);
		// The check mark is set from the item's own flag on every bind, so recycled cells always
		// match the model.
		showSelected(holder, item.isSelected);
		return convertView;
	}

	private void showSelected(Holder holder, boolean selected) {
		if (selected) {
			holder.selected.setImageResource(R.mipmap.photo_choose_checked);
			holder.text.setBackgroundResource(R.drawable.friendcircle_publish_bgd_relatly_line);
		} else {
			holder.selected.setImageResource(R.mipmap.photo_choose_normal);
			holder.text.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/** Chooses or lets go the picture at position. */
	public void toggle(int position) {
		PictureItem item = dataList.get(position);
		// Only a new choice is limited; letting go is always allowed. The limit counts pictures
		// already in the post plus those chosen here: with two in the post and a limit of nine, a
		// seventh may be chosen and an eighth is refused.
		if (!item.isSelected && Bimp.originalImgUrls.size() + selectTotal >= Bimp.MAX_IMAGE_NUM) {
			Message.obtain(mHandler, 0).sendToTarget();
			return;
		}
		item.isSelected = !item.isSelected;
		if (item.isSelected) {
			selectTotal++;
			// Post-increment: the first choice gets key 0, the next key 1, and so on.
			map.put(photoIndex++, item.imagePath);
		} else {
			selectTotal--;
			Integer key = null;
			// Finds the entry by path instead of by key; for example, choosing A (0) and B (1),
			// dropping A and choosing C gives {1: B, 2: C}.
			for (Map.Entry<Integer, String> entry : map.entrySet()) {
				if (item.imagePath.equals(entry.getValue())) {
					key = entry.getKey();
				}
			}
			if (key != null) {
				map.remove(key);
			}
		}
		// The count is reported before the grid redraws; the callback may be unset, in which case
		// only the grid changes.
		if (textcallback != null) {
			textcallback.onListen(selectTotal);
		}
		// Rebinds the visible cells so the tapped cell's check mark and text background change.
		notifyDataSetChanged();
	}

	private GalleryBitmapCache.ImageCallback callback = new GalleryBitmapCache.ImageCallback() {
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			// Accepts the bitmap only while the view still carries the same path as its tag.
			if (imageView != null && bitmap != null && params[0] != null
					&& params[0].equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	};
}
