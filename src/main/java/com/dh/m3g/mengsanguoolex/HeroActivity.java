/*
 * Browses heroes. onCreate loads every hero through BossDatabase into allHeroes, copies them to
 * shownHeroes and shows that list in a grid. Each filter method clears shownHeroes, refills it
 * from allHeroes by one rule and installs a fresh HeroGridAdapter, so the grid shows the last
 * filter applied and the filters only read allHeroes. A slide-in menu, rebuilt on every opening,
 * calls these filters and writes the filter's label to menuTypeText. The search box runs a search
 * or shows all heroes on every edit. menuOpen records whether the menu is up and is read by the
 * toggle button and by hideKeyboard.
 */
package com.dh.m3g.mengsanguoolex;

import android.text.Editable;
import android.text.TextWatcher;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import java.io.InputStream;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.m3g.control.StatisticsManager;
import com.dh.m3g.data.BossDatabase;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeroActivity extends Activity {

	private Button returnButton;
	private LinearLayout menuButtonLayout;
	private LinearLayout menuLayout;
	private GridView heroGridView;
	private EditText searchInput;
	
	private BossDatabase dataLoader;
	/**
	 * Every hero from the database, in load order; the filters read from it.
	 */
	private List allHeroes = new ArrayList();
	/**
	 * The subset on screen, cleared and refilled in place by each filter.
	 */
	private List shownHeroes = new ArrayList();
	
	static private Map heroes = new HashMap();
	
	/**
	 * True while the filter menu is up; set by showMenu and cleared by hideMenu.
	 */
	boolean menuOpen = false;
	/**
	 * 隐藏输入法
	 */
	private void hideKeyboard() {
		// Skipped while the menu is open, a state in which the search box is invisible.
		if (!menuOpen) {
	    	InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
	    	if(mInputMethodManager!=null) {  
	    		View currentFocus = getCurrentFocus();  
	    		// With no focused view there is no window token to hide the keyboard from, so
	    		// nothing is done.
	    		if (currentFocus != null) {
	    	    IBinder windowToken = currentFocus.getWindowToken();  
	    	    mInputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);      
	    		}
	    	}
		}
	}
	
	/**
	 * 退出当前页面
	 */
	final void exitPage(){
		// The keyboard is hidden first, while this page's focused view still exists.
		hideKeyboard();
		finish();
	}
	
	/**
	 * 根据姓名筛选
	 */
	final void filterByName(String name) {
		// Keeps heroes whose name contains the given text as a substring; heroes with a null name
		// are skipped.
		shownHeroes.clear();
		int len = allHeroes.size();
		for (int i = 0; i < len; i++) {
			String heroName = ((Hero)allHeroes.get(i)).getName();
			if(heroName != null){
				if(heroName.indexOf(name) != -1){
					shownHeroes.add((Hero)allHeroes.get(i));
				}
			}
		}

        HeroGridAdapter adap = new HeroGridAdapter(this, shownHeroes);
        heroGridView.setAdapter(adap);
	}
	
	/**
	 * 根据搜索内容进行筛选
	 */
	final void filterBySearch(String text) {
		// Null or empty text changes nothing and the previous list stays, which is why
		// HeroSearchWatcher calls showAllHeroes for an empty box instead.
		if (text == null || text.length() == 0) {
			return;
		} else {
			shownHeroes.clear();

			int len = allHeroes.size();
			// The three category words use the same level buckets as filterByCategory: 4 and
			// below, 5 to 7, and above 7.
			if ("新手".equals(text)) {
				for (int i = 0; i < len; i++) {
					if(((Hero)allHeroes.get(i)).getLevel() <= 4){
						shownHeroes.add((Hero) allHeroes.get(i));
					}
				}
			} else if ("正常".equals(text)) {
				for (int i = 0; i < len; i++) {
					int sala = ((Hero)allHeroes.get(i)).getLevel();
					if(sala > 4 && sala <= 7){
						shownHeroes.add((Hero) allHeroes.get(i));
					}
				}
			} else if ("高手".equals(text)) {
				for (int i = 0; i < len; i++) {
					if(((Hero)allHeroes.get(i)).getLevel() > 7){
						shownHeroes.add((Hero) allHeroes.get(i));
					}
				}
			} else {
				// Any other text matches when the hero's title, country or name contains it, or
				// when the text contains the country or name. For 魏国, a hero of country 魏 matches
				// through the reverse test. The menu's 力量, 敏捷 and 智力 also arrive here, so they
				// match through these same fields.
				for (int i = 0; i < len; i++) {
					if (  ((Hero)allHeroes.get(i)).getTitle().indexOf(text) != -1 
						|| ((Hero)allHeroes.get(i)).getCountry().indexOf(text) != -1 
						|| text.indexOf(((Hero)allHeroes.get(i)).getCountry()) != -1 
						|| ((Hero)allHeroes.get(i)).getName().indexOf(text) != -1
						|| text.indexOf(((Hero)allHeroes.get(i)).getName()) != -1
						) {
						shownHeroes.add((Hero) allHeroes.get(i));
					}
				}
			}
	        HeroGridAdapter adap = new HeroGridAdapter(this, shownHeroes);
	        heroGridView.setAdapter(adap);
		}
	}
	
	/**
	 * 根据武将类别筛选
	 * @param category 类别：新手，正常或高手
	 */
	final void filterByCategory(String category) {
		
		shownHeroes.clear();

		int len = allHeroes.size();
		// An unknown category matches nothing and leaves the grid empty. Level 3 falls under 新手, 6
		// under 正常 and 8 under 高手; the bounds 4 and 7 fall in the lower bucket.
		if ("新手".equals(category)) {
			for (int i = 0; i < len; i++) {
				if(((Hero)allHeroes.get(i)).getLevel() <= 4){
					shownHeroes.add((Hero) allHeroes.get(i));
				}
			}
		} else if ("正常".equals(category)) {
			for (int i = 0; i < len; i++) {
				int sala = ((Hero)allHeroes.get(i)).getLevel();
				if(sala > 4 && sala <= 7){
					shownHeroes.add((Hero) allHeroes.get(i));
				}
			}
		} else if ("高手".equals(category)) {
			for (int i = 0; i < len; i++) {
				if(((Hero)allHeroes.get(i)).getLevel() > 7){
					shownHeroes.add((Hero) allHeroes.get(i));
				}
			}
		}

        HeroGridAdapter adap = new HeroGridAdapter(this, shownHeroes);
        heroGridView.setAdapter(adap);
	}
	
	/**
	 * 根据武将所属国家筛选
	 * @param country 国家
	 */
	final void filterByCountry(String country) {
		shownHeroes.clear();

		int len = allHeroes.size();
		for (int i = 0; i < len; i++) {
			// Exact match on the country, with equals called on the argument, so a hero with a
			// null country never matches.
			if(country.equals(((Hero)allHeroes.get(i)).getCountry())){
				shownHeroes.add((Hero) allHeroes.get(i));
			}
		}

        HeroGridAdapter adap = new HeroGridAdapter(this, shownHeroes);
        heroGridView.setAdapter(adap);
	}
	
	/**
	 * 显示所有武将
	 */
	final void showAllHeroes() {
		// Copies every hero back, undoing any filter.
		shownHeroes.clear();

		for (int i = 0; i < allHeroes.size(); i++) {
			shownHeroes.add((Hero) allHeroes.get(i));
		}

        HeroGridAdapter adapter = new HeroGridAdapter(this, shownHeroes);
        heroGridView.setAdapter(adapter);
	}

	final void showMenu() {
		menuOpen = true;
		// The old menu content is removed before inflating again, so repeated openings do not
		// stack copies or listeners.
		menuLayout.removeAllViews();
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View  layout = factory.inflate(R.layout.hero_page_menu_list, null);
		
		layout.findViewById(R.id.hero_page_menu_close).setOnClickListener(new HeroMenuCloseListener(this));
		layout.findViewById(R.id.hero_page_menu_all).setOnClickListener(new HeroMenuAllListener(this));
		layout.findViewById(R.id.hero_page_menu_wei).setOnClickListener(new HeroMenuWeiListener(this));
		layout.findViewById(R.id.hero_page_menu_shu).setOnClickListener(new HeroMenuShuListener(this));
		layout.findViewById(R.id.hero_page_menu_wu).setOnClickListener(new HeroMenuWuListener(this));
		layout.findViewById(R.id.hero_page_menu_zhongli).setOnClickListener(new HeroMenuZhongliListener(this));
		layout.findViewById(R.id.hero_page_menu_xinshou).setOnClickListener(new HeroMenuXinshouListener(this));
		layout.findViewById(R.id.hero_page_menu_zhenchang).setOnClickListener(new HeroMenuZhenchangListener(this));
		layout.findViewById(R.id.hero_page_menu_gaoshou).setOnClickListener(new HeroMenuGaoshouListener(this));
		layout.findViewById(R.id.hero_page_menu_power).setOnClickListener(new HeroMenuPowerListener(this));
		layout.findViewById(R.id.hero_page_menu_minjie).setOnClickListener(new HeroMenuMinjieListener(this));
		layout.findViewById(R.id.hero_page_menu_zhili).setOnClickListener(new HeroMenuZhiliListener(this));
		
		menuLayout.addView(layout);
		
		// The menu is shown with a slide-in animation, and the grid and search box are hidden
		// while it covers them.
		menuLayout.setVisibility(View.VISIBLE);
        Animation slide = AnimationUtils.loadAnimation(this, R.anim.come_in_right);
        menuLayout.setAnimation(slide);
        
        heroGridView.setVisibility(View.INVISIBLE);
        searchInput.setVisibility(View.INVISIBLE);
	}

	TextView menuTypeText;
	/**
	 * 隐藏筛选菜单
	 */
	final void hideMenu() {
		// Cleared first, so the toggle button and hideKeyboard treat the menu as closed; the grid
		// and search box come back.
		menuOpen = false;
        Animation slide = AnimationUtils.loadAnimation(this, R.anim.come_out_right);
        menuLayout.setAnimation(slide);
		menuLayout.setVisibility(View.GONE);
		heroGridView.setVisibility(View.VISIBLE);
        searchInput.setVisibility(View.VISIBLE);
	}

	public static Map getHeroes(){
		return heroes;
	}
	/**
	 * 加载武将数据
	 */
	public void loadHeroData(){
		// Fills allHeroes in place and must run before onCreate copies it into shownHeroes.
		dataLoader.load(allHeroes, null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hero);

		heroGridView = (GridView)this.findViewById(R.id.hero_gridview);
		dataLoader = new BossDatabase(this);
		// Load first, then copy, so the first adapter shows every hero.
		loadHeroData();
		for(int i =0;i < allHeroes.size();i++){
			shownHeroes.add((Hero)allHeroes.get(i));
		}

		menuTypeText = (TextView) findViewById(R.id.hero_menu_type);
		searchInput = (EditText) findViewById(R.id.buddy_search_input_ed);

        HeroGridAdapter adap = new HeroGridAdapter(this, shownHeroes);
        heroGridView.setAdapter(adap);
        // A fully transparent selector removes the grid's press highlight.
        heroGridView.setSelector(new ColorDrawable(0));

		returnButton = (Button) findViewById(R.id.hero_return);
		menuButtonLayout = (LinearLayout) findViewById(R.id.hero_menu_list);
		
		returnButton.setOnClickListener(new HeroReturnListener(this));
		menuButtonLayout.setOnClickListener(new HeroMenuListListener(this));
		
		menuLayout = (LinearLayout) findViewById(R.id.hero_menu_layout);
		// Every edit from here on rebuilds the grid's adapter.
		searchInput.addTextChangedListener(new HeroSearchWatcher(this));
		
		StatisticsManager.getInstance().trackEvent(this, "S004");
	}

	@Override
	protected void onDestroy() {
		// Both lists are emptied before being dropped, so an adapter still holding shownHeroes
		// sees it empty.
		allHeroes.clear();
		shownHeroes.clear();

		shownHeroes = null;
		allHeroes = null;

		
		dataLoader = null;
		super.onDestroy();
	}
}

/**
 * The heroes shown on the heroes page: picture (assets hero/<id>.png) over the name, a cell each;
 * a cell opens the hero's detail page (extra "uid": the hero's id).
 */
class HeroGridAdapter extends BaseAdapter {
	private final Activity activity;
	private final List heroes;

	public HeroGridAdapter(Activity activity, List heroes) {
		this.activity = activity;
		this.heroes = heroes;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return heroes == null ? 0 : heroes.size();
	}

	@Override
	public Object getItem(int position) {
		return heroes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a TextView is reused. Its text, picture and click target are all reset below, so
		// nothing from the hero it showed before remains.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		final Hero hero = (Hero) heroes.get(position);
		cell.setText(hero.getName());
		try {
			// The picture is the asset hero/<id>.png drawn above the name. A missing file throws,
			// and the catch clears the drawables so a reused cell does not keep the previous
			// hero's picture.
			InputStream in = activity.getAssets().open("hero/" + hero.getId() + ".png");
			cell.setCompoundDrawablesWithIntrinsicBounds(null,
					new android.graphics.drawable.BitmapDrawable(activity.getResources(), BitmapFactory.decodeStream(in)), null, null);
			in.close();
		} catch (Exception e) {
			cell.setCompoundDrawables(null, null, null, null);
		}
		// A new listener on each bind captures this position's hero, replacing the one a reused
		// cell had.
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ActivityHeroDetail.class);
				intent.putExtra("uid", hero.getId());
				activity.startActivity(intent);
			}
		});
		return cell;
	}
}

/**
 * Filter menu: all heroes.
 */
class HeroMenuAllListener implements View.OnClickListener {
	private final HeroActivity activity;

	HeroMenuAllListener(HeroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Each menu entry sets the label, applies its filter, then hides the menu, which makes the
		// grid visible again.
		activity.menuTypeText.setText("全部");
		activity.showAllHeroes();
		activity.hideMenu();
	}
}

/**
 * Closes the heroes filter menu.
 */
class HeroMenuCloseListener implements View.OnClickListener {
	private final HeroActivity activity;

	HeroMenuCloseListener(HeroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideMenu();
	}
}

/**
 * Filter menu: the heroes of 高手.
 */
class HeroMenuGaoshouListener implements View.OnClickListener {
	private final HeroActivity activity;

	HeroMenuGaoshouListener(HeroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menuTypeText.setText("高手");
		activity.filterByCategory("高手");
		activity.hideMenu();
	}
}

/**
 * Opens the heroes filter menu, or closes it when open.
 */
class HeroMenuListListener implements View.OnClickListener {
	private final HeroActivity activity;

	HeroMenuListListener(HeroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Toggles on menuOpen, so the same button opens and closes the menu.
		if (activity.menuOpen) {
			activity.hideMenu();
		} else {
			activity.showMenu();
		}
	}
}

/**
 * Filter menu: the heroes of 敏捷.
 */
class HeroMenuMinjieListener implements View.OnClickListener {
	private final HeroActivity activity;

	HeroMenuMinjieListener(HeroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menuTypeText.setText("敏捷");
		// 敏捷 is neither a category word nor a country here, so it goes through the free-text
		// search.
		activity.filterBySearch("敏捷");
		activity.hideMenu();
	}
}

/**
 * Filter menu: the heroes of 力量.
 */
class HeroMenuPowerListener implements View.OnClickListener {
	private final HeroActivity activity;

	HeroMenuPowerListener(HeroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menuTypeText.setText("力量");
		// Like 敏捷 and 智力, 力量 is matched as free text against title, country and name.
		activity.filterBySearch("力量");
		activity.hideMenu();
	}
}

/**
 * Filter menu: the heroes of 蜀.
 */
class HeroMenuShuListener implements View.OnClickListener {
	private final HeroActivity activity;

	HeroMenuShuListener(HeroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menuTypeText.setText("蜀");
		// Country entries use exact matching, unlike the free-text search.
		activity.filterByCountry("蜀");
		activity.hideMenu();
	}
}

/**
 * Filter menu: the heroes of 魏.
 */
class HeroMenuWeiListener implements View.OnClickListener {
	private final HeroActivity activity;

	HeroMenuWeiListener(HeroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menuTypeText.setText("魏");
		activity.filterByCountry("魏");
		activity.hideMenu();
	}
}

/**
 * Filter menu: the heroes of 吴.
 */
class HeroMenuWuListener implements View.OnClickListener {
	private final HeroActivity activity;

	HeroMenuWuListener(HeroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menuTypeText.setText("吴");
		activity.filterByCountry("吴");
		activity.hideMenu();
	}
}

/**
 * Filter menu: the heroes of 新手.
 */
class HeroMenuXinshouListener implements View.OnClickListener {
	private final HeroActivity activity;

	HeroMenuXinshouListener(HeroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menuTypeText.setText("新手");
		activity.filterByCategory("新手");
		activity.hideMenu();
	}
}

/**
 * Filter menu: the heroes of 正常.
 */
class HeroMenuZhenchangListener implements View.OnClickListener {
	private final HeroActivity activity;

	HeroMenuZhenchangListener(HeroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menuTypeText.setText("正常");
		activity.filterByCategory("正常");
		activity.hideMenu();
	}
}

/**
 * Filter menu: the heroes of 智力.
 */
class HeroMenuZhiliListener implements View.OnClickListener {
	private final HeroActivity activity;

	HeroMenuZhiliListener(HeroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menuTypeText.setText("智力");
		activity.filterBySearch("智力");
		activity.hideMenu();
	}
}

/**
 * Filter menu: the heroes of 中立.
 */
class HeroMenuZhongliListener implements View.OnClickListener {
	private final HeroActivity activity;

	HeroMenuZhongliListener(HeroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menuTypeText.setText("中立");
		// 中立 is matched as a country value.
		activity.filterByCountry("中立");
		activity.hideMenu();
	}
}

/**
 * Back button of the heroes page.
 */
class HeroReturnListener implements View.OnClickListener {
	private final HeroActivity activity;

	HeroReturnListener(HeroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitPage();
	}
}

/**
 * The search box of the heroes page: shows the heroes matching what is typed, or all of them when
 * it is emptied.
 */
class HeroSearchWatcher implements TextWatcher {
	private final HeroActivity activity;

	HeroSearchWatcher(HeroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trimmed, so a box holding only spaces counts as empty and shows every hero;
		// filterBySearch alone would keep the old list for empty text.
		String text = s.toString().trim();
		if (text.length() == 0) {
			activity.showAllHeroes();
		} else {
			activity.filterBySearch(text);
		}
	}
}
