/*
 * Shows an equipment catalog as a grid, one category at a time, narrowed to one item type if one
 * is picked and then by search text. showCategory is the main path. It updates the title and type
 * label, records a statistics event, rebuilds filteredList through filter and sets a new
 * EquipmentAdapter. filter loads each category's items from BossDatabase once and sorts them. A
 * slide-in menu keeps a pending choice in menuCategory and menuType, which the listener classes
 * below change through the activity's fields. Only MenuOkListener copies that choice into category
 * and filterType and redraws. SearchTextWatcher narrows filteredList into filterList, and falls
 * back to showCategory when the box is emptied.
 */
package com.dh.m3g.mengsanguoolex;

import android.text.Editable;
import android.text.TextWatcher;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import java.io.InputStream;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.dh.m3g.util.ItemComparator;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 装备图鉴的activity
 */
public class EquipmentActivity extends Activity {

	/**
	 * Category and type now shown; a null filterType means every type. Only onCreate and
	 * MenuOkListener change them.
	 */
	String category;
	String filterType;
	/**
	 * 装备的缓存类
	 */
	private static Map equipmentCache = new HashMap();
	private GridView gridView;
	private TextView menuTypeText,titleText;
	private EditText searchEdit;

	/**
	 * menuLayout holds the inflated menu, and menuListLayout is the control that opens and closes
	 * it.
	 */
	private LinearLayout menuLayout, menuListLayout;
	/**
	 * 装备数据库的对象
	 */
	private BossDatabase equipmentRepository;

	/**
	 * 三国无双的类型
	 */
	private List warList = null;

	/**
	 * 官渡之战的类型
	 */
	private List battleList = null;
	/**
	 * 三国志类型
	 */
	private List chronicleList = null;

	/**
	 * 挑战boss类型
	 */
	private List bossList = null;

	/**
	 * 过滤之后的list
	 */
	private List filteredList = new ArrayList();
	/**
	 * Search matches taken from filteredList; rebuilt in place on each search.
	 */
	private List filterList = new ArrayList();

	/**
	 * Menu buttons, looked up again each time showMenu inflates the menu. The listener classes
	 * reach them through these fields, so they are null until the menu has been opened once.
	 */
	Button warCategoryButton, battleCategoryButton, chronicleCategoryButton, bossCategoryButton;
	Button skillFilterButton, consumeFilterButton, attributeFilterButton;
	/**
	 * 获得缓存
	 */
	public static Map getCache() {

		return equipmentCache;
	}

	/**
	 * 按照搜索条件搜索
	 * 
	 * @param searchStr
	 *            搜索串
	 */
	final void filterBySearch(String searchStr) {
		// Searches filteredList rather than the whole category, so the text narrows the category
		// and type already picked. An item matches on an exact code, or on the text appearing
		// anywhere in its name or its type. For example, the text "12" matches code "12" only
		// exactly, but matches a name "A12B" by containment.
		filterList.clear();
		EquipmentData equipmentData = null;
		for (int i = 0; i < filteredList.size(); i++) {
			equipmentData = (EquipmentData) filteredList.get(i);
			if ((searchStr.equals(equipmentData.getCode()))
					|| ((equipmentData.getName().indexOf(searchStr) != -1))
					|| (equipmentData.getType().indexOf(searchStr) != -1)) {
				filterList.add(equipmentData);
			}
		}

		// A fresh adapter over filterList replaces the previous one, and the adapter keeps the
		// list itself rather than a copy.
		EquipmentAdapter adapter = new EquipmentAdapter(this,
				filterList, category);
		gridView.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open menu and consumes the key; only with the menu closed does the
		// default handling run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && menuOpen) {
			hideMenu();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 展现"装备"的分类
	 * 
	 * @param category
	 *            分类
	 * @param filter
	 *            过滤
	 */
	final void showCategory(String category, String filter) {

		titleText.setText(category);
		// A null or empty filter means all types, shown with the spaced all-label.
		if (filter != null && filter.length() != 0) {
			menuTypeText.setText(filter);
		} else {
			menuTypeText.setText("全    部");
		}
		// Runs on every call, including each time the search box is emptied, so the statistics
		// event is recorded again each time.
		trackAdEvent(category, filter);
		// filter has to run before the adapter is built, because it rebuilds filteredList in
		// place.
		filter(category, filter);
		EquipmentAdapter adapter = new EquipmentAdapter(this,
				filteredList, category);
		gridView.setAdapter(adapter);
	}

	private Button returnButton2;

	private void bindReturnButton() {
		returnButton2 = (Button) findViewById(R.id.equipment_return);
		returnButton2.setOnClickListener(new EquipmentReturnListener(this));
	}

	/**
	 * 事件统计
	 * 
	 * @param category
	 *            分类
	 * @param filter
	 *            过滤
	 */
	private void trackAdEvent(String category, String filter) {

		// Picks one event code by category and type. A picked type gives one of three codes per
		// category, and no type gives one code per category. For example, the boss category with
		// the consume type records S059. A category outside the four names records nothing, and so
		// does a type outside the three.
		if (filter != null && filter.length() != 0) {
			if (categoryWar.equals(category)) {
				if (filterSkill.equals(filter)) {
					StatisticsManager.getInstance().onEvent(EquipmentActivity.this,
							"S051");

				} else if (filterConsume.equals(filter)) {
					StatisticsManager.getInstance().onEvent(EquipmentActivity.this,
							"S050");

				} else if (filterAttribute.equals(filter)) {
					StatisticsManager.getInstance()
							.onEvent(EquipmentActivity.this,
									"S052");
				}

			} else if (categoryBattle.equals(category)) {
				if (filterSkill.equals(filter)) {
					StatisticsManager.getInstance().onEvent(EquipmentActivity.this,
							"S054");

				} else if (filterConsume.equals(filter)) {
					StatisticsManager.getInstance().onEvent(EquipmentActivity.this,
							"S053");

				} else if (filterAttribute.equals(filter)) {
					StatisticsManager.getInstance().onEvent(EquipmentActivity.this,
							"S055");
				}
			} else if (categoryChronicle.equals(category)) {
				if (filterSkill.equals(filter)) {
					StatisticsManager.getInstance().onEvent(EquipmentActivity.this,
							"S057");

				} else if (filterConsume.equals(filter)) {
					StatisticsManager.getInstance().onEvent(EquipmentActivity.this,
							"S056");

				} else if (filterAttribute.equals(filter)) {
					StatisticsManager.getInstance().onEvent(EquipmentActivity.this,
							"S058");
				}
			} else if (categoryBoss.equals(category)) {
				if (filterSkill.equals(filter)) {
					StatisticsManager.getInstance().onEvent(EquipmentActivity.this,
							"S060");

				} else if (filterConsume.equals(filter)) {
					StatisticsManager.getInstance().onEvent(EquipmentActivity.this,
							"S059");
				} else if (filterAttribute.equals(filter)) {
					StatisticsManager.getInstance()
							.onEvent(EquipmentActivity.this,
									"S061");
				}
			}

		} else {
			if (categoryWar.equals(category)) {
				StatisticsManager.getInstance().onEvent(EquipmentActivity.this,
						"S029");

			} else if (categoryBattle.equals(category)) {
				StatisticsManager.getInstance().onEvent(EquipmentActivity.this,
						"S030");

			} else if (categoryChronicle.equals(category)) {
				StatisticsManager.getInstance().onEvent(EquipmentActivity.this,
						"S031");

			} else if (categoryBoss.equals(category)) {
				StatisticsManager.getInstance().onEvent(EquipmentActivity.this,
						"S032");
			}
		}
	}

	/**
	 * 返回
	 */
	final void handleBack() {

		// Same order as the back key: an open menu is closed first; otherwise the keyboard is
		// hidden and then the activity finishes.
		if (menuOpen) {
			hideMenu();

		} else {
			hideKeyboard();

			finish();
		}
	}

	/**
	 * 过滤装备
	 * 
	 * @param category
	 *            过滤类型的名称
	 * @param filter
	 *            过滤器的名称
	 */
	private void filter(String category, String filter) {
		// Cleared first, so a category or type with no matching items leaves the grid empty.
		filteredList.clear();
		// The war, chronicle and boss names are tested first. Any other name, the battle name
		// included, falls to the last branch and uses battleList.
		if (categoryWar.equals(category)) {
			// Loaded once and sorted with ItemComparator; later calls reuse this sorted list
			// instead of querying again.
			if (warList == null) {
				warList = equipmentRepository.queryByCategory(category);
				ItemComparator itemComparator = new ItemComparator();

				Collections.sort(warList, itemComparator);

			}
			// The type is compared for exact equality with each item's type, and a null or unknown
			// filter copies the whole list. For example, war with the skill type copies only items
			// whose type equals the skill name, in warList's sorted order.
			if (filterConsume.equals(filter)) {
				for (int i = 0; i < warList.size(); i++) {
					if (filterConsume
							.equals((((EquipmentData) warList.get(i)).getType()))) {
						filteredList.add((EquipmentData) warList.get(i));
					}
				}

			} else if (filterAttribute.equals(filter)) {
				for (int i = 0; i < warList.size(); i++) {
					if (filterAttribute
							.equals((((EquipmentData) warList.get(i)).getType()))) {
						filteredList.add((EquipmentData) warList.get(i));
					}
				}
			} else if (filterSkill.equals(filter)) {
				for (int i = 0; i < warList.size(); i++) {
					if (filterSkill
							.equals((((EquipmentData) warList.get(i)).getType()))) {
						filteredList.add((EquipmentData) warList.get(i));
					}
				}
			} else {
				for (int i = 0; i < warList.size(); i++) {
					filteredList.add((EquipmentData) warList.get(i));
				}
			}

		} else if (categoryChronicle.equals(category)) {
			if (chronicleList == null) {
				chronicleList = equipmentRepository.queryByCategory(category);
				ItemComparator itemComparator = new ItemComparator();
				Collections.sort(chronicleList, itemComparator);
			}
			if (filterConsume.equals(filter)) {
				for (int i = 0; i < chronicleList.size(); i++) {
					if (filterConsume.equals((((EquipmentData) chronicleList
							.get(i)).getType()))) {
						filteredList.add((EquipmentData) chronicleList.get(i));
					}
				}
			} else if (filterAttribute.equals(filter)) {
				for (int i = 0; i < chronicleList.size(); i++) {
					if (filterAttribute.equals((((EquipmentData) chronicleList
							.get(i)).getType()))) {
						filteredList.add((EquipmentData) chronicleList.get(i));
					}
				}
			} else if (filterSkill.equals(filter)) {
				for (int i = 0; i < chronicleList.size(); i++) {
					if (filterSkill.equals((((EquipmentData) chronicleList
							.get(i)).getType()))) {
						filteredList.add((EquipmentData) chronicleList.get(i));
					}
				}
			} else {
				for (int i = 0; i < chronicleList.size(); i++) {

					filteredList.add((EquipmentData) chronicleList.get(i));
				}
			}

		} else if (categoryBoss.equals(category)) {
			if (bossList == null) {

				bossList = equipmentRepository.queryByCategory(category);
				ItemComparator itemComparator = new ItemComparator();
				Collections.sort(bossList, itemComparator);
			}
			if (filterConsume.equals(filter)) {
				for (int i = 0; i < bossList.size(); i++) {
					if (filterConsume.equals((((EquipmentData) bossList.get(i))
							.getType()))) {
						filteredList.add((EquipmentData) bossList.get(i));
					}
				}
			} else if (filterAttribute.equals(filter)) {
				for (int i = 0; i < bossList.size(); i++) {
					if (filterAttribute.equals((((EquipmentData) bossList
							.get(i)).getType()))) {
						filteredList.add((EquipmentData) bossList.get(i));
					}
				}
			} else if (filterSkill.equals(filter)) {
				for (int i = 0; i < bossList.size(); i++) {
					if (filterSkill.equals((((EquipmentData) bossList.get(i))
							.getType()))) {
						filteredList.add((EquipmentData) bossList.get(i));
					}
				}
			} else {
				for (int i = 0; i < bossList.size(); i++) {

					filteredList.add((EquipmentData) bossList.get(i));
				}
			}

		} else {

			// battleList is filled from whichever category first reaches this branch, then reused
			// for any category that lands here. onCreate sends the battle name first.
			if (battleList == null) {

				battleList = equipmentRepository.queryByCategory(category);

				ItemComparator itemComparator = new ItemComparator();

				Collections.sort(battleList, itemComparator);

			}
			if (filterConsume.equals(filter)) {
				for (int i = 0; i < battleList.size(); i++) {
					if (filterConsume
							.equals((((EquipmentData) battleList.get(i)).getType()))) {
						filteredList.add((EquipmentData) battleList.get(i));
					}
				}
			} else if (filterAttribute.equals(filter)) {
				for (int i = 0; i < battleList.size(); i++) {
					if (filterAttribute
							.equals((((EquipmentData) battleList.get(i)).getType()))) {
						filteredList.add((EquipmentData) battleList.get(i));
					}
				}
			} else if (filterSkill.equals(filter)) {
				for (int i = 0; i < battleList.size(); i++) {
					if (filterSkill
							.equals((((EquipmentData) battleList.get(i)).getType()))) {
						filteredList.add((EquipmentData) battleList.get(i));
					}
				}
			} else {

				for (int i = 0; i < battleList.size(); i++) {
					filteredList.add((EquipmentData) battleList.get(i));
				}

			}

		}

	}

	/**
	 * True while the slide-in menu is shown; the back key, handleBack and MenuListClickListener
	 * read it.
	 */
	boolean menuOpen = false;

	/**
	 * 展现菜单
	 */
	final void showMenu() {

		menuOpen = true;
		// The menu is inflated anew on each opening, so the old views are removed first and every
		// button field is looked up again.
		menuLayout.removeAllViews();
		hideKeyboard();
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		View menuView = inflater.inflate(R.layout.activity_equipment_menu, null);
		View closeView = menuView.findViewById(R.id.equipment_page_menu_close);
		closeView.setOnClickListener(new CloseMenuListener(this));

		warCategoryButton = (Button) menuView
				.findViewById(R.id.equipment_page_menu_sgws);
		battleCategoryButton = (Button) menuView
				.findViewById(R.id.equipment_page_menu_gdzz);
		chronicleCategoryButton = (Button) menuView
				.findViewById(R.id.equipment_page_menu_sgz);
		bossCategoryButton = (Button) menuView
				.findViewById(R.id.equipment_page_menu_gqxb);

		skillFilterButton = (Button) menuView
				.findViewById(R.id.equipment_page_menu_jn);
		attributeFilterButton = (Button) menuView
				.findViewById(R.id.equipment_page_menu_sx);
		consumeFilterButton = (Button) menuView
				.findViewById(R.id.equipment_page_menu_xh);

		// The pending choice starts from what is now shown. The listeners change only these
		// copies, OK applies them, and closing the menu leaves category and filterType untouched.
		menuCategory = category;
		menuType = filterType;

		warCategoryButton.setOnClickListener(new WarCategoryListener(this));
		battleCategoryButton.setOnClickListener(new BattleCategoryListener(this));
		chronicleCategoryButton.setOnClickListener(new ChronicleCategoryListener(
				this));
		bossCategoryButton.setOnClickListener(new BossCategoryListener(this));

		skillFilterButton.setOnClickListener(new SkillFilterListener(this));
		consumeFilterButton.setOnClickListener(new ConsumeFilterListener(this));
		attributeFilterButton
				.setOnClickListener(new AttributeFilterListener(this));

		View okView = menuView.findViewById(R.id.equipment_page_ok);
		okView.setOnClickListener(new MenuOkListener(this));

		// 初始化三国无双的标识
		if (categoryWar.equals(menuCategory)) {

			warCategoryButton
					.setBackgroundResource(R.drawable.goods_bg_checked);
			battleCategoryButton
					.setBackgroundResource(R.drawable.goods_bg_normal);
			chronicleCategoryButton
					.setBackgroundResource(R.drawable.goods_bg_normal);
			bossCategoryButton
					.setBackgroundResource(R.drawable.goods_bg_normal);

			warCategoryButton.setTextColor(Color.rgb(255, 255, 255));
			battleCategoryButton.setTextColor(Color.rgb(66, 66, 66));
			chronicleCategoryButton.setTextColor(Color.rgb(66, 66, 66));
			bossCategoryButton.setTextColor(Color.rgb(66, 66, 66));

			menuCategory = categoryWar;

		} else if (categoryBoss.equals(menuCategory)) {

			warCategoryButton.setBackgroundResource(R.drawable.goods_bg_normal);
			battleCategoryButton
					.setBackgroundResource(R.drawable.goods_bg_normal);
			chronicleCategoryButton
					.setBackgroundResource(R.drawable.goods_bg_normal);
			bossCategoryButton.setBackgroundResource(R.drawable.goods_bg_checked);

			warCategoryButton.setTextColor(Color.rgb(66, 66, 66));
			battleCategoryButton.setTextColor(Color.rgb(66, 66, 66));
			chronicleCategoryButton.setTextColor(Color.rgb(66, 66, 66));
			bossCategoryButton.setTextColor(Color.rgb(255, 255, 255));

			menuCategory = categoryBoss;

		} else if (categoryChronicle.equals(menuCategory)) {
			warCategoryButton.setBackgroundResource(R.drawable.goods_bg_normal);
			battleCategoryButton
					.setBackgroundResource(R.drawable.goods_bg_normal);
			chronicleCategoryButton
					.setBackgroundResource(R.drawable.goods_bg_checked);
			bossCategoryButton
					.setBackgroundResource(R.drawable.goods_bg_normal);

			warCategoryButton.setTextColor(Color.rgb(66, 66, 66));
			battleCategoryButton.setTextColor(Color.rgb(66, 66, 66));
			chronicleCategoryButton.setTextColor(Color.rgb(255, 255, 255));
			bossCategoryButton.setTextColor(Color.rgb(66, 66, 66));

			menuCategory = categoryChronicle;

		} else {
			warCategoryButton.setBackgroundResource(R.drawable.goods_bg_normal);
			battleCategoryButton
					.setBackgroundResource(R.drawable.goods_bg_checked);
			chronicleCategoryButton
					.setBackgroundResource(R.drawable.goods_bg_normal);
			bossCategoryButton
					.setBackgroundResource(R.drawable.goods_bg_normal);

			warCategoryButton.setTextColor(Color.rgb(66, 66, 66));
			battleCategoryButton.setTextColor(Color.rgb(255, 255, 255));
			chronicleCategoryButton.setTextColor(Color.rgb(66, 66, 66));
			bossCategoryButton.setTextColor(Color.rgb(66, 66, 66));

			menuCategory = categoryBattle;

		}

		// When no type is picked, no branch matches: all three type buttons keep their inflated
		// look and menuType stays null.
		if (filterSkill.equals(menuType)) {
			skillFilterButton.setBackgroundResource(R.drawable.goods_bg_checked);
			consumeFilterButton.setBackgroundResource(R.drawable.goods_bg_normal);
			attributeFilterButton.setBackgroundResource(R.drawable.goods_bg_normal);

			skillFilterButton.setTextColor(Color.rgb(255, 255, 255));
			consumeFilterButton.setTextColor(Color.rgb(66, 66, 66));
			attributeFilterButton.setTextColor(Color.rgb(66, 66, 66));

			menuType = filterSkill;

		} else if (filterConsume.equals(menuType)) {
			skillFilterButton.setBackgroundResource(R.drawable.goods_bg_normal);
			consumeFilterButton.setBackgroundResource(R.drawable.goods_bg_checked);
			attributeFilterButton.setBackgroundResource(R.drawable.goods_bg_normal);

			skillFilterButton.setTextColor(Color.rgb(66, 66, 66));
			consumeFilterButton.setTextColor(Color.rgb(255, 255, 255));
			attributeFilterButton.setTextColor(Color.rgb(66, 66, 66));

			menuType = filterConsume;

		} else if (filterAttribute.equals(menuType)) {
			skillFilterButton.setBackgroundResource(R.drawable.goods_bg_normal);
			consumeFilterButton.setBackgroundResource(R.drawable.goods_bg_normal);
			attributeFilterButton.setBackgroundResource(R.drawable.goods_bg_checked);

			skillFilterButton.setTextColor(Color.rgb(66, 66, 66));
			consumeFilterButton.setTextColor(Color.rgb(66, 66, 66));
			attributeFilterButton.setTextColor(Color.rgb(255, 255, 255));

			menuType = filterAttribute;
		}

		// The grid and search box are hidden while the menu slides in from the right; hideMenu
		// shows them again.
		menuLayout.addView(menuView);
		menuLayout.setVisibility(View.VISIBLE);

		Animation animation = AnimationUtils.loadAnimation(
				EquipmentActivity.this, R.anim.come_in_right);
		menuLayout.setAnimation(animation);
		gridView.setVisibility(View.INVISIBLE);
		searchEdit.setVisibility(View.INVISIBLE);

	}

	/**
	 * These names are both labels and keys. They are compared with the category and type strings,
	 * passed to queryByCategory, and matched against each item's type.
	 */
	String categoryWar = "三国无双";
	String categoryBattle = "官渡之战";
	String categoryChronicle = "三国志";
	String categoryBoss = "挑战boss";
	String filterSkill = "技能附带";
	String filterConsume = "消耗类型";
	String filterAttribute = "属性类型";
	/**
	 * Pending category chosen in the menu.
	 */
	String menuCategory;

	/**
	 * Pending type chosen in the menu; null means every type.
	 */
	String menuType;

	/**
	 * Leaves menuCategory and menuType as they are; showMenu overwrites them when the menu next
	 * opens.
	 */
	final void hideMenu() {
		menuOpen = false;

		Animation animation = AnimationUtils.loadAnimation(
				EquipmentActivity.this, R.anim.come_out_right);
		menuLayout.setAnimation(animation);
		menuLayout.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
		searchEdit.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		InputMethodManager inputMenager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// With no focused view, the decor view's window token is used, so the call still has a
		// token to pass.
		inputMenager.hideSoftInputFromWindow(
				(focus != null ? focus : getWindow().getDecorView()).getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_equipment);
		// Created before showCategory, whose first call to filter queries it.
		equipmentRepository = new BossDatabase(this);
		bindReturnButton();
		gridView = (GridView) findViewById(R.id.equipment_gridview);

		menuTypeText = (TextView) findViewById(R.id.equipment_menu_type);
		titleText = (TextView) findViewById(R.id.equipment_title);
		searchEdit = (EditText) findViewById(R.id.equipment_search_input_ed);

		menuLayout = (LinearLayout) findViewById(R.id.equipment_menu_layout);
		menuListLayout = (LinearLayout) findViewById(R.id.equipment_menu_list);

		menuListLayout.setOnClickListener(new MenuListClickListener(this));

		searchEdit.addTextChangedListener(new SearchTextWatcher(this));

		// 官渡之战为默认页
		filterType = null;

		menuOpen = false;
		category = categoryBattle;

		showCategory(category, filterType);
		StatisticsManager.getInstance().onEvent(EquipmentActivity.this,
				"S006");
	}
}

/**
 * Equipment menu: picks the Attribute type, or takes it off.
 */
class AttributeFilterListener implements View.OnClickListener {
	private final EquipmentActivity activity;

	AttributeFilterListener(EquipmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A second tap on the type marked takes it off: all types are shown.
		boolean on = !activity.filterAttribute.equals(activity.menuType);
		// Turned off, menuType becomes null, which showCategory treats as every type once OK is
		// pressed.
		activity.menuType = on ? activity.filterAttribute : null;
		// Only one type can be marked at a time, so the other two buttons are always unmarked
		// here.
		activity.skillFilterButton.setBackgroundResource(R.drawable.goods_bg_normal);
		activity.skillFilterButton.setTextColor(Color.rgb(66, 66, 66));
		activity.consumeFilterButton.setBackgroundResource(R.drawable.goods_bg_normal);
		activity.consumeFilterButton.setTextColor(Color.rgb(66, 66, 66));
		activity.attributeFilterButton.setBackgroundResource(on ? R.drawable.goods_bg_checked : R.drawable.goods_bg_normal);
		activity.attributeFilterButton.setTextColor(on ? Color.rgb(255, 255, 255) : Color.rgb(66, 66, 66));
	}
}

/**
 * Equipment menu: picks the Battle category (the others are unmarked).
 */
class BattleCategoryListener implements View.OnClickListener {
	private final EquipmentActivity activity;

	BattleCategoryListener(EquipmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only the pending menuCategory changes; the grid is redrawn when OK is pressed.
		activity.menuCategory = activity.categoryBattle;
		activity.warCategoryButton.setBackgroundResource(R.drawable.goods_bg_normal);
		activity.warCategoryButton.setTextColor(Color.rgb(66, 66, 66));
		activity.battleCategoryButton.setBackgroundResource(R.drawable.goods_bg_checked);
		activity.battleCategoryButton.setTextColor(Color.rgb(255, 255, 255));
		activity.chronicleCategoryButton.setBackgroundResource(R.drawable.goods_bg_normal);
		activity.chronicleCategoryButton.setTextColor(Color.rgb(66, 66, 66));
		activity.bossCategoryButton.setBackgroundResource(R.drawable.goods_bg_normal);
		activity.bossCategoryButton.setTextColor(Color.rgb(66, 66, 66));
	}
}

/**
 * Equipment menu: picks the Boss category (the others are unmarked).
 */
class BossCategoryListener implements View.OnClickListener {
	private final EquipmentActivity activity;

	BossCategoryListener(EquipmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Sets the pending category and marks only the boss button; nothing is redrawn until OK.
		activity.menuCategory = activity.categoryBoss;
		activity.warCategoryButton.setBackgroundResource(R.drawable.goods_bg_normal);
		activity.warCategoryButton.setTextColor(Color.rgb(66, 66, 66));
		activity.battleCategoryButton.setBackgroundResource(R.drawable.goods_bg_normal);
		activity.battleCategoryButton.setTextColor(Color.rgb(66, 66, 66));
		activity.chronicleCategoryButton.setBackgroundResource(R.drawable.goods_bg_normal);
		activity.chronicleCategoryButton.setTextColor(Color.rgb(66, 66, 66));
		activity.bossCategoryButton.setBackgroundResource(R.drawable.goods_bg_checked);
		activity.bossCategoryButton.setTextColor(Color.rgb(255, 255, 255));
	}
}

/**
 * Equipment menu: picks the Chronicle category (the others are unmarked).
 */
class ChronicleCategoryListener implements View.OnClickListener {
	private final EquipmentActivity activity;

	ChronicleCategoryListener(EquipmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Sets the pending category and marks only the chronicle button; nothing is redrawn until
		// OK.
		activity.menuCategory = activity.categoryChronicle;
		activity.warCategoryButton.setBackgroundResource(R.drawable.goods_bg_normal);
		activity.warCategoryButton.setTextColor(Color.rgb(66, 66, 66));
		activity.battleCategoryButton.setBackgroundResource(R.drawable.goods_bg_normal);
		activity.battleCategoryButton.setTextColor(Color.rgb(66, 66, 66));
		activity.chronicleCategoryButton.setBackgroundResource(R.drawable.goods_bg_checked);
		activity.chronicleCategoryButton.setTextColor(Color.rgb(255, 255, 255));
		activity.bossCategoryButton.setBackgroundResource(R.drawable.goods_bg_normal);
		activity.bossCategoryButton.setTextColor(Color.rgb(66, 66, 66));
	}
}

/**
 * Closes the equipment menu without applying it.
 */
class CloseMenuListener implements View.OnClickListener {
	private final EquipmentActivity activity;

	CloseMenuListener(EquipmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// category and filterType are left as they were, so the pending menu choice has no effect.
		activity.hideMenu();
	}
}

/**
 * Equipment menu: picks the Consume type, or takes it off.
 */
class ConsumeFilterListener implements View.OnClickListener {
	private final EquipmentActivity activity;

	ConsumeFilterListener(EquipmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A second tap on the type marked takes it off: all types are shown.
		boolean on = !activity.filterConsume.equals(activity.menuType);
		// Turned off, menuType becomes null, meaning every type once applied.
		activity.menuType = on ? activity.filterConsume : null;
		// The skill and attribute buttons are unmarked whatever the outcome, so at most one type
		// is marked.
		activity.skillFilterButton.setBackgroundResource(R.drawable.goods_bg_normal);
		activity.skillFilterButton.setTextColor(Color.rgb(66, 66, 66));
		activity.consumeFilterButton.setBackgroundResource(on ? R.drawable.goods_bg_checked : R.drawable.goods_bg_normal);
		activity.consumeFilterButton.setTextColor(on ? Color.rgb(255, 255, 255) : Color.rgb(66, 66, 66));
		activity.attributeFilterButton.setBackgroundResource(R.drawable.goods_bg_normal);
		activity.attributeFilterButton.setTextColor(Color.rgb(66, 66, 66));
	}
}

/**
 * The items of an equipment category: picture (assets goods/<imageId>.png) over the name, a cell
 * each; a cell opens the item's detail page (extras "id": its code, "map": the category).
 */
class EquipmentAdapter extends BaseAdapter {
	private final Activity activity;
	private final List items;
	private final String category;

	EquipmentAdapter(Activity activity, List items, String category) {
		this.activity = activity;
		// Keeps the caller's list rather than a copy.
		this.items = items;
		this.category = category;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused only when it is a TextView, and each one is refilled in full:
		// text, picture and click target.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		final EquipmentData item = (EquipmentData) items.get(position);
		cell.setText(item.getName());
		try {
			InputStream in = activity.getAssets().open("goods/" + item.getImageId() + ".png");
			cell.setCompoundDrawablesWithIntrinsicBounds(null,
					new BitmapDrawable(activity.getResources(), BitmapFactory.decodeStream(in)), null, null);
			in.close();
		} catch (Exception e) {
			// When the asset is missing or fails to decode, the drawables are cleared so a
			// recycled cell does not keep the previous item's picture.
			cell.setCompoundDrawables(null, null, null, null);
		}
		// A new listener replaces the one a recycled cell had, so a tap opens this position's
		// item.
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, EquipmentDetailActivity.class);
				intent.putExtra("id", item.getCode());
				intent.putExtra("map", category);
				activity.startActivity(intent);
			}
		});
		return cell;
	}
}

/**
 * Back button of the equipment page: closes the menu, or the page.
 */
class EquipmentReturnListener implements View.OnClickListener {
	private final EquipmentActivity activity;

	EquipmentReturnListener(EquipmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.handleBack();
	}
}

/**
 * Opens the equipment menu, or closes it when open.
 */
class MenuListClickListener implements View.OnClickListener {
	private final EquipmentActivity activity;

	MenuListClickListener(EquipmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.menuOpen) {
			activity.hideMenu();
		} else {
			activity.showMenu();
		}
	}
}

/**
 * Applies the category and type picked in the menu.
 */
class MenuOkListener implements View.OnClickListener {
	private final EquipmentActivity activity;

	MenuOkListener(EquipmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Copies the pending choice before hideMenu. showCategory then redraws the grid from the
		// whole category and type, leaving any text in the search box unapplied.
		activity.category = activity.menuCategory;
		activity.filterType = activity.menuType;
		activity.hideMenu();
		activity.showCategory(activity.category, activity.filterType);
	}
}

/**
 * The search box of the equipment page (the items matching the text, or the whole category when
 * emptied) and of the friends page (the contacts matching the text, or all of them when emptied).
 */
class SearchTextWatcher implements TextWatcher {
	private final EquipmentActivity activity;
	/**
	 * Exactly one of the two is set, depending on which constructor is used; afterTextChanged
	 * checks friendActivity first to pick the mode.
	 */
	private final FriendActivity friendActivity;

	SearchTextWatcher(EquipmentActivity activity) {
		this.activity = activity;
		this.friendActivity = null;
	}

	SearchTextWatcher(FriendActivity friendActivity) {
		this.activity = null;
		this.friendActivity = friendActivity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trimmed, so text of only spaces counts as empty.
		String text = s.toString().trim();
		if (friendActivity != null) {
			if (text.length() == 0) {
				friendActivity.refreshContactList();
			} else if (friendActivity.currentTab == 1) {
				// On each change the contacts are read again from the database and sorted, then
				// filterBuddies narrows them and the result becomes the page's currentList.
				java.util.List contacts = friendActivity.database.getContacts();
				java.util.Collections.sort(contacts, new com.dh.m3g.util.ContactComparator());
				friendActivity.currentList = friendActivity.filterBuddies(contacts, text);
				friendActivity.friendList.setAdapter(new ContactHSViewAdapter(friendActivity,
						friendActivity.currentList, friendActivity.screenWidth));
			}
		} else if (text.length() == 0) {
			// Emptying the box restores the whole category and type through showCategory.
			activity.showCategory(activity.category, activity.filterType);
		} else {
			// Non-empty text narrows what is currently shown through filterBySearch.
			activity.filterBySearch(text);
		}
	}
}

/**
 * Equipment menu: picks the Skill type, or takes it off.
 */
class SkillFilterListener implements View.OnClickListener {
	private final EquipmentActivity activity;

	SkillFilterListener(EquipmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A second tap on the type marked takes it off: all types are shown.
		boolean on = !activity.filterSkill.equals(activity.menuType);
		// Turned off, menuType becomes null, so OK then shows every type.
		activity.menuType = on ? activity.filterSkill : null;
		// Only the skill button can be marked here; the other two are set to normal below.
		activity.skillFilterButton.setBackgroundResource(on ? R.drawable.goods_bg_checked : R.drawable.goods_bg_normal);
		activity.skillFilterButton.setTextColor(on ? Color.rgb(255, 255, 255) : Color.rgb(66, 66, 66));
		activity.consumeFilterButton.setBackgroundResource(R.drawable.goods_bg_normal);
		activity.consumeFilterButton.setTextColor(Color.rgb(66, 66, 66));
		activity.attributeFilterButton.setBackgroundResource(R.drawable.goods_bg_normal);
		activity.attributeFilterButton.setTextColor(Color.rgb(66, 66, 66));
	}
}

/**
 * Equipment menu: picks the War category (the others are unmarked).
 */
class WarCategoryListener implements View.OnClickListener {
	private final EquipmentActivity activity;

	WarCategoryListener(EquipmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Sets the pending category and marks only the war button; the grid changes only after OK.
		activity.menuCategory = activity.categoryWar;
		activity.warCategoryButton.setBackgroundResource(R.drawable.goods_bg_checked);
		activity.warCategoryButton.setTextColor(Color.rgb(255, 255, 255));
		activity.battleCategoryButton.setBackgroundResource(R.drawable.goods_bg_normal);
		activity.battleCategoryButton.setTextColor(Color.rgb(66, 66, 66));
		activity.chronicleCategoryButton.setBackgroundResource(R.drawable.goods_bg_normal);
		activity.chronicleCategoryButton.setTextColor(Color.rgb(66, 66, 66));
		activity.bossCategoryButton.setBackgroundResource(R.drawable.goods_bg_normal);
		activity.bossCategoryButton.setTextColor(Color.rgb(66, 66, 66));
	}
}
