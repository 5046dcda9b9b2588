/*
 * Lists the items dropped on one map, split across three difficulty tabs. onCreate reads the "mid"
 * and "name" extras, shows the name as the title and loads every DropItemEntity for the map
 * through getDropItemListByMapId. InitViewPager inflates three copies of one page layout and fills
 * each with a DropItemListAdapter over subList, subList2 or subList3. setSubListByDifficult builds
 * each of these from that shared list. A RadioGroup, the pager and a sliding cursor stay in step
 * through currIndex. The list must be loaded, and InitImageView must set offset and bmpW, before
 * InitViewPager runs.
 */
package com.dh.m3g.m3game;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dh.m3g.database.DataBaseReader;
import com.dh.m3g.util.GetImageFromAssert;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

public class ADropItemActivity extends Activity
{
	private ImageView btnReturn ;
	private TextView title ;
	private ListView lv1;
	private ListView lv2;
	private ListView lv3;
	
	private DataBaseReader dbReader;
	private GetImageFromAssert gifa;
	private List<DropItemEntity> list;
	/**
	 * These are the result lists for the three tabs. setSubListByDifficult only appends to them,
	 * so each starts empty and is filled once from list.
	 */
	private List<DropItemEntity> subList = new ArrayList<DropItemEntity>();
	private List<DropItemEntity> subList2 = new ArrayList<DropItemEntity>();
	private List<DropItemEntity> subList3 = new ArrayList<DropItemEntity>();
	
	private RadioGroup mGroup;
	private ViewPager mPager;
	private ImageView cursor;
	private RadioButton rOne;
	private RadioButton rTwo;
	private RadioButton rThree;
	
	private List<View> listViews;
	private View viewOne;
	private View viewTwo;
	private View viewThree;
	private int offset = 0;    //动画图片偏移量  
	private int currIndex = 0;//当前页卡编号  
	private int bmpW;		//动画图片宽度  
   

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_drop_item);
		
		Bundle data = getIntent().getExtras();
		String o_id = data.getString("mid");
		String o_name = data.getString("name");
		
		// initView must come before title.setText because it is where the title view is looked up.
		initView();
		
		gifa = new GetImageFromAssert(ADropItemActivity.this);
		title.setText(o_name);
		
		dbReader = new DataBaseReader(this);
		// Loaded before InitViewPager, whose page setup filters this list.
		list = dbReader.getDropItemListByMapId(o_id);
		
		currIndex = 0;
		
		InitImageView();
		InitViewPager();
	}
	
	
	
	/**
	 * 根据难度，从list中获得对应难度的掉落列表，三个列表分别在viewpager的三页中显示出来。
	 * @param difficult
	 */
	private void setSubListByDifficult(String difficult)
	{
		// Sorts entries by whether getDifficult contains "困难" or "传奇". "普通" keeps entries with
		// neither marker. "困难" takes entries with "困难" and then the unmarked ones. Any other
		// argument takes "传奇", then "困难", then unmarked entries. Within one list the first entry
		// per item id wins, so the loop order decides which row survives. Example: an entry marked
		// "困难传奇" is left out of the first list, enters the second in its first loop and enters the
		// third in its first loop.
		int i;
		if("普通".equals(difficult))
		{
			for(i=0; i<list.size(); i++)
			{
				DropItemEntity reEntity = list.get(i);
				if(reEntity.getDifficult().indexOf("困难") < 0)
				{
					if(reEntity.getDifficult().indexOf("传奇") < 0)
					{
						//没有找到困难，也没有找到传奇
						if(!isHas(subList, reEntity.getItemId()))
						{
							subList.add(reEntity);
						}						
					}
				}
				
			}
		}
		else if("困难".equals(difficult))
		{
			for(i=0; i<list.size(); i++)
			{
				DropItemEntity reEntity = list.get(i);
				if(reEntity.getDifficult().indexOf("困难") >= 0)
				{
					if(!isHas(subList2, reEntity.getItemId()))
					{
						subList2.add(reEntity);
					}					
				}
			}
			for(i=0; i<list.size(); i++)
			{
				DropItemEntity reEntity = list.get(i);
				if(reEntity.getDifficult().indexOf("困难") < 0)
				{
					if(reEntity.getDifficult().indexOf("传奇") < 0)
					{
						//没有找到困难，也没有找到传奇
						if(!isHas(subList2, reEntity.getItemId()))
						{
							subList2.add(reEntity);
						}
						
					}
				}
			}
		}
		else
		{//传奇
			for(i=0; i<list.size(); i++)
	{
				DropItemEntity reEntity = list.get(i);
				if(reEntity.getDifficult().indexOf("传奇") >= 0)
				{
					if(!isHas(subList3, reEntity.getItemId()))
					{
						subList3.add(reEntity);
					}
				}
			}
			for(i=0; i<list.size(); i++)
			{
				DropItemEntity reEntity = list.get(i);
				if(reEntity.getDifficult().indexOf("困难") >= 0)
				{
					
					if(!isHas(subList3, reEntity.getItemId()))
					{
						subList3.add(reEntity);
					}
				}
			}
			for(i=0; i<list.size(); i++)
			{
				DropItemEntity reEntity = list.get(i);
				if(reEntity.getDifficult().indexOf("困难") < 0)
				{
					if(reEntity.getDifficult().indexOf("传奇") < 0)
					{
						//没有找到困难，也没有找到传奇
						if(!isHas(subList3, reEntity.getItemId()))
						{
							subList3.add(reEntity);
						}						
					}
				}
			}
			
		}
	}
	
	
	private void initView()
	{
		btnReturn = (ImageView) findViewById(R.id.drop_item_return);
		title = (TextView) findViewById(R.id.drop_item_title);
		mGroup = (RadioGroup) findViewById(R.id.drop_item_radiogroup);
		rOne = (RadioButton) findViewById(R.id.btn_drop_item_jd);
		rTwo = (RadioButton) findViewById(R.id.btn_drop_item_kn);
		rThree = (RadioButton) findViewById(R.id.btn_drop_item_cq);
		mGroup.setVisibility(View.VISIBLE);
		
		btnReturn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				goBack();
			}
		});
		
		
		// Maps the three buttons to pages 0, 1 and 2; mPager is assigned later, in InitViewPager.
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				if(checkedId == rOne.getId())
				{
					mPager.setCurrentItem(0);
				}
				else if(checkedId == rTwo.getId())
				{
					mPager.setCurrentItem(1);
				}
				else if(checkedId == rThree.getId())
				{
					mPager.setCurrentItem(2);
				}
			}
		});
	}
	
	
		
	private void goBack()
	{
		this.finish();
	}
	

	/**
	 * Scans the list in order for an entry with the same item id. A null id returns false, so
	 * entries without an id are never treated as duplicates and every one of them is added. Each
	 * call is linear, which makes the filtering quadratic in the size of the list.
	 */
	private boolean isHas(List<DropItemEntity> dList, String i_Id)
	{
		if(i_Id == null)
		{
			return false;
		}
		int m;
		String i_temp;
		
		for(m=0; m<dList.size(); m++)
		{
			i_temp = dList.get(m).getItemId();
			if(i_Id.equals(i_temp))
			{
				return true;
			}
		}
		return false;
	}
	
	
    /**
     * All three pages inflate the same layout, so each initView method looks up the same
     * drop_item_list id within its own page view.
     */
    private void InitViewPager() 
	{
		mPager = (ViewPager) findViewById(R.id.drop_item_detail_pager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		viewOne = mInflater.inflate(R.layout.activity_game_map_dropitem_page, null);
		viewTwo = mInflater.inflate(R.layout.activity_game_map_dropitem_page, null);
		viewThree = mInflater.inflate(R.layout.activity_game_map_dropitem_page, null);
		listViews.add(viewOne);
		listViews.add(viewTwo);
		listViews.add(viewThree);
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// Each call filters list into its own result list and binds it to that page's ListView.
		initViewOne(viewOne);
		initViewTwo(viewTwo);
		initViewThree(viewThree);
		
		mPager.setCurrentItem(currIndex);
	}
    
    
    private void initViewThree(View v)
	{
		lv3 = (ListView)v.findViewById(R.id.drop_item_list);
		setSubListByDifficult("传奇");
		
		DropItemListAdapter dia = new DropItemListAdapter(ADropItemActivity.this, subList3);
		lv3.setAdapter(dia);
	}
    
    
    private void initViewTwo(View v)
	{
		lv2 = (ListView)v.findViewById(R.id.drop_item_list);
		setSubListByDifficult("困难");
		
		DropItemListAdapter dia = new DropItemListAdapter(ADropItemActivity.this, subList2);
		lv2.setAdapter(dia);
	}
        
    
	private void initViewOne(View v)
	{
		lv1 = (ListView)v.findViewById(R.id.drop_item_list);
		setSubListByDifficult("普通");
		
		DropItemListAdapter dia = new DropItemListAdapter(ADropItemActivity.this, subList);
		lv1.setAdapter(dia);
	}
	

	
	/**
	 * 初始化动画  
	 */  
	private void InitImageView()
	{
		cursor = (ImageView) findViewById(R.id.drop_item_image_bottom);
	    bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.hero_introduction_btn_checked).getWidth();// 获取图片宽度  
	    DisplayMetrics dm = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	   	int screenW = dm.widthPixels;// 获取分辨率宽度 
	    // Centres the cursor within a third of the screen. Example: screenW 720 and bmpW 100 give
	    // (240 - 100) / 2 = 70.
	    offset = (screenW / 3 - bmpW) / 2;// 计算偏移量  
	    Matrix matrix = new Matrix();
	    matrix.postTranslate(offset, 0);
	    // imgageview设置平移，使下划线平移到初始位置（平移一个offset）  
	    cursor.setImageMatrix(matrix);// 设置动画初始位置  
	}

	
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener 
	{
		/**
		 * one is the step between neighbouring tabs, 2 * 70 + 100 = 240 with the numbers above,
		 * and two is two steps, 480. Both are fixed when the listener is built, so InitImageView
		 * must run first.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量 
		int two = one * 2;// 页卡1 -> 页卡3 偏移量  

		@Override
		public void onPageSelected(int arg0) 
		{
			Animation animation = null;
			// Chooses the slide from the old tab, still held in currIndex, to the new one. Moves
			// out of page 0 start at offset, and moves into page 0 end at 0.
			switch (arg0)
			{  
				case 0:  
					if (currIndex == 1) 
					{
						animation = new TranslateAnimation(one, 0, 0, 0);  
					}  
					else if (currIndex == 2) 
					{  
						animation = new TranslateAnimation(two, 0, 0, 0);  
					}  
					break;  
				case 1:  
					if (currIndex == 0) 
					{  
						animation = new TranslateAnimation(offset, one, 0, 0);
					}  
					else if (currIndex == 2) 
					{  
						animation = new TranslateAnimation(two, one, 0, 0);  
					}  
					break;  
				case 2:  
					if (currIndex == 1) 
					{  
						animation = new TranslateAnimation(one, two, 0, 0);  
					}  
					else if (currIndex == 0) 
					{  
						animation = new TranslateAnimation(offset, two, 0, 0);  
					}  
					break;
			}  
			
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置  
			animation.setDuration(300);  
			cursor.startAnimation(animation);
			
			// Syncs the radio for the new page; the isChecked guard avoids calling setChecked when
			// the radio listener started this change.
			switch (currIndex)
			{  
				case 0:  
					if(!rOne.isChecked())  rOne.setChecked(true);  
					break;  
				case 1:  
					if(!rTwo.isChecked())  rTwo.setChecked(true);
					break;
				case 2:  
					if(!rThree.isChecked()) rThree.setChecked(true);
					break;
			}  
		}

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
			
		}

	}

	
	/**
	 * Serves the three pre-inflated views. instantiateItem returns the view itself as the key,
	 * which is why isViewFromObject compares by identity.
	 */
	public class MyPagerAdapter extends PagerAdapter 
	{
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) 
	    {
	        this.mListViews = mListViews;
	    }

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2)
		{
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0)
		{
			
		}

		@Override
		public int getCount()
		{
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1)
		{
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1)
		{
			
		}

		@Override
		public Parcelable saveState()
		{
			return null;
		}

		@Override
		public void startUpdate(View arg0)
		{
			
		}

    }

}
