/*
 * Shows one piece of equipment: its image, name and instruction at the top, then a three-page
 * pager that describes the item for three map groups. onCreate reads the item id and map from the
 * intent extras. It then loads the item, its compose info and four id lists from BossDatabase, and
 * fills every page through bindPage before the adapter is set. Each page says whether the item is
 * in that group's list; if it is, description tags are resolved for that group and material slots
 * open their own detail pages. Tabs and pages share one order, which TabCheckListener and
 * PageChangeListener keep in step.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.m3g.data.BossDatabase;
import com.dh.m3g.data.TagKind;
import com.dh.m3g.m3game.ItemCompose;
import com.dh.m3g.m3game.Skill;
import com.dh.m3g.util.DrawableCache;
import com.dh.m3g.util.StringOperator;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

public class EquipmentDetailActivity extends Activity {
	EquipmentDetailActivity self;
	private BossDatabase database; // 数据源

	private TextView nameView; // 装备名称
	private TextView instructionView; // 装备说明

	private ImageView equipmentImage;
	private Button returnButton; // 返回按钮

	private DrawableCache imageLoader;

	/**
	 * Filled from the "id" and "map" extras; mapName is normalized in onCreate and handed on to
	 * material pages.
	 */
	String equipmentId;
	String mapName;

	private Drawable defaultImage;

	private EquipmentData item; // 装备数据
	private ItemCompose equipment; // 材料合成数据

	/**
	 * Holds the result of resolveTags' latest lookup; it is overwritten on every tag.
	 */
	private Skill replacement; // 标签名字的替身
	ViewPager pager;
	private List<View> pageViews;
	private View firstPage;
	private View secondPage;
	private View thirdPage;
	ImageView cursorImage;
	/**
	 * Left margin that centers the cursor image under the first of three equal tab slots; set in
	 * initCursor.
	 */
	int cursorOffset = 0;
	int currentPage = 0;
	int indexWidth;
	public RadioGroup tabGroup;
	public RadioButton tabOne;
	public RadioButton tabTwo;
	public RadioButton tabThree;
	/**
	 * Id lists from getEquipmentIds: firstList for listKeyOne, secondList for listKeyTwo,
	 * thirdList for listKeyThree, fourthList for listKeyFour; initPager tests the item's
	 * membership in them.
	 */
	List firstList;
	List secondList;
	List thirdList;
	List fourthList;

	private String listKeyOne = "三国无双";
	private String listKeyTwo = "官渡之战";
	private String listKeyThree = "三国志";
	private String listKeyFour = "挑战boss";

	/**
	 * Reassigned by each bindPage call, so after initPager it refers to the third page's image
	 * row.
	 */
	private LinearLayout imageLayout;

	// 将文本中的<key,value>标签替换为对应地图下的说明文字
	private String resolveTags(String text, String kind) {
		// Scans for each '<', takes the text up to the next '>' and splits it at the first comma
		// into key and value. The key is looked up by map kind, then in STANDARD, then in GENERAL,
		// and every copy of the tag is replaced by replacement.getDescValue(value); tags with no
		// match stay in the text.
		int startIndex;
		startIndex = 0;
		while (true) {
			startIndex = text.indexOf("<", startIndex);
			if (startIndex < 0) {
				break;
			}
			// The search resumes just past this '<', so an unmatched tag is not found again; for
			// "<a,b>", tag is "a,b", key "a" and value "b".
			startIndex += 1;
			String tag = text.substring(startIndex, text.indexOf(">",
					startIndex));
			int mark = tag.indexOf(',');
			String key = tag.substring(0, mark);
			String value = tag.substring(mark + 1);
			// Kinds "三国无双" and "赤壁之战" use ENTERTAINMENT, "挑战boss" uses BOSS, and any other kind,
			// such as "官渡之战", uses STANDARD.
			if (("三国无双".equals(kind)) || ("赤壁之战".equals(kind))) {
				replacement = database.findTag(TagKind.ENTERTAINMENT, key);
			} else if ("挑战boss".equals(kind)) {
				replacement = database.findTag(TagKind.BOSS, key);
			} else {
				replacement = database.findTag(TagKind.STANDARD, key);
			}
			if (replacement == null) {
				replacement = database.findTag(TagKind.STANDARD, key);
			}
			if (replacement == null) {
				replacement = database.findTag(TagKind.GENERAL, key);
			}
			if (replacement != null) {
				// The rebuilt form equals the scanned tag text, since key and value came from
				// splitting it at its first comma.
				String originalText = "<" + key + "," + value + ">";
				String newText = replacement.getDescValue(value);
				// Replaces every copy of this tag at once. Both originalText and newText are
				// taken literally.
				text = text.replace(originalText, newText);
			}
		}
		return text;
	}

	private void initTabs() {
		tabGroup = (RadioGroup) findViewById(R.id.equipment_detail_mygroup);
		tabOne = (RadioButton) findViewById(R.id.equipment_detail_radio_one);
		tabTwo = (RadioButton) findViewById(R.id.equipment_detail_radio_two);
		tabThree = (RadioButton) findViewById(R.id.equipment_detail_radio_three);
		// A tab tap moves the pager to the page with the same index as the button's position in
		// the group.
		tabGroup.setOnCheckedChangeListener(new TabCheckListener(this));
	}

	/**
	 * Fills one pager page for zMapName. When inList is false, the page shows only a notice that
	 * names zMapName, with the materials hidden. Otherwise it shows the price and the resolved
	 * description, then up to four material slots from the compose info. It hides the materials
	 * again when the compose spec mentions this map group.
	 */
	private void bindPage(View zView, String zMapName, boolean inList) {
		TextView desciptionView = (TextView) zView
				.findViewById(R.id.equipment_detail_decrition);
		TextView composeText = (TextView) zView
				.findViewById(R.id.equipment_detail_compose_txt);
		imageLayout = (LinearLayout) zView
				.findViewById(R.id.equipment_detail_linelayout_image);
		ImageView firstImage = (ImageView) zView
				.findViewById(R.id.equipment_detail_image_one);
		ImageView secondImage = (ImageView) zView
				.findViewById(R.id.equipment_detail_image_two);
		ImageView thirdImage = (ImageView) zView
				.findViewById(R.id.equipment_detail_image_three);
		ImageView fourthImage = (ImageView) zView
				.findViewById(R.id.equipment_detail_image_four);

		RelativeLayout layoutOne = (RelativeLayout) zView
				.findViewById(R.id.equipment_detail_one);
		RelativeLayout layoutTwo = (RelativeLayout) zView
				.findViewById(R.id.equipment_detail_two);
		RelativeLayout layoutThree = (RelativeLayout) zView
				.findViewById(R.id.equipment_detail_three);
		RelativeLayout layoutFour = (RelativeLayout) zView
				.findViewById(R.id.equipment_detail_four);

		if (!inList) {
			String text = "此物品在"
					+ zMapName + "不存在！";
			desciptionView.setText(text);
			imageLayout.setVisibility(View.GONE);
			composeText.setVisibility(View.GONE);
			return;
		}

		// Price comes first, then the description; removeUnusedChat runs before and after tag
		// resolution, so text from resolved tags is cleaned as well.
		String text = "" + "价格：" + item.getPrice() + "\n\n";

		text += item.getDescription();
		text = StringOperator.removeUnusedChat(text);
		text = resolveTags(text, zMapName);

		text = StringOperator.removeUnusedChat(text);
		desciptionView.setText(text);

		// No compose info means the item has no materials to show.
		if (equipment == null) {
			imageLayout.setVisibility(View.GONE);
			composeText.setVisibility(View.GONE);
			return;
		}
		// A material id containing '-' marks an empty slot, and its layout is hidden. Otherwise
		// its image is "goods/<imageId>.png", with defaultImage as fallback, and a tap opens that
		// material's page. Slots B, C and D repeat these steps.
		if (equipment.getItemA().indexOf('-') == -1) {
			String path;
			EquipmentData buyItemData = database.getEquipment(equipment
					.getItemA());
			path = "goods/" + buyItemData.getImageId() + ".png";

			Drawable drawable = imageLoader.loadDrawable(path);
			if (drawable != null) {
				firstImage.setBackgroundDrawable(drawable);
			} else {
				firstImage.setBackgroundDrawable(defaultImage);
			}
			firstImage
					.setOnClickListener(new EquipmentClickListener(this,
							equipment.getItemA()));
		} else {
			layoutOne.setVisibility(View.GONE);
		}
		if (equipment.getItemB().indexOf('-') == -1) {
			String path;
			EquipmentData buyItemData = database.getEquipment(equipment
					.getItemB());
			path = "goods/" + buyItemData.getImageId() + ".png";
			Drawable drawable = imageLoader.loadDrawable(path);
			if (drawable != null) {
				secondImage.setBackgroundDrawable(drawable);
			} else {
				secondImage.setBackgroundDrawable(defaultImage);
			}
			secondImage.setOnClickListener(new EquipmentClickListener(this,
					equipment.getItemB()));
		} else {
			layoutTwo.setVisibility(View.GONE);
		}
		if (equipment.getItemC().indexOf('-') == -1) {
			String path;
			EquipmentData buyItemData = database.getEquipment(equipment
					.getItemC());
			path = "goods/" + buyItemData.getImageId() + ".png";
			Drawable drawable = imageLoader.loadDrawable(path);
			if (drawable != null) {
				thirdImage.setBackgroundDrawable(drawable);
			} else {
				thirdImage.setBackgroundDrawable(defaultImage);
			}
			thirdImage.setOnClickListener(new EquipmentClickListener(this,
					equipment.getItemC()));
		} else {
			layoutThree.setVisibility(View.GONE);
		}
		if (equipment.getItemD().indexOf('-') == -1) {
			String path;
			EquipmentData buyItemData = database.getEquipment(equipment
					.getItemD());
			path = "goods/" + buyItemData.getImageId() + ".png";
			Drawable drawable = imageLoader.loadDrawable(path);
			if (drawable != null) {
				fourthImage.setBackgroundDrawable(drawable);
			} else {
				fourthImage.setBackgroundDrawable(defaultImage);
			}
			fourthImage.setOnClickListener(new EquipmentClickListener(this,
					equipment.getItemD()));
		} else {
			layoutFour.setVisibility(View.GONE);
		}
		// Maps the page's map name to a marker that is searched in getSpec(): "官渡之战" gives "官渡",
		// so a spec containing "官渡" hides this page's materials. A name matching none of the four
		// leaves the materials shown.
		String where = null;
		if (zMapName.indexOf("官渡之战") != -1) {
			where = "官渡";
		} else if (zMapName.indexOf("三国志") != -1) {
			where = "三国";
		} else if (zMapName.indexOf("三国无双") != -1) {
			where = "娱乐";
		} else if (zMapName.indexOf("挑战boss") != -1) {
			where = "关卡";
		}
		if (where == null) {
			return;
		}
		String info = equipment.getSpec();
		if (info.indexOf(where) != -1) {
			imageLayout.setVisibility(View.GONE);
			composeText.setVisibility(View.GONE);
		}
	}

	/**
	 * Linear search that calls equals on target, so target must not be null; an empty list gives
	 * false.
	 */
	private boolean containsItem(List list, String target) {
		boolean result = false;
		for (int i = 0; i < list.size(); i++) {
			if (target.equals(list.get(i))) {
				result = true;
				break;
			}

		}
		return result;

	}

	/**
	 * Centers the cursor under the first of three tab slots: a 720-pixel display with a 120-pixel
	 * indicator gives (240 - 120) / 2 = 60 pixels of offset.
	 */
	private void initCursor() {
		cursorImage = (ImageView) findViewById(R.id.equipment_detail_image_bottom);
		indexWidth = BitmapFactory
				.decodeResource(getResources(),
						R.drawable.hero_introduction_btn_checked).getWidth();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int displayWidth = metrics.widthPixels;
		cursorOffset = (displayWidth / 3 - indexWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		cursorImage.setImageMatrix(matrix);
	}

	/**
	 * Builds three pages from one layout in tab order: page 0 for 官渡之战 (item in secondList or
	 * thirdList), page 1 for 三国无双 (firstList) and page 2 for 挑战boss (fourthList). Every page is
	 * bound before the adapter is set, so the lists must already be loaded.
	 */
	private void initPager() {
		pager = (ViewPager) findViewById(R.id.equipment_detail_pager);
		pageViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		firstPage = inflater.inflate(
				R.layout.activity_equipment_detail_page, null);
		secondPage = inflater.inflate(
				R.layout.activity_equipment_detail_page, null);
		thirdPage = inflater.inflate(
				R.layout.activity_equipment_detail_page, null);
		pageViews.add(firstPage);
		if (containsItem(secondList, equipmentId)
				|| containsItem(thirdList, equipmentId)) {
			bindPage(firstPage, "官渡之战", true);
		} else {
			// The notice names mapName, which onCreate has already normalized.
			bindPage(firstPage, mapName, false);
		}
		pageViews.add(secondPage);
		if (containsItem(firstList, equipmentId)) {
			bindPage(secondPage, "三国无双", true);
		} else {
			bindPage(secondPage, "娱乐*三国无双", false);
		}
		pageViews.add(thirdPage);
		if (containsItem(fourthList, equipmentId)) {
			bindPage(thirdPage, "挑战boss", true);
		} else {
			bindPage(thirdPage, "关卡寻宝", false);
		}
		pager.setAdapter(new EquipmentPagerAdapter(this, pageViews));
		pager.setOnPageChangeListener(new PageChangeListener(this));
		// currentPage is 0 at this point, so the pager opens on the first page.
		pager.setCurrentItem(currentPage);

	}

	private void initViews() {
		returnButton = (Button) findViewById(R.id.equipment_detail_return);
		returnButton.setOnClickListener(new ReturnClickListener3(this));

		equipmentImage = (ImageView) findViewById(R.id.equipment_detail_image);
		nameView = (TextView) findViewById(R.id.equipment_detail_name);
		instructionView = (TextView) findViewById(R.id.equipment_detail_instruction);
	}

	/**
	 * Header: image with defaultImage as fallback, the cleaned name, and the instruction text as
	 * stored.
	 */
	private void bindItem() {
		String path = "goods/" + item.getImageId() + ".png";
		Drawable drawable = imageLoader.loadDrawable(path);
		if (drawable != null) {
			equipmentImage.setBackgroundDrawable(drawable);
		} else {
			equipmentImage.setBackgroundDrawable(defaultImage);
		}

		String name = item.getName();
		nameView.setText(StringOperator.removeUnusedChat(name));
		String description = item.getInstruction();
		instructionView.setText(description);

	}

	final void closeActivity() {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_equipment_detail_new);

		// The database and image cache must exist before bindItem and initPager use them;
		// defaultImage is the fallback for every image that fails to load.
		database = new BossDatabase(this);
		imageLoader = new DrawableCache(this);

		defaultImage = imageLoader.loadDrawable("goods/0000.png");
		self = this;
		initViews();
		Intent intent = getIntent();
		// Expects the extras "id" and "map", which EquipmentClickListener sends; a missing or
		// empty map, or one containing "三国志", becomes "官渡之战".
		Bundle bundle = intent.getExtras();
		equipmentId = bundle.getString("id");
		mapName = bundle.getString("map");
		if (mapName == null || mapName.length() == 0
				|| mapName.indexOf("三国志") != -1) {
			mapName = "官渡之战";
		}
		item = database.getEquipment(equipmentId);

		// equipment may be null, which bindPage treats as an item without materials.
		equipment = database.getComposeInfo(equipmentId);
		firstList = database.getEquipmentIds(listKeyOne);
		secondList = database.getEquipmentIds(listKeyTwo);
		thirdList = database.getEquipmentIds(listKeyThree);
		fourthList = database.getEquipmentIds(listKeyFour);

		// Order matters: views are found before bindItem, and the tabs exist before the pager can
		// call back into them.
		bindItem();
		currentPage = 0;
		initTabs();
		initCursor();
		initPager();
	}

}

/**
 * The pages of the equipment detail page.
 */
class EquipmentPagerAdapter extends com.dh.mengsanguoolex.widget.emoji.ViewPagerAdapter {
	/**
	 * Only the page list reaches the base adapter; the activity argument is not kept.
	 */
	EquipmentPagerAdapter(EquipmentDetailActivity activity, List<View> pages) {
		super(pages);
	}
}

/**
 * Swiping the equipment detail pages checks the tab of the page shown; on the app detail page the
 * two pages are the rank (0) and the intro (1) tabs.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	/**
	 * Exactly one of these two fields is set, depending on the constructor used; appActivity is
	 * checked first.
	 */
	private final EquipmentDetailActivity activity;
	private final AppDetailActivity2 appActivity;

	PageChangeListener(EquipmentDetailActivity activity) {
		this.activity = activity;
		this.appActivity = null;
	}

	PageChangeListener(AppDetailActivity2 appActivity) {
		this.activity = null;
		this.appActivity = appActivity;
	}

	@Override
	public void onPageSelected(int position) {
		if (appActivity != null) {
			if (position == 0) {
				appActivity.showRankTab();
			} else {
				appActivity.showIntroTab();
			}
			return;
		}
		// A tab is checked only if it is not already checked, and TabCheckListener moves the pager
		// only to a different page, so a swipe checks its tab once without moving the pager again.
		RadioButton[] tabs = { activity.tabOne, activity.tabTwo, activity.tabThree };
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
 * Back button of the equipment detail page.
 */
class ReturnClickListener3 implements View.OnClickListener {
	private final EquipmentDetailActivity activity;

	ReturnClickListener3(EquipmentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeActivity();
	}
}

/**
 * A tab of the equipment detail page shows its page (tabs and pages in the same order).
 */
class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
	private final EquipmentDetailActivity activity;

	TabCheckListener(EquipmentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// indexOfChild gives -1 when the checked view is not a direct child, and that case is
		// ignored; otherwise the index is the page number.
		int index = group.indexOfChild(group.findViewById(checkedId));
		if (index >= 0 && activity.pager.getCurrentItem() != index) {
			activity.pager.setCurrentItem(index);
		}
	}
}

/**
 * A material of the equipment shown: opens that item's own detail page, in the same category.
 */
class EquipmentClickListener implements View.OnClickListener {
	private final EquipmentDetailActivity activity;
	private final String itemId;

	EquipmentClickListener(EquipmentDetailActivity activity, String itemId) {
		this.activity = activity;
		this.itemId = itemId;
	}

	@Override
	public void onClick(View v) {
		// Opens another copy of this page on top, with the material's id and the current mapName,
		// so the material is shown for the same map group.
		Intent intent = new Intent(activity, EquipmentDetailActivity.class);
		intent.putExtra("id", itemId);
		intent.putExtra("map", activity.mapName);
		activity.startActivity(intent);
	}
}
