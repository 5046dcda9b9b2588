/*
 * The download runs on a background thread in doInBackground, while parsing and view updates run
 * on the main thread in onPostExecute. The body passes between them as one string, which is null
 * on any failure.
 */
package com.dh.m3g.sdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import com.dh.m3g.database.NetWorkResourceCache;
import com.dh.m3g.mengsanguoolex.ActivityAdapter;
import com.dh.m3g.mengsanguoolex.ActivityItem;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the list of hot activities from the given URL
 * ({"activities":[{id,title,content,imageurl,vote,link,date}]}) into the shared list, shows it
 * in the list view and closes the progress dialog. A failed load leaves the list as it was. A list
 * read is kept in NetWorkResourceCache, which the page shows when it opens without a network.
 */
public class ActivityListTask extends AsyncTask<String, Void, String> {
	private final Context context;
	private final String url;
	private final List activities;
	private final ListView listView;
	private final ProgressDialog progressDialog;

	public ActivityListTask(Context context, String url, List activities, ListView listView,
			ProgressDialog progressDialog) {
		this.context = context;
		this.url = url;
		this.activities = activities;
		this.listView = listView;
		this.progressDialog = progressDialog;
	}

	@Override
	protected String doInBackground(String... params) {
		// A URL passed to execute() takes precedence over the one given to the constructor;
		// calling execute() with no argument, or with null, uses the constructor's URL.
		String address = params.length > 0 && params[0] != null ? params[0] : url;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// The "\\A" delimiter matches only the start of the input, so the whole body comes
			// back as one token. An empty body has no token and yields "".
			Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
			String text = in.hasNext() ? in.next() : "";
			in.close();
			return text;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String text) {
		if (text != null) {
			try {
				JSONArray list = new JSONObject(text).getJSONArray("activities");
				// Items are gathered in a separate list first: if any entry lacks a required key
				// or has a non-numeric vote, getString or getInt throws before the shared list is
				// cleared or the cache is rewritten.
				List parsed = new ArrayList();
				for (int i = 0; i < list.length(); i++) {
					JSONObject json = list.getJSONObject(i);
					ActivityItem item = new ActivityItem();
					item.setId(json.getString("id"));
					item.setTitle(json.getString("title"));
					item.setContent(json.getString("content"));
					item.setImageUrl(json.getString("imageurl"));
					item.setVote(json.getInt("vote"));
					item.setLink(json.getString("link"));
					// The date is optional; optString gives "" when the key is missing.
					item.setDate(json.optString("date"));
					parsed.add(item);
				}
				activities.clear();
				activities.addAll(parsed);
				new NetWorkResourceCache(context).putJSONString(NetWorkResourceCache.ActivitiesList, text);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// This runs on failure too, so the list view then shows whatever the shared list already
		// held.
		listView.setAdapter(new ActivityAdapter(context, activities));
		if (progressDialog != null)
			progressDialog.dismiss();
	}
}
