package com.dh.m3g.mengsanguoolex;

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

/**
 * Lists today's events. Loading runs on TodayLoadThread, started in onCreate.
 */
public class TodayActivity extends Activity {

	private ListView activityList;
	private Button entryButton;
	String title;
	List activities = new ArrayList();
	Handler handler = new TodayHandler(this);

	/**
	 * The list is cleared first. Null text leaves it empty and the adapter untouched. Expects
	 * {"activities":[{id,title,content,imageurl,vote,link}]} with an integer vote. A missing field
	 * stops the loop, but items parsed before it are kept and still shown.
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
		// Bold is drawn by the paint so the layout font is unchanged.
		txtTitle.getPaint().setFakeBoldText(true);
		entryButton = (Button) findViewById(R.id.today_btn_entry);
		entryButton.setOnClickListener(new EntryClickListener(this));
		activityList = (ListView) findViewById(R.id.today_lv_list);
		activityList.setOnItemClickListener(new ItemClickListener(this));
		new TodayLoadThread(this).start();
	}
}
