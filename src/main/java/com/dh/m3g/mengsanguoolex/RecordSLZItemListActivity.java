/*
 * Shows one category of unlocked records in rows of five, read from the intent that starts the
 * activity. onCreate builds the views and then calls initData, which parses the recordInfo JSON
 * with Gson, chooses the list, title and count text by type, splits the list into rows of five and
 * attaches RecordListAdapter. The adapter binds each row through the activity's shared
 * recordImages and recordTexts arrays and calls setRecordImage, which loads the icon and border
 * images. Outside type 1, setRecordImage also makes the icon open a detail page in
 * InformationWebView. A Handler is registered with ManageHandler under the class name while the
 * activity is resumed.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.common.KDM3GRecordInfo;
import com.dh.m3g.common.UserRecordInfoItem;
import com.dh.m3g.control.M3GListView;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.task.PostJSONDataTask;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/******************************************************************************
 *  类名 ：RecordSLZItemListActivity
 *  描述 ：页面：水灵珠记录 二级 
 *******************************************************************************
 */
public class RecordSLZItemListActivity  extends BaseActivity {
	/** 标示 records的类别 */
	private int type = 0;
	
	private M3GListView listView;
	private RecordListAdapter mga;
	private ImageView retBtn;
	private TextView  tvTitle;
	private TextView tvNums;

	
	private String postData;
	
	// 存储记录信息
	private List<UserRecordInfoItem> infoList = null;
	
	// 经过分割后的记录信息，五个一组
	private List<List<UserRecordInfoItem>> infoListFive = new ArrayList<List<UserRecordInfoItem>>();
	
	private PostJSONDataTask pTask;
	
	private Boolean isLoading = false;
	private String areaId;
	private String uid;
	
	private ImageLoader mImageLoader;
	
    //记录整体Bean数据----
    public KDM3GRecordInfo recordInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_slz_item_list_activity);
		// initView must run first because initData writes to tvTitle and tvNums and sets the list
		// adapter.
		initView();
		initData();
	}
	
	private void initView() {
		listView = (M3GListView) findViewById(R.id.used_hero_m3glistview);
		// Pulling to refresh or to load more is turned off; the full list arrives in the intent.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setCanPullEnable(false);
		retBtn = (ImageView) findViewById(R.id.used_hero_return);
		retBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		tvTitle=(TextView) findViewById(R.id.record_activity_title);
		tvNums=(TextView) findViewById(R.id.record_nums_tv);
	}
	
	private void initData() {
		Bundle extras = getIntent().getExtras();
		
		// type 类型， 1-英雄， 2-秘宝， 3-防具
		if (extras.containsKey("type")) {
			type = extras.getInt("type");
		}	
		
		// 获取记录数据，分割成用来显示的数据
		if (extras.containsKey("recordInfo")) {
			String  jsonRecord = extras.getString("recordInfo");
			Gson gson = new Gson();
			// If the key is missing, recordInfo stays null and the early return below leaves the
			// title, the count and the list unset.
			recordInfo = gson.fromJson(jsonRecord, KDM3GRecordInfo.class);
		}
		
		if (recordInfo == null ) {
			return;
		}
		
		
		// The count text is current/total: for example, 3 items in the list and a total of 10 give
		// "3/10". It stays empty when the total is null.
		String nums="";
		String title="详情";
		if (type == 1) {
			// 英雄换装
			int curNum = recordInfo.SLHeroCountList.size();
			if (this.recordInfo.SLHeroCount != null) {
				nums = curNum + "/" +this.recordInfo.SLHeroCount;
			}else{
				nums ="";
			}
			
			infoList =  this.recordInfo.SLHeroCountList;
			title="解锁英雄换装";
		} else if (type == 2) {
			// 秘宝
			int curNum = recordInfo.SLSCCountList.size();
			if (this.recordInfo.SLSCCount != null) {
				nums = curNum + "/" +this.recordInfo.SLSCCount;
			} else {
				nums ="";
			}
			
			infoList =  this.recordInfo.SLSCCountList;
			title="解锁秘宝";
		} else if (type == 3) {
			// 防具
			int curNum = recordInfo.SLDCountList.size();
			if (this.recordInfo.SLDCount != null) {
				nums = curNum + "/" +this.recordInfo.SLDCount;
			}else{
				nums ="";
			}
			infoList =  this.recordInfo.SLDCountList;
			title="解锁防具";
		} else {
			// Any other type leaves infoList null, so ListOneToFive returns null, the adapter
			// reports zero rows and the title keeps its default text.
			infoList = null;
		}
		
		tvTitle.setText(title);
		tvNums.setText(nums);
		
		
		// 一排显示5个 分割显示数据
		infoListFive = ListOneToFive(infoList);
		mga = new RecordListAdapter(RecordSLZItemListActivity.this, infoListFive);
		listView.setAdapter(mga);
	}
	
	// 把一个[] List 分割成[][]  多个  List
	private List<List<UserRecordInfoItem>> ListOneToFive(List<UserRecordInfoItem> list) {
		// Null or empty input gives null rather than an empty list; the adapter's getCount treats
		// null as zero rows.
		if (list == null || list.size() == 0) {
			return null;
		}
		
		// 数据分割一个集合，里面的元素5个一小组
		List<List<UserRecordInfoItem>> listTemp = new ArrayList<List<UserRecordInfoItem>>();
		List<UserRecordInfoItem> minListTemp = null;
		
		int listSize = list.size();
		// Example: 12 items give group 2 and remainder 2. That produces one row of items 0-4, one
		// row of items 5-9, and a last row of items 10 and 11 followed by three nulls.
		int group = listSize / 5; // 5个数据为一组
		int remainder = listSize % 5; // 余数
		
		// 遍历 list ， 把分组的数据放到 listTemp
		// 多出的，如果大于0, 还有一个  余数组
		for (int i = 0; i < group; i++) {
			minListTemp = new ArrayList<UserRecordInfoItem>();
			for (int j = 0; j < 5 ;j++) {
				minListTemp.add(list.get(i * 5 + j));
			}
			listTemp.add(minListTemp);
		}
		// 对余数,缺少的数据进行补齐操作，为 五个
		if (remainder > 0) {
			minListTemp = new ArrayList<UserRecordInfoItem>();
			// 遍历循环加入 数据
			for(int i =0 ; i< 5; i++) {
				if (i >= remainder) {
					minListTemp.add(null);
				} else {
					minListTemp.add(list.get(group * 5 + i));
				}
			}
			
			listTemp.add(minListTemp);
		}
		
		return listTemp;
	}
	
	/*
	 * 记录适配器
	 */
	public class RecordListAdapter extends BaseAdapter {
		LayoutInflater inflater;
		DisplayImageOptions fightFcOptions;
		public RelativeLayout rlItem;
		private ImageView icon;
		private TextView name;
		// 每条item数据
		private List<List<UserRecordInfoItem>> list = null;
		// listFive 用来显示数据，存储记录数据，并且每五个一组存储数据
		private List<UserRecordInfoItem> listFive = null;
		
		public RecordListAdapter(Context context, List<List<UserRecordInfoItem>> list) {
			this.list = list;
			this.inflater = LayoutInflater.from(context);
			//图片异步加载类
			mImageLoader =ImageLoader.getInstance();
			fightFcOptions = KDApplication.getDioFightOptions();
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Only a freshly inflated row looks up its views; a recycled row gets them back from
			// its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.record_shuilingzhu_five_item, null);
				
				holder.iv1 = (ImageView) convertView.findViewById(R.id.record_item_iv1);
				holder.iv2 = (ImageView) convertView.findViewById(R.id.record_item_iv2);
				holder.iv3 = (ImageView) convertView.findViewById(R.id.record_item_iv3);
				holder.iv4 = (ImageView) convertView.findViewById(R.id.record_item_iv4);
				holder.iv5 = (ImageView) convertView.findViewById(R.id.record_item_iv5);

				holder.name1 = (TextView) convertView.findViewById(R.id.record_item_name_tv1);
				holder.name2 = (TextView) convertView.findViewById(R.id.record_item_name_tv2);
				holder.name3 = (TextView) convertView.findViewById(R.id.record_item_name_tv3);
				holder.name4 = (TextView) convertView.findViewById(R.id.record_item_name_tv4);
				holder.name5 = (TextView) convertView.findViewById(R.id.record_item_name_tv5);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The shared arrays are pointed at this row's views so the loop below can address
			// columns by index; they are only valid during this call.
			recordImages[0] = holder.iv1;
			recordImages[1] = holder.iv2;
			recordImages[2] = holder.iv3;
			recordImages[3] = holder.iv4;
			recordImages[4] = holder.iv5;
			
			recordTexts[0] = holder.name1;
			recordTexts[1] = holder.name2;
			recordTexts[2] = holder.name3;
			recordTexts[3] = holder.name4;
			recordTexts[4] = holder.name5;
			
			// 取得数据
			listFive = list.get(position);
			listFive = list.get(position);
			
			for (int j = 0;j< 5; j++) {
				UserRecordInfoItem infoItem = listFive.get(j);
				// Padding entries are hidden with INVISIBLE, which keeps their space so the filled
				// cells stay in their columns.
				if (infoItem == null) {
					recordImages[j].setVisibility(View.INVISIBLE);
					recordTexts[j].setVisibility(View.INVISIBLE);
				} else {
					// Visibility is set back explicitly because a recycled row may still have
					// cells hidden from an earlier, shorter last row.
					recordImages[j].setVisibility(View.VISIBLE);
					recordTexts[j].setVisibility(View.VISIBLE);
					
					// A null name, an empty name or the literal text "null" is shown as blank.
					if (infoItem.Name == null || "".equals(infoItem.Name) || "null".equals(infoItem.Name)) {
						recordTexts[j].setText("");
					} else {
						recordTexts[j].setText(infoItem.Name);
					}
					setRecordImage(recordImages[j], infoItem.Level, infoItem.Icon, infoItem.Id, infoItem);
				}
			}
			
			//Item点击
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			
			return convertView;
		}
	}

	/**
	 * Caches the five icon views and five name views of one inflated row, and is stored as that
	 * row's tag.
	 */
	private static class ViewHolder {
		ImageView iv1;
		ImageView iv2;
		ImageView iv3;
		ImageView iv4;
		ImageView iv5;
		
		TextView name1;
		TextView name2;
		TextView name3;
		TextView name4;
		TextView name5;
	}
	
	private void goBack() {
		finish();
	}
	
	private void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	private boolean isEidtTextClicked = false;
	@Override
	protected void onStart() {
		// The flag is cleared each time the activity starts, so closeSoftInputForEidtTextOutter
		// hides the keyboard only after the flag is set again.
		isEidtTextClicked = false;
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The handler is removed on pause and again on destroy, and added back on resume, so it is
		// registered only while the activity is resumed.
		ManageHandler.removeHandler(RecordSLZItemListActivity.class.getName());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ManageHandler.addHandler(RecordSLZItemListActivity.class.getName(), handler);
	}

	@Override
	protected void onDestroy() {
		ManageHandler.removeHandler(RecordSLZItemListActivity.class.getName());
		super.onDestroy();
	}
	
	private void closeSoftInputForEidtTextOutter() {
		if (isEidtTextClicked == true) {
			closeSoftInput();
			isEidtTextClicked = false;
		}
	}
	
	private void closeSoftInput() {
		try {
			InputMethodManager methodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when nothing has focus; the exception that follows is
			// caught and only printed.
			methodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void showWaiting() {
		AnimationUtils.loadAnimation(RecordSLZItemListActivity.this, R.anim.searching_animation);
	}
	
	private void stopWaiting() {
		
		
	}
    /**
     * Tags iv with its item, sets the detail click listener outside type 1, and loads the icon
     * from an address built from url into the view's background and the level border into the
     * view's image. Both callbacks compare the tag with curInfo, so a view reused for another item
     * is not overwritten by a late result.
     */
    @SuppressWarnings("deprecation")
    private void setRecordImage(final ImageView iv, String level,String url, String hero_id, UserRecordInfoItem info) {
    	
    	final UserRecordInfoItem   curInfo = info;
    	iv.setTag(curInfo);
		// 设置监听
    	if (type != 1) {
    		// 1为 英雄,不需要监听点击事件
    		iv.setOnClickListener(SLZOnClick);
    	}
		final String urlRecord ="http://app.records.example/h5/msdata/msimg/" + url + ".jpg";
		
		mImageLoader.loadImage(urlRecord,new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				 // A view rebound to another item while loading no longer carries curInfo, so this
				 // result is dropped.
				 if (iv.getTag() != curInfo) {
					 return;
				 }
				 iv.setImageResource(R.drawable.bg_moren_recode);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (iv.getTag() != curInfo) {
					return;
				}
				// The loaded icon goes into the background, which leaves the image slot to the
				// border displayed below, so the border draws over the icon.
				Bitmap bitmap= mImageLoader.loadImageSync(urlRecord);
				 new BitmapDrawable(getResources(), bitmap);
				 iv.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		
		//设置边框外圈
    	mImageLoader.displayImage("http://app.records.example/h5/msdata/msimg/border/"+level+"@2x.png", iv);
    }
    
    
    /**
     * Opens the detail page for a clicked icon. It reads the item from the view's tag, builds the
     * page address from its Id and Icon, picks the title by type and starts InformationWebView
     * with title, link and noShare extras.
     */
    private View.OnClickListener SLZOnClick = new View.OnClickListener() {
   		private Intent intent;
   		@Override
   		public void onClick(View v) {
			if (v == null) {
				return;
			}
   			//type 类型， 1-英雄， 2-秘宝， 3-防具
   			
   			UserRecordInfoItem  curInfo = (UserRecordInfoItem) v.getTag();
   			
			String icon = curInfo.Icon;
			String newUrl = "http://app.records.example/h5/msdata/slz/index.html?id=" + curInfo.Id + "&icon=" + icon;
			String title="详情";
			if (type ==1 ) {
				title="英雄详情";
			} else if (type == 2) {
				title="秘宝详情";
			} else if (type == 3) {
				title="防具详情";
			}
			
			
			if (newUrl.length() > 0) {
				intent = new Intent(RecordSLZItemListActivity.this,
						InformationWebView.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putString("link", newUrl);
				bundle.putString("noShare", "noShare");
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
   		}
   	};
   	
   //View Index
   	private ImageView[] recordImages = new ImageView[5];
	/**
	 * Scratch references shared by all rows; getView repoints them at the current row's five icons
	 * and names before using them.
	 */
	private TextView[] recordTexts = new TextView[5];	

    /**
     * Registered with ManageHandler under this class's name in onResume; the switch has no cases,
     * so every message is ignored.
     */
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			}
		};
	};

}
