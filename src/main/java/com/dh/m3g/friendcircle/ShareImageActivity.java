/*
 * Shows one image whose path and title arrive as the Intent extras "path" and "nick", and offers a
 * share menu for that path. init loads the picture, from the file directly when it exists and
 * through ImageLoader otherwise. It then starts a two-step delayed handler chain that builds the
 * share popup and shows it at the bottom of the layout about 400 ms after creation. The top-right
 * button rebuilds and re-shows the same popup on demand.
 */
package com.dh.m3g.friendcircle;

import SystemBarTintManager.BaseActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.control.ShareInfoControl2;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;

public class ShareImageActivity extends BaseActivity{
	private TextView tvTitle;
	private ImageView ivBack,ivImage;
	private ImageView btnTopRight;
	private ShareInfoControl2 sic;
	/**
	 * Image path from the "path" extra. It stays null when the extra is missing and is handed to
	 * the share menu unchanged.
	 */
	private String fpath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_image_activity);
		init();
	}
	private void init() {
		sic=new ShareInfoControl2(ShareImageActivity.this);
		ivBack=(ImageView)findViewById(R.id.friendcircle_home_title_return);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onExit();
			}
		});
		btnTopRight=(ImageView)findViewById(R.id.friendcircle_home_title_topright);
		btnTopRight.setVisibility(View.VISIBLE);
		btnTopRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is rebuilt from fpath before each show, the same order the MSG_1/MSG_2
				// chain follows.
				sic.initShareMenuPopuptWindow(fpath);
				sic.showAtLocation(findViewById(R.id.share_image_layout), Gravity.BOTTOM, 0, 0);
			}
		});
		tvTitle =(TextView)findViewById(R.id.friendcircle_home_title_text);
		Intent intent=getIntent();
		if(intent!=null){
			if(intent.hasExtra("nick")){
				tvTitle.setText(intent.getStringExtra("nick"));
			}
			if(intent.hasExtra("path")){
				fpath=intent.getStringExtra("path");
				
				M3GLOG.logD(getClass().getName(), "fpath="+fpath, "cjj");
			}
		}
		ivImage=(ImageView) findViewById(R.id.share_image);
		Bitmap bit;
		String url="file://"+fpath;
		File file=new File(url);
		if(file.exists()){
			bit=BitmapFactory.decodeFile(url);
			ivImage.setImageBitmap(bit);
		}else{
			ImageLoader.getInstance().displayImage("file://" + fpath,ivImage,KDApplication.lunchOptions);
		}
		// Starts the automatic opening: MSG_1 after 200 ms builds the menu, then queues MSG_2 for
		// another 200 ms later to show it.
		mHandler.sendEmptyMessageDelayed(MSG_1, 200);
	}
	private void onExit() {
		// Drops the static bitmap reference before closing.
		bitmap=null;
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	protected void onDestroy() {
		// Removes any pending MSG_1/MSG_2 so neither step runs after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	
	
	private Bitmap bmap=null;
	/**
	 * Static, so it is shared by every instance of this activity and is reached through the static
	 * accessors; onExit resets it to null.
	 */
	private static WeakReference<Bitmap> bitmap;
	
	public static void setBitmap(WeakReference<Bitmap> bitmap) {
		ShareImageActivity.bitmap = bitmap;
	}
	public static WeakReference<Bitmap> getBitmap() {
		return bitmap;
	}
	
	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case MSG_1:
				sic.initShareMenuPopuptWindow(fpath);
				mHandler.sendEmptyMessageDelayed(MSG_2, 200);
				break;
			case MSG_2:
				// Looks up the root layout on each show to use as the anchor; MSG_2 only arrives
				// after MSG_1 has built the window.
				sic.showAtLocation(findViewById(R.id.share_image_layout), Gravity.BOTTOM, 0, 0);
				break;
			default:
				break;
			}
		}
	};
	
}
