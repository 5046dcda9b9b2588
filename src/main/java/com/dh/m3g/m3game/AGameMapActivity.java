/*
 * Loads every game map from the database once, shows a list of category buttons, and when one is
 * tapped copies that category's maps into a shared list and shows them in a grid titled with the
 * category label. The visibility of liearGridView is the screen's only mode flag: while it is GONE
 * the button list is showing, so back or return finishes the activity. Otherwise back or return
 * hides the grid and restores the buttons and default title. Each category tap also records a
 * fixed action code through M3GUserAction.
 */
package com.dh.m3g.m3game;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.database.DataBaseReader;
import com.dh.m3g.util.PressEffectUtils;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

public class AGameMapActivity extends Activity {
	/**
	 * Holds this activity so the anonymous listeners below can pass it as a Context.
	 */
	private AGameMapActivity instance;
	private DataBaseReader dbReader;
	
	private Button jjc,zjgk,tzb,zc,tsgk;
	private ScrollView linearBtnList;
	private LinearLayout liearGridView;
	/**
	 * Reused by every category: it is cleared and refilled on each tap, and a new adapter then
	 * wraps the same list object.
	 */
	private List<GameMapEntity> subList = new ArrayList<GameMapEntity>();
	/**
	 * Filled once in onCreate; setGameMapListByType reads it, so it must be loaded before any
	 * category is opened.
	 */
	private List<GameMapEntity> listAll;
	private GridView gv;
	private TextView mGameMapDes;
	/**
	 * After onCreate this holds the screen width minus 30dp of side margins, and that value is
	 * passed to each grid adapter.
	 */
	private int width;//屏幕宽度
	private TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_game_map);
		instance = this;
		
		//屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;//屏幕宽度
		
		dbReader = new DataBaseReader(instance);
		listAll = dbReader.getGameMapList();
		
		// Looks up the two containers and wires the listeners; title is found later, which works
		// because clicks are only dispatched after onCreate returns.
		initButton();
		mGameMapDes = (TextView) findViewById(R.id.game_map_instruction);
		
		gv = (GridView) findViewById(R.id.game_map_grid_view);
		gv.setSelector(new ColorDrawable(0));//透明背景
		float density = dm.density;
		gv.setHorizontalSpacing((int)(10 * density));
		//左右留白  
		width = width - (int)(30 * density);
		
		title = (TextView) findViewById(R.id.game_map_title);
		
		// Records the action code for opening this screen.
		M3GUserAction.getInstance().saveOneOption(this, "S005");
	}
	
	/**
	 * 从全部地图中按类型筛选，复制到list中
	 * @param list
	 * @param category
	 */
	private void setGameMapListByType(List<GameMapEntity> list,String category){
		// The copies keep only id, name, type and icon; other fields of the source entities are
		// not carried over.
		if(list != null)
			list.clear();
		for(int i = 0 ; i < listAll.size() ; i++){
			// The test is category.equals(type), so an entry with a null type never matches; a
			// category with no entries leaves the list empty and the grid blank.
			if(category.equals(listAll.get(i).getType())){
				GameMapEntity gc = new GameMapEntity();
				gc.setId(listAll.get(i).getId());
				gc.setName(listAll.get(i).getName());
				gc.setType(listAll.get(i).getType());
				gc.setIcon(listAll.get(i).getIcon());
				list.add(gc);
			}
		}
	}
	
	/**
	 * Every goto method follows the same steps: refilter subList, set the label as title, attach a
	 * fresh adapter built with the reduced width, and record that category's action code.
	 */
	private void gotoTSGK(){
		String spec = "特殊关卡";
		setGameMapListByType(subList, spec);
		title.setText(spec);
		GameMapListAdapter gmla = new GameMapListAdapter(this, subList, width);
		gv.setAdapter(gmla);
		
		M3GUserAction.getInstance().saveOneOption(this, "S025");
	}
	
	private void gotoZJGK(){
		String cate = "章节关卡";
		setGameMapListByType(subList, cate);
		title.setText(cate);
		GameMapListAdapter gmla = new GameMapListAdapter(this, subList, width);
		gv.setAdapter(gmla);
		
		M3GUserAction.getInstance().saveOneOption(this, "S024");
	}
	//竞技场
	private void gotoJJC(){
		String cate = "竞技场";
		setGameMapListByType(subList, cate);
		title.setText(cate);
		GameMapListAdapter gmla = new GameMapListAdapter(this, subList, width);
		gv.setAdapter(gmla);
		
		M3GUserAction.getInstance().saveOneOption(this, "S027");
	}
	//挑战Boss
	private void gotoTZB(){
		String cate = "挑战BOSS";
		setGameMapListByType(subList, cate);
		title.setText(cate);
		GameMapListAdapter gmla = new GameMapListAdapter(this, subList, width);
		gv.setAdapter(gmla);
		M3GUserAction.getInstance().saveOneOption(this, "S026");
	}
	//战场
	private void gotoZC(){
		String cate = "战场";
		setGameMapListByType(subList, cate);
		title.setText(cate);
		GameMapListAdapter gmla = new GameMapListAdapter(this, subList, width);
		gv.setAdapter(gmla);
		M3GUserAction.getInstance().saveOneOption(this, "S028");
	}
	
	
	@Override
	public void onBackPressed() {
		
		// GONE here means the button list is on screen, so back leaves the activity instead of
		// closing the grid.
		if(liearGridView.getVisibility() == View.GONE){
			goBack();
		}else{
			title.setText("游戏地图");
			linearBtnList.setVisibility(View.VISIBLE);
			liearGridView.setVisibility(View.GONE);
		}
	}
		
	private View.OnClickListener onjjcClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			
			// The arena and battlefield listeners hide the description text, while the other three
			// show it with a category-specific string.
			liearGridView.setVisibility(View.VISIBLE);
			gotoJJC();
			//游戏说明文字区域隐藏
			mGameMapDes.setVisibility(View.GONE);
			// setAnimation plays the slide-in the next time the just-shown grid container is
			// drawn.
			Animation anim = AnimationUtils.loadAnimation(instance, R.anim.come_in_from_bottom);
			liearGridView.setAnimation(anim);
			linearBtnList.setVisibility(View.GONE);
		}
	};
	private View.OnClickListener onzjgkClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			linearBtnList.setVisibility(View.GONE);
			liearGridView.setVisibility(View.VISIBLE);
			gotoZJGK();
			mGameMapDes.setVisibility(View.VISIBLE);
			mGameMapDes.setText(getString(R.string.game_map_des_gk));
			Animation anim = AnimationUtils.loadAnimation(instance, R.anim.come_in_from_bottom);
			liearGridView.setAnimation(anim);
			
		}
	};
	private View.OnClickListener ontsgkClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			linearBtnList.setVisibility(View.GONE);
			liearGridView.setVisibility(View.VISIBLE);
			gotoTSGK();
			mGameMapDes.setVisibility(View.VISIBLE);
			mGameMapDes.setText(getString(R.string.game_map_des_gk));
			Animation anim = AnimationUtils.loadAnimation(instance, R.anim.come_in_from_bottom);
			liearGridView.setAnimation(anim);
		}
	};
	private View.OnClickListener ontzbClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			linearBtnList.setVisibility(View.GONE);
			liearGridView.setVisibility(View.VISIBLE);
			gotoTZB();
			mGameMapDes.setVisibility(View.VISIBLE);
			mGameMapDes.setText(getString(R.string.game_map_des_tzb));
			Animation anim = AnimationUtils.loadAnimation(instance, R.anim.come_in_from_bottom);
			liearGridView.setAnimation(anim);
		}
	};
	private View.OnClickListener onzcClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			liearGridView.setVisibility(View.VISIBLE);
			gotoZC();
			//游戏说明文字区域隐藏
			mGameMapDes.setVisibility(View.GONE);
			Animation anim = AnimationUtils.loadAnimation(instance, R.anim.come_in_from_bottom);
			liearGridView.setAnimation(anim);
			linearBtnList.setVisibility(View.GONE);
		}
	};
	private void initButton(){
		linearBtnList = (ScrollView) this.findViewById(R.id.game_map_type_btn_list_linearlayout);
		liearGridView = (LinearLayout) this.findViewById(R.id.game_map_grid_view_linearlayout);
		
		// Repeats the onBackPressed logic, so the on-screen return view and the hardware back key
		// behave the same way.
		this.findViewById(R.id.game_map_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(liearGridView.getVisibility() == View.GONE){
					goBack();
				}else{
					title.setText("游戏地图");
					linearBtnList.setVisibility(View.VISIBLE);
					liearGridView.setVisibility(View.GONE);
				}
			}
		});
		
		// Each category has both an outer layout and an inner button, and both get the same
		// listener, so tapping either one opens the same category.
		RelativeLayout jjcLayout = (RelativeLayout) findViewById(R.id.game_map_btn_jjc_b);
		PressEffectUtils.addTouchDrak(jjcLayout, true);
		RelativeLayout zjgkLayout = (RelativeLayout) findViewById(R.id.game_map_btn_zjgk_b);
		PressEffectUtils.addTouchDrak(zjgkLayout, true);
		RelativeLayout tzbLayout = (RelativeLayout) findViewById(R.id.game_map_btn_tzb_b);
		PressEffectUtils.addTouchDrak(tzbLayout, true);
		RelativeLayout zcLayout = (RelativeLayout) findViewById(R.id.game_map_btn_zc_b);
		PressEffectUtils.addTouchDrak(zcLayout, true);
		RelativeLayout tsgkLayout = (RelativeLayout) findViewById(R.id.game_map_btn_tsgk_b);
		PressEffectUtils.addTouchDrak(tsgkLayout, true);
		
		jjc = (Button) this.findViewById(R.id.game_map_btn_jjc);
		zjgk = (Button) findViewById(R.id.game_map_btn_zjgk);
		tzb = (Button) findViewById(R.id.game_map_btn_tzb);
		zc = (Button) findViewById(R.id.game_map_btn_zc);
		tsgk = (Button) findViewById(R.id.game_map_btn_tsgk);
		
		jjcLayout.setOnClickListener(onjjcClickListener);
		jjc.setOnClickListener(onjjcClickListener);
		zjgk.setOnClickListener(onzjgkClickListener);
		zjgkLayout.setOnClickListener(onzjgkClickListener);
		tsgk.setOnClickListener(ontsgkClickListener);
		tsgkLayout.setOnClickListener(ontsgkClickListener);
		tzb.setOnClickListener(ontzbClickListener);
		tzbLayout.setOnClickListener(ontzbClickListener);
		zc.setOnClickListener(onzcClickListener);
		zcLayout.setOnClickListener(onzcClickListener);
	}
	
	
	@Override
	protected void onDestroy() {
		// Drops the reader reference when the activity is destroyed.
		dbReader = null;
		super.onDestroy();
	}

	
	private void goBack() {
		this.finish();
	}
}
