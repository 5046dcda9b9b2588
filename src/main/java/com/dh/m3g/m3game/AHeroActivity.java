/*
 * Shows a searchable, filterable grid of heroes read once from the local database. The full list,
 * herolist, is loaded in onCreate and never changes afterwards. Every filter, whether search text
 * or a slide-in menu choice, clears templist, refills it from herolist and attaches a new
 * HeroAdapter over it. The isMenuShow flag is shared by the menu button, showMenuList,
 * hideMenuList and closeSoftInput, and keeps the menu from being opened twice.
 */
package com.dh.m3g.m3game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.database.DataBaseReader;
import com.dh.mengsanguoolex.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AHeroActivity extends Activity {

	private GridView newsGridView;
	/**
	 * Master list of every hero, filled by setData; the filters only read it.
	 */
	private List<HeroEntity> herolist = new ArrayList<HeroEntity>();
	/**
	 * Filtered view shown by the grid. It is cleared and refilled in place, so it is always a
	 * subset of herolist in the same order.
	 */
	private List<HeroEntity> templist = new ArrayList<HeroEntity>();
	private EditText searchEt;
	/**
	 * Static, so one map is shared by all instances of this activity and outlives each of them.
	 */
	private static Map<String, SoftReference<Bitmap>> imageCache =  new HashMap< String, SoftReference< Bitmap >>();
	private DataBaseReader dbReader;
	private TextView tvType;
	private LinearLayout btnMenuList;
	private LinearLayout menuList;
	/**
	 * True while the menu panel is open. It blocks a second open and makes closeSoftInput skip its
	 * work.
	 */
	private boolean isMenuShow = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_hero);
		newsGridView = (GridView) findViewById(R.id.hero_gridview);
		// dbReader must exist before setData runs, because setData reads through it.
		dbReader = new DataBaseReader(this);
		
		setData();
		// Copies every hero into templist, so the grid starts unfiltered.
		for(int i = 0; i < herolist.size(); i++){
			templist.add(herolist.get(i));
		}
		
		tvType = (TextView)findViewById(R.id.hero_menu_type);
		searchEt = (EditText)findViewById(R.id.buddy_search_input_ed);
		HeroAdapter adapter = new HeroAdapter(this, templist);
		newsGridView.setAdapter(adapter);
		newsGridView.setSelector(new ColorDrawable(0)); // 去点击后黄底色
		btnMenuList = (LinearLayout)findViewById(R.id.hero_menu_list);
		
		findViewById(R.id.hero_return).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		btnMenuList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps while the panel is already open, so the menu is not inflated and
				// animated a second time.
				if(isMenuShow)
					return;
				
				showMenuList();
				// Records a usage-action code through the shared M3GUserAction instance; the other
				// menu handlers do the same with their own codes.
				M3GUserAction.getInstance().saveOneOption(AHeroActivity.this, "S013");
			}
		});
		menuList = (LinearLayout)findViewById(R.id.hero_menu_layout);
		
		searchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence chars, int start, int before, int count) {
				// Any non-empty text runs a search; clearing the field restores the full list.
				if(chars != null && !chars.toString().equals("")){
					searchHeroList(chars.toString());
				}else{
					showAllHeroList();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence chars, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable editable) {}
		});
		M3GUserAction.getInstance().saveOneOption(AHeroActivity.this, "S004");
	}

	private void showMenuList(){
		// Set first so the menu button's guard takes effect at once.
		isMenuShow = true;
		// Drops the previously inflated menu, so each open builds exactly one fresh copy with new
		// listeners.
		menuList.removeAllViews();
		LayoutInflater mInflater=(LayoutInflater)this.getSystemService( Context.LAYOUT_INFLATER_SERVICE );  
		View v = mInflater.inflate(R.layout.hero_page_menu_list, null);
		View.OnClickListener lis = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMenuList();
			}
		};
		// The close button only hides the panel and leaves the current filter unchanged.
		v.findViewById(R.id.hero_page_menu_close).setOnClickListener(lis);
		
		v.findViewById(R.id.hero_page_menu_all).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAllHeroList();
				// Each menu choice applies its filter, updates the header label to match, and then
				// hides the panel.
				tvType.setText("全    部");
				hideMenuList();
			}
		});
		
		v.findViewById(R.id.hero_page_menu_wei).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showHeroListByCountry("魏");
				tvType.setText("魏国");
				M3GUserAction.getInstance().saveOneOption(AHeroActivity.this, "S014");
				hideMenuList();
			}
		});
		
		v.findViewById(R.id.hero_page_menu_shu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showHeroListByCountry("蜀");
				tvType.setText("蜀国");
				M3GUserAction.getInstance().saveOneOption(AHeroActivity.this, "S015");
				hideMenuList();
			}
		});
		
		v.findViewById(R.id.hero_page_menu_wu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showHeroListByCountry("吴");
				tvType.setText("吴国");
				M3GUserAction.getInstance().saveOneOption(AHeroActivity.this, "S016");
				hideMenuList();
			}
		});
		
		v.findViewById(R.id.hero_page_menu_zhongli).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showHeroListByCountry("中立");
				tvType.setText("中立");
				M3GUserAction.getInstance().saveOneOption(AHeroActivity.this, "S017");
				hideMenuList();
			}
		});
		
		v.findViewById(R.id.hero_page_menu_xinshou).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The difficulty entries use the same numeric bands as typing the matching label
				// into the search box.
				showHeroListByDifficult("新手");
				tvType.setText("新手");
				M3GUserAction.getInstance().saveOneOption(AHeroActivity.this, "S018");
				hideMenuList();
			}
		});
		
		v.findViewById(R.id.hero_page_menu_zhenchang).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showHeroListByDifficult("正常");
				tvType.setText("正常");
				M3GUserAction.getInstance().saveOneOption(AHeroActivity.this, "S019");
				hideMenuList();
			}
		});
		
		v.findViewById(R.id.hero_page_menu_gaoshou).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showHeroListByDifficult("高手");
				tvType.setText("高手");
				M3GUserAction.getInstance().saveOneOption(AHeroActivity.this, "S020");
				hideMenuList();
			}
		});
		
		v.findViewById(R.id.hero_page_menu_power).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Attribute entries match by substring of the hero's spec field, not by exact
				// equality.
				showHeroListByAtrrite("力量");
				tvType.setText("力量");
				M3GUserAction.getInstance().saveOneOption(AHeroActivity.this, "S023");
				hideMenuList();
			}
		});
		
		v.findViewById(R.id.hero_page_menu_minjie).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showHeroListByAtrrite("敏捷");
				tvType.setText("敏捷");
				M3GUserAction.getInstance().saveOneOption(AHeroActivity.this, "S021");
				hideMenuList();
			}
		});
		
		v.findViewById(R.id.hero_page_menu_zhili).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showHeroListByAtrrite("智力");
				tvType.setText("智力");
				M3GUserAction.getInstance().saveOneOption(AHeroActivity.this, "S022");
				hideMenuList();
			}
		});
		menuList.addView(v);
		menuList.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.come_in_right);
		menuList.setAnimation(anim);
		// The grid and the search box are hidden while the menu covers the screen, and
		// hideMenuList shows them again.
		newsGridView.setVisibility(View.INVISIBLE);
		searchEt.setVisibility(View.INVISIBLE);
	}
	
	private void hideMenuList(){
		isMenuShow = false;
		// The exit animation is set just before the panel is made GONE, so it plays as the panel
		// leaves.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.come_out_right);
		menuList.setAnimation(anim);
		menuList.setVisibility(View.GONE);
		newsGridView.setVisibility(View.VISIBLE);
		searchEt.setVisibility(View.VISIBLE);
	}
	
	private void goBack(){
		// Hides the keyboard before finishing, so it does not stay on screen after the activity
		// closes.
		closeSoftInput();
		finish();
	}
	/**
	 * 初始化内容
	 */
	public void init() {
		
	}

	/**
	 * 初始化数据
	 */
	public void setData() {
		// herolist gets its entries only through this call, and the keyword passed is null.
		dbReader.getHeroListByKeyword(herolist, null);
	}
	
	
	@Override
	protected void onDestroy() {
		// Both lists are cleared and then set to null; any later filter call would need them to be
		// non-null.
		herolist.clear();
		templist.clear();
		templist = null;
		herolist = null;
		dbReader = null;
		super.onDestroy();
	}
	
	/**
	 * 按国家筛选人物列表
	 */
	private void showHeroListByCountry(String country){
		// Keeps only heroes whose country equals the given string exactly; a hero with a null
		// country never matches.
		templist.clear();
		int size = herolist.size();
		for(int i = 0;i < size; i++){
			if(country.equals(herolist.get(i).getCountry())){
				templist.add(herolist.get(i));
			}
		}
		
		HeroAdapter adapter = new HeroAdapter(AHeroActivity.this, templist);
		newsGridView.setAdapter(adapter);
	}
	
	/**
	 * 展示全部人物
	 */
	private void showAllHeroList(){
		// Rebuilds the full list instead of reusing an existing adapter, in the same way the other
		// filters do.
		templist.clear();
		int size = herolist.size();
		for(int i = 0; i < size; i++){
			templist.add(herolist.get(i));
		}
		HeroAdapter adapter = new HeroAdapter(AHeroActivity.this, templist);
		newsGridView.setAdapter(adapter);
	}
	
	/**
	 * 搜索过滤
	 * 
	 * @param keyWord
	 *            过虑的条件
	 */
	private void searchHeroList(String keyWord) {
		// The text watcher already filters out empty text, so this check only matters for other
		// callers; it returns without touching the grid.
		if (keyWord == null || keyWord.length() == 0) {
			return;
		}
		templist.clear();
		int size = herolist.size();
		// The three difficulty labels are special keywords that filter by numeric difficulty
		// instead of by text.
		if ("新手".equals(keyWord)) {
			for (int i = 0; i < size; i++) {
				// The bands are difficulty 4 or less, then 5 to 7, then above 7. For example, a
				// hero with difficulty 7 falls in the middle band and one with 8 in the top band.
				if (herolist.get(i).getDifficult() <= 4) {
					templist.add(herolist.get(i));
				}
			}
		} else if ("正常".equals(keyWord)) {
			for (int i = 0; i < size; i++) {
				int hardLev = herolist.get(i).getDifficult();
				if (hardLev > 4 && hardLev <= 7) {
					templist.add(herolist.get(i));
				}
			}
		} else if ("高手".equals(keyWord)) {
			for (int i = 0; i < size; i++) {
				if (herolist.get(i).getDifficult() > 7) {
					templist.add(herolist.get(i));
				}
			}
		} else {
			for (int i = 0; i < size; i++) {
				// A hero matches when its name contains the keyword, or when its country or spec
				// contains the keyword, or when the keyword contains that country or spec. The
				// reverse test lets a longer query that includes a country name still match that
				// country's heroes.
				if ((herolist.get(i).getName().indexOf(keyWord) != -1)
						|| (herolist.get(i).getCountry() != null && ((herolist.get(i).getCountry().indexOf(keyWord) != -1)
						|| keyWord.indexOf(herolist.get(i).getCountry()) != -1))
						|| (herolist.get(i).getSpec() != null && ((herolist.get(i).getSpec().indexOf(keyWord) != -1)
						|| keyWord.indexOf(herolist.get(i).getSpec()) != -1)))
				{
					templist.add(herolist.get(i));
				}
			}
		}
		HeroAdapter adapter = new HeroAdapter(AHeroActivity.this, templist);
		newsGridView.setAdapter(adapter);
	}
	
	/**
	 * 筛选人物难度
	 */
	private void showHeroListByDifficult(String keyword){
		templist.clear();
		int size = herolist.size();
		// A keyword that is none of the three labels leaves templist empty, so the grid shows
		// nothing.
		if ("新手".equals(keyword)) {
			for (int i = 0; i < size; i++) {
				if (herolist.get(i).getDifficult() <= 4) {
					templist.add(herolist.get(i));
				}
			}
		} else if ("正常".equals(keyword)) {
			for (int i = 0; i < size; i++) {
				int hardLev = herolist.get(i).getDifficult();
				if (hardLev > 4 && hardLev <= 7) {
					templist.add(herolist.get(i));
				}
			}
		} else if ("高手".equals(keyword)) {
			for (int i = 0; i < size; i++) {
				if (herolist.get(i).getDifficult() > 7) {
					templist.add(herolist.get(i));
				}
			}
		}
		HeroAdapter adapter = new HeroAdapter(AHeroActivity.this, templist);
		newsGridView.setAdapter(adapter);
	}
	
	/**
	 * 筛选人物属性
	 */
	private void showHeroListByAtrrite(String key){
		templist.clear();
		int size = herolist.size();
		
		for (int i = 0; i < size; i++) {
			String spec = herolist.get(i).getSpec();
			// A null spec is skipped. Otherwise the key only has to appear somewhere in the spec,
			// so a spec listing several attributes matches each of them.
			if(spec != null && spec.indexOf(key) != -1){
				templist.add(herolist.get(i));
			}
		}
		
		HeroAdapter adapter = new HeroAdapter(AHeroActivity.this, templist);
		newsGridView.setAdapter(adapter);
	}

	/**
	 * 关闭软键盘
	 */
	private void closeSoftInput(){
		// While the menu panel is showing, the keyboard step is skipped entirely.
		if(isMenuShow)
			return;
		
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// hideSoftInputFromWindow needs a window token, so nothing is done when no view currently
		// has focus.
		View focus = getCurrentFocus();
		if (imm != null && focus != null) 
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 武将资料卡片
	 * @param heroId
	 */
	public void ShowHeroMsgDetialById(int heroId){
	}
	
	/**
	 * Returns the class-wide map itself, so changes made by a caller are seen by every other user
	 * of the cache.
	 */
	public static Map<String, SoftReference<Bitmap>> getImageCache(){
		return imageCache;
	}
}
