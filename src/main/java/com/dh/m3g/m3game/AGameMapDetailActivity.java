/*
 * Shows the details of the one map whose id arrives as the "mid" extra. It first reads the map
 * record and its recommended heroes, and parses the map's boss field into BossEntity objects. It
 * then fills the text views, sizes two single-row grids, and opens the hero, boss or drop-item
 * screens with extras. Data must be loaded before initView and initGallery run, because both read
 * mGameMapInfo, heroList and bossList.
 */
package com.dh.m3g.m3game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.m3g.database.DataBaseReader;
import com.dh.m3g.util.GetImageFromAssert;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

public class AGameMapDetailActivity extends Activity {
	private AGameMapDetailActivity instance;
	/**
	 * Loads drawables by asset path; initView uses it for the map image and its fallback.
	 */
	private GetImageFromAssert gifa;
	private DataBaseReader dbReader;
	private LinearLayout heroLL,bossLL;
	
	private ImageView btnReturn;
	private GameMapInfo mGameMapInfo;
	private TextView title,mapName,peopleNum,time,money,howToWin,specOfMap,attileOfMap;
	private ImageView mapImage;
	private Button dropItemsButton;
	
	private List<HeroEntity> heroList;
	private List<BossEntity> bossList;
	private GridView gBoss,gHero;
	
	private int screenWidth,screenHeight;
	private float density;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_game_map_detail);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;//屏幕宽度
		screenHeight = dm.heightPixels;//屏幕高度。
		density = dm.density;
		
		instance = this;
		gifa = new GetImageFromAssert(instance);
		
		Bundle bd = this.getIntent().getExtras();
		// Callers must supply the map id under "mid"; the same id is later forwarded to the
		// drop-item screen.
		String mapId = bd.getString("mid");//地图id
		
		dbReader = new DataBaseReader(instance);
		mGameMapInfo = dbReader.getGameMapInfoById(mapId);
		heroList = dbReader.getRecomandGameMapHeroByMapId(mapId);
		// The boss field holds slash-separated entries, which getBossListFromString parses.
		String bossIds = mGameMapInfo.getBoss();
		bossList = getBossListFromString(bossIds);
		
		heroLL = (LinearLayout) this.findViewById(R.id.game_map_detail_hero_ll);
		bossLL = (LinearLayout) this.findViewById(R.id.game_map_detail_boss_ll);
		initView();
		setButtonListener();
		initGallery();
	}
	/**
	 * 将boss的id解析成id[boss加成buff的id]和boss简介
	 * @param bossIds
	 * @return
	 */
	private List<BossEntity> getBossListFromString(String bossIds) {
		List<BossEntity> list = new ArrayList<BossEntity>();
		// A null field, the placeholder "-", or any string shorter than 5 characters yields an
		// empty list, which later hides the boss section.
		if(null == bossIds || "-".equals(bossIds) || bossIds.length() < 5){
			return list;
		}
		int start=0;
		// start always moves one past the slash just found, so the loop ends at the last piece.
		// Example: "12[5]ab/34[6]cd" finds '/' at 7, parses "12[5]ab", sets start to 8, then
		// parses "34[6]cd" and returns.
		while(true){
			String sub;
			int tag = bossIds.indexOf("/",start);
			if(tag < 0){//一个/都没有时，就是他了。
				sub = bossIds.substring(start);
				if(null != sub &&  sub.length() !=0){
					BossEntity bossEntity = createBossEntityByString(sub);
					if(bossEntity != null){
						list.add(bossEntity);
					}
				}
				return list;
			}else{
				sub = bossIds.substring(start, tag);
				tag += 1;
				// Empty pieces from doubled or trailing slashes are skipped, and pieces that fail
				// to parse (null) are dropped.
				if(null != sub &&  sub.length() !=0){
					BossEntity bossEntity = createBossEntityByString(sub);
					if(bossEntity != null){
						list.add(bossEntity);
					}
				}
				start = tag;
			}
		}
	}
	/**
	 * 从地图字段中截取到单个boss的内容
	 * @param string
	 * @return
	 */
	private BossEntity createBossEntityByString(String string) {
		BossEntity en = new BossEntity();
		
		// The id is everything before the first '['; an entry with no '[' or no ']' is rejected
		// with null.
		int idEnd = string.indexOf('[');
		if(idEnd < 0){
			return null;
		}
		String id = string.substring(0, idEnd);
		en.setId(id);
		
		int skillEnd = string.indexOf(']');
		if(skillEnd < 0){
			return null;
		}
		String skillSrc = string.substring(idEnd + 1, skillEnd);
		en.setSkillSrc(skillSrc);
		en.setSkillList(skillSrc);
		
		// Everything after the first ']' is the help text, and each literal "|n" (the pipe is
		// escaped in the regex) becomes a newline. Example: "12[5]ab|ncd" gives id "12", skills
		// "5", help "ab" + newline + "cd".
		String helpSource = string.substring(skillEnd + 1);
		helpSource = helpSource.replaceAll("\\|n", "\n");
		en.setHelp(helpSource);
		return en;
	}
	private void initView(){
		btnReturn = (ImageView) this.findViewById(R.id.game_map_detail_return);
		title = (TextView) this.findViewById(R.id.game_map_detail_title);
		mapImage = (ImageView) this.findViewById(R.id.game_map_detail_image);
		mapName = (TextView) this.findViewById(R.id.game_map_detail_name);
		peopleNum = (TextView) this.findViewById(R.id.game_map_detail_people);
		time = (TextView) this.findViewById(R.id.game_map_detail_time);
		money = (TextView) this.findViewById(R.id.game_map_detail_money);
		dropItemsButton = (Button) this.findViewById(R.id.game_map_detail_btn_drop_items);
		gBoss = (GridView) this.findViewById(R.id.game_map_detail_grallery_boss);
		gHero = (GridView) this.findViewById(R.id.game_map_detail_grallery_hero);
		
		howToWin = (TextView)this.findViewById(R.id.game_map_detail_win);
		specOfMap = (TextView)this.findViewById(R.id.game_map_detail_dtts);
		attileOfMap = (TextView)this.findViewById(R.id.game_map_detail_dtgl);
		//按实际设置内容
		title.setText(mGameMapInfo.getName());
		mapName.setText(mGameMapInfo.getName());
		Drawable db = gifa.getDrawableByName(mGameMapInfo.getIcon());
		// Falls back to a fixed asset image when the map's icon cannot be loaded.
		if(null == db){
			db = gifa.getDrawableByName("goods/0000.png");
		}
		mapImage.setBackgroundDrawable(db);
		// Example: min 1 and max 5 shows "1-5" followed by the people unit; time and money
		// likewise get fixed unit suffixes.
		String peopleCount = mGameMapInfo.getMinPeople()+"-"+mGameMapInfo.getMaxPeople()+"人";
		peopleNum.setText(peopleCount);
		String peopleTime = mGameMapInfo.getTime()+"分钟";
		time.setText(peopleTime);
		String peopleMoney = mGameMapInfo.getMoney()+"金钱";
		money.setText(peopleMoney);
		
		//关于如何通关
		String winws = mGameMapInfo.getWin();
		// Win text is shown as stored, without the "|n" conversion the other two texts get.
		howToWin.setText(winws);
		
		//地图特殊
		String speced = mGameMapInfo.getInstruction();
		speced = speced.replaceAll("\\|n", "\n");
		// Equipment tokens are expanded after the newline conversion, so names are looked up on
		// the already converted text.
		String spec = expandEquipmentNames(speced);
		specOfMap.setText(spec);
		
		//地图攻略
		String help = mGameMapInfo.getHelp();
		help = help.replaceAll("\\|n", "\n");
		attileOfMap.setText(help);
	}
	
	private void setButtonListener() {
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		dropItemsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(instance,ADropItemActivity.class);
				Bundle bd = new Bundle();
				// The drop-item screen receives both the map id and its name.
				bd.putString("mid", mGameMapInfo.getId());//地图id
				bd.putString("name", mGameMapInfo.getName());//地图名
				intent.putExtras(bd);
				instance.startActivity(intent);
			}
		});
	}
	
	private void initGallery() {
		// Each cell is 54dp wide.
		int KWidth = (int)(54*density);
		
		GameMapDetailHeroListAdapter adapterHero = new GameMapDetailHeroListAdapter(instance, heroList,KWidth);
		//取得布局对象，设置总宽度和列数
		ViewGroup.LayoutParams paramsHero = gHero.getLayoutParams();
		// The grid is made exactly wide enough for all its cells, and its column count equals the
		// item count, so everything sits in one row. Example: density 2 with 4 heroes gives 4 *
		// (108 + 6) + 12 = 468px.
		paramsHero.width = heroList.size() * (KWidth + (int)(3*density)) + (int)(6*density) ;
		gHero.setLayoutParams(paramsHero);
		gHero.setNumColumns(heroList.size());
		// 通过适配器适配每一个图片
		gHero.setAdapter(adapterHero);
		// 图片之间间隔
		gHero.setHorizontalSpacing((int)(3*density));
		gHero.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(instance, AHeroDetailActivity.class);
				Bundle bd = new Bundle();
				// The hero detail screen is keyed by the hero's avatar value under "uid".
				bd.putString("uid", heroList.get(position).getAvatar());
				intent.putExtras(bd);
				instance.startActivity(intent);
			}
		});
		
		//boss
		GameMapDetailBossListAdapter adapterBoss = new GameMapDetailBossListAdapter(instance, bossList,KWidth);
		
		//取得布局对象，设置总宽度和列数
		ViewGroup.LayoutParams paramsBoss = gBoss.getLayoutParams();
		paramsBoss.width = bossList.size() * (KWidth + (int)(3*density)) + (int)(6*density) ;
		gBoss.setLayoutParams(paramsBoss);
		gBoss.setNumColumns(bossList.size());
		// 通过适配器适配每一个图片
		gBoss.setAdapter(adapterBoss);
		// 图片之间间隔
		gBoss.setHorizontalSpacing((int)(3*density));
		gBoss.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(instance, ABossInfoActivity.class);
				Bundle bd = new Bundle();
				// The boss screen gets the id, raw skill text and help text parsed from the map's
				// boss field, not a database record.
				bd.putString("bid", bossList.get(position).getId());
				bd.putString("skillSrc", bossList.get(position).getSkillSrc());
				bd.putString("help", bossList.get(position).getHelp());
				intent.putExtras(bd);
				instance.startActivity(intent);
			}
		});
		
		// Empty sections are hidden entirely rather than left as blank grids.
		if(heroList.size() <= 0){
			heroLL.setVisibility(View.GONE);
		}
		
		if(bossList.size() <= 0){
			bossLL.setVisibility(View.GONE);
		}
	}
	
	private void goBack() {
		this.finish();
	}
	
	/**
	 * 将mapSpecial里面的equipmentId转化成装备名称
	 * 
	 * @param source
	 * @return
	 */
	private String expandEquipmentNames(String source) {
		// Replaces each "<id>" token with the matching equipment name from the database. Each
		// replace swaps every occurrence of that token at once, while a token whose lookup fails
		// or has an empty name is left as written. The search then resumes one character past the
		// current '<', so the loop ends when no '<' remains. Example: "use <7> now", where id 7
		// has the name "Sword", becomes "use Sword now".
		int a = 0; // 每次读到的"<"的位置
		while (true) {
			a = source.indexOf("<", a);// (只在现在截到的子串里面找,索引值都是相对于substring(0)来说的)
			if (a < 0) {
				return source;
			}
			int b = source.indexOf(">", a + 1);
			String equId = source.substring(a + 1, b);
			a++;
			EquipmentEntity equipment = dbReader.getEquipmentEntityById(equId);
			if (null == equipment || null == equipment.getName() || equipment.getName().length() == 0) {
			} else {
				String name = equipment.getName();
				source = source.replace("<" + equId + ">", name);
			}
		}
	}
	
}
