/*
 * Shows one hero's detail screen from local data: avatar, country icon, type and role labels, a
 * ten-part difficulty bar, and a four-page pager with skills, recommended items, attributes and
 * story. onCreate looks the hero up by the "uid" extra, then builds the tab indicator, the pager
 * pages, the recommendation bundle and the header views, in that order. The pager and the
 * RadioGroup tabs drive each other through HeroPageChangeListener and HeroTabChangeListener. Each
 * listener checks the other side's current state before changing it, so a change never bounces
 * back. The four skill icon listeners call updateSkill with a fixed index to switch the skill
 * list.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dh.m3g.data.BossDatabase;
import com.dh.m3g.data.DataConstants;
import com.dh.m3g.m3game.AttireRecommendedAdapter;
import com.dh.m3g.m3game.AttireRecommendedEntity;
import com.dh.m3g.m3game.HeroAttributes;
import com.dh.m3g.m3game.HeroInfo;
import com.dh.m3g.m3game.HeroSkillAdapter;
import com.dh.m3g.m3game.Skill;
import com.dh.m3g.util.DrawableCache;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityHeroDetail extends Activity {
    private TextView storyText;
    private TextView mainTypeText;
    private TextView locationText;
    private List ownedList;
    private ActivityHeroDetail self;
    ViewPager skillPager;
    /**
     * Pages in pager order; HeroPageChangeListener and HeroTabChangeListener treat pager position
     * n as tab n.
     */
    private List pageViews;
    ImageView bottomImage;
    /**
     * Pixel width of the tab indicator bitmap, set in initBottomImage and used by
     * HeroPageChangeListener to step the indicator.
     */
    int buttonWidth;
    private View pageOne;
    private View pageTwo;
    private View pageThree;
    private View pageFour;
    private LinearLayout starLayout;
    private ImageView skillOneImage;
    private ImageView skillTwoImage;
    private ImageView skillThreeImage;
    private ImageView skillFourImage;
    public RadioGroup tabGroup;
    public RadioButton tabOneButton;
    public RadioButton tabTwoButton;
    public RadioButton tabThreeButton;
    public RadioButton tabFourButton;
    public ImageView avatarImage;
    public ListView skillListView;
    public ListView recommendListView;
    private BossDatabase heroManager;
    private View returnButton;
    private DrawableCache imageLoader;
    private HeroInfo hero;
    private TextView nameText;
    private TextView countryText;
    private TextView nationText;
    private TextView titleText;
    private TextView powerText;
    private TextView alacrityText;
    private TextView intelligenceText;
    private TextView lifeValueText;
    private TextView monaText;
    private TextView attackText;
    private TextView armorText;
    private TextView attackRangeText;
    private TextView attackSpeedText;
    private TextView speedText;
    /**
     * Recommended items for this hero, or null if the database has none; read by saveRecommendList
     * and handed to the recommend page adapter.
     */
    private AttireRecommendedEntity teamData = null;
    /**
     * Left margin that centres the indicator in a quarter of the screen; page n puts it at
     * imageOffsetX + n * (2 * imageOffsetX + buttonWidth).
     */
    int imageOffsetX = 0;
    int currentPage = 0;
    /**
     * Filled by heroManager.loadItems in saveRecommendList; the same Bundle instance is given to
     * the recommend page adapter, and it is cleared in onDestroy.
     */
    private Bundle detailBundle = new Bundle();

    private void initViews() {
        returnButton = findViewById(R.id.hero_detail_return);
        tabGroup = (RadioGroup) findViewById(R.id.hero_detail_mygroup);
        tabOneButton = (RadioButton) findViewById(R.id.hero_detail_radio_one);
        tabTwoButton = (RadioButton) findViewById(R.id.hero_detail_radio_two);
        tabThreeButton = (RadioButton) findViewById(R.id.hero_detail_radio_three);
        tabFourButton = (RadioButton) findViewById(R.id.hero_detail_radio_four);
        avatarImage = (ImageView) findViewById(R.id.hero_detail_avatar);

        // Avatar comes from "hero/<avatar>.png" through the drawable cache; when that returns
        // null, "goods/0000.png" is shown instead.
        String imagePath = "hero/" + hero.getAvatar() + ".png";
        Drawable avatar = imageLoader.loadDrawable(imagePath);
        Drawable layer;
        if (avatar == null) {
            layer = imageLoader.loadDrawable("goods/0000.png");
            avatarImage.setBackgroundDrawable(layer);
        } else {
            layer = avatar;
            avatarImage.setBackgroundDrawable(layer);
        }

        // Chooses one of four flag drawables by comparing the hero's country with four fixed
        // strings; any other value, null included, leaves the icon unset.
        ImageView v = (ImageView) findViewById(R.id.hero_detal_country_icon);
        if ("\u4e2d\u7acb".equals(hero.getCountry())) {
            v.setImageResource(R.drawable.hero_introduction_ic_zhongli);
        } else if ("\u9b4f".equals(hero.getCountry())) {
            v.setImageResource(R.drawable.hero_introduction_ic_wei);
        } else if ("\u8700".equals(hero.getCountry())) {
            v.setImageResource(R.drawable.hero_introduction_ic_shu);
        } else if ("\u5434".equals(hero.getCountry())) {
            v.setImageResource(R.drawable.hero_introduction_ic_wu);
        }

        nameText = (TextView) findViewById(R.id.hero_detail_name);
        nameText.setText(hero.getName());
        mainTypeText = (TextView) findViewById(R.id.hero_detail_main_type);
        locationText = (TextView) findViewById(R.id.hero_detail_loca);
        String type_buf = hero.getHeroType();
        String range_buf = hero.getAttributes().getAttackRange();
        // The attack range string must parse as an integer, or initViews throws
        // NumberFormatException before any label below is set.
        int rangeLen = Integer.valueOf(range_buf);
        // An attack range above 200 counts as ranged, otherwise melee
        if (type_buf != null && type_buf.indexOf("\u654f\u6377") >= 0) {
            if (rangeLen > 200) {
                mainTypeText.setText("\u654f\u6377\uFF08\u8FDC\u7A0B\uFF09");
            } else {
                mainTypeText.setText("\u654f\u6377\uFF08\u8FD1\u6218\uFF09");
            }
        } else if (type_buf != null && type_buf.indexOf("\u529b\u91CF") >= 0) {
            if (rangeLen > 200) {
                mainTypeText.setText("\u529B\u91CF\uFF08\u8FDC\u7A0B\uFF09");
            } else {
                mainTypeText.setText("\u529B\u91CF\uFF08\u8FD1\u6218\uFF09");
            }
        } else if (type_buf != null && type_buf.indexOf("\u667A\u529B") >= 0) {
            if (rangeLen > 200) {
                mainTypeText.setText("\u667A\u529B\uFF08\u8FDC\u7A0B\uFF09");
            } else {
                mainTypeText.setText("\u667A\u529B\uFF08\u8FD1\u6218\uFF09");
            }
        }

        // Every role keyword found in the hero type adds its own label plus two spaces, so several
        // roles can show at once; with no match, or a null type, the label is empty.
        String location_text = "";
        if (type_buf != null && type_buf.indexOf("\u8F93\u51FA") >= 0) {
            location_text += "\u7269\u7406\u8F93\u51FA  ";
        }

        if (type_buf != null && type_buf.indexOf("\u6CD5\u672F") >= 0) {
            location_text += "\u6CD5\u672F\u8F93\u51FA  ";
        }

        if (type_buf != null && type_buf.indexOf("\u8F85\u52A9") >= 0) {
            location_text += "\u8F85\u52A9  ";
        }

        if (type_buf != null && type_buf.indexOf("\u56E2\u63A7") >= 0) {
            location_text += "\u56E2\u63A7  ";
        }

        if (type_buf != null && type_buf.indexOf("\u538B\u5236") >= 0) {
            location_text += "\u538B\u5236  ";
        }

        if (type_buf != null && type_buf.indexOf("\u63A7\u5236") >= 0) {
            location_text += "\u63A7\u5236  ";
        }

        String range = location_text;
        locationText.setText(range);
        // Registered only after initPager has created the pager, because the tab listener calls
        // skillPager.setCurrentItem.
        returnButton.setOnClickListener(new HeroDetailReturnListener(this));
        tabGroup.setOnCheckedChangeListener(new HeroTabChangeListener(this));

        int star = hero.getDifficult();

        starLayout = (LinearLayout) findViewById(R.id.hero_detail_star_show_ll);
        // Ten half-star images: filled halves up to the difficulty, empty halves after
        int k;
        // With difficulty 3: k=1 adds a filled left half, k=2 a filled right half, k=3 a filled
        // left half; the next loop then adds empty halves for k=4..10. A difficulty of 0 or less
        // gives ten empty halves, and above 10 gives only filled ones.
        for (k = 1; k <= star; k++) {
            ImageView star_image;
            if (k % 2 != 0) {
                star_image = new ImageView(this);
                star_image.setImageResource(R.drawable.hero_introduction_ic_difficulty_left2);
                starLayout.addView(star_image);
            } else {
                star_image = new ImageView(this);
                star_image.setImageResource(R.drawable.hero_introduction_ic_difficulty_right1);
                starLayout.addView(star_image);
            }
        }

        for (; k <= 10; k++) {
            ImageView star_image;
            if (k % 2 != 0) {
                star_image = new ImageView(this);
                star_image.setImageResource(R.drawable.hero_introduction_ic_difficulty_left1);
                starLayout.addView(star_image);
            } else {
                star_image = new ImageView(this);
                star_image.setImageResource(R.drawable.hero_introduction_ic_difficulty_right);
                starLayout.addView(star_image);
            }
        }
    }

    /**
     * Resets all four skill icons to the normal frame and then marks only the chosen one; an index
     * outside 0..3 leaves none marked. The list is rebuilt with a new HeroSkillAdapter that gets
     * the index, so it shows the details of that skill.
     */
    private void updateSkill(int index) {
        skillOneImage.setImageResource(R.drawable.hero_introduction_bg_skill_normal);
        skillTwoImage.setImageResource(R.drawable.hero_introduction_bg_skill_normal);
        skillThreeImage.setImageResource(R.drawable.hero_introduction_bg_skill_normal);
        skillFourImage.setImageResource(R.drawable.hero_introduction_bg_skill_normal);

        switch (index) {
            case 0:
                skillOneImage.setImageResource(R.drawable.hero_introduction_bg_skill_checked);
                break;
            case 1:
                skillTwoImage.setImageResource(R.drawable.hero_introduction_bg_skill_checked);
                break;
            case 2:
                skillThreeImage.setImageResource(R.drawable.hero_introduction_bg_skill_checked);
                break;
            case 3:
                skillFourImage.setImageResource(R.drawable.hero_introduction_bg_skill_checked);
                break;
        }

        HeroSkillAdapter skillListAdapter = new HeroSkillAdapter(this, hero.getSkillList(), index);
        skillListView.setAdapter(skillListAdapter);
        // A fully transparent selector, so tapping a row shows no highlight.
        skillListView.setSelector(new ColorDrawable(0));
    }

    /**
     * Fills the attributes page; each primary stat is shown as base and growth joined by "+".
     */
    private void bindAttributes(View pageOne) {
        countryText = (TextView) pageOne.findViewById(R.id.hero_detail_country);
        nationText = (TextView) pageOne.findViewById(R.id.hero_detail_nation);
        titleText = (TextView) pageOne.findViewById(R.id.hero_detail_title);
        powerText = (TextView) pageOne.findViewById(R.id.hero_detail_power);
        alacrityText = (TextView) pageOne.findViewById(R.id.hero_detail_alacrity);
        intelligenceText = (TextView) pageOne.findViewById(R.id.hero_detail_intelligence);
        attackText = (TextView) pageOne.findViewById(R.id.hero_detail_attack);
        attackRangeText = (TextView) pageOne.findViewById(R.id.hero_detail_attackrange);
        armorText = (TextView) pageOne.findViewById(R.id.hero_detail_armor);
        lifeValueText = (TextView) pageOne.findViewById(R.id.hero_detail_lifeValue);
        monaText = (TextView) pageOne.findViewById(R.id.hero_detail_mona);
        speedText = (TextView) pageOne.findViewById(R.id.hero_detail_speed);
        attackSpeedText = (TextView) pageOne.findViewById(R.id.hero_detail_attackspeed);
        HeroAttributes CapabilitiesItem = hero.getAttributes();
        countryText.setText(hero.getCountry());
        nationText.setText(hero.getNation());
        titleText.setText(hero.getTitle());
        String base_power = CapabilitiesItem.getPower();
        String grow_power = CapabilitiesItem.getAddPower();
        // For example, base "22" and growth "2.5" display as "22+2.5".
        String power = base_power + "+" + grow_power;
        powerText.setText(power);
        String base_alacrity = CapabilitiesItem.getAlacrity();
        String grow_alacrity = CapabilitiesItem.getAddAlacrity();
        String alacrity = base_alacrity + "+" + grow_alacrity;
        alacrityText.setText(alacrity);
        String base_intelligence = CapabilitiesItem.getIntelligence();
        String grow_intelligence = CapabilitiesItem.getAddIntelligence();
        String intelligence = base_intelligence + "+" + grow_intelligence;
        intelligenceText.setText(intelligence);
        // The + "" turns each value into a String for setText, whatever type the getter returns.
        String attack = CapabilitiesItem.getAttack() + "";
        attackText.setText(attack);
        String attackSpeed = CapabilitiesItem.getAttackSpeed() + "";
        attackSpeedText.setText(attackSpeed);
        String attackRange = CapabilitiesItem.getAttackRange() + "";
        attackRangeText.setText(attackRange);
        String lifeValue = CapabilitiesItem.getLifeValue() + "";
        lifeValueText.setText(lifeValue);
        String armor = CapabilitiesItem.getArmor() + "";
        armorText.setText(armor);
        String mona = CapabilitiesItem.getMana() + "";
        monaText.setText(mona);
        String speed = CapabilitiesItem.getSpeed();
        speedText.setText(speed);
    }

    /**
     * Inflates the four pages and sets the adapter and page listener. The pages are then filled
     * through the views kept in the fields, so they can be bound after the adapter holds them.
     */
    private void initPager() {
        skillPager = (ViewPager) findViewById(R.id.hero_detail_pager);
        pageViews = new ArrayList();
        LayoutInflater inflater = getLayoutInflater();
        pageOne = inflater.inflate(R.layout.hero_detail_page_one, null);
        pageTwo = inflater.inflate(R.layout.hero_detail_page_two, null);
        pageThree = inflater.inflate(R.layout.hero_detail_page_three, null);
        pageFour = inflater.inflate(R.layout.hero_detail_page_four, null);
        // Order here sets pager positions: 0 skills, 1 recommendations, 2 attributes, 3 story,
        // matching tabs one to four.
        pageViews.add(pageTwo);
        pageViews.add(pageFour);
        pageViews.add(pageOne);
        pageViews.add(pageThree);
        skillPager.setAdapter(new HeroPagerAdapter(this, pageViews));
        skillPager.setOnPageChangeListener(new HeroPageChangeListener(this));
        bindAttributes(pageOne);
        initSkillPage(pageTwo);
        initStoryPage(pageThree);
        initRecommendPage(pageFour);
        // currentPage is 0 when called from onCreate, so the skills page shows first.
        skillPager.setCurrentItem(currentPage);
    }

    /**
     * Loads the four skill icons through the database and drawable cache, checks the first skill,
     * and wires each icon to its listener.
     */
    private void initSkillPage(View pageTwo) {
        skillListView = (ListView) pageTwo.findViewById(R.id.hero_detail_skill_listview);
        skillOneImage = (ImageView) pageTwo.findViewById(R.id.hero_detail_skill_one);
        skillTwoImage = (ImageView) pageTwo.findViewById(R.id.hero_detail_skill_two);
        skillThreeImage = (ImageView) pageTwo.findViewById(R.id.hero_detail_skill_three);
        skillFourImage = (ImageView) pageTwo.findViewById(R.id.hero_detail_skill_four);
        // The hero's skill list must hold at least four ids; a shorter list throws
        // IndexOutOfBoundsException here.
        Skill item1 = heroManager.getTagValue(DataConstants.SKILL, hero.getSkillList().get(0));
        Skill item2 = heroManager.getTagValue(DataConstants.SKILL, hero.getSkillList().get(1));
        Skill item3 = heroManager.getTagValue(DataConstants.SKILL, hero.getSkillList().get(2));
        Skill item4 = heroManager.getTagValue(DataConstants.SKILL, hero.getSkillList().get(3));
        String imagePath = item1.getIcon();
        Drawable drawable1 = imageLoader.loadDrawable(imagePath);
        skillOneImage.setBackgroundDrawable(drawable1);
        imagePath = item2.getIcon();
        Drawable drawable2 = imageLoader.loadDrawable(imagePath);
        skillTwoImage.setBackgroundDrawable(drawable2);
        imagePath = item3.getIcon();
        Drawable drawable3 = imageLoader.loadDrawable(imagePath);
        skillThreeImage.setBackgroundDrawable(drawable3);
        imagePath = item4.getIcon();
        Drawable drawable4 = imageLoader.loadDrawable(imagePath);
        skillFourImage.setBackgroundDrawable(drawable4);
        updateSkill(0);
        skillOneImage.setOnClickListener(new SkillOneClickListener(this));
        skillTwoImage.setOnClickListener(new SkillTwoClickListener(this));
        skillThreeImage.setOnClickListener(new SkillThreeClickListener(this));
        skillFourImage.setOnClickListener(new SkillFourClickListener(this));
    }

    final void closePage() {
        finish();
    }

    /**
     * The introduction is rendered as HTML and scrolls inside its own TextView.
     */
    private void initStoryPage(View pageThree) {
        storyText = (TextView) pageThree.findViewById(R.id.hero_detail_story);
        storyText.setText(Html.fromHtml(hero.getIntroduction()));
        storyText.setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * Flattens all six recommendation lists into one array and asks heroManager to load those
     * items into detailBundle. With no teamData nothing is loaded and the bundle stays empty.
     */
    private void saveRecommendList() {
        int j = 0;

        if (teamData != null) {
            int index = 0;
            // Sized to the sum of all six list sizes, so each loop below writes within bounds and
            // together they fill the array exactly.
            String recommandArray[] = new String[teamData.getYlPrimaryList().size()
                                                  + teamData.getYlAdvancedList().size() + teamData.getGdPrimaryList().size()
                                                  + teamData.getGdAdvancedList().size() + teamData.getSgPrimaryList().size()
                                                  + teamData.getSgAdvancedList().size()];
            j = teamData.getYlPrimaryList().size();

            int k;

            for (k = 0; k < j; k++) {
                recommandArray[index] = teamData.getYlPrimaryList().get(k);
                index++;
            }

            k = teamData.getYlAdvancedList().size();

            for (int i = 0; i < k; i++) {
                recommandArray[index] = teamData.getYlAdvancedList().get(i);
                index++;
            }

            // Copy order is Yl primary, Yl advanced, Gd advanced, Gd primary, Sg advanced, Sg
            // primary; each list keeps its own order.
            k = teamData.getGdAdvancedList().size();

            for (int i = 0; i < k; i++) {
                recommandArray[index] = teamData.getGdAdvancedList().get(i);
                index++;
            }

            k = teamData.getGdPrimaryList().size();

            for (int i = 0; i < k; i++) {
                recommandArray[index] = teamData.getGdPrimaryList().get(i);
                index++;
            }

            k = teamData.getSgAdvancedList().size();

            for (int i = 0; i < k; i++) {
                recommandArray[index] = teamData.getSgAdvancedList().get(i);
                index++;
            }

            k = teamData.getSgPrimaryList().size();

            for (int i = 0; i < k; i++) {
                recommandArray[index] = teamData.getSgPrimaryList().get(i);
                index++;
            }

            heroManager.loadItems(detailBundle, recommandArray);
        }
    }

    private void initRecommendPage(View pageFour) {
        recommendListView = (ListView) pageFour
                            .findViewById(R.id.hero_detail_recommand_listview);
        // The adapter gets teamData and the detailBundle instance; in onCreate this runs before
        // saveRecommendList fills that bundle.
        AttireRecommendedAdapter adapter = new AttireRecommendedAdapter(this, teamData, detailBundle);
        recommendListView.setAdapter(adapter);
        recommendListView.setSelector(new ColorDrawable(0));
    }

    /**
     * Places the tab indicator under the first of four equal-width tabs.
     */
    private void initBottomImage() {
        bottomImage = (ImageView) findViewById(R.id.hero_detail_image_bottom);
        Bitmap bmpBottom = BitmapFactory.decodeResource(getResources(), R.drawable.hero_introduction_btn_checked);
        buttonWidth = bmpBottom.getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For a 720-pixel screen and a 120-pixel bitmap: (720 / 4 - 120) / 2 = 30, so the
        // indicator starts 30 pixels from the left.
        imageOffsetX = (dm.widthPixels / 4 - buttonWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(imageOffsetX, 0.0F);
        bottomImage.setImageMatrix(matrix);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hero_detail);
        self = ActivityHeroDetail.this;
        // The launching Intent must carry extras with a "uid" string; without extras getString is
        // called on null.
        Bundle bundle = getIntent().getExtras();
        heroManager = new BossDatabase(self);
        hero = heroManager.getHero(bundle.getString("uid"));
        teamData = heroManager.getRecommend(bundle.getString("uid"));
        ownedList = heroManager.getOwnedList(bundle.getString("uid"));
        imageLoader = new DrawableCache(self);
        currentPage = 0;
        // initBottomImage must come before initPager, because the page listener registered there
        // reads imageOffsetX and buttonWidth. initViews runs last and reads hero, which is already
        // loaded.
        initBottomImage();
        initPager();
        saveRecommendList();
        initViews();
    }

    /** A skill icon of the skill page: checks that skill and lists its details. */
    static class SkillClickListener implements View.OnClickListener {
        private final ActivityHeroDetail activity;
        private final int index;

        SkillClickListener(ActivityHeroDetail activity, int index) {
            this.activity = activity;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            activity.updateSkill(index);
        }
    }

    /**
     * Each of the four subclasses fixes the skill index, 0 to 3, in the order the icons are wired
     * in initSkillPage.
     */
    static class SkillOneClickListener extends SkillClickListener {
        SkillOneClickListener(ActivityHeroDetail activity) {
            super(activity, 0);
        }
    }

    static class SkillTwoClickListener extends SkillClickListener {
        SkillTwoClickListener(ActivityHeroDetail activity) {
            super(activity, 1);
        }
    }

    static class SkillThreeClickListener extends SkillClickListener {
        SkillThreeClickListener(ActivityHeroDetail activity) {
            super(activity, 2);
        }
    }

    static class SkillFourClickListener extends SkillClickListener {
        SkillFourClickListener(ActivityHeroDetail activity) {
            super(activity, 3);
        }
    }

    /**
     * heroManager is released and detailBundle is emptied and dropped, so the activity must not be
     * used after this.
     */
    @Override
    protected void onDestroy() {
        heroManager = null;
        super.onDestroy();
        detailBundle.clear();
        detailBundle = null;
    }

}

/**
 * Back button of the hero detail page.
 */
class HeroDetailReturnListener implements View.OnClickListener {
	private final ActivityHeroDetail activity;

	HeroDetailReturnListener(ActivityHeroDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closePage();
	}
}

/**
 * Swiping the hero detail pages checks the tab of the page shown.
 */
class HeroPageChangeListener implements ViewPager.OnPageChangeListener {
	private final ActivityHeroDetail activity;

	HeroPageChangeListener(ActivityHeroDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// Tabs in the same order as the pager positions set in initPager.
		RadioButton[] tabs = { activity.tabOneButton, activity.tabTwoButton, activity.tabThreeButton, activity.tabFourButton };
		// A tab that is already checked is left alone, and positions beyond the four tabs are
		// ignored; setChecked fires HeroTabChangeListener, which in turn skips the pager when it
		// already shows that page.
		if (position < tabs.length && !tabs[position].isChecked()) {
			tabs[position].setChecked(true);
		}
		Matrix matrix = new Matrix();
		// With offset 30 and width 120, position 1 moves the indicator to 30 + 1 * (60 + 120) =
		// 210, which is 30 pixels into the second quarter of a 720-pixel screen.
		matrix.postTranslate(activity.imageOffsetX + position * (2 * activity.imageOffsetX + activity.buttonWidth), 0);
		activity.bottomImage.setImageMatrix(matrix);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

/**
 * The pages of the hero detail page.
 */
class HeroPagerAdapter extends com.dh.mengsanguoolex.widget.emoji.ViewPagerAdapter {
	/**
	 * Only the page list is passed to the superclass.
	 */
	HeroPagerAdapter(ActivityHeroDetail activity, List<View> pages) {
		super(pages);
	}
}

/**
 * A tab of the hero detail page shows its page (tabs and pages in the same order).
 */
class HeroTabChangeListener implements RadioGroup.OnCheckedChangeListener {
	private final ActivityHeroDetail activity;

	HeroTabChangeListener(ActivityHeroDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The tab's index is its child position in the group; an id not found in the group gives
		// -1 and is ignored.
		int index = group.indexOfChild(group.findViewById(checkedId));
		if (index >= 0 && activity.skillPager.getCurrentItem() != index) {
			activity.skillPager.setCurrentItem(index);
		}
	}
}
