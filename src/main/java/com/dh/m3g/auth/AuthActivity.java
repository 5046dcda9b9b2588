/*
 * Shows an authorization prompt with an app's icon, its name and the list of permissions it asks
 * for, all taken from the launching intent's extras. Every way out reports to M3GService under the
 * caller's state string. Back press and the return button report code 0 (cancel), and the confirm
 * button reports code 1, before the screen finishes. AuthAdapter turns each permission string into
 * one list row.
 */
package com.dh.m3g.auth;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.control.MaxHeightListView;
import com.dh.m3g.service.M3GService;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AuthActivity extends Activity {

	private TextView ivReturn;
	private ImageView ivAppIcon;
	private TextView tvAppName;
	private MaxHeightListView lvAuth;
	private Button btnConfirm;
	
	private List<String> mAuthList = new ArrayList<String>();
	
	/**
	 * Passed back unchanged with every result so the service can match the answer to its request.
	 */
	private String state;
	private String icon;
	private String name;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.auth_activity);

		Bundle extras = getIntent().getExtras();
		state = extras.getString("state");
		icon = extras.getString("icon");
		name = extras.getString("name");
		// The adapter reads this list for its row count and row texts, so it must be set before
		// init() attaches the adapter.
		mAuthList = extras.getStringArrayList("authlist");

		init();
	}

	@Override
	public void onBackPressed() {
		// Back counts as a cancel: code 0 is reported before the default handling finishes the
		// activity.
		M3GService.getInstance().onAuthActivityResult(state, 0, "用户取消授权");
		super.onBackPressed();
	}
	
	private void init() {
		ivReturn = (TextView) findViewById(R.id.topbar_back);
		ivAppIcon = (ImageView) findViewById(R.id.app_info_icon);
		tvAppName = (TextView) findViewById(R.id.app_info_name);
		lvAuth = (MaxHeightListView) findViewById(R.id.auth_listview);		
		// Caps the list's height at 400, as MaxHeightListView interprets that value.
		lvAuth.setMaxHeight(400);
		btnConfirm = (Button) findViewById(R.id.auth_confirm);
		
		ivReturn.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				// Down and move grey the text to show a press; up, cancel and all other actions
				// restore white.
				switch(event.getAction()) {
				
				case MotionEvent.ACTION_DOWN:			
				case MotionEvent.ACTION_MOVE:
					((TextView)v).setTextColor(Color.rgb(221,221,221));
					break;
				default :
					((TextView)v).setTextColor(Color.rgb(255,255,255));
					break;
				
				}
					
				// Returning false leaves the event unconsumed, so the click listener below still
				// fires.
				return false;
			}
		});

		ImageLoader.getInstance().displayImage(icon,ivAppIcon,KDApplication.getDioPreViewOptions());
		tvAppName.setText(name);
		
		ivReturn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				M3GService.getInstance().onAuthActivityResult(state, 0, "用户取消授权");
				finish();
			}
		});
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Code 1 is the only value that signals the user approved.
				M3GService.getInstance().onAuthActivityResult(state, 1, "用户确认授权");
				finish();
			}
		});

		lvAuth.setAdapter(new AuthAdapter());
	}
	
	private class AuthAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		/**
		 * Scratch reference, reassigned on every getView call, so it only ever points at the most
		 * recently bound row.
		 */
		private TextView tvAuthName;
		
		public AuthAdapter() {
			mInflater = LayoutInflater.from(AuthActivity.this);
		}
		
		public int getCount() {
			return mAuthList.size();
		}

		public Object getItem(int position) {
			return mAuthList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are, and the text is set again on every call so a
			// reused row shows its new position's permission.
			if (convertView == null) {  
	        	 convertView = mInflater.inflate(R.layout.auth_activity_list_item, null);
	        }  

			tvAuthName = (TextView) convertView.findViewById(R.id.auth_name);
			tvAuthName.setText(mAuthList.get(position));
	         
	        return convertView;
		}
		
	}

}
