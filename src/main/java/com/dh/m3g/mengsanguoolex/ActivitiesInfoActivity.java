/*
 * Shows one activity from the shared list ActivitiesActivity.activities, chosen by the "id" extra
 * used as a list index. It fills the title, the HTML content and the image. A return button closes
 * the page, and a share button passes the item to SharePanel. A detail button opens the item's
 * link in ActivitiesDetailActivity and is hidden when the link is null or empty. All the listeners
 * read the same shared list by activityIndex, so that list must keep its items while this page is
 * open.
 */
package com.dh.m3g.mengsanguoolex;

import android.view.Gravity;

import android.content.Intent;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.m3g.control.SharePanel;
import com.dh.m3g.sdk.AvatarLoader;

import java.util.List;

public class ActivitiesInfoActivity extends Activity{
	
	TextView titleView;
	
	/**
	 * The same list object as ActivitiesActivity.activities, not a copy, so changes there show
	 * here.
	 */
	List activities;
	
	private Button returnButton;
	private Button detailButton;
	private Button shareButton;
	
	private TextView contentView;
	
	private ImageView imageView;
	
	private AvatarLoader imageLoader;
	
	/**
	 * 活动数据在列表中的索引
	 */
	int activityIndex = 0;
	SharePanel tracker;
	
	final void closeActivity(){
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_activities_detail);
		
		Bundle bundle = getIntent().getExtras();
		// The avatar loader falls back to activities_default_icon for the image.
		imageLoader = new AvatarLoader(this, R.drawable.activities_default_icon);
		
		// getInt returns 0 when "id" is absent, so the first item shows. An index past the end of
		// the list throws in the get calls below.
		int id = bundle.getInt("id");
		activityIndex = id;
		
		returnButton = (Button)findViewById(R.id.activity_activities_detail_return);
		detailButton = (Button)findViewById(R.id.activity_activities_detail_detail);
		shareButton = (Button)findViewById(R.id.activity_activities_share);
		titleView = (TextView)findViewById(R.id.activity_activities_detail_title);
		contentView = (TextView)findViewById(R.id.activity_activities_detail_content);
		imageView = (ImageView)findViewById(R.id.activity_activities_detail_image);
		
		activities = ActivitiesActivity.activities;
		
		tracker = new SharePanel(this);
		// Page name the share panel is told about.
		tracker.setPageName("ActivitiesInfoActivity");
		
		shareButton.setOnClickListener(new InfoShareListener(this));
		
		
		// A null or empty link hides the detail button, so InfoDetailListener only runs for items
		// with a link.
		if(((ActivityItem)activities.get(activityIndex)).getLink() == null 
				|| ((ActivityItem)activities.get(activityIndex)).getLink().length() == 0)
		{
			
			detailButton.setVisibility(View.GONE);
		}else{
			detailButton.setOnClickListener(new InfoDetailListener(this));
		}
		returnButton.setOnClickListener(new InfoReturnListener(this));
		
		String srcPath = ((ActivityItem)activities.get(activityIndex)).getImageUrl();
		imageLoader.loadImage(srcPath, imageView);
		
		String title = ((ActivityItem)activities.get(activityIndex)).getTitle();
		titleView.setText(title);
		titleView.getPaint().setFakeBoldText(true);
		
		String content = ((ActivityItem)activities.get(activityIndex)).getContent();
		// The content is treated as HTML, so its tags become formatting rather than text.
		contentView.setText(Html.fromHtml(content));	
		

	}
}

/**
 * Opens the activity's own page (its link) in the detail browser.
 */
class InfoDetailListener implements View.OnClickListener {
	private final ActivitiesInfoActivity activity;

	InfoDetailListener(ActivitiesInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Reads the item at click time from the shared list, not from a copy made in onCreate.
		ActivityItem item = (ActivityItem) activity.activities.get(activity.activityIndex);
		Intent intent = new Intent(activity, ActivitiesDetailActivity.class);
		intent.putExtra("url", item.getLink());
		intent.putExtra("title", item.getTitle());
		intent.putExtra("content", item.getContent());
		// Written under "iamgeUrl", the key ActivitiesDetailActivity reads, which turns it into a
		// cache file path.
		intent.putExtra("iamgeUrl", item.getImageUrl());
		activity.startActivity(intent);
	}
}

/**
 * Back button of the activity page.
 */
class InfoReturnListener implements View.OnClickListener {
	private final ActivitiesInfoActivity activity;

	InfoReturnListener(ActivitiesInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeActivity();
	}
}

/**
 * Shares the activity (title, content, link) through the share panel.
 */
class InfoShareListener implements View.OnClickListener {
	private final ActivitiesInfoActivity activity;

	InfoShareListener(ActivitiesInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ActivityItem item = (ActivityItem) activity.activities.get(activity.activityIndex);
		// Passes null as the image path. The detail page passes its cached file path here instead.
		activity.tracker.setShareInfo(item.getTitle(), item.getContent(), item.getLink(), R.drawable.icon_for_share, null, 1);
		activity.tracker.prepare();
		activity.tracker.show(v, Gravity.BOTTOM, 0, 0);
	}
}
