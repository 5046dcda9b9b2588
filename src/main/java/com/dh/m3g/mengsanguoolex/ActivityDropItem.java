/*
 * Shows the drop items of one map, given by the "mid" and "name" extras, as three ViewPager pages
 * under three radio tabs: 普通, 困难 and 传奇. All items are loaded once from BossDatabase and split
 * into three lists by the text of each item's difficulty, with one DropItemListAdapter per page.
 * Tab checks and page swipes drive each other through two listeners. An indicator image under the
 * tabs moves to the third of the screen that matches the selected page.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dh.m3g.data.BossDatabase;
import com.dh.m3g.m3game.DropItemEntity;
import com.dh.m3g.m3game.DropItemListAdapter;
import com.dh.m3g.util.DrawableCache;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityDropItem extends Activity {

	private View returnButton;
	private TextView titleView;
	private RadioGroup tabGroup;
	private ListView normalList , hardList , fantasyList ;
	
	private List allItems ;
	
	/**
	 * Each list is filled once by fillItems and holds a given item id at most once.
	 */
	private List normalItems = new ArrayList(), hardItems = new ArrayList(), fantasyItems = new ArrayList();
	
	private View normalPage , hardPage , fantasyPage ;
	private List pageViews ;
	ViewPager detailPager ;
	ImageView bottomImage ;
	
	RadioButton normalTab ;
	RadioButton hardTab ;
	RadioButton fantasyTab ;
	/**
	 * imageWidth is the indicator's width and imageOffset the left margin that centres it in one
	 * third of the screen; both are set by initImageOffset and read by DropItemPageChangeListener.
	 */
	int imageWidth ;
	int imageOffset = 0 ;
	int currentPage = 0 ;
	private BossDatabase dataLoader ;	
	private DrawableCache imageLoader ;
		
	private void initViews(){
		
		returnButton = findViewById(R.id.drop_item_return);		
		titleView = (TextView)findViewById(R.id.drop_item_title);
		
		tabGroup = (RadioGroup) findViewById(R.id.drop_item_radiogroup);
		normalTab = (RadioButton) findViewById(R.id.btn_drop_item_jd);
		hardTab = (RadioButton) findViewById(R.id.btn_drop_item_kn);
		fantasyTab = (RadioButton) findViewById(R.id.btn_drop_item_cq);	
		
		tabGroup.setVisibility(View.VISIBLE) ;
		returnButton.setOnClickListener(new DropItemReturnClickListener(this));
		tabGroup.setOnCheckedChangeListener(new DropItemTabCheckedListener(this));
	}
	
	final void onReturn() {
		finish();
	}
	
	/**
	 * Example: a 720-pixel screen and a 120-pixel image give (240 - 120) / 2 = 60, so the image
	 * sits at 60 to 180, centred in the first 240-pixel third. The drawable is decoded only to get
	 * its width.
	 */
	private void initImageOffset(){
		bottomImage = (ImageView) findViewById(R.id.drop_item_image_bottom);		
		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.hero_introduction_btn_checked);
	    imageWidth = b.getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();// 获取屏幕分辨率
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		imageOffset = (dm.widthPixels / 3 - imageWidth) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(imageOffset, 0);// 将图片偏移
		bottomImage.setImageMatrix(matrix);
	}
	
	/**
	 * Each page inflates the same layout, so each root's findViewById finds that page's own list;
	 * the lists are filled from allItems, which onCreate loads before calling this.
	 */
	private void initPager(){
		detailPager = (ViewPager) findViewById(R.id.drop_item_detail_pager);
		pageViews = new ArrayList();
		
        LayoutInflater mInflater = getLayoutInflater();
		normalPage = mInflater.inflate(R.layout.activity_game_map_dropitem_page,
                null);
		hardPage = mInflater.inflate(R.layout.activity_game_map_dropitem_page,
                null);
		fantasyPage = mInflater.inflate(R.layout.activity_game_map_dropitem_page,
                null);		
				
		pageViews.add(normalPage);	
		pageViews.add(hardPage);	
		pageViews.add(fantasyPage);	
		detailPager.setAdapter(new DropItemPagerAdapter((this), pageViews));	
		detailPager.setOnPageChangeListener(new DropItemPageChangeListener(this)) ;
		initNormalPage(normalPage);
		initHardPage(hardPage);
		initFantasyPage(fantasyPage);
		detailPager.setCurrentItem(currentPage);
	}
	
	/**
	 * 初始化普通战斗掉落信息页
	 */
	private void initNormalPage(View root){
		normalList = (ListView)root.findViewById(R.id.drop_item_list);
		
		fillItems("普通");
		DropItemListAdapter adapter = new DropItemListAdapter(this, normalItems);
		normalList.setAdapter(adapter);
	}
	
	/**
	 * 初始化困难战斗掉落信息页
	 */
	private void initHardPage(View root){
		hardList = (ListView)root.findViewById(R.id.drop_item_list);
		
		fillItems("困难");
		DropItemListAdapter adapter = new DropItemListAdapter(this, hardItems);
		hardList.setAdapter(adapter);
	}
	
	private void initFantasyPage(View root){
		fantasyList = (ListView)root.findViewById(R.id.drop_item_list);
		
		fillItems("传奇");
		DropItemListAdapter adapter = new DropItemListAdapter(this, fantasyItems);
		fantasyList.setAdapter(adapter);
	}
	
	/**
	 * Builds one tab's list from allItems by testing substrings of getDifficult(). 普通 takes items
	 * naming neither 困难 nor 传奇. 困难 takes the 困难 items first, then the 普通 ones. 传奇 takes 传奇, then
	 * 困难, then 普通 items. containsItem skips an id already added in an earlier pass or loop.
	 * Example: a difficulty of "困难传奇" puts the item in the 困难 list and first in the 传奇 list, but
	 * never in 普通.
	 */
	private void fillItems(String type){
		if("普通".equals(type)){
			for (int i = 0; i < allItems.size(); i++) {
				DropItemEntity item = (DropItemEntity) allItems.get(i);
				if((item.getDifficult().indexOf("困难") < 0) && (item.getDifficult().indexOf("传奇") < 0) 
						&& !containsItem(normalItems, item.getItemId())){
					normalItems.add(item);
				}
			}
		}else if("困难".equals(type)){
			for (int i = 0; i < allItems.size(); i++) {
				DropItemEntity item = (DropItemEntity) allItems.get(i);
				if((item.getDifficult().indexOf("困难") >= 0)  && !containsItem(hardItems, item.getItemId())){
					hardItems.add(item);
				}
			}
			for (int i = 0; i < allItems.size(); i++) {
				DropItemEntity item = (DropItemEntity) allItems.get(i);
				if((item.getDifficult().indexOf("困难") < 0) && (item.getDifficult().indexOf("传奇") < 0) 
						&& !containsItem(hardItems, item.getItemId())){
					hardItems.add(item);
				}
			}
		}else{
			for (int i = 0; i < allItems.size(); i++) {
				DropItemEntity item = (DropItemEntity) allItems.get(i);
				if((item.getDifficult().indexOf("传奇") >= 0)  && !containsItem(fantasyItems, item.getItemId())){
					fantasyItems.add(item);
				}
			}
			for (int i = 0; i < allItems.size(); i++) {
				DropItemEntity item = (DropItemEntity) allItems.get(i);
				if((item.getDifficult().indexOf("困难") >= 0)  && !containsItem(fantasyItems, item.getItemId())){
					fantasyItems.add(item);
				}
			}
			for (int i = 0; i < allItems.size(); i++) {
				DropItemEntity item = (DropItemEntity) allItems.get(i);
				if((item.getDifficult().indexOf("困难") < 0) && (item.getDifficult().indexOf("传奇") < 0) 
						&& !containsItem(fantasyItems, item.getItemId())){
					fantasyItems.add(item);
				}
			}
		}
	}
	
	/**
	 * Linear search by item id; a null key is never found, so items with a null id are not
	 * de-duplicated.
	 */
	private boolean containsItem(List list , String key){
		boolean gotIt = false ;
		if(key != null){
			for (int i = 0; i < list.size(); i++) {
				if(key.equals(((DropItemEntity)list.get(i)).getItemId())){
					gotIt = true ;
					break ;
				}
			}
		}
		return gotIt ;
	}

	/**
	 * Expects extras with "mid" and "name"; allItems must be loaded before initPager, which fills
	 * the lists from it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除Title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_drop_item);
		
		Bundle data = getIntent().getExtras() ;
		String mid = data.getString("mid") ;
		String mapName = data.getString("name") ;
		
		initViews();
		
		imageLoader = new DrawableCache(this) ;
		
		titleView.setText(mapName);
		dataLoader = new BossDatabase(this) ;
		allItems = dataLoader.getDropItems(mid) ;
		currentPage = 0 ;
		
		initImageOffset();
		initPager();
		
	}

}

/**
 * Swiping the drop items pages checks the tab of the page shown.
 */
class DropItemPageChangeListener implements ViewPager.OnPageChangeListener {
	private final ActivityDropItem activity;

	DropItemPageChangeListener(ActivityDropItem activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// Tab order here must match the page order set in initPager.
		RadioButton[] tabs = { activity.normalTab, activity.hardTab, activity.fantasyTab };
		// Only an unchecked tab is checked, so the tab listener is not fired for the page already
		// shown.
		if (position < tabs.length && !tabs[position].isChecked()) {
			tabs[position].setChecked(true);
		}
		Matrix matrix = new Matrix();
		// 2 * offset + width makes up one third of the screen, so page n moves the image n thirds
		// to the right; with the numbers above, page 2 puts it at 60 + 2 * 240 = 540.
		matrix.postTranslate(activity.imageOffset + position * (2 * activity.imageOffset + activity.imageWidth), 0);
		activity.bottomImage.setImageMatrix(matrix);
		activity.currentPage = position;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

/**
 * The pages of the drop items page.
 */
class DropItemPagerAdapter extends com.dh.mengsanguoolex.widget.emoji.ViewPagerAdapter {
	DropItemPagerAdapter(ActivityDropItem activity, List<View> pages) {
		super(pages);
	}
}

/**
 * Back button of the drop items page.
 */
class DropItemReturnClickListener implements View.OnClickListener {
	private final ActivityDropItem activity;

	DropItemReturnClickListener(ActivityDropItem activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onReturn();
	}
}

/**
 * A tab of the drop items page shows its page: 普通, 困难, 传奇.
 */
class DropItemTabCheckedListener implements RadioGroup.OnCheckedChangeListener {
	private final ActivityDropItem activity;

	DropItemTabCheckedListener(ActivityDropItem activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The tab's index among the group's children is used as the page index, so the children
		// must be the three tabs in page order. An id not found in the group gives -1 and is
		// ignored.
		int index = group.indexOfChild(group.findViewById(checkedId));
		// Skipping the page already shown keeps the two listeners from setting each other again.
		if (index >= 0 && activity.detailPager.getCurrentItem() != index) {
			activity.detailPager.setCurrentItem(index);
		}
	}
}
