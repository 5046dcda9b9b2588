/*
 * Shows today's events. onCreate starts TodayLoadThread, which fetches the list over HTTP off the
 * main thread and posts the raw text to TodayHandler. The handler runs loadActivities on the main
 * thread, which parses the text into ActivityItem objects and hands them to the list view.
 * Clicking an item opens its detail page, and the entry button opens the full activity list; the
 * activities list is only touched on the main thread.
 */
package com.dh.m3g.mengsanguoolex;

import com.dh.m3g.net.NetResources;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import android.os.Looper;
import android.os.Message;

import android.widget.AdapterView;

import android.view.View;
import android.content.Intent;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayActivity extends Activity {

	private ListView activityList;
	private Button entryButton;
	String title;
	List activities = new ArrayList();
	Handler handler = new TodayHandler(this);

	/**
	 * The list is cleared first; for null text, a failed fetch, it stays empty and no adapter is
	 * set. The expected shape is {"activities": [{id, title, content, imageurl, vote, link}]},
	 * with vote an int. A JSONException stops at the bad item but keeps the ones before it, and an
	 * empty body yields no items; in both cases the adapter is still set.
	 */
	final void loadActivities(String text) {
		activities.clear();
		if (text != null) {
			try {
				JSONArray list = new JSONObject(text).getJSONArray("activities");
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.getJSONObject(i);
					ActivityItem activity = new ActivityItem();
					activity.setId(item.getString("id"));
					activity.setTitle(item.getString("title"));
					activity.setContent(item.getString("content"));
					activity.setImageUrl(item.getString("imageurl"));
					activity.setVote(item.getInt("vote"));
					activity.setLink(item.getString("link"));
					activities.add(activity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			ActivityAdapter adapter = new ActivityAdapter(this,
					activities);

			activityList.setAdapter(adapter);

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.today_activity);
		TextView txtTitle = (TextView) findViewById(R.id.today_tv_word);
		// Draws the title bold through the paint, with no bold typeface needed.
		txtTitle.getPaint().setFakeBoldText(true);
		entryButton = (Button) findViewById(R.id.today_btn_entry);
		entryButton.setOnClickListener(new EntryClickListener(this));
		activityList = (ListView) findViewById(R.id.today_lv_list);
		activityList.setOnItemClickListener(new ItemClickListener(this));
		new TodayLoadThread(this).start();
	}
}

/**
 * Entry button of today's events: opens the list of all activities.
 */
class EntryClickListener implements View.OnClickListener {
	private final TodayActivity activity;

	EntryClickListener(TodayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, ActivitiesActivity.class));
	}
}

/**
 * Opens an event of today's list in the detail browser.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	private final TodayActivity activity;

	ItemClickListener(TodayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used as an index into activities, the same list that loadActivities handed
		// to ActivityAdapter.
		ActivityItem item = (ActivityItem) activity.activities.get(position);
		Intent intent = new Intent(activity, ActivitiesDetailActivity.class);
		intent.putExtra("url", item.getLink());
		intent.putExtra("title", item.getTitle());
		intent.putExtra("content", item.getContent());
		intent.putExtra("iamgeUrl", item.getImageUrl());
		activity.startActivity(intent);
	}
}

/**
 * Shows the events that the load thread fetched (obj: the answer's text, null when none).
 */
class TodayHandler extends Handler {
	private final TodayActivity activity;

	TodayHandler(TodayActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// obj carries the body text, or null if the fetch failed; the what value is not checked.
		activity.loadActivities((String) msg.obj);
	}
}

/**
 * Fetches today's events (the activities shown on the home page) and hands the answer to the page's handler.
 */
class TodayLoadThread extends Thread {
	private final TodayActivity activity;

	TodayLoadThread(TodayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String text = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(
					NetResources.BASE_URL + NetResources.HOT_ACTIVITIES_URL).openConnection();
			// Both timeouts are 10 seconds, so a stalled server ends in the catch and text stays
			// null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// The \\A delimiter matches only at the start of input, so next() returns the whole
			// body as one token; an empty body gives "".
			Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
			text = in.hasNext() ? in.next() : "";
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sent after the try on success and on a caught failure alike, so the page gets a reply in
		// both cases, with null meaning failure.
		activity.handler.obtainMessage(1, text).sendToTarget();
	}
}
