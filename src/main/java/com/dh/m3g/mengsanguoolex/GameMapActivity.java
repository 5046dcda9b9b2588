/*
 * Shows the game map's levels by type. onCreate loads every level once from BossDatabase and sizes
 * the grid's columns from the screen width. Each type button filters the loaded levels into the
 * shared filteredLevels list, then sets the title, gives the grid a new GameMapAdapter, and logs
 * that type's page view. No adapter is set until a button is pressed, so the grid starts empty.
 */
package com.dh.m3g.mengsanguoolex;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import android.view.View;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.m3g.control.StatisticsManager;
import com.dh.m3g.data.BossDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds all loaded levels and the one list reused for whichever type is shown.
 */
public class GameMapActivity extends Activity {

	private GridView gridView;
	TextView titleText;
	TextView instructionText;
	ScrollView typeListScroll;
	LinearLayout gridContainer;
	private int columnWidth;
	private BossDatabase levelDao;
	/**
	 * Every level as GameLevel objects, loaded once in onCreate; only filterLevels reads it.
	 */
	private List allLevels;
	/**
	 * One list reused for every type. Each filter clears and refills it, so the adapter given to
	 * the grid always sees the latest type.
	 */
	private List filteredLevels = new ArrayList();
	GameMapActivity activity;
	private Button chapterButton;
	private Button specialButton;
	private Button arenaButton;
	private Button bossButton;
	private Button battleButton;
	private Button returnButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_game_map);

		activity = this;

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// The column width starts as the full screen width in pixels and is reduced below, before
		// any adapter uses it.
		columnWidth = metrics.widthPixels;
		levelDao = new BossDatabase(this);
		// Levels are loaded before initViews, so every button handler finds them ready.
		allLevels = levelDao.getAllLevels();
		initViews();

		instructionText = (TextView) findViewById(R.id.game_map_instruction);
		gridView = (GridView) findViewById(R.id.game_map_grid_view);
		// 设置没有选中的背景图，否则会有各种颜色
		gridView.setSelector(new ColorDrawable(0));
		// Spacing of 10 density-independent pixels, e.g. 30 pixels at density 3.
		gridView.setHorizontalSpacing((int) (10 * metrics.density));
		// Removes 30 density-independent pixels, e.g. 1080 - 90 = 990 pixels at density 3.
		columnWidth = columnWidth - (int) (30 * metrics.density);

		titleText = (TextView) findViewById(R.id.game_map_title);
		StatisticsManager.getInstance().onPageView(this, "S005");

	}

	@Override
	protected void onDestroy() {
		levelDao = null;
		super.onDestroy();
	}

	private void initViews() {
		typeListScroll = (ScrollView) findViewById(R.id.game_map_type_btn_list_linearlayout);
		gridContainer = (LinearLayout) findViewById(R.id.game_map_grid_view_linearlayout);

		returnButton = (Button) findViewById(R.id.game_map_return);
		returnButton.setOnClickListener(new GameMapReturnClickListener(this));

		chapterButton = (Button) findViewById(R.id.game_map_btn_zjgk);
		specialButton = (Button) findViewById(R.id.game_map_btn_tsgk);
		arenaButton = (Button) findViewById(R.id.game_map_btn_jjc);
		bossButton = (Button) findViewById(R.id.game_map_btn_tzb);
		battleButton = (Button) findViewById(R.id.game_map_btn_zc);

		chapterButton.setOnClickListener(new ChapterLevelsClickListener(this));
		specialButton.setOnClickListener(new SpecialLevelsClickListener(this));

		bossButton.setOnClickListener(new BossLevelsClickListener(this));
		arenaButton.setOnClickListener(new ArenaLevelsClickListener(this));

		battleButton.setOnClickListener(new BattleLevelsClickListener(this));

	}

	final void close() {
		finish();
	}

	/**
	 * 从全部关卡中筛选符合关卡类型的关卡
	 * 
	 * @param typeLevels
	 *            符合条件的返回结果
	 * @param levelType
	 *            指定的关卡类型
	 */
	private void filterLevels(List typeLevels, String levelType) {
		// The list is emptied first, so only levels of the requested type remain.
		if (typeLevels != null) {
			typeLevels.clear();
		}
		int i;
		// Types are matched by exact equals and source order is kept. For example, types [竞技场, 战场,
		// 竞技场] filtered by "竞技场" give the first and third levels.
		for (i = 0; i < this.allLevels.size(); ++i) {
			if (levelType.equals(((GameLevel) this.allLevels
					.get(i)).getType())) {
				// Each match is copied into a new GameLevel holding its id, name, type and
				// description.
				GameLevel level = new GameLevel();
				level.setId(((GameLevel) this.allLevels.get(i)).getId());
				level.setName(((GameLevel) this.allLevels.get(i)).getName());
				level.setType(((GameLevel) this.allLevels.get(i)).getType());
				level.setDescription(((GameLevel) this.allLevels.get(i)).getDescription());
				typeLevels.add(level);
			}
		}

	}

	/**
	 * 显示章节关卡
	 */
	final void showChapterLevels() {
		// Filter first, so the adapter built below sees this type's levels; the other four show
		// methods repeat these steps with their own type.
		this.filterLevels(this.filteredLevels, "章节关卡");
		titleText.setText("章节关卡");
		GameMapAdapter gameMapAdapter = new GameMapAdapter(
				this, this.filteredLevels, this.columnWidth);
		this.gridView.setAdapter(gameMapAdapter);
		// 页面统计
		StatisticsManager.getInstance().onPageView(this, "S024");
	}

	/**
	 * 显示特殊关卡
	 */
	final void showSpecialLevels() {
		this.filterLevels(this.filteredLevels, "特殊关卡");
		titleText.setText("特殊关卡");
		GameMapAdapter gameMapAdapter = new GameMapAdapter(
				this, this.filteredLevels, this.columnWidth);
		this.gridView.setAdapter(gameMapAdapter);
		// 页面统计
		StatisticsManager.getInstance().onPageView(this, "S025");
	}

	/**
	 * 显示挑战BOSS关卡
	 */
	final void showBossLevels() {
		this.filterLevels(this.filteredLevels, "挑战BOSS");
		titleText.setText("挑战BOSS");
		GameMapAdapter gameMapAdapter = new GameMapAdapter(
				this, this.filteredLevels, this.columnWidth);
		this.gridView.setAdapter(gameMapAdapter);

		// 页面统计
		StatisticsManager.getInstance().onPageView(this, "S026");
	}

	/**
	 * 显示竞技场关卡
	 */
	final void showArenaLevels() {
		this.filterLevels(this.filteredLevels, "竞技场");
		titleText.setText("竞技场");
		GameMapAdapter gameMapAdapter = new GameMapAdapter(
				this, this.filteredLevels, this.columnWidth);
		this.gridView.setAdapter(gameMapAdapter);
		// 页面统计
		StatisticsManager.getInstance().onPageView(this, "S027");
	}

	/**
	 * 显示战场关卡
	 */
	final void showBattleLevels() {
		this.filterLevels(this.filteredLevels, "战场");
		titleText.setText("战场");
		GameMapAdapter gameMapAdapter = new GameMapAdapter(
				this, this.filteredLevels, this.columnWidth);
		this.gridView.setAdapter(gameMapAdapter);
		// 页面统计
		StatisticsManager.getInstance().onPageView(this, "S028");
	}
}

/**
 * Shows the arena (竞技场) levels of the game map.
 */
class ArenaLevelsClickListener implements View.OnClickListener {
	private final GameMapActivity activity;

	ArenaLevelsClickListener(GameMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showArenaLevels();
	}
}

/**
 * Shows the battlefield (战场) levels of the game map.
 */
class BattleLevelsClickListener implements View.OnClickListener {
	private final GameMapActivity activity;

	BattleLevelsClickListener(GameMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showBattleLevels();
	}
}

/**
 * Shows the boss (挑战BOSS) levels of the game map.
 */
class BossLevelsClickListener implements View.OnClickListener {
	private final GameMapActivity activity;

	BossLevelsClickListener(GameMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showBossLevels();
	}
}

/**
 * Shows the chapter (章节关卡) levels of the game map.
 */
class ChapterLevelsClickListener implements View.OnClickListener {
	private final GameMapActivity activity;

	ChapterLevelsClickListener(GameMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showChapterLevels();
	}
}

/**
 * Back button of the game map.
 */
class GameMapReturnClickListener implements View.OnClickListener {
	private final GameMapActivity activity;

	GameMapReturnClickListener(GameMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.close();
	}
}

/**
 * Shows the special (特殊关卡) levels of the game map.
 */
class SpecialLevelsClickListener implements View.OnClickListener {
	private final GameMapActivity activity;

	SpecialLevelsClickListener(GameMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showSpecialLevels();
	}
}

/**
 * The levels of one type on the game map, a cell each, as wide as the column; a cell opens the
 * level's detail page (extra "mid": the level's id).
 */
class GameMapAdapter extends BaseAdapter {
	private final Activity activity;
	private final List levels;
	private final int columnWidth;

	public GameMapAdapter(Activity activity, List levels, int columnWidth) {
		this.activity = activity;
		this.levels = levels;
		this.columnWidth = columnWidth;
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid.
		return levels == null ? 0 : levels.size();
	}

	@Override
	public Object getItem(int position) {
		return levels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is a TextView; otherwise a new one is made.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		// Each cell is the column width computed in GameMapActivity and as tall as its text.
		cell.setLayoutParams(new AbsListView.LayoutParams(columnWidth, AbsListView.LayoutParams.WRAP_CONTENT));
		final GameLevel level = (GameLevel) levels.get(position);
		cell.setText(level.getName());
		// The listener is set on every bind, so a recycled cell opens the level it currently
		// shows.
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, GameMapDetailActivity.class);
				// The detail page gets the level's id under "mid".
				intent.putExtra("mid", level.getId());
				activity.startActivity(intent);
			}
		});
		return cell;
	}
}
