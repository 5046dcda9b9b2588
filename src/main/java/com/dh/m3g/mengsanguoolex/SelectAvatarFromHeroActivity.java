/*
 * Shows a grid of hero avatars and returns the one the user taps to the calling activity. A
 * background thread fills the shared list from the database, loads each hero's image from assets
 * and posts it to the main thread. There, addImage appends it to the adapter, so the grid fills in
 * as loading runs. Tapping a tile puts the hero id in the result Intent and finishes; the cancel
 * button finishes with no result set.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.data.LoadedHeroImage;
import com.dh.m3g.database.DataBaseReader;
import com.dh.m3g.util.GetImageFromAssert;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

public class SelectAvatarFromHeroActivity extends BaseActivity {
	private DataBaseReader dbReader;
	GetImageFromAssert gifa;
	private FileAdapter fileAdapter;
	private Toast toast;
	private float density;
	/**
	 * The loader thread fills this in place and sets each bitmap. The adapter reads titles from it
	 * by position, and onDestroy clears it.
	 */
	private List<LoadedHeroImage> list = new ArrayList<LoadedHeroImage>();
	private GridView sdcardImages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avatar_from_hero_image);
		dbReader = new DataBaseReader(this);
		gifa = new GetImageFromAssert(this);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		setupViews();

		// Started only after setupViews, so fileAdapter already exists when the first image is
		// posted back.
		new AsyncLoadedImage().start();

		findViewById(R.id.avatar_from_hero_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	private void setupViews() {
		sdcardImages = (GridView) findViewById(R.id.avatar_from_hero_gridview);
		sdcardImages.setOnItemClickListener(new fileListener());

		// 90 dp in pixels: a density of 2.0 gives 180, used as both width and height of every tile
		// image.
		int i = (int) (density * 90f);
		fileAdapter = new FileAdapter(getApplicationContext(), i);
		sdcardImages.setAdapter(fileAdapter);
	}

	protected void onDestroy() {
		super.onDestroy();
		sdcardImages.destroyDrawingCache();
		// With the adapter nulled, addImage drops any image the loader thread posts after the
		// activity is destroyed.
		fileAdapter = null;
		list.clear();
	}

	class AsyncLoadedImage extends Thread {
		public void run() {
			// Fills the shared list in place before any bitmap is loaded; the loop then walks it
			// in that order.
			dbReader.getHeroAvatarList(list);
			for (int i = 0; i < list.size(); i++) {
				try {
					Bitmap bitmap;
					bitmap = gifa.getBitmapByName("hero/"
							+ list.get(i).getId() + ".png");
					// A hero with no image of its own gets a shared placeholder asset instead.
					if (bitmap == null) {
						bitmap = gifa.getBitmapByName("goods/0000.png");
					}
					list.get(i).setBitmap(bitmap);
					// A final local is needed for the lambda, which runs later on the main thread.
					final LoadedHeroImage loaded = list.get(i);
					runOnUiThread(() -> addImage(loaded));

				} catch (Exception e) {
					// A failure on one hero is printed and skipped, and the loop goes on to the
					// next.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Always reached through runOnUiThread, so the adapter is only touched on the main thread.
	 */
	private void addImage(LoadedHeroImage... value) {
		if (fileAdapter == null) {
			return;
		}
		for (LoadedHeroImage image : value) {
			// Each image is added and announced on its own, on the main thread, so the grid grows
			// one tile at a time.
			fileAdapter.addPhoto(image);
			fileAdapter.notifyDataSetChanged();
		}
	}

	class FileAdapter extends BaseAdapter {
		/**
		 * Grows one entry per loaded image, in the order of the outer list, so its positions match
		 * the outer list's.
		 */
		private ArrayList<LoadedHeroImage> photos = new ArrayList<LoadedHeroImage>();
		private int width;
		private LayoutInflater inflater;

		public FileAdapter(Context c, int width) {
			inflater = LayoutInflater.from(c);
			this.width = width;
		}

		public void addPhoto(LoadedHeroImage photo) {
			photos.add(photo);
		}

		public int getCount() {
			return photos.size();
		}

		public Object getItem(int position) {
			return photos.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A new row is inflated and its image sized only once; a recycled view already carries
			// its Holder in the tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(
						R.layout.avatar_from_hero_image_item, null);
				holder.image = (ImageView) convertView
						.findViewById(R.id.avatar_item_image);
				holder.text = (TextView) convertView
						.findViewById(R.id.avatar_item_title);

				ViewGroup.LayoutParams params = holder.image.getLayoutParams();
				params.width = width;
				params.height = width;
				holder.image.setLayoutParams(params);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.image.setImageBitmap(photos.get(position).getBitmap());
			// The title comes from the outer list at the same position, which lines up because
			// images are added in list order.
			holder.text.setText(list.get(position).getName());
			return convertView;
		}
	}

	class Holder {
		public ImageView image;
		public TextView text;
	}

	class fileListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Returns the adapter's entry, so only images already loaded can be picked.
			LoadedHeroImage copyFilePath = (LoadedHeroImage) sdcardImages
					.getItemAtPosition(position);
			SelectAvatarFromHeroActivity.this.showMsg(copyFilePath.getName()
					+ "");

			Intent intent = new Intent();
			// 把返回数据存入Intent，包含了英雄的id
			Bundle bundle = new Bundle();
			// The caller gets type "avatar" and the hero id under "avatar"; the name is only shown
			// in the toast.
			bundle.putString("type", "avatar");
			bundle.putString("avatar", copyFilePath.getId());
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	public void showMsg(String msg) {
		// One Toast is reused: cancelling hides the previous message before the new text is shown,
		// so rapid taps do not queue up toasts.
		if (toast == null) {
			toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			toast.cancel();
			toast.setText(msg);
		}
		toast.show();
	}
}
