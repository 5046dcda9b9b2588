/*
 * Shows the info items the user has collected, read from the local database. onCreate binds the
 * views first, because initData reads noDataRl and the handler uses listView. initData then loads
 * the list, reverses the database order and posts UPDATE_LISTVIEW, so the handler builds the
 * adapter in a later pass of the message loop. A null or empty list shows the no-data notice
 * instead. Tapping a row opens InformationWebView with that item's link, title and time.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.task.PostJSONDataTask;
import com.dh.mengsanguoolex.R;

import java.util.Collections;
import java.util.List;

public class InformationCollectionActivity extends BaseActivity {
	
	private BSDataBaseOperator dbOperator;

	private RelativeLayout noDataRl;
	private ListView listView;
	private ImageView retBtn;


	private String uid;
	private String areaId;
	

	

	
	private List<InfoEntity> collectionList = null;
	private MainFrameInfoAdapter infoAdapter;
	private PostJSONDataTask pTask;
	private String postData;


	int currentPosition = 0;
	
	public static final int UPDATE_LISTVIEW = 1;
	public static final int UPDATE_COLLECTION_LIST = 2;
	private static String curType = "zuixin";
	
	private int mPageIndex = 0;
	private Boolean isLoading = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_collection_activity);
		// initView must come before initData, since initData touches noDataRl and can trigger the
		// handler, which needs listView.
		initView();
		dbOperator = new BSDataBaseOperator(InformationCollectionActivity.this);
		initData();
		
		
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == UPDATE_LISTVIEW) {
				// The adapter's row 0 is its header, so item n is at position n + 1.
				infoAdapter = new MainFrameInfoAdapter(InformationCollectionActivity.this, collectionList, curType, null, null);
				listView.setAdapter(infoAdapter);
			}
		}
	};


	private void initData(){
        List<InfoEntity> list = dbOperator.getInfoCollectionList();
        collectionList = list;
        if(collectionList != null && collectionList.size() !=0){
        	
			// The list is reversed in place, and the click handler indexes this same reversed
			// list, so tapped positions match what is displayed.
			Collections.reverse(collectionList);
			
			Message message = new Message();
			message.what = UPDATE_LISTVIEW;
			handler.sendMessage(message);
		}else{ 
			if(noDataRl.getVisibility() == View.GONE){
				noDataRl.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	private void initView() {
		noDataRl = (RelativeLayout) findViewById(R.id.no_data_notice_rl);
		listView = (ListView) findViewById(R.id.info_collection_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Subtracting one skips the header row. A tap on position 0 gives -1, which the
            	// bounds check below ignores.
            	int itemIndex = position - 1;
            	Intent newsIntent = new Intent(InformationCollectionActivity.this, InformationWebView.class);
            	Bundle data = new Bundle();
            	if(collectionList == null || collectionList.size() == 0){
            		return;
            	}
            	if(itemIndex < 0 || itemIndex >= collectionList.size()){
            		return;
            	}
				InfoEntity entity = collectionList.get(itemIndex);
				// The web view receives the item's link, title and time, plus a collection flag
				// and the fixed type "收藏".
				data.putBoolean("isCanCollection", true);
				data.putString("link", entity.getLink());
				data.putString("title", entity.getTitle());
				data.putString("time", entity.getTime());
				data.putString("type", "收藏");
				newsIntent.putExtras(data);
				startActivity(newsIntent);
            }
        });
		retBtn= (ImageView) findViewById(R.id.back_collection_return);
		retBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				goBack();
			}});
	}

	private void goBack() {
		finish();
	}

	private void showToast(String toast) {
		Toast.makeText(InformationCollectionActivity.this, toast,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
}
