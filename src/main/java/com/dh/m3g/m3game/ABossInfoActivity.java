/*
 * Displays one boss. Base stats come from DataBaseReader.getBossInfoByBossId using the "bid"
 * extra, while the skill source and help text come straight from the launching Intent. initView
 * fills the header and rewrites each <id> in the help text to an item name. A two-page ViewPager
 * then shows the skill list and the help text. A RadioGroup, the pager and a sliding cursor image
 * stay in step through currIndex, which the page listener reads and updates. InitImageView must
 * set offset and bmpW before InitViewPager builds MyOnPageChangeListener, whose field is computed
 * once when it is constructed.
 */
package com.dh.m3g.m3game;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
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

public class ABossInfoActivity extends Activity 
{
	private ImageView btnReturn;
	private TextView name;
	private TextView hp;
	private TextView mp;
	private TextView dps;
	private TextView armor;
	private TextView minArmor;
	private ImageView avatar;
	private ListView lvSkill;
	private TextView help;
	private DataBaseReader dbReader;
	private BossEntity be;
	private GetImageFromAssert gifa;
	private RadioGroup mGroup;
	private RadioButton mRadioSkill;
	private RadioButton mRadioHelp;
	private ViewPager mPager;
	private ImageView cursor;
	
	private List<View> listViews;
	private View viewOne;
	private View viewTwo;
	private int offset = 0;    //动画图片偏移量  
	private int currIndex = 0;//当前页卡编号  
	private int bmpW;		//动画图片宽度  
   
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_boss_info);
		
		dbReader = new DataBaseReader(ABossInfoActivity.this);
		gifa = new GetImageFromAssert(ABossInfoActivity.this);
		
		Bundle data = getIntent().getExtras();
		String bid = data.getString("bid");
		// Only the stats are read from the database; the skill source and help text are set onto
		// the returned entity from the extras.
		be = dbReader.getBossInfoByBossId(bid);
		String skillSrc = data.getString("skillSrc");
		// The same skillSrc string goes to both setters; getSkillList later feeds the skill page's
		// BossSkillListAdapter.
		be.setSkillList(skillSrc);
		be.setSkillSrc(skillSrc);
		String help = data.getString("help");
		be.setHelp(help);
		
		// initView must run before InitViewPager, because praseBossDropItem inside it rewrites the
		// help text that initViewTwo displays.
		initView();
		currIndex = 0;
		
		InitImageView();
		InitViewPager();
	}

	
	private void initView()
	{
		btnReturn = (ImageView)findViewById(R.id.boss_info_return);
		name = (TextView)findViewById(R.id.boss_info_name);
		hp = (TextView)findViewById(R.id.boss_info_hp);
		mp = (TextView)findViewById(R.id.boss_info_mp);
		dps = (TextView)findViewById(R.id.boss_info_dps);
		armor = (TextView)findViewById(R.id.boss_info_armor);
		minArmor =  (TextView)findViewById(R.id.boss_info_min_armor);
		avatar = (ImageView)findViewById(R.id.boss_info_avatar);
		mGroup = (RadioGroup)findViewById(R.id.boss_info_mygroup);
		mRadioSkill = (RadioButton)findViewById(R.id.boss_info_radio_one);
		mRadioHelp = (RadioButton)findViewById(R.id.boss_info_radio_two);
		
		btnReturn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				goBack();
			}
		});
		
		// Maps the checked button to page 0 or 1. mPager is assigned in InitViewPager, after this
		// listener is registered, so it must exist before any check change arrives.
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				if(checkedId == mRadioSkill.getId())
				{
					mPager.setCurrentItem(0);
				}
				else if(checkedId == mRadioHelp.getId())
				{
					mPager.setCurrentItem(1);
				}
			}
		});
		
		//赋值
		String s = be.getName();
		name.setText(s);
		
		s = "生命值："+be.getHp();
		hp.setText(s);
		
		s = "魔法值："+be.getMp();
		mp.setText(s);
		
		s = "攻击："+be.getDps();
		dps.setText(s);
		
		s = "护甲："+be.getArmor();
		armor.setText(s);
		
		s = "最低护甲："+be.getMinArmor();
		minArmor.setText(s);
		
		// The avatar is loaded from the asset path hero/<avatar>.png; when getDrawableByName
		// returns null, goods/0000.png is used instead.
		s = "hero/"+be.getAvatar()+".png";
		Drawable drawable = gifa.getDrawableByName(s);
		if(drawable == null)
		{
			s = "goods/0000.png";
			drawable = gifa.getDrawableByName(s);
		}

		avatar.setBackgroundDrawable(drawable);
		
		praseBossDropItem();
	}
	
	
	private void InitViewPager() 
	{
		mPager = (ViewPager) findViewById(R.id.boss_info_detail_pager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		viewOne = mInflater.inflate(R.layout.activity_boss_detail_page_one, null);
		viewTwo = mInflater.inflate(R.layout.activity_boss_detail_page_two, null);
		listViews.add(viewOne);
		listViews.add(viewTwo);
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		initViewOne(viewOne);
		initViewTwo(viewTwo);
		
		mPager.setCurrentItem(currIndex);
	}
	
	
	private void initViewTwo(View v)
	{
		help = (TextView)v.findViewById(R.id.boss_info_help);
		help.setText(be.getHelp());
	}

	
	private void initViewOne(View v)
	{
		lvSkill = (ListView)v.findViewById(R.id.boss_info_skill_listview);
		BossSkillListAdapter listAdapter = new BossSkillListAdapter(ABossInfoActivity.this, be.getSkillList());
		lvSkill.setAdapter(listAdapter);
	}
	

	private void goBack()
	{
		this.finish();
	}

	/**
	 * 把帮助文本中的 <id> 替换为对应物品名
	 */
	private void praseBossDropItem()
	{
		// Works in two passes: first it collects the text between each '<' and the next '>', then
		// it replaces each tag with a name. Example: for "Drops <12> and <7>" the scan finds '<'
		// at 6 and '>' at 9, takes substring(7, 9) = "12", resumes at 10, and then collects "7".
		List<String> dropItemIdList = new ArrayList<String>();
		String help = be.getHelp();
		if(help == null)
		{
			return ;
		}
		int start = 0;
		int end = 0;
		int len = help.length();
		int i;
		
		//find start and end;
		while(start < len)
		{
			start = help.indexOf('<',start);
			if(start < 0) break;
			end = help.indexOf('>',start);
			// A '<' with no later '>' ends the scan and leaves that tail as it is; "<>" yields an
			// empty id.
			if(end < 0) break;
			
			start++;
			String i_temp_Str = help.substring(start, end);
			dropItemIdList.add(i_temp_Str);
			start = end + 1;
		}
		
		for(i=0; i<dropItemIdList.size(); i++)
		{
			String i_name ;
			// Each name comes from getNameById. String.replace swaps every occurrence, so a
			// repeated id is fully replaced on its first visit and later visits find nothing left
			// to change.
			i_name  = dbReader.getNameById(dropItemIdList.get(i));
			// "<id>" and the name are taken literally.
			help = help.replace("<"+dropItemIdList.get(i)+">", i_name);
		}

		// Stored back on the entity so that initViewTwo shows the names instead of the tags.
		be.setHelp(help);
	}

	
	/**
	 * 初始化动画  
	 */  
	private void InitImageView()
	{
		cursor = (ImageView) findViewById(R.id.boss_info_detail_image_bottom);
	    bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.hero_introduction_btn_checked).getWidth();// 获取图片宽度  
	    DisplayMetrics dm = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	   	int screenW = dm.widthPixels;// 获取分辨率宽度 
	    // Centres the cursor within one half of the screen. Example: screenW 720 and bmpW 100 give
	    // (360 - 100) / 2 = 130.
	    offset = (screenW / 2 - bmpW) / 2;// 计算偏移量  
	    Matrix matrix = new Matrix();
	    matrix.postTranslate(offset, 0);
	    // imgageview设置平移，使下划线平移到初始位置（平移一个offset）  
	    cursor.setImageMatrix(matrix);// 设置动画初始位置  
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener 
	{
		/**
		 * This is the step between the two tab positions, 2 * offset + bmpW. With the numbers
		 * above it is 260 + 100 = 360, half the screen. It is fixed when the listener is
		 * constructed, so offset and bmpW must already be set.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量  

		@Override
		public void onPageSelected(int arg0) 
		{
			Animation animation = null;
			// Picks the slide from the old tab, which is still in currIndex, to the new one: to
			// page 1 it runs from offset to one, and back to page 0 it runs from one to 0.
			switch (arg0)
			{  
				case 0:  
					if (currIndex == 1) 
					{
						animation = new TranslateAnimation(one, 0, 0, 0);  
					}  
					break;  
				case 1:  
					if (currIndex == 0) 
					{  
						animation = new TranslateAnimation(offset, one, 0, 0);
					}  
					break;
			}  
			currIndex = arg0;  
			animation.setFillAfter(true);// True:图片停在动画结束位置  
			animation.setDuration(300);  
			cursor.startAnimation(animation);
			
			// Mirrors the page into the RadioGroup. The isChecked guard skips setChecked when the
			// radio already matches, as happens when the radio listener caused the page change.
			switch (currIndex)
			{  
				case 0:  
					if(!mRadioSkill.isChecked())  mRadioSkill.setChecked(true);  
					break;  
				case 1:  
					if(!mRadioHelp.isChecked())  mRadioHelp.setChecked(true);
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
	 * Serves the two pre-inflated views in order. instantiateItem adds the view at that position
	 * to the pager and returns the view itself as its key, which is why isViewFromObject compares
	 * by identity; destroyItem removes the view again.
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
			// No pager state is saved, and restoreState ignores whatever it is given.
			return null;
		}

		@Override
		public void startUpdate(View arg0)
		{
			
		}
	}
}
