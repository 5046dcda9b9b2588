/*
 * Shows one boss: header stats and an avatar, plus a two-page ViewPager with a skill list and a
 * help text. onCreate loads bossData by the "bid" extra and attaches the skill source and help
 * text from the Intent before bindViews, because bindViews rewrites the help tags. initCursor and
 * initPager run after that. The tab RadioGroup and the pager keep each other in step.
 * TabCheckListener2 moves the pager to the checked tab's index, and PageChangeListener2 checks the
 * tab of the page shown. Each skips its call when the other side already matches, so they do not
 * bounce back and forth.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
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

import com.dh.mengsanguoolex.R;
import com.dh.m3g.data.BossDatabase;
import com.dh.m3g.m3game.BossSkillListAdapter;
import com.dh.m3g.util.DrawableCache;

import java.util.ArrayList;
import java.util.List;

public class ActivityBossInfo extends Activity{
	private View returnButton;

	private TextView nameView;
	private TextView hpView;
	private TextView mpView;
	private TextView dpsView;
	private TextView armorView;
	private TextView minArmorView;
	
	private ImageView avatarView;
	
	
	private RadioGroup tabGroup;
	/**
	 * Tab order matches page order: the first tab is page 0, and the second is page 1.
	 */
	RadioButton firstTab;
	RadioButton secondTab;
	
	private DrawableCache drawableCache;
	private BossDatabase bossManager;

	private BossData bossData;
	
	ViewPager detailPager;
	private List pages;
	
	ImageView cursorView;
	int cursorWidth;
	/**
	 * Horizontal offset that places the tab indicator under the first tab; set by initCursor.
	 */
	int cursorOffset = 0;
	int currentPage = 0;
	
	private View pageOne;
	private View pageTwo;
	
	private ListView skillList;
	
	private TextView helpView;
	
	private void bindViews(){
		returnButton = findViewById(R.id.boss_info_return);
		nameView = (TextView)findViewById(R.id.boss_info_name);
		hpView = (TextView)findViewById(R.id.boss_info_hp);
		mpView = (TextView)findViewById(R.id.boss_info_mp);
		dpsView = (TextView)findViewById(R.id.boss_info_dps);
		armorView = (TextView)findViewById(R.id.boss_info_armor);
		minArmorView = (TextView)findViewById(R.id.boss_info_min_armor);
		avatarView = (ImageView)findViewById(R.id.boss_info_avatar);
		
		tabGroup = (RadioGroup)findViewById(R.id.boss_info_mygroup);
		firstTab = (RadioButton)findViewById(R.id.boss_info_radio_one);
		secondTab = (RadioButton)findViewById(R.id.boss_info_radio_two);
		
		returnButton.setOnClickListener(new BossReturnListener(this));
		tabGroup.setOnCheckedChangeListener(new TabCheckListener2(this));
		
		// Needs bossData loaded with skills and help, as onCreate does before calling this.
		String name = bossData.getName();
		nameView.setText(name);
		
		String hpText = "生命值：" + bossData.getHp();
		hpView.setText(hpText);
		
		String mpText = "魔法值：" + bossData.getMp();
		mpView.setText(mpText);
		
		String dpsText = "攻击：" + bossData.getAttack();
		dpsView.setText(dpsText);
		
		String armorText = "护甲：" + bossData.getArmor();
		armorView.setText(armorText);
		
		String minArmorText = "最低护甲：" + bossData.getMinArmor();
		minArmorView.setText(minArmorText);
		
		// Avatar path built from the image id under "hero/". A drawable that fails to load falls
		// back to "goods/0000.png".
		String srcPath = "hero/" + bossData.getImageId() + ".png";
		Drawable drawable = drawableCache.loadDrawable(srcPath);
		if(drawable == null){
			drawable = drawableCache.loadDrawable("goods/0000.png");
		}
		avatarView.setBackgroundDrawable(drawable);
		
		// Must run before initPager, so bindHelp shows the text with tags already replaced.
		replaceTagsInHelp();
	}
	
	private void bindHelp(View view){
		helpView = (TextView)view.findViewById(R.id.boss_info_help);
		// Reads the help text after replaceTagsInHelp has stored its replaced form.
		helpView.setText(bossData.getHelp());
	}
	
	private void initPager(){
		detailPager = (ViewPager)findViewById(R.id.boss_info_detail_pager);
		
		pages = new ArrayList();
		
		LayoutInflater inflater = getLayoutInflater();
		pageOne = inflater.inflate(R.layout.activity_boss_detail_page_one, null);
		pageTwo = inflater.inflate(R.layout.activity_boss_detail_page_two, null);
		// Insertion order sets the page index: 0 is the skill list and 1 is the help text.
		pages.add(pageOne);
		pages.add(pageTwo);
		
		BossPagerAdapter adapter = new BossPagerAdapter(this,pages);
		detailPager.setAdapter(adapter);			
		detailPager.setOnPageChangeListener(new PageChangeListener2(this));			
		initSkillList(pageOne);
		bindHelp(pageTwo);		
		// currentPage is reset to 0 in onCreate, so the skill page opens first.
		detailPager.setCurrentItem(currentPage);
	}

	/**
	 * 在列表中显示技能信息。
	 */
	private void initSkillList(View view){
		skillList = (ListView)view.findViewById(R.id.boss_info_skill_listview);
		BossSkillListAdapter adapter = new BossSkillListAdapter(this,bossData.getSkills());
		skillList.setAdapter(adapter);
	}
	
	final void closeActivity(){
		finish();
	}
	
	/**
	 * 替换技能帮助中的属性标记。
	 */
	private void replaceTagsInHelp(){
		List flags = new ArrayList();
		String helpText = bossData.getHelp();
		if(helpText != null){
			int len = helpText.length();
			int pos = 0;
			while(pos < len){
				int start = helpText.indexOf('<', pos);
				if(start < 0){
					break;
				}
				int end = helpText.indexOf('>', start);
				if(end < 0){
					break;
				}
				String key = helpText.substring(start + 1, end);
				flags.add(key);
				pos = end + 1;
			}
			// 替换属性标示
			for(int i=0;i<flags.size();i++){
				String value = bossManager.getAttributeText((String)flags.get(i));
				// The tag and the value are taken literally. A repeated key is replaced on its
				// first pass; later passes find nothing.
				helpText = helpText.replace("<" + ((String)flags.get(i)) + ">", value);
			}	
			// Stores the rewritten text back, so later reads of getHelp see replaced values.
			bossData.setHelp(helpText);
		}
	}
	
	/**
	 * 初始化详情页标签下方的指示图片
	 */
	private void initCursor() {
		cursorView = (ImageView)findViewById(R.id.boss_info_detail_image_bottom); 
        // Width of the checked-tab image, used as the indicator width.
        cursorWidth= BitmapFactory.decodeResource(getResources(), R.drawable.hero_introduction_btn_checked).getWidth();

        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        // Centres the indicator in the left half of the screen. For example, a width of 720 and a
        // cursor of 120 give (360 - 120) / 2 = 120.
        cursorOffset = (dm.widthPixels/2 - cursorWidth)/2;

        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0); 
        cursorView.setImageMatrix(matrix);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.activity_boss_info);
		
		bossManager = new BossDatabase(this);
		drawableCache = new DrawableCache(this);
		
		Bundle bundle = getIntent().getExtras();
		// getExtras is used without a null check, so the page must be started with a "bid" extra
		// that the database can find.
		String bid = bundle.getString("bid");
		bossData = bossManager.getBoss(bid);
		// 从Intent中取得技能和帮助数据。
		String skillsSrc = bundle.getString("skillSrc");
		// The same source string is passed both as the skill list and as its stored source.
		bossData.setSkills(skillsSrc);
		bossData.setSkillSource(skillsSrc);
		String helpText = bundle.getString("help");
		bossData.setHelp(helpText);

		bindViews();	
		currentPage = 0;
		initCursor();
		initPager();
	}
}

/**
 * The pages of the boss page.
 */
class BossPagerAdapter extends com.dh.mengsanguoolex.widget.emoji.ViewPagerAdapter {
	BossPagerAdapter(ActivityBossInfo activity, List<View> pages) {
		// Hands the two page views to the shared pager adapter.
		super(pages);
	}
}

/**
 * Back button of the boss page.
 */
class BossReturnListener implements View.OnClickListener {
	private final ActivityBossInfo activity;

	BossReturnListener(ActivityBossInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeActivity();
	}
}

/**
 * Swiping the boss pages checks the tab of the page shown.
 */
class PageChangeListener2 implements ViewPager.OnPageChangeListener {
	private final ActivityBossInfo activity;

	PageChangeListener2(ActivityBossInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		RadioButton[] tabs = { activity.firstTab, activity.secondTab };
		// Positions beyond the two tabs are ignored. Skipping an already-checked tab avoids firing
		// TabCheckListener2 again.
		if (position < tabs.length && !tabs[position].isChecked()) {
			tabs[position].setChecked(true);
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
 * A tab of the boss page shows its page: skills, then help.
 */
class TabCheckListener2 implements RadioGroup.OnCheckedChangeListener {
	private final ActivityBossInfo activity;

	TabCheckListener2(ActivityBossInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Index of the checked button among the group's children. The buttons must be direct
		// children in page order, or the index is -1 and nothing moves.
		int index = group.indexOfChild(group.findViewById(checkedId));
		if (index >= 0 && activity.detailPager.getCurrentItem() != index) {
			activity.detailPager.setCurrentItem(index);
		}
	}
}
