/*
 * Shows one hero's detail screen, built from a "uid" passed in the launching Intent. onCreate
 * loads the hero record, its equipment recommendation and a help list through DataBaseReader, then
 * builds a four-page ViewPager and fills each page. A RadioGroup and the pager drive each other:
 * checking a button moves the pager, and a page change slides the cursor image and checks the
 * matching button. currIndex, offset and bmpW are shared between setup and the page listener, so
 * InitImageView must run before InitViewPager creates that listener.
 */
package com.dh.m3g.m3game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.dh.m3g.database.DHSQLiteHelper;
import com.dh.m3g.database.DataBaseReader;
import com.dh.m3g.util.GetImageFromAssert;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

public class AHeroDetailActivity extends Activity {
	private ViewPager mPager;// 页卡内容
	private List<View> listViews; // Tab页面列表
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private ImageView cursor;// 动画图片
	/**
	 * Width in pixels of the checked-tab bitmap; with offset it sets the cursor step between tabs.
	 */
	private int bmpW;

	public RadioButton mRadioOne;
	public RadioButton mRadioTwo;
	public RadioButton mRadioThree;
	public RadioButton mRadioFour;
	public RadioGroup myRadioGroup;
	public ListView skillListView;
	public ListView recommandLv;
	public ImageView avatar;
	private TextView heroCountry;
	private TextView heroNation;
	private TextView heroName;
	private TextView heroTitle;
	private TextView heroPower;
	private TextView heroAlacrity;
	private TextView heroIntelligence;
	private TextView heroAttack;
	private TextView heroAttackSpeed;
	private TextView heroAttackRange;
	private TextView heroArmor;
	private TextView heroLifeValue;
	private TextView heroMona;
	private TextView heroMoveSpeed;
	
	private ImageView skillOne;
	private ImageView skillTwo;
	private ImageView skillThree;
	private ImageView skillFour;
	
	private TextView introdution;
	private TextView heroType;
	private TextView heroLoca;
	private ImageView btnReturn;
	
	private LinearLayout difficultLL;
	
	private DataBaseReader dbReader;
	private HeroInfo heroInfo;
	private View viewOne, viewTwo, viewThree, viewFour;
	
	private AHeroDetailActivity instance;
	/**
	 * Stays null when the database has no recommendation for this hero; initGidAndIcon then does
	 * nothing.
	 */
	private AttireRecommendedEntity are = null;
	private List<RaceHelpEntity> list;
	/**
	 * The same Bundle object goes to the recommendation adapter in initViewFour and is later
	 * passed to getGidListIconList in initGidAndIcon; onDestroy clears it.
	 */
	private Bundle bd = new Bundle();
	private GetImageFromAssert gifa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hero_detail);
		instance = this;
		Intent it = null;
		Bundle bundle = null;
		it = getIntent();
		bundle = it.getExtras(); 
		dbReader = new DataBaseReader(this);
		// All three lookups use the same "uid" extra, so the Intent must carry extras or
		// getExtras() returns null and this line throws.
		heroInfo = dbReader.getHeroInfoById(bundle.getString("uid"));
		are = dbReader.getAttireRecommendedEntityById(bundle.getString("uid"));
		list = dbReader.getHeroRaceHelpListByHeroId(bundle.getString("uid"));
		gifa = new GetImageFromAssert(this);
		
		currIndex = 0;
		// Order matters: InitImageView sets offset and bmpW before InitViewPager constructs
		// MyOnPageChangeListener, whose field initializers read them. initView runs last because
		// its radio listener calls mPager.
		InitImageView();
		InitViewPager();
		initGidAndIcon();
		initView();
	}
	
	private void initViewOne(View view)
	{
		heroCountry = (TextView) view.findViewById(R.id.hero_detail_country);
		heroNation = (TextView) view.findViewById(R.id.hero_detail_nation);
		heroTitle = (TextView) view.findViewById(R.id.hero_detail_title);
		heroPower = (TextView) view.findViewById(R.id.hero_detail_power);
		heroAlacrity = (TextView) view
				.findViewById(R.id.hero_detail_alacrity);
		heroIntelligence = (TextView) view
				.findViewById(R.id.hero_detail_intelligence);
		heroAttack = (TextView) view.findViewById(R.id.hero_detail_attack);
		heroAttackRange = (TextView) view.findViewById(R.id.hero_detail_attackrange);
		heroArmor = (TextView) view.findViewById(R.id.hero_detail_armor);
		heroLifeValue = (TextView) view.findViewById(R.id.hero_detail_lifeValue);
		heroMona = (TextView) view.findViewById(R.id.hero_detail_mona);
		heroMoveSpeed = (TextView) view.findViewById(R.id.hero_detail_speed);
		heroAttackSpeed = (TextView) view.findViewById(R.id.hero_detail_attackspeed);
		// Base stats show as base plus growth, e.g. power 22 with growth 2 gives "22+2"; the rest
		// show one value each.
		String str = "";
		HeroAttributes ha = heroInfo.getAttributes();
		heroCountry.setText(heroInfo.getCountry());
		heroNation.setText(heroInfo.getNation());
		heroTitle.setText(heroInfo.getTitle());
		str = ha.getPower() + "+" + ha.getAddPower();
		heroPower.setText(str);
		str = ha.getAlacrity() + "+" + ha.getAddAlacrity();
		heroAlacrity.setText(str);
		str = ha.getIntelligence() + "+" + ha.getAddIntelligence();
		heroIntelligence.setText(str);
		str = ha.getAttack() + "";
		heroAttack.setText(str);
		str = ha.getAttackSpeed() + "";
		heroAttackSpeed.setText(str);
		str = ha.getAttackRange() + "";
		heroAttackRange.setText(str);
		str = ha.getLifeValue() + "";
		heroLifeValue.setText(str);
		str = ha.getArmor() + "";
		heroArmor.setText(str);
		str = ha.getMana() + "";
		heroMona.setText(str);
		heroMoveSpeed.setText(ha.getSpeed());
	}
	
	private void initViewTwo(View view)
	{
		skillListView = (ListView)view.findViewById(R.id.hero_detail_skill_listview);
		skillOne = (ImageView) view.findViewById(R.id.hero_detail_skill_one);
		skillTwo = (ImageView) view.findViewById(R.id.hero_detail_skill_two);
		skillThree = (ImageView) view.findViewById(R.id.hero_detail_skill_three);
		skillFour = (ImageView) view.findViewById(R.id.hero_detail_skill_four);
		
		// Takes the first four ids of the skill list, so the hero needs at least four skills; each
		// id is looked up in the normal skill table.
		Skill skillK = dbReader.getSkillFromNormalTableById(DHSQLiteHelper.TABLE_NORMAL_SKILL,heroInfo.getSkillList().get(0));
		Skill skillM = dbReader.getSkillFromNormalTableById(DHSQLiteHelper.TABLE_NORMAL_SKILL,heroInfo.getSkillList().get(1));
		Skill skillN = dbReader.getSkillFromNormalTableById(DHSQLiteHelper.TABLE_NORMAL_SKILL,heroInfo.getSkillList().get(2));
		Skill skillU = dbReader.getSkillFromNormalTableById(DHSQLiteHelper.TABLE_NORMAL_SKILL,heroInfo.getSkillList().get(3));
		String imgPath = skillK.getIcon();
		Drawable dr = gifa.getDrawableByName(imgPath);
		// Skill icons go in the background so setCheck can lay the normal or checked frame over
		// them with setImageResource.
		skillOne.setBackgroundDrawable(dr);
		dr = gifa.getDrawableByName(skillM.getIcon());
		skillTwo.setBackgroundDrawable(dr);
		dr = gifa.getDrawableByName(skillN.getIcon());
		skillThree.setBackgroundDrawable(dr);
		dr = gifa.getDrawableByName(skillU.getIcon());
		skillFour.setBackgroundDrawable(dr);
		
		// Must come after skillListView is assigned, because setCheck builds the list adapter.
		setCheck(0);
		
		skillOne.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				setCheck(0);
			}
		});
		
		skillTwo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				setCheck(1);
			}
		});
		
		skillThree.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				setCheck(2);
			}
		});
		skillFour.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				setCheck(3);
			}
		});
	}
	
	/**
	 * Marks skill n as selected. It first resets all four frames to normal and then sets only the
	 * chosen one, so exactly one frame shows checked for n from 0 to 3 and none for any other
	 * value. A new HeroSkillAdapter is built each time with n, so the list shows the chosen
	 * skill's details.
	 */
	private void setCheck(int n)
	{
		skillOne.setImageResource(R.drawable.hero_introduction_bg_skill_normal);
		skillTwo.setImageResource(R.drawable.hero_introduction_bg_skill_normal);
		skillThree.setImageResource(R.drawable.hero_introduction_bg_skill_normal);
		skillFour.setImageResource(R.drawable.hero_introduction_bg_skill_normal);
		switch (n) {
		case 0:
			skillOne.setImageResource(R.drawable.hero_introduction_bg_skill_checked);
			break;
		case 1:
			skillTwo.setImageResource(R.drawable.hero_introduction_bg_skill_checked);
			break;
		case 2:
			skillThree.setImageResource(R.drawable.hero_introduction_bg_skill_checked);
			break;
		case 3:
			skillFour.setImageResource(R.drawable.hero_introduction_bg_skill_checked);
			break;
		default:
			break;
		}
		HeroSkillAdapter mListAdapter = new HeroSkillAdapter(this,heroInfo.getSkillList(),n);
		skillListView.setAdapter(mListAdapter);
		// A fully transparent selector hides the row highlight when list items are tapped.
		skillListView.setSelector(new ColorDrawable(0x00000000));
	}
	
	private void initViewThree(View view)
	{
		introdution = (TextView)view.findViewById(R.id.hero_detail_story);
		// The introduction is parsed as HTML, and ScrollingMovementMethod lets the TextView scroll
		// on its own inside the page.
		introdution.setText(Html.fromHtml(heroInfo.getIntroduction()));
		introdution.setMovementMethod(new ScrollingMovementMethod());
	}
	
	private void initViewFour(View view)
	{
		recommandLv = (ListView)view.findViewById(R.id.hero_detail_recommand_listview);
		
		// bd is still empty here because initGidAndIcon runs after InitViewPager; the adapter gets
		// the Bundle object, not a copy of its current contents.
		AttireRecommendedAdapter mListAdapter = new AttireRecommendedAdapter(this,are,bd);
		recommandLv.setAdapter(mListAdapter);
		recommandLv.setSelector(new ColorDrawable(0x00000000));
	}

	private void initView(){
		btnReturn = (ImageView)findViewById(R.id.hero_detail_return);
		myRadioGroup = (RadioGroup) findViewById(R.id.hero_detail_mygroup);
		mRadioOne = (RadioButton) findViewById(R.id.hero_detail_radio_one);
		mRadioTwo = (RadioButton) findViewById(R.id.hero_detail_radio_two);
		mRadioThree = (RadioButton) findViewById(R.id.hero_detail_radio_three);
		mRadioFour = (RadioButton) findViewById(R.id.hero_detail_radio_four);
		
		avatar = (ImageView)findViewById(R.id.hero_detail_avatar);
		
		// The avatar is loaded from "hero/<avatar>.png"; if that returns null, "goods/0000.png" is
		// used instead.
		String imgPathAvatar = "hero/" + heroInfo.getAvatar() + ".png";
		Drawable drAvatar = gifa.getDrawableByName(imgPathAvatar);
		if ( drAvatar == null )
		{
			drAvatar = gifa.getDrawableByName("goods/" + "0000.png");
		}
		avatar.setBackgroundDrawable(drAvatar);
		
		ImageView cunntryIcon = (ImageView)findViewById(R.id.hero_detal_country_icon);
		// The country string picks one of four icons; any other value leaves the layout's default
		// icon in place.
		if ("中立".equals(heroInfo.getCountry()))
		{
			cunntryIcon.setImageResource(R.drawable.hero_introduction_ic_zhongli);	
		}
		else if ("魏".equals(heroInfo.getCountry()))
		{
			cunntryIcon.setImageResource(R.drawable.hero_introduction_ic_wei);
		}
		else if ("蜀".equals(heroInfo.getCountry()))
		{
			cunntryIcon.setImageResource(R.drawable.hero_introduction_ic_shu);
		}
		else if ("吴".equals(heroInfo.getCountry()))
		{
			cunntryIcon.setImageResource(R.drawable.hero_introduction_ic_wu);
		}
		
		heroName = (TextView)findViewById(R.id.hero_detail_name);
		heroName.setText(heroInfo.getName());
		heroType = (TextView)findViewById(R.id.hero_detail_main_type);
		heroLoca = (TextView)findViewById(R.id.hero_detail_loca);

		// The main attribute comes from the first keyword found in the type text, checked in a
		// fixed order, and attack range decides the suffix: above 200 gives the ranged label, so
		// 600 gives "（远程）" and 128 gives "（近战）". If no keyword matches, heroType keeps its layout
		// text.
		String typ = heroInfo.getHeroType();
		int idx = Integer.valueOf(heroInfo.getAttributes().getAttackRange());
		if (typ != null && typ.indexOf("敏捷") >= 0)
		{
			int iIndex = idx;
			if ( iIndex > 200 )
			{
				heroType.setText("敏捷（远程）");
			}
			else
			{
				heroType.setText("敏捷（近战）");
			}
		}
		else if (typ != null && typ.indexOf("力量") >= 0)
		{
			int iIndex = idx;
			if ( iIndex > 200 )
			{
				heroType.setText("力量（远程）");
			}
			else
			{
				heroType.setText("力量（近战）");
			}
			
		}
		else if (typ != null && typ.indexOf("智力") >= 0)
		{
			int iIndex = idx;
			if ( iIndex > 200 )
			{
				heroType.setText("智力（远程）");
			}
			else
			{
				heroType.setText("智力（近战）");
			}
			
		}
		// typ is reused to build the role tags. Each keyword found adds its label plus two spaces,
		// so a type containing "法术" and "控制" shows "法术输出  控制  ".
		typ = "";
		if (heroInfo.getHeroType() != null && heroInfo.getHeroType().indexOf("输出") >= 0)
		{
			typ = typ + "物理" + "输出" + "  ";
		}
		if (heroInfo.getHeroType() != null && heroInfo.getHeroType().indexOf("法术") >= 0)
		{
			typ = typ + "法术" + "输出" + "  ";
		}
		if (heroInfo.getHeroType() != null && heroInfo.getHeroType().indexOf("辅助") >= 0)
		{
			typ = typ + "辅助" + "  ";
		}
		if (heroInfo.getHeroType() != null && heroInfo.getHeroType().indexOf("团控") >= 0)
		{
			typ = typ + "团控" + "  ";
		}
		if (heroInfo.getHeroType() != null && heroInfo.getHeroType().indexOf("压制") >= 0)
		{
			typ = typ + "压制" + "  ";
		}
		if (heroInfo.getHeroType() != null && heroInfo.getHeroType().indexOf("控制") >= 0)
		{
			typ = typ + "控制" + "  ";
		}
		
		heroLoca.setText(typ);
		
		btnReturn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				goBack();		
			}
		});

		// Radio buttons one to four map to pager items 0 to 3, which hold the skill,
		// recommendation, attribute and story pages in that order.
		myRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == mRadioOne.getId()) {
					mPager.setCurrentItem(0);
				} else if (checkedId == mRadioTwo.getId()) {
					mPager.setCurrentItem(1);
				} else if (checkedId == mRadioThree.getId()) {
					mPager.setCurrentItem(2);
				} else if (checkedId == mRadioFour.getId()) {
					mPager.setCurrentItem(3);
				} 
				Log.v("onCheckedChanged", "**" + checkedId );
			}

		});
		
		//难度信息
		int difficult = heroInfo.getDifficult();
		difficultLL = (LinearLayout)findViewById(R.id.hero_detail_star_show_ll);
		// n ends equal to the difficulty, so the second loop fills the rest of the 10 slots. Odd
		// slots use left halves and even slots right halves. For difficulty 5, slots 1 to 5 are
		// filled and 6 to 10 are empty. A difficulty above 10 adds more than 10 icons, because the
		// second loop then never runs.
		int n = 0;
		for(int i = 1; i <= difficult; i++){
			if (i % 2 != 0) {
				ImageView iv = new ImageView(this);		
				iv.setImageResource(R.drawable.hero_introduction_ic_difficulty_left2);
				difficultLL.addView(iv);		
				n++;
			}  else {
				ImageView iv = new ImageView(this);		
				iv.setImageResource(R.drawable.hero_introduction_ic_difficulty_right1);
				difficultLL.addView(iv);		
				n++;
			}	
		}
		for(int i = n + 1; i <= 10; i++){		
			if( i % 2 != 0) {
				ImageView iv = new ImageView(this);		
				iv.setImageResource(R.drawable.hero_introduction_ic_difficulty_left1);
				difficultLL.addView(iv);		
			} else {
				ImageView iv = new ImageView(this);		
				iv.setImageResource(R.drawable.hero_introduction_ic_difficulty_right);
				difficultLL.addView(iv);		
			}
		}
		
	}
	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {

		mPager = (ViewPager) findViewById(R.id.hero_detail_pager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		viewOne = mInflater.inflate(R.layout.hero_detail_page_one, null);
		viewTwo = mInflater.inflate(R.layout.hero_detail_page_two, null);
		viewThree = mInflater.inflate(R.layout.hero_detail_page_three, null);
		viewFour = mInflater.inflate(R.layout.hero_detail_page_four, null);
		// Pages are added in the order skills, recommendations, attributes, story, so item 0 is
		// the skill page and not viewOne.
		listViews.add(viewTwo);
		listViews.add(viewFour);
		listViews.add(viewOne);
		listViews.add(viewThree);

		mPager.setAdapter(new MyPagerAdapter(listViews));

		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// 初始化数据
		// 一：属性栏
		initViewOne(viewOne);
		// 二：技能栏
		initViewTwo(viewTwo);
		// 三：简介栏
		initViewThree(viewThree);
		// 四：推荐栏
		initViewFour(viewFour);
		
		// currIndex is 0 here, so the pager opens on the skill page.
		mPager.setCurrentItem(currIndex);
		return;
	}

	private void goBack() {
		this.finish();
	}

	/**
	 * 初始化动画，这个就是页卡滑动时，下面的横线也滑动的效果 在这里需要计算一些数据
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.hero_detail_image_bottom);

		// 取得该图片的宽度
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.hero_introduction_btn_checked).getWidth();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// 计算偏移量
		offset = (screenW /4 - bmpW) / 2;
		// 设置动画初始位置
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		// 将动画位置移到初始位置
		cursor.setImageMatrix(matrix);
	}
	/**
	 * ViewPager适配器
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {

			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means no pager state is saved; the page is always reset to currIndex
			// in onCreate.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		/**
		 * Step between tab slots; with offset 75 and bmpW 120, one is 270, two is 540 and three is
		 * 810, which is a quarter, half and three quarters of a 1080 screen. These are computed
		 * once, when the listener is constructed.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;
		int three = one * 3;

		@Override
		public void onPageSelected(int position) {
			// Builds a horizontal slide from the old slot (currIndex) to the new one. A move back
			// to page 0 ends at x 0, while a move away from page 0 starts at offset.
			Animation animation = null;
			switch (position) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}  else if (currIndex == 3) {
					animation = new TranslateAnimation(three, one, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, two, 0, 0);
				}  else if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				}
				break;
			case 3:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, three, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, three, 0, 0);
				}  else if (currIndex == 1) {
					animation = new TranslateAnimation(one, three, 0, 0);
				}
				break;
			}
			// currIndex is updated before the radio sync below, so the checked-change callback
			// runs while currIndex already names the new page.
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
			// setChecked is called only when the matching button is not already checked.
			switch (currIndex) {
			case 0:
				if (!mRadioOne.isChecked()) {
					mRadioOne.setChecked(true);
				}
				break;
			case 1:
				if (!mRadioTwo.isChecked()) {
					mRadioTwo.setChecked(true);
				}
				break;
			case 2:
				if (!mRadioThree.isChecked()) {
					mRadioThree.setChecked(true);
				}
				break;
			case 3:
				if (!mRadioFour.isChecked()) {
					mRadioFour.setChecked(true);
				}
				break;
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}
	
	@Override
	protected void onDestroy(){
		
		dbReader = null;
		super.onDestroy();
		// bd is cleared and dropped after the rest of the screen is torn down; dbReader is dropped
		// before.
		bd.clear();
		bd = null;
	}
	/**
	 * Gathers every recommended item id into one array and passes it, with bd, to
	 * getGidListIconList.
	 */
	private void initGidAndIcon() {
		if(are == null ) return ;
		// The array is sized as the total of all six lists, e.g. sizes 2, 3, 1, 2, 0 and 4 give 12
		// slots, and iCount fills it with no gaps.
		String ids[] = new String[are.getYlPrimaryList().size() + are.getYlAdvancedList().size() +  
		                          are.getGdPrimaryList().size() + are.getGdAdvancedList().size() +
		                          are.getSgPrimaryList().size() + are.getSgAdvancedList().size()];
		int size = 0;
		int iCount = 0;
		size = are.getYlPrimaryList().size();
		int i = 0;
		for(i = 0; i < size; i++){
			ids[iCount++] = are.getYlPrimaryList().get(i);
		}
		size = are.getYlAdvancedList().size();
		for(i = 0; i < size; i++){
			ids[iCount++] = are.getYlAdvancedList().get(i);
		}
		// Copy order is Yl primary, Yl advanced, Gd advanced, Gd primary, Sg advanced, Sg primary,
		// so for Gd and Sg the advanced list goes in first.
		size = are.getGdAdvancedList().size();
		for(i = 0; i < size; i++){
			ids[iCount++] = are.getGdAdvancedList().get(i);
		}
		size = are.getGdPrimaryList().size();
		for(i = 0; i < size; i++){
			ids[iCount++] = are.getGdPrimaryList().get(i);
		}
		size = are.getSgAdvancedList().size();
		for(i = 0; i < size; i++){
			ids[iCount++] = are.getSgAdvancedList().get(i);
		}
		size = are.getSgPrimaryList().size();
		for(i = 0; i < size; i++){
			ids[iCount++] = are.getSgPrimaryList().get(i);
		}
		
		dbReader.getGidListIconList(bd, ids);
	}

}
