/*
 * Shows a grid of equipment for one of four maps, optionally narrowed to one of three categories,
 * with a search box and a slide-in menu for changing the selection. Each map's list is read from
 * the database on first use, sorted, and kept in a field. setEquipmentDataList copies the matching
 * entries into tempList, and reflashView puts tempList into a new grid adapter. The menu edits
 * tempMap and tempType, which become mapName and type only when its OK button is pressed. Typing
 * filters tempList into searchList, and clearing the text rebuilds the grid from the committed
 * selection.
 */
package com.dh.m3g.m3game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.database.DataBaseReader;
import com.dh.m3g.util.EquipmentComparator;
import com.dh.mengsanguoolex.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AEquipmentActivity extends Activity{
	
	/**
	 * Shows tempList after a refresh, or searchList while the search box holds text.
	 */
	private GridView gridView ;
	//文字
	private TextView tvType ;
	
	private TextView title ;
	
	/**
	 * Every text change reruns the search against the entries currently in tempList.
	 */
	private EditText searchInput ;
	/**
	 * 菜单按钮
	 */
	private LinearLayout menuListBtn ;
	
	/**
	 * Container that receives a freshly inflated menu view on each showMenu; hidMenu sets it to
	 * GONE.
	 */
	private LinearLayout menuList ;
	//按装备分类玩法
	Button sgws,gdzz,sgz,gqxb ;
	//按属性
	Button jn,xh,sx ;
	
	/**
	 * Created in onCreate and used only for the first load of each map's list.
	 */
	private DataBaseReader dbReader ;
	/**
	 * 查询之后保存的数据
	 */
	private List<EquipmentEntity> sgwsList = null ;
	/**
	 * Per-map caches: null means not yet loaded; once filled they stay sorted and are reused for
	 * the life of the activity.
	 */
	private List<EquipmentEntity> gdzzList = null ;
	private List<EquipmentEntity> sgzList = null ;
	private List<EquipmentEntity> gqxbList = null ;
	/**
	 * 临时数据
	 * 临时页面显示的数据
	 */
	private List<EquipmentEntity> tempList = new ArrayList<EquipmentEntity>() ;

	/**
	 * Reused buffer for search hits; cleared at the start of every search.
	 */
	private List<EquipmentEntity> searchList = new ArrayList<EquipmentEntity>() ;
	/**
	 * Committed map; onCreate sets it to MapGDZZ, and afterwards only the menu's OK button changes
	 * it.
	 */
	private String mapName ;

	/**
	 * Committed category; null or empty means no category filter.
	 */
	private String type ;
	
	/**
	 * goBack and onKeyDown read this so that Back closes an open menu before it leaves the screen.
	 */
	private boolean isMenuShow = false ;

	/**
	 * Compared by equals with mapName and tempMap, shown as the title, and passed to
	 * getOnSellItemByName as the query key.
	 */
	private String MapSGWS = "三国无双" ;
	private String MapGDZZ = "官渡之战" ;
	private String MapSGZ = "三国志" ;
	private String MapGQXB = "挑战boss" ;
	
	/**
	 * Compared by equals with each entity's getStype() when filtering, and shown in tvType.
	 */
	private String TypeJN = "技能附带" ;
	private String TypeXH = "消耗类型" ;
	private String TypeSX = "属性类型" ;
	
	/**
	 * Pending choices while the menu is open: copied from mapName and type in showMenu and written
	 * back only by OK, so closing the menu discards them.
	 */
	String tempMap ;
	String tempType ;
	
	/**
	 * Static, so all instances share it; SoftReference values can be cleared by the garbage
	 * collector under memory pressure, so an entry's get() may return null.
	 */
	private static Map<String,SoftReference<Bitmap>> imageCache = new HashMap<String,SoftReference<Bitmap>>() ;
	
	/**
	 * Returns the map object itself, so callers read and write the shared cache.
	 */
	public static Map<String, SoftReference<Bitmap>> getImageCache() {
		return imageCache;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android refuses window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_equipment);
		dbReader = new DataBaseReader(this) ;
		// Runs after setContentView, because findViewById needs the inflated layout.
		initBtn() ;
		gridView = (GridView) findViewById(R.id.equipment_gridview) ;
		tvType = (TextView) findViewById(R.id.equipment_menu_type) ;
		title = (TextView) findViewById(R.id.equipment_title);
		searchInput = (EditText) findViewById(R.id.equipment_search_input_ed) ;
		menuList = (LinearLayout) findViewById(R.id.equipment_menu_layout);
		menuListBtn = (LinearLayout) findViewById(R.id.equipment_menu_list);
		menuListBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!isMenuShow){
					showMenu() ;
				}
			}
		});
		
		// Deleting the last character takes the else branch, which redraws the committed selection
		// and logs it again through reflashView.
		searchInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s != null && s.toString().length() > 0){
					searchByKey(s.toString()) ;
				}else{
					reflashView(mapName, type) ;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Defaults are set before the first refresh; the text listener is already attached, but
		// the box is empty, so no search runs.
		type =null;
		isMenuShow = false ;
		mapName = MapGDZZ ;
		reflashView(mapName, type) ;
		M3GUserAction.getInstance().saveOneOption(this, "S006");
	}
	/**
	 * Sets the title and category label, records the choice, refills tempList for this map and
	 * category, then gives the grid a new adapter.
	 */
	private void reflashView(String maptype,String type){
		title.setText(maptype);
		if(type != null && type.length() != 0){
			tvType.setText(type) ;
		}else{
			tvType.setText("全    部") ;
		}
		log(maptype, type) ;
		setEquipmentDataList(maptype,type) ;
		
		// A new adapter is built on each refresh and handed the tempList that setEquipmentDataList
		// has just refilled.
		EquipmentListItemAdapter adapter = new EquipmentListItemAdapter(this,tempList,maptype);
		gridView.setAdapter(adapter);;
	}
	private void initBtn(){
		findViewById(R.id.equipment_return).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack() ;
			}
		});
	}
	/**
	 * Picks an option code from the map and category. A null or empty category uses the map-only
	 * codes; pairs that match nothing record nothing. For example, MapSGZ with TypeXH records
	 * "S056".
	 */
	private void log(String map,String type){
		if(type == null|| type.length() == 0 ){
			if(MapSGWS.equals(map)){
				M3GUserAction.getInstance().saveOneOption(this, "S029");
				
			}else if(MapGDZZ.equals(map)){
				M3GUserAction.getInstance().saveOneOption(this, "S030");
				
			}else if(MapSGZ.equals(map)){
				M3GUserAction.getInstance().saveOneOption(this, "S031");
				
			}else if(MapGQXB.equals(map)){
				M3GUserAction.getInstance().saveOneOption(this, "S032");
			}
		}else{
			
			if(MapSGWS.equals(map)){
				if(TypeJN.equals(type)){
					M3GUserAction.getInstance().saveOneOption(this, "S051");
				}else if(TypeXH.equals(type) ){
					M3GUserAction.getInstance().saveOneOption(this, "S050");
				}else if(TypeSX.equals(type) ){
					M3GUserAction.getInstance().saveOneOption(this, "S052");
				}
			}else if(MapGDZZ.equals(map)){
				if(TypeJN.equals(type)){
					M3GUserAction.getInstance().saveOneOption(this, "S054");
				}else if(TypeXH.equals(type) ){
					M3GUserAction.getInstance().saveOneOption(this, "S053");
				}else if(TypeSX.equals(type) ){
					M3GUserAction.getInstance().saveOneOption(this, "S055");
				}
			}else if(MapSGZ.equals(map)){
				if(TypeJN.equals(type)){
					M3GUserAction.getInstance().saveOneOption(this, "S057");
				}else if(TypeXH.equals(type) ){
					M3GUserAction.getInstance().saveOneOption(this, "S056");
				}else if(TypeSX.equals(type) ){
					M3GUserAction.getInstance().saveOneOption(this, "S058");
				}
			}else if(MapGQXB.equals(map)){
				if(TypeJN.equals(type)){
					M3GUserAction.getInstance().saveOneOption(this, "S060");
				}else if(TypeXH.equals(type) ){
					M3GUserAction.getInstance().saveOneOption(this, "S059");
				}else if(TypeSX.equals(type) ){
					M3GUserAction.getInstance().saveOneOption(this, "S061");
				}
			}
		}
		
	}
	/**
	 * Back button handler: an open menu is only hidden; otherwise the keyboard is closed and the
	 * activity finishes.
	 */
	private void goBack(){
		if(isMenuShow){
			hidMenu() ;
		}else{
			closeSoftInput() ;
			finish();
		}
	}
	/**
	 * 根据地图名称和玩法类型获得对应的装备数据集合，并排序
	 * @param mapName
	 * @param type
	 */
	private void setEquipmentDataList(String mapName,String type){
		// tempList is reused across calls, so it is emptied first; otherwise results would pile
		// up.
		tempList.clear() ;
		int i = 0 ;
		// For MapSGWS with TypeJN, the first call loads and sorts sgwsList, then copies only
		// entries whose getStype() equals TypeJN. A later call with a null type reuses the sorted
		// cache and copies every entry.
		if(MapSGWS.equals(mapName)){
			if(sgwsList == null){
				sgwsList = dbReader.getOnSellItemByName(mapName) ;
				EquipmentComparator equipmentComparator = new EquipmentComparator();
				Collections.sort(sgwsList,equipmentComparator);
			}
			if(TypeXH.equals(type)){
				for(i = 0;i<sgwsList.size();i++){
					if(TypeXH.equals(sgwsList.get(i).getStype())){
						tempList.add(sgwsList.get(i)) ;
					}
				}
			}else if(TypeSX.equals(type)){
				for(i = 0;i<sgwsList.size();i++ ){
					if(TypeSX.equals(sgwsList.get(i).getStype())){
						tempList.add(sgwsList.get(i)) ;
					}
				}
			}else if(TypeJN.equals(type)){
				for(i = 0;i<sgwsList.size();i++ ){
					if(TypeJN.equals(sgwsList.get(i).getStype())){
						tempList.add(sgwsList.get(i)) ;
					}
				}
			}else{
				for(i = 0;i<sgwsList.size();i++ ){
					tempList.add(sgwsList.get(i)) ;
				}
			}
		}else if(MapSGZ.equals(mapName)){
			if(sgzList == null){
				sgzList = dbReader.getOnSellItemByName(mapName) ;
				EquipmentComparator equipmentComparator = new EquipmentComparator();
				Collections.sort(sgzList,equipmentComparator);
			}
			if(TypeXH.equals(type)){
				for(i = 0;i<sgzList.size();i++){
					if(TypeXH.equals(sgzList.get(i).getStype())){
						tempList.add(sgzList.get(i)) ;
					}
				}
			}else if(TypeSX.equals(type)){
				for(i = 0;i<sgzList.size();i++ ){
					if(TypeSX.equals(sgzList.get(i).getStype())){
						tempList.add(sgzList.get(i)) ;
					}
				}
			}else if(TypeJN.equals(type)){
				for(i = 0;i<sgzList.size();i++ ){
					if(TypeJN.equals(sgzList.get(i).getStype())){
						tempList.add(sgzList.get(i)) ;
					}
				}
			}else{
				for(i = 0;i<sgzList.size();i++ ){
					tempList.add(sgzList.get(i)) ;
				}
			}
		}else if(MapGQXB.equals(mapName)){
			if(gqxbList == null){
				gqxbList = dbReader.getOnSellItemByName(mapName) ;
				EquipmentComparator equipmentComparator = new EquipmentComparator();
				Collections.sort(gqxbList,equipmentComparator);
			}
			if(TypeXH.equals(type)){
				for(i = 0;i<gqxbList.size();i++){
					if(TypeXH.equals(gqxbList.get(i).getStype())){
						tempList.add(gqxbList.get(i)) ;
					}
				}
			}else if(TypeSX.equals(type)){
				for(i = 0;i<gqxbList.size();i++ ){
					if(TypeSX.equals(gqxbList.get(i).getStype())){
						tempList.add(gqxbList.get(i)) ;
					}
				}
			}else if(TypeJN.equals(type)){
				for(i = 0;i<gqxbList.size();i++ ){
					if(TypeJN.equals(gqxbList.get(i).getStype())){
						tempList.add(gqxbList.get(i)) ;
					}
				}
			}else{
				for(i = 0;i<gqxbList.size();i++ ){
					tempList.add(gqxbList.get(i)) ;
				}
			}
			
		}else{
			if(gdzzList == null){
				gdzzList = dbReader.getOnSellItemByName(mapName) ;
				EquipmentComparator equipmentComparator = new EquipmentComparator();
				Collections.sort(gdzzList,equipmentComparator);
			}
			if(TypeXH.equals(type)){
				for(i = 0;i<gdzzList.size();i++){
					if(TypeXH.equals(gdzzList.get(i).getStype())){
						tempList.add(gdzzList.get(i)) ;
					}
				}
			}else if(TypeSX.equals(type)){
				for(i = 0;i<gdzzList.size();i++ ){
					if(TypeSX.equals(gdzzList.get(i).getStype())){
						tempList.add(gdzzList.get(i)) ;
					}
				}
			}else if(TypeJN.equals(type)){
				for(i = 0;i<gdzzList.size();i++ ){
					if(TypeJN.equals(gdzzList.get(i).getStype())){
						tempList.add(gdzzList.get(i)) ;
					}
				}
			}else{
				for(i = 0;i<gdzzList.size();i++ ){
					tempList.add(gdzzList.get(i)) ;
				}
			}
		}
	}
	/**
	 * Opens the selection menu: inflates a new menu view, wires its buttons, copies the committed
	 * choice into tempMap and tempType, highlights them, and slides the menu in over the grid.
	 */
	private void showMenu(){
		isMenuShow = true ;
		// The menu is inflated again on every open, so the old view is removed first; otherwise
		// copies would stack in the container.
		menuList.removeAllViews();
		// Closes the keyboard before the search box is hidden below.
		closeSoftInput() ;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View view = inflater.inflate(R.layout.activity_equipment_menu, null) ;
		view.findViewById(R.id.equipment_page_menu_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hidMenu() ;
			}
		});
		sgws = (Button) view.findViewById(R.id.equipment_page_menu_sgws) ;
		gdzz = (Button) view.findViewById(R.id.equipment_page_menu_gdzz) ;
		sgz = (Button) view.findViewById(R.id.equipment_page_menu_sgz) ;
		gqxb = (Button) view.findViewById(R.id.equipment_page_menu_gqxb) ;

		jn = (Button) view.findViewById(R.id.equipment_page_menu_jn) ;
		sx = (Button) view.findViewById(R.id.equipment_page_menu_sx) ;
		xh = (Button) view.findViewById(R.id.equipment_page_menu_xh) ;
		
		// Snapshot of the committed choice; the button handlers change only these copies.
		tempMap = mapName ;
		tempType = type ;
		sgws.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picking the map already chosen does nothing, so its category stays. Switching
				// maps clears tempType and resets all three category buttons.
				if(!MapSGWS.equals(tempMap)){
					jn.setBackgroundResource(R.drawable.goods_bg_normal) ;
					xh.setBackgroundResource(R.drawable.goods_bg_normal) ;
					sx.setBackgroundResource(R.drawable.goods_bg_normal) ;
					jn.setTextColor(Color.rgb(66, 66, 66)) ;
					xh.setTextColor(Color.rgb(66, 66, 66)) ;
					sx.setTextColor(Color.rgb(66, 66, 66)) ;
					tempType = null ;
					sgws.setBackgroundResource(R.drawable.goods_bg_checked) ;
					gdzz.setBackgroundResource(R.drawable.goods_bg_normal) ;
					sgz.setBackgroundResource(R.drawable.goods_bg_normal) ;
					gqxb.setBackgroundResource(R.drawable.goods_bg_normal) ;
					sgws.setTextColor(Color.rgb(255, 255, 255)) ;
					gdzz.setTextColor(Color.rgb(66, 66, 66)) ;
					sgz.setTextColor(Color.rgb(66, 66, 66)) ;
					gqxb.setTextColor(Color.rgb(66, 66, 66)) ;
					
					tempMap = MapSGWS;
					M3GUserAction.getInstance().saveOneOption(AEquipmentActivity.this, "S029");
				}
			}
		});
		
		gdzz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!MapGDZZ.equals(tempMap)){
						jn.setBackgroundResource(R.drawable.goods_bg_normal) ;
					xh.setBackgroundResource(R.drawable.goods_bg_normal) ;
					sx.setBackgroundResource(R.drawable.goods_bg_normal) ;
					jn.setTextColor(Color.rgb(66, 66, 66)) ;
					xh.setTextColor(Color.rgb(66, 66, 66)) ;
					sx.setTextColor(Color.rgb(66, 66, 66)) ;
					tempType = null ;
					sgws.setBackgroundResource(R.drawable.goods_bg_normal) ;
					gdzz.setBackgroundResource(R.drawable.goods_bg_checked) ;
					sgz.setBackgroundResource(R.drawable.goods_bg_normal) ;
					gqxb.setBackgroundResource(R.drawable.goods_bg_normal) ;
					
					sgws.setTextColor(Color.rgb(66, 66, 66)) ;
					gdzz.setTextColor(Color.rgb(255, 255, 255)) ;
					sgz.setTextColor(Color.rgb(66, 66, 66)) ;
					gqxb.setTextColor(Color.rgb(66, 66, 66)) ;
					
					tempMap = MapGDZZ;
					M3GUserAction.getInstance().saveOneOption(AEquipmentActivity.this, "S030");
					
				}
			}
		});
		sgz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!MapSGZ.equals(tempMap)){
					jn.setBackgroundResource(R.drawable.goods_bg_normal) ;
					xh.setBackgroundResource(R.drawable.goods_bg_normal) ;
					sx.setBackgroundResource(R.drawable.goods_bg_normal) ;
					jn.setTextColor(Color.rgb(66, 66, 66)) ;
					xh.setTextColor(Color.rgb(66, 66, 66)) ;
					sx.setTextColor(Color.rgb(66, 66, 66)) ;
					tempType = null ;
					sgws.setBackgroundResource(R.drawable.goods_bg_normal) ;
					gdzz.setBackgroundResource(R.drawable.goods_bg_normal) ;
					sgz.setBackgroundResource(R.drawable.goods_bg_checked) ;
					gqxb.setBackgroundResource(R.drawable.goods_bg_normal) ;
					
					sgws.setTextColor(Color.rgb(66, 66, 66)) ;
					gdzz.setTextColor(Color.rgb(66, 66, 66)) ;
					sgz.setTextColor(Color.rgb(255, 255, 255)) ;
					gqxb.setTextColor(Color.rgb(66, 66, 66)) ;
					
					tempMap = MapSGZ;
					M3GUserAction.getInstance().saveOneOption(AEquipmentActivity.this, "S031");
					
				}
			}
		});
		gqxb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!MapGQXB.equals(tempMap)){
					jn.setBackgroundResource(R.drawable.goods_bg_normal) ;
					xh.setBackgroundResource(R.drawable.goods_bg_normal) ;
					sx.setBackgroundResource(R.drawable.goods_bg_normal) ;
					jn.setTextColor(Color.rgb(66, 66, 66)) ;
					xh.setTextColor(Color.rgb(66, 66, 66)) ;
					sx.setTextColor(Color.rgb(66, 66, 66)) ;
					tempType = null ;
					sgws.setBackgroundResource(R.drawable.goods_bg_normal) ;
					gdzz.setBackgroundResource(R.drawable.goods_bg_normal) ;
					sgz.setBackgroundResource(R.drawable.goods_bg_normal) ;
					gqxb.setBackgroundResource(R.drawable.goods_bg_checked) ;
					
					sgws.setTextColor(Color.rgb(66, 66, 66)) ;
					gdzz.setTextColor(Color.rgb(66, 66, 66)) ;
					sgz.setTextColor(Color.rgb(66, 66, 66)) ;
					gqxb.setTextColor(Color.rgb(255, 255, 255)) ;
					
					tempMap = MapGQXB;
					M3GUserAction.getInstance().saveOneOption(AEquipmentActivity.this, "S032");
				}
			}
		});
		
		
		jn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Category buttons toggle: tapping the selected one clears the category to null,
				// meaning all. Tapping another selects it and unhighlights the rest.
				if(TypeJN.equals(tempType)){
					jn.setBackgroundResource(R.drawable.goods_bg_normal) ;
					jn.setTextColor(Color.rgb(66, 66, 66)) ;
					tempType = null ;
				}else{
					jn.setBackgroundResource(R.drawable.goods_bg_checked) ;
					xh.setBackgroundResource(R.drawable.goods_bg_normal) ;
					sx.setBackgroundResource(R.drawable.goods_bg_normal) ;
					jn.setTextColor(Color.rgb(255, 255, 255)) ;
					xh.setTextColor(Color.rgb(66, 66, 66)) ;
					sx.setTextColor(Color.rgb(66, 66, 66)) ;
					tempType = TypeJN;
				}
			}
		});
		
		xh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TypeXH.equals(tempType)){
					xh.setBackgroundResource(R.drawable.goods_bg_normal) ;
					xh.setTextColor(Color.rgb(66, 66, 66)) ;
					tempType = null ;
				}else{
					jn.setBackgroundResource(R.drawable.goods_bg_normal) ;
					xh.setBackgroundResource(R.drawable.goods_bg_checked) ;
					sx.setBackgroundResource(R.drawable.goods_bg_normal) ;
					jn.setTextColor(Color.rgb(66, 66, 66)) ;
					xh.setTextColor(Color.rgb(255, 255, 255)) ;
					sx.setTextColor(Color.rgb(66, 66, 66)) ;
					tempType = TypeXH;
				}
			}
		});

		sx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TypeSX.equals(tempType)){
					sx.setBackgroundResource(R.drawable.goods_bg_normal) ;
					sx.setTextColor(Color.rgb(66, 66, 66)) ;
					tempType = null ;
				}else{
					jn.setBackgroundResource(R.drawable.goods_bg_normal) ;
					xh.setBackgroundResource(R.drawable.goods_bg_normal) ;
					sx.setBackgroundResource(R.drawable.goods_bg_checked) ;
					jn.setTextColor(Color.rgb(66, 66, 66)) ;
					xh.setTextColor(Color.rgb(66, 66, 66)) ;
					sx.setTextColor(Color.rgb(255, 255, 255)) ;
					tempType = TypeSX;
				}
			}
		});
		// Commits the pending choices, rebuilds the grid from them, then hides the menu.
		view.findViewById(R.id.equipment_page_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mapName = tempMap ;
				type = tempType ;
				reflashView(mapName, type) ;
				hidMenu() ;
			}
		});
		// Highlights the buttons to match the snapshot. A tempMap that matches none of the first
		// three, such as null, highlights gdzz and becomes MapGDZZ.
		if(MapSGWS.equals(tempMap)){
			sgws.setBackgroundResource(R.drawable.goods_bg_checked) ;
			gdzz.setBackgroundResource(R.drawable.goods_bg_normal) ;
			sgz.setBackgroundResource(R.drawable.goods_bg_normal) ;
			gqxb.setBackgroundResource(R.drawable.goods_bg_normal) ;
			sgws.setTextColor(Color.rgb(255, 255, 255)) ;
			gdzz.setTextColor(Color.rgb(66, 66, 66)) ;
			sgz.setTextColor(Color.rgb(66, 66, 66)) ;
			gqxb.setTextColor(Color.rgb(66, 66, 66)) ;
			
			tempMap = MapSGWS;
			
		}else if(MapGQXB.equals(tempMap)){
			sgws.setBackgroundResource(R.drawable.goods_bg_normal) ;
			gdzz.setBackgroundResource(R.drawable.goods_bg_normal) ;
			sgz.setBackgroundResource(R.drawable.goods_bg_normal) ;
			gqxb.setBackgroundResource(R.drawable.goods_bg_checked) ;
			
			sgws.setTextColor(Color.rgb(66, 66, 66)) ;
			gdzz.setTextColor(Color.rgb(66, 66, 66)) ;
			sgz.setTextColor(Color.rgb(66, 66, 66)) ;
			gqxb.setTextColor(Color.rgb(255, 255, 255)) ;
			
			tempMap = MapGQXB;
			
		}else if(MapSGZ.equals(tempMap)){
			sgws.setBackgroundResource(R.drawable.goods_bg_normal) ;
			gdzz.setBackgroundResource(R.drawable.goods_bg_normal) ;
			sgz.setBackgroundResource(R.drawable.goods_bg_checked) ;
			gqxb.setBackgroundResource(R.drawable.goods_bg_normal) ;
			
			sgws.setTextColor(Color.rgb(66, 66, 66)) ;
			gdzz.setTextColor(Color.rgb(66, 66, 66)) ;
			sgz.setTextColor(Color.rgb(255, 255, 255)) ;
			gqxb.setTextColor(Color.rgb(66, 66, 66)) ;
			
			tempMap = MapSGZ;
		}else{
			sgws.setBackgroundResource(R.drawable.goods_bg_normal) ;
			gdzz.setBackgroundResource(R.drawable.goods_bg_checked) ;
			sgz.setBackgroundResource(R.drawable.goods_bg_normal) ;
			gqxb.setBackgroundResource(R.drawable.goods_bg_normal) ;
			sgws.setTextColor(Color.rgb(66, 66, 66)) ;
			gdzz.setTextColor(Color.rgb(255, 255, 255)) ;
			sgz.setTextColor(Color.rgb(66, 66, 66)) ;
			gqxb.setTextColor(Color.rgb(66, 66, 66)) ;
			
			tempMap = MapGDZZ;
		}
		// If tempType matches none of the three categories, no category button is restyled, so
		// they keep the look set in the menu layout.
		if(TypeJN.equals(tempType)){
			jn.setBackgroundResource(R.drawable.goods_bg_checked) ;
			xh.setBackgroundResource(R.drawable.goods_bg_normal) ;
			sx.setBackgroundResource(R.drawable.goods_bg_normal) ;
			jn.setTextColor(Color.rgb(255, 255, 255)) ;
			xh.setTextColor(Color.rgb(66, 66, 66)) ;
			sx.setTextColor(Color.rgb(66, 66, 66)) ;
			tempType = TypeJN;
		}else if(TypeXH.equals(tempType)){
			jn.setBackgroundResource(R.drawable.goods_bg_normal) ;
			xh.setBackgroundResource(R.drawable.goods_bg_checked) ;
			sx.setBackgroundResource(R.drawable.goods_bg_normal) ;
			jn.setTextColor(Color.rgb(66, 66, 66)) ;
			xh.setTextColor(Color.rgb(255, 255, 255)) ;
			sx.setTextColor(Color.rgb(66, 66, 66)) ;
			tempType = TypeXH;
		}else if(TypeSX.equals(tempType)){
			jn.setBackgroundResource(R.drawable.goods_bg_normal) ;
			xh.setBackgroundResource(R.drawable.goods_bg_normal) ;
			sx.setBackgroundResource(R.drawable.goods_bg_checked) ;
			jn.setTextColor(Color.rgb(66, 66, 66)) ;
			xh.setTextColor(Color.rgb(66, 66, 66)) ;
			sx.setTextColor(Color.rgb(255, 255, 255)) ;
			tempType = TypeSX;
		}
		menuList.addView(view) ;
		menuList.setVisibility(View.VISIBLE) ;
		/**
		 * 设置动画
		 */
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.come_in_right);
		menuList.setAnimation(animation) ;
		// The grid and search box are hidden while the menu covers the screen; hidMenu shows them
		// again.
		gridView.setVisibility(View.INVISIBLE) ;
		searchInput.setVisibility(View.INVISIBLE);
	}
	/**
	 * Only hides the menu and shows the grid again. mapName and type are left alone, so closing
	 * without OK keeps the earlier selection.
	 */
	private void hidMenu(){
		isMenuShow = false ;
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.come_out_right);
		menuList.setAnimation(animation);
		menuList.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
		searchInput.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the keyboard only when some view has focus, since hideSoftInputFromWindow needs that
	 * view's window token.
	 */
	private void closeSoftInput(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		View focus = this.getCurrentFocus();
		if(focus != null){
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Matches within tempList, so the search covers only the current map and category. An entry
	 * matches if the key equals its price exactly, or appears anywhere in its name or its
	 * category. For example, key "10" matches a price of "10" but not one of "100", unless the
	 * name or category contains "10".
	 */
	private void searchByKey(String key){
		searchList.clear() ;
		for(int i=0;i<tempList.size();i++){
			EquipmentEntity entity = tempList.get(i) ;
			if(key.equals(entity.getPrice()) || entity.getName().indexOf(key) != -1 || entity.getStype().indexOf(key) != -1){
				searchList.add(entity) ;
			}
		}
		// Passes the committed mapName, not tempMap, because search always works on the last
		// committed selection.
		EquipmentListItemAdapter adapter = new EquipmentListItemAdapter(this,searchList,mapName);
		gridView.setAdapter(adapter);;

	}
	 /**
	  * Back is consumed only while the menu is open, to close it. Otherwise the default handling
	  * runs and leaves the activity.
	  */
	 @Override  
     public boolean onKeyDown(int keyCode, KeyEvent event) {  
         if (keyCode == KeyEvent.KEYCODE_BACK) {  
         	if(isMenuShow){
         		hidMenu() ;
         	return true;
         	}
         } 
         return super.onKeyDown(keyCode, event);
     }
}
