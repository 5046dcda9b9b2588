/*
 * Shows one piece of equipment, chosen by the "id" extra, as a header with its icon, name and
 * instruction above a three-page ViewPager with one page per game map. onCreate reads the extras,
 * loads the entity, its compose recipe and four per-map on-sell id lists from DataBaseReader, then
 * fills the header and builds the pages. The lists must be loaded before InitViewPager, because
 * each page checks them to choose between showing price, description and recipe or a "not present"
 * message. The radio group and the pager drive each other: checking a radio selects a page, and a
 * page change slides the cursor image and checks the matching radio. Tapping a recipe icon opens
 * another instance of this activity for that component, passing the current map name on.
 */
package com.dh.m3g.m3game;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.m3g.database.DHSQLiteHelper;
import com.dh.m3g.database.DataBaseReader;
import com.dh.m3g.util.GetImageFromAssert;
import com.dh.m3g.util.StringOperator;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

public class AEquipmentDetailActivity extends Activity {
	
	private ImageView icon;
	private TextView name;
	private TextView instruction;
	private GetImageFromAssert gifa;
	private DataBaseReader dbReader;
	private EquipmentEntity equipment;
	/**
	 * Recipe of the shown equipment; when it is null, every page hides its recipe row.
	 */
	private ItemCompose itemCompose;
	private Drawable defaultIcon;
	
	private LinearLayout lineCompose;
	
	private List<View> listViews; // Tab页面列表
	private ImageView cursor1;// 动画图片
	public RadioGroup myRadioGroup;
	public RadioButton mRadioOne, mRadioTwo,mRadioThree;
	/**
	 * Left margin that centres the cursor image under the first of three equal-width tabs; set in
	 * InitImageView.
	 */
	private int offset = 0;// 动画图片偏移量
	/**
	 * Page shown before the latest change; onPageSelected reads it as the cursor animation's
	 * starting point.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bitmapWidth;// 动画图片宽度
	private View viewOne;// 各个页卡
	private View viewTwo;
	private View viewThree;
	private ViewPager mPager;// 页卡内容
	private Skill skill;
	
	String mapName;
	String id;
	
	private String MapSGWS = "三国无双";
	private String MapGDZZ = "官渡之战";
	private String MapSGZ = "三国志";
	private String MapGQXB = "挑战boss";

	/**
	 * On-sell id lists for each map name, filled in onCreate and searched by hasEquipment.
	 */
	List<String> SGWSList;
	List<String> GDZZList;
	List<String> SGZList;
	List<String> GQXBList;
	
	/**
	 * Reference to this activity, used by the recipe click listener to start the next detail
	 * screen.
	 */
	private AEquipmentDetailActivity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		this.setContentView(R.layout.activity_equipment_detail_new);
		dbReader = new DataBaseReader(this);
		gifa = new GetImageFromAssert(this);
		defaultIcon = gifa.getDrawableByName("goods/0000.png");
		instance = this;
		
		initView();
		Bundle received = getIntent().getExtras();
		
		id = received.getString("id");
		mapName = received.getString("map");
		// An absent or empty map name falls back to 官渡之战, and any name containing 三国志 is turned
		// into 官渡之战 too, so the first page and any opened component see the same name.
		if (mapName == null || mapName.length() == 0) {
			mapName ="官渡之战";
		} else {
			
			if(mapName.indexOf("三国志") != -1) {
				mapName ="官渡之战";
			}
		}
		// The id must name an existing equipment, because setData and initViewThree use the result
		// without checking it.
		equipment = dbReader.getEquipmentEntityById(id);
		
		itemCompose = dbReader.getEquipmentComposeItemById(id);
	
		
		//获得所有有装备在出售的地图
		SGWSList = dbReader.getOnSellListByName(MapSGWS);
		GDZZList = dbReader.getOnSellListByName(MapGDZZ);
		SGZList = dbReader.getOnSellListByName(MapSGZ);
		GQXBList = dbReader.getOnSellListByName(MapGQXB);
		
		// Runs after initView, which binds the header views that setData writes to.
		setData();
		
		// The first page is shown first, so the cursor's starting position matches page 0.
		currIndex = 0;
		
		initRadio();
		InitImageView();
		InitViewPager();
	}	
	
	private void initRadio() {
		myRadioGroup = (RadioGroup) findViewById(R.id.equipment_detail_mygroup);
		mRadioOne = (RadioButton) findViewById(R.id.equipment_detail_radio_one);
		mRadioTwo = (RadioButton) findViewById(R.id.equipment_detail_radio_two);
		mRadioThree = (RadioButton) findViewById(R.id.equipment_detail_radio_three);
		myRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						if (checkedId == mRadioOne.getId()) {
							mPager.setCurrentItem(0);

						} else if (checkedId == mRadioTwo.getId()) {
							mPager.setCurrentItem(1);
						}
						else if(checkedId == mRadioThree.getId())
						{
							mPager.setCurrentItem(2);
						}

					}
				});
	}

	private void InitImageView() {
		cursor1 = (ImageView) findViewById(R.id.equipment_detail_image_bottom);			
		// Width of the checked-tab drawable, used for the cursor size in both the offset and the
		// per-page step.
		bitmapWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.hero_introduction_btn_checked).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: a 1080 px wide screen and a 200 px bitmap give 1080/3 = 360, then (360 - 200)/2
		// = 80, so the cursor starts 80 px in.
		offset = ((dm.widthPixels / 3 - bitmapWidth)) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor1.setImageMatrix(matrix);
	}

	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.equipment_detail_pager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		viewOne = mInflater.inflate(R.layout.activity_equipment_detail_page, null);
		viewTwo = mInflater.inflate(R.layout.activity_equipment_detail_page, null);
		viewThree = mInflater.inflate(R.layout.activity_equipment_detail_page, null);
		listViews.add(viewOne);
		
		// The first page counts as present when the id is on sale in either 官渡之战 or 三国志. Otherwise
		// its message names the normalized mapName.
		if(hasEquipment(GDZZList, id) || hasEquipment(SGZList,id)) {
			initViewThree(viewOne, "官渡之战",true);
		} else {
			initViewThree(viewOne, mapName,false);		
		}
		
		listViews.add(viewTwo);
		// The second page is tied to the 三国无双 list only.
		if (hasEquipment(SGWSList, id)){
			initViewThree(viewTwo, "三国无双",true);	
		} else {
			initViewThree(viewTwo, "娱乐*三国无双",false);
		}
		
		listViews.add(viewThree);
		// The third page is tied to the 挑战boss list; when the id is absent, the message names 关卡寻宝
		// instead.
		if (hasEquipment(GQXBList, id)) {
			initViewThree(viewThree, "挑战boss",true);
		} else {
			initViewThree(viewThree, "关卡寻宝",false);
		}
		// The adapter keeps these three pre-built views; the pager shows the same objects each
		// time and never inflates new ones.
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setCurrentItem(currIndex);
	}
	
	/**
	 * Fills one page. When isExist is false, it writes only the message and hides the recipe.
	 * Otherwise it writes a "价格：" price line plus the description, resolving skill placeholders
	 * against WhichMap's skill table, then shows the recipe icons.
	 */
	private void initViewThree(View view, String WhichMap, boolean isExist) {		
		
		TextView decrition =(TextView) view.findViewById(R.id.equipment_detail_decrition);
		TextView composeText = (TextView) view.findViewById(R.id.equipment_detail_compose_txt);
		// The field is overwritten on every call, so after InitViewPager it holds the third page's
		// row.
		lineCompose = (LinearLayout) view.findViewById(R.id.equipment_detail_linelayout_image);
		
		ImageView imageview1 = (ImageView) view.findViewById(R.id.equipment_detail_image_one);
		ImageView imageview2 = (ImageView) view.findViewById(R.id.equipment_detail_image_two);
		ImageView imageview3 = (ImageView) view.findViewById(R.id.equipment_detail_image_three);
		ImageView imageview4 = (ImageView) view.findViewById(R.id.equipment_detail_image_four);
		
		RelativeLayout layoutone = (RelativeLayout) view.findViewById(R.id.equipment_detail_one);
		RelativeLayout layouttwo = (RelativeLayout) view.findViewById(R.id.equipment_detail_two);
		RelativeLayout layoutthree = (RelativeLayout) view.findViewById(R.id.equipment_detail_three);
		RelativeLayout layoutfour = (RelativeLayout) view.findViewById(R.id.equipment_detail_four);
		
		if(!isExist){
			decrition.setText("此物品在" + WhichMap +"不存在！");
			lineCompose.setVisibility(View.GONE);
			composeText.setVisibility(View.GONE);
			return;
		}
		
		String tmp1 = "价格：";
		String tmp2 = tmp1 + equipment.getPrice() + "\n\n";
		
		// removeUnusedChat is applied both before and after the placeholders are replaced, so text
		// coming back from skill values passes through it too.
		decrition.setText(StringOperator.removeUnusedChat(
						replaceSkillPlaceholders(StringOperator.removeUnusedChat(tmp2
								+ equipment.getDescrition()), WhichMap)));

		if (itemCompose==null) {
			lineCompose.setVisibility(View.GONE);
			composeText.setVisibility(View.GONE);
			return;
		} 
		
		// A component id containing '-' marks an empty slot, and its layout is hidden. Otherwise
		// the icon is loaded from goods/<icon>.png of the component's entity, with defaultIcon
		// used when the asset is not found. Slots B to D below follow the same rule.
		if (itemCompose.getItemA().indexOf('-') == -1) { // 没找到
			String icon =  "goods/" + dbReader.getEquipmentEntityById(itemCompose.getItemA())
					.getIcon() + ".png";
			Drawable iconDraw = gifa.getDrawableByName(icon);
			if (iconDraw != null) {
				imageview1.setBackgroundDrawable(iconDraw);
			} else {
				imageview1.setBackgroundDrawable(defaultIcon);
			}			
			imageview1.setOnClickListener(new ComposeImageOnClickListener(itemCompose.getItemA()));
		} else {
			layoutone.setVisibility(View.GONE);
		}
		if (itemCompose.getItemB().indexOf('-') == -1) { // 没找到
			String icon =  "goods/" + dbReader.getEquipmentEntityById(itemCompose.getItemB())
					.getIcon() + ".png";
			Drawable iconDraw = gifa.getDrawableByName(icon);
			if (iconDraw != null) {
				imageview2.setBackgroundDrawable(iconDraw);
			} else {
				imageview2.setBackgroundDrawable(defaultIcon);
			}		
			imageview2.setOnClickListener(new ComposeImageOnClickListener(itemCompose.getItemB()));
		} else {
			layouttwo.setVisibility(View.GONE);
		}
		if (itemCompose.getItemC().indexOf('-') == -1) { // 没找到
			String icon =  "goods/" + dbReader.getEquipmentEntityById(itemCompose.getItemC())
					.getIcon() + ".png";
			Drawable iconDraw = gifa.getDrawableByName(icon);
			if (iconDraw != null) {
				imageview3.setBackgroundDrawable(iconDraw);
			} else {
				imageview3.setBackgroundDrawable(defaultIcon);
			}			
			imageview3.setOnClickListener(new ComposeImageOnClickListener(itemCompose.getItemC()));
		} else {
			layoutthree.setVisibility(View.GONE);
		}
		if (itemCompose.getItemD().indexOf('-') == -1) { // 没找到
			String icon =  "goods/" + dbReader.getEquipmentEntityById(itemCompose.getItemD())
					.getIcon() + ".png";
			Drawable iconDraw = gifa.getDrawableByName(icon);
			if (iconDraw != null) {
				imageview4.setBackgroundDrawable(iconDraw);
			} else {
				imageview4.setBackgroundDrawable(defaultIcon);
			}		
			imageview4.setOnClickListener(new ComposeImageOnClickListener(itemCompose.getItemD()));
		} else {
			layoutfour.setVisibility(View.GONE);
		}
		
		// The map name is reduced to a short key by substring match, in this order; for example,
		// "官渡之战" becomes "官渡". A name that matches none leaves the recipe visible.
		String HappenedMap = null;
		if (WhichMap.indexOf("官渡之战") != -1) {
			HappenedMap = "官渡";
		} else if(WhichMap.indexOf("三国志") != -1) {
			HappenedMap = "三国";			
		} else if(WhichMap.indexOf("三国无双") != -1) {
			HappenedMap = "娱乐";	
		} else if(WhichMap.indexOf("挑战boss") != -1) {
			HappenedMap = "关卡";
		}
		if (HappenedMap == null) {
			return;
		}
		// If the recipe's spec contains the key, the whole recipe row is hidden, even though its
		// slots were already filled above.
		if (itemCompose.getSpec().indexOf(HappenedMap) != -1) {
			// 如果星阵 包含有三国等等信息， 不显示图片。
			lineCompose.setVisibility(View.GONE);
			composeText.setVisibility(View.GONE);
			return;
		}
	}
	
	/**
	 * Remembers one component id; a click opens a new detail screen for it with the current
	 * normalized mapName.
	 */
	private class ComposeImageOnClickListener implements View.OnClickListener {
		private String id;
		
		public ComposeImageOnClickListener(String id) {
			this.id = id;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(instance,AEquipmentDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			bundle.putString("map",mapName);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			instance.startActivity(intent);
		}
		
	}

	/**
	 * Serves fixed, pre-built views. instantiateItem adds the view at index 0 of the pager and
	 * returns the view itself as the page key, which isViewFromObject compares by identity;
	 * destroyItem removes that same view again.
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
			return view == (object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * One tab-to-tab step: with offset 80 and width 200, one = 80*2 + 200 = 360, which is a
		 * third of a 1080 px screen, and two = 720.
		 */
		int one = offset * 2 + bitmapWidth;// 页卡1 -> 页卡2 偏移量
		int two = one*2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			// The start x comes from currIndex and the end x from position; for example, moving
			// from page 0 to page 2 builds an animation from offset to two.
			switch (position) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} else if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				}
			}
			// Updated only after the animation is built, because the old value chose the start
			// point.
			currIndex = position;
			// FillAfter keeps the cursor at its end position once the 300 ms slide is over.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor1.startAnimation(animation);
			// Checking a radio fires the group listener, which calls setCurrentItem for the page
			// already shown. The isChecked guards skip that call when the radio already matches.
			switch (currIndex) {
			case 0:
				if(!mRadioOne.isChecked())
				mRadioOne.setChecked(true);
				break;
			case 1:
				if(!mRadioTwo.isChecked())
				mRadioTwo.setChecked(true);
				break;
			case 2:
				if (!mRadioThree.isChecked()) {
					mRadioThree.setChecked(true);
				}
			}

		}
		
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
	
	
	
	/**
	 * Wires the return button to finish this screen and binds the header views that setData fills.
	 */
	private void initView() {
		View returnView = findViewById(R.id.equipment_detail_return);
		returnView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		icon = (ImageView) findViewById(R.id.equipment_detail_image);
		name = (TextView) findViewById(R.id.equipment_detail_name);
		instruction = (TextView) findViewById(R.id.equipment_detail_instruction);
	}
	
	/**
	 * Header icon from goods/<icon>.png, using the default icon when the asset is not found.
	 */
	private void setData() {
		String icon = "goods/" + equipment.getIcon() + ".png";
		Drawable iconDraw = gifa.getDrawableByName(icon);
		if (iconDraw != null) {
			this.icon.setBackgroundDrawable(iconDraw);
		} else {
			this.icon.setBackgroundDrawable(defaultIcon);
		}
		String nameString = equipment.getName();
		this.name.setText(StringOperator.removeUnusedChat(nameString));
		this.instruction.setText(equipment.getInstruction());		
	}

	/**
	 * Turns "|n" into a newline and "|r" into a space, drops every "1#", then deletes each run of
	 * ten characters that begins with '|'.
	 */
	private String praseDescrition(String description) {
		
		String regex1 = "\\|n";
		String regex2 = "\\|r";
		String regex3 = "1#";
		description = description.replaceAll(regex1, "\n");
		description = description.replaceAll(regex2, " ");
		description = description.replaceAll(regex3, "");
		
		int start;
		int end;
		int length = description.length();
		start = 0;
		
		// 去掉以 '|' 开头、长度为10的控制码
		while (true) {
			// The search resumes at the same index, because after a removal the next '|' can start
			// right there.
			start = description.indexOf('|', start);
			end = start + 10;
			if (start < 0 || end > length)
				break;
			description = description.replaceAll(
					"\\" + description.substring(start, end), "");
		}

		return description;
	}

	
	// 将 <技能id,键> 形式的占位符替换为技能描述中的对应值
	private String replaceSkillPlaceholders(String description, String whatMapId) {
		int start;
		int end;
	
		start = 0;
		String str;
		// Each pass takes the text between the next '<' and the following '>' and splits it at the
		// first comma into a skill id and a key; for example, "<A1,x>" gives id A1 and key x.
		// start already points past '<', so a placeholder whose skill is not found stays in place
		// and the search moves on.
		while (true) {

			start = description.indexOf('<', start);
			if (start < 0)
				break;
			start++;
			end = description.indexOf('>', start);
			
			str = description.substring(start, end);
		
			end = str.indexOf(',');
			String id = str.substring(0, end);
			String key = str.substring(end + 1);
		
			// 三国无双 and 赤壁之战 read the fun skill table and 挑战boss reads the guanqia table; every
			// other name reads the normal table first.
			if("三国无双".equals(whatMapId) || "赤壁之战".equals(whatMapId)) {
				skill =dbReader.getSkillFromNormalTableById(DHSQLiteHelper.TABLE_FUN_SKILL, id);
			} else if ("挑战boss".equals(whatMapId)) {
				skill = dbReader.getSkillFromNormalTableById(DHSQLiteHelper.TABLE_GUANQIA_SKILL, id);
			} else {
				skill =dbReader.getSkillFromNormalTableById(DHSQLiteHelper.TABLE_NORMAL_SKILL, id);			
			}
			
			// If nothing is found, the normal table is tried, then the boss table.
			if (null==skill) {
				skill =dbReader.getSkillFromNormalTableById(DHSQLiteHelper.TABLE_NORMAL_SKILL, id);
			}
			
			if(null==skill) {
				skill = dbReader.getSkillFromNormalTableById(DHSQLiteHelper.TABLE_BOSS_SKILL, id);
			} 
			if(null != skill) {	
				// Replaces every copy of this exact placeholder with the skill's value for the
				// key.
				description = description.replace("<" + id + "," + key + ">",skill.getDescValue(key));
			} 
		}

		return description;
	}
	
	

	private void goBack() {
		this.finish();
	}
	
	/**
	 * Linear search by equals. id must be non-null, and an empty list gives false.
	 */
	private boolean hasEquipment(List<String> l,String id) {
		for (int i = 0;i<l.size();i++) {
			if (id.equals(l.get(i))) {
				return true;
			}
		}
		return false;
	}
}
