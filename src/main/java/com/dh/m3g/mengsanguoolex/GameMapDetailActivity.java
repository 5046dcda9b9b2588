/*
 * Shows the details of one game map. onCreate reads the map id from the "mid" extra, loads the map
 * record and its hero list from BossDatabase, and turns the map's boss string into BossData
 * entries. It then calls bindViews, bindListeners and setupGrids in that order. bindViews fills
 * the text and image views from mapInfo, and setupGrids sizes the two grids so each holds a single
 * row. The listener classes at the end read the activity's package-level fields (bosses, heroes,
 * mapInfo) to start the boss, hero and drop-item pages.
 */
package com.dh.m3g.mengsanguoolex;

import android.content.Intent;
import android.widget.AdapterView;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.m3g.data.BossDatabase;
import com.dh.m3g.m3game.GameMapInfo;
import com.dh.m3g.util.DrawableCache;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

public class GameMapDetailActivity extends Activity 
{	
	BossDatabase mapDataManager;
	/**
	 * Hero objects from getMapHeroes; MapHeroClickListener casts the entry at the clicked grid
	 * position, so this order must match the adapter's.
	 */
	List heroes;
	/**
	 * BossData entries parsed from the map's boss field; MapBossClickListener indexes this list by
	 * grid position, like heroes.
	 */
	List bosses;
	GameMapInfo mapInfo;
	GameMapDetailActivity activity;
	
	
	private int screenWidth;
	private int screenHeight;
	/**
	 * Pixel density from DisplayMetrics; setupGrids multiplies dp sizes by it to get pixels.
	 */
	private float density;
	
	private View returnButton;
	private TextView titleView;
	
	private ImageView mapImage;
	private TextView nameView;
	private TextView peopleView;
	private TextView timeView;
	private TextView moneyView;
	private Button dropItemsButton;
	
	private GridView bossGrid;
	private GridView heroGrid;
	
	private TextView winView;
	private TextView dropTipsView;
	private TextView strategyView;
	
	private DrawableCache imageLoader;
	
	private LinearLayout bossLayout;
	private LinearLayout heroLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android refuses window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_game_map_detail);
		
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        
        activity = this;
        
        imageLoader = new DrawableCache(this);
        
        // The caller must pass the map id as the "mid" string extra; MapDropItemsListener reads
        // the same extra again later.
        String mid = getIntent().getExtras().getString("mid");
        
        mapDataManager = new BossDatabase(this);
		mapInfo = mapDataManager.getMap(mid);
		heroes = mapDataManager.getMapHeroes(mid);
     	// The boss list is not queried separately; it is parsed from a single string stored on the
     	// map record.
     	bosses = parseBosses(mapInfo.getBoss());
     	
     	heroLayout = (LinearLayout) findViewById(R.id.game_map_detail_hero_ll);
     	bossLayout = (LinearLayout) findViewById(R.id.game_map_detail_boss_ll);
     	
		// bindViews needs mapInfo loaded above, and setupGrids needs heroes, bosses and the two
		// section layouts found just before.
		bindViews();
		bindListeners();
		setupGrids();
	}
	private List parseBosses(String bossStr)
	{
		// Returns an empty list for null, "-" or any string shorter than five characters.
		// Otherwise it splits on "/", skips empty pieces and drops pieces parseBoss rejects. For
		// "A[1]x/B[2]y" the first pass finds "/" at 5 and takes "A[1]x". idx becomes 6, the next
		// search finds no "/", and substring(6) gives "B[2]y", so the result holds two entries.
		List result = new ArrayList();
		
		if(bossStr == null || "-".equals(bossStr))
			return result;
		
		if(bossStr.length() < 5)
			return result;
		
		BossData bossItem;
		int idx = 0;
		
		// Entries are separated by "/"
		while(true)
		{
			int i = bossStr.indexOf("/", idx);
			
			if(i < 0)
			{
			    String temp = bossStr.substring(idx);
			    
			    // The piece after the last "/" is empty when the string ends with "/", and it is
			    // skipped here.
			    if(temp != null && temp.length() != 0)
			    {
			    	bossItem = parseBoss(temp);
			    	if(bossItem != null)
			    		result.add(bossItem);
			    }
				
				break;
			}
			else
			{
				String temp = bossStr.substring(idx, i);
				
				// idx moves past the separator before the empty check, so the continue below
				// doesn't search the same "/" again.
				idx = i + 1;
				 
				if(temp == null || temp.length() == 0)
					continue;
				
				bossItem = parseBoss(temp);
				
				if(bossItem != null)
					result.add(bossItem);
			}
		}
		
		return result;
	}
	
	private void bindViews()
	{
		returnButton = findViewById(R.id.game_map_detail_return);
		titleView = (TextView) findViewById(R.id.game_map_detail_title);
		
		mapImage = (ImageView) findViewById(R.id.game_map_detail_image);
		nameView = (TextView) findViewById(R.id.game_map_detail_name);
		peopleView = (TextView) findViewById(R.id.game_map_detail_people);
		timeView = (TextView) findViewById(R.id.game_map_detail_time);
		moneyView = (TextView) findViewById(R.id.game_map_detail_money);
		dropItemsButton = (Button) findViewById(R.id.game_map_detail_btn_drop_items);
		
		bossGrid = (GridView) findViewById(R.id.game_map_detail_grallery_boss);
		heroGrid = (GridView) findViewById(R.id.game_map_detail_grallery_hero);
		
		winView = (TextView) findViewById(R.id.game_map_detail_win);
		dropTipsView = (TextView) findViewById(R.id.game_map_detail_dtts);
		strategyView = (TextView) findViewById(R.id.game_map_detail_dtgl);
		
        titleView.setText(mapInfo.getName());
        nameView.setText(mapInfo.getName());
		// The map icon comes through DrawableCache; when it yields null, the fixed default goods
		// image is used instead.
		Drawable mapImg = imageLoader.getDrawable(mapInfo.getIcon());
        
        if(mapImg == null)
        	mapImg = imageLoader.getDrawable("goods/0000.png");
        
        mapImage.setBackgroundDrawable(mapImg);
        
        // Shows the player range as "min-max" followed by a unit suffix; time and money below also
        // get fixed suffixes.
        String peopleStr = mapInfo.getMinPeople() + "-" + mapInfo.getMaxPeople() + "人";
        peopleView.setText(peopleStr);
        String timeStr = mapInfo.getTime() + "分钟";
        timeView.setText(timeStr);
        String moneyStr = mapInfo.getMoney() + "金钱";
        moneyView.setText(moneyStr);
        
        String winStr = mapInfo.getWin();
        winView.setText(winStr);
        
        String tipStr = mapInfo.getInstruction();
        // "|n" in stored text marks a line break. The pipe is escaped because the pattern is a
        // regex, where a bare "|" means alternation.
        tipStr = tipStr.replaceAll("\\|n", "\n");
        // After the line breaks are restored, equipment tags are swapped for equipment names; the
        // strategy text below only gets the line breaks.
        tipStr = replaceTags(tipStr);
        dropTipsView.setText(tipStr);
        
        String gonglue = mapInfo.getHelp();
        gonglue = gonglue.replaceAll("\\|n", "\n");
        strategyView.setText(gonglue);
	}
	
	// Entry format: name[id]description
	private BossData parseBoss(String temp)
	{
		// For "Lu[12]Beware|nfire" the name is "Lu", both icon and id are "12", and the
		// description is "Beware" and "fire" on two lines. The method returns null when either
		// bracket is missing, and parseBosses then drops the entry.
		BossData bd = new BossData();
		
		int i = temp.indexOf('[');
		
		if(i < 0) 
			return null;
		
		bd.setName(temp.substring(0, i));
		int j = temp.indexOf(']');
		
		if(j < 0) 
			return null;
			
		String tmp = temp.substring(i + 1, j);
		
		// The bracket text serves as both the icon key and the id, which MapBossClickListener
		// sends as "bid".
		bd.setIcon(tmp);
		bd.setId(tmp);
		tmp = temp.substring(j + 1);
		bd.setDescription(tmp.replaceAll("\\|n", "\n"));
		
		return bd;
	}
	
	private void bindListeners()
	{
		returnButton.setOnClickListener(new MapDetailReturnListener(this));
		
		dropItemsButton.setOnClickListener(new MapDropItemsListener(this));
	}
	
	// Replaces every <name> tag with the text of the matching equipment entry
	private String replaceTags(String src)
	{
		// The scan searches for "<" from i, takes the text up to the next ">", and looks it up
		// with mapDataManager.getEquipment. When a non-empty name comes back, every "<text>" in
		// src is replaced by it. For example, "Get <e01>" with e01 named "Sword" becomes "Get
		// Sword". The method returns src once no "<" remains after i.
		int i = 0;
		
		while(true)
		{
			i = src.indexOf("<", i);
			
			if(i < 0)
				return src;
			
			// Steps past "<" so the substring starts at the tag name and the next search starts
			// beyond this tag.
			i++;
			
			String temp = src.substring(i, src.indexOf(">", i));
						
			EquipmentData equipment = mapDataManager.getEquipment(temp);
			
			if(equipment != null && equipment.getName() != null && equipment.getName().length() != 0)
			{
				src = src.replace("<" + temp + ">", 
						equipment.getName());
			}
		}
	}
	
	private void setupGrids()
	{	
		// Each cell is 54 dp wide; at density 2.0 that is 108 px.
		int width = (int)(54 * density);
		
		MapHeroAdapter heroAdapter = new MapHeroAdapter(this, heroes, width);
		
        android.view.ViewGroup.LayoutParams lp = heroGrid.getLayoutParams();
        // Width is count × (3 dp spacing + cell) + 6 dp. With 3 heroes at density 2.0 that is 3 ×
        // (6 + 108) + 12 = 354 px, with all heroes in one row because the column count equals the
        // list size.
        lp.width = (heroes.size() * ((int)(3 * density) + width)) + (int)(6 * density);
        heroGrid.setLayoutParams(lp);
        heroGrid.setNumColumns(heroes.size());
        heroGrid.setAdapter(heroAdapter);
        heroGrid.setHorizontalSpacing((int)(3 * density));
        
        heroGrid.setOnItemClickListener(new MapHeroClickListener(this));
		
		MapBossAdapter bossAdapter = new MapBossAdapter(this, bosses, width);
		
        android.view.ViewGroup.LayoutParams lp2 = bossGrid.getLayoutParams();
        lp2.width = (bosses.size() * ((int)(3 * density) + width)) + (int)(6 * density);
        bossGrid.setLayoutParams(lp2);
        bossGrid.setNumColumns(bosses.size());
        bossGrid.setAdapter(bossAdapter);
        bossGrid.setHorizontalSpacing((int)(3 * density));
        
        bossGrid.setOnItemClickListener(new MapBossClickListener(this));

        // A section with no entries is hidden entirely rather than showing an empty grid.
        if(heroes.size() <= 0)
        	heroLayout.setVisibility(View.GONE);
        
        if(bosses.size() <= 0)
        	bossLayout.setVisibility(View.GONE);
	}
	
	final void closeActivity()
	{
		finish();
	}
}

/**
 * Opens the page of a boss of the map, with the map's help text for it.
 */
class MapBossClickListener implements AdapterView.OnItemClickListener {
	private final GameMapDetailActivity activity;

	MapBossClickListener(GameMapDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BossData boss = (BossData) activity.bosses.get(position);
		Intent intent = new Intent(activity, ActivityBossInfo.class);
		// "bid" carries the bracket id from the boss string, and "help" carries the description
		// with line breaks already restored.
		intent.putExtra("bid", boss.getId());
		intent.putExtra("help", boss.getDescription());
		activity.startActivity(intent);
	}
}

/**
 * Back button of the map page.
 */
class MapDetailReturnListener implements View.OnClickListener {
	private final GameMapDetailActivity activity;

	MapDetailReturnListener(GameMapDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeActivity();
	}
}

/**
 * Opens the drop items of the map shown.
 */
class MapDropItemsListener implements View.OnClickListener {
	private final GameMapDetailActivity activity;

	MapDropItemsListener(GameMapDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ActivityDropItem.class);
		// The map id is not stored on the activity; it is read again from the intent that opened
		// the page.
		intent.putExtra("mid", activity.getIntent().getExtras().getString("mid"));
		intent.putExtra("name", activity.mapInfo.getName());
		activity.startActivity(intent);
	}
}

/**
 * Opens the detail page of a hero recommended for the map.
 */
class MapHeroClickListener implements AdapterView.OnItemClickListener {
	private final GameMapDetailActivity activity;

	MapHeroClickListener(GameMapDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast assumes getMapHeroes returned Hero objects, in the same order the adapter shows
		// them.
		Hero hero = (Hero) activity.heroes.get(position);
		Intent intent = new Intent(activity, ActivityHeroDetail.class);
		intent.putExtra("uid", hero.getId());
		activity.startActivity(intent);
	}
}
