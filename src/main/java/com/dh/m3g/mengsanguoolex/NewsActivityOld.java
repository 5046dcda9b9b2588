/*
 * Shows a pull-to-refresh news list. Cached JSON is shown first, then pages are fetched from the
 * news server on background threads. requestFirstPage and onLoadMore set pageNumber and
 * requestUrl, then start FirstPageTask or NextPageTask. Those tasks read requestUrl and post the
 * body, or null on failure, to resultHandler with what 1 or 2. resultHandler runs on the main
 * thread: it parses the page into newsItems, marks items read from NewsReadStore, refreshes the
 * adapter and stops the list's indicators. A tapped item opens in ActivitiesDetailActivity.
 */
package com.dh.m3g.mengsanguoolex;

import android.os.Looper;
import android.os.Message;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.control.ListViewListener;
import com.dh.m3g.control.M3GListView;
import com.dh.m3g.control.StatisticsManager;
import com.dh.m3g.database.NetWorkResourceCache;
import com.dh.m3g.news.NewsReadStore;
import com.dh.m3g.util.KDUtil;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivityOld extends Activity implements ListViewListener{
	
	private Button returnButton;
	/**
	 * Page most recently requested. It is 1 after a refresh, onLoadMore raises it, and
	 * resultHandler lowers it again when a next page fails.
	 */
	private int pageNumber = 1;
	private Handler handler;
	List newsItems = new ArrayList();
	M3GListView newsListView;
	NewsAdapter newsAdapter;
	NewsReadStore readStore;
	String titleText = null;
	String downloadUrl = null; 
	String appVersion = null;
	/**
	 * Shared with the fetch tasks, which read it on their own thread, so it must be written before
	 * that thread starts.
	 */
	String requestUrl = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_news);
		readStore = new NewsReadStore(this);
		returnButton = (Button)findViewById(R.id.activities_return);
		returnButton.setOnClickListener(new NewsReturnListener(this));				
		handler = new Handler();
		((TextView)findViewById(R.id.activities_title)).setText(R.string.menu_news);		
		newsListView = (M3GListView)findViewById(R.id.activities_list);
		newsListView.setXListViewListener(this);
		newsListView.setPullLoadEnable(true);
		NetWorkResourceCache rStore = new NetWorkResourceCache(this);
		// Shows the response cached under this key right away, with read marks, before any network
		// answer arrives.
		titleText = rStore.getJSONStringByKey("最新资讯");	
		newsItems.clear();
    	parseNews(newsItems,titleText);    	
    	for (int i=0;i<newsItems.size();i++) {
    		NewsItem item = (NewsItem)newsItems.get(i);
    		if (readStore.getReadFlag(item.getId()) != 0) {
    			item.setRead(1);
    		} else {
    			item.setRead(0);
    		}
    	}    	
    	newsAdapter = new NewsAdapter(this,newsItems);
    	newsListView.setAdapter(newsAdapter);
    	newsListView.setOnItemClickListener(new NewsItemClickListener(this));
		// The app's version name goes into the first-page request. If it can't be read it stays
		// null, and StringBuilder appends it as "null".
		PackageManager packageManager = this.getPackageManager();
        try {
			PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(),0);
			appVersion = packInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// Without a network, only the cached list is shown.
		if (KDUtil.isNetworkAvailable(this)) {
			requestFirstPage();
		} else {
			Toast.makeText(this, "离线", Toast.LENGTH_SHORT).show();
		}		
		StatisticsManager.getInstance().onEvent(this, "S011");
	}
	
	final void exit() {
		finish();
	}
	
	private void requestFirstPage(){
		//确保每次请求第一页
		pageNumber = 1;
		// The first-page request sends page, version and a fixed flag; next-page requests send
		// only page.
		requestUrl = new StringBuilder("http://news.app.example/index.php?c=mobile_interface&m=get_news_lists")
		.append("&page=")
		.append(pageNumber)
		.append("&version=")
		.append(appVersion)
		.append("&").append("subdh_guangfang")
		.toString();

		new Thread(firstPageTask).start();
	}
	
	Runnable firstPageTask = new FirstPageTask(this);
	Runnable nextPageTask = new NextPageTask(this);
	@Override
	public void onRefresh() {
		requestFirstPage();		
	}	
	
	final void refreshDone() {
		newsListView.stopRefresh();
		newsListView.stopLoadMore();
		newsListView.setRefreshTime("刚刚");
	}
	
	/**
	 * A failed next page (what 2 with no body) undoes onLoadMore's increment, so the next
	 * load-more asks for the same page again. For example, page 3 failing sets 2, and the next
	 * load-more requests 3. The page is never lowered below 1.
	 */
	Handler resultHandler = new NewsResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2 && msg.obj == null && pageNumber > 1) {
				pageNumber = pageNumber-1;
			}
			super.handleMessage(msg);
		}
	}; 
	
	/**
	 * Appends one NewsItem per entry of the "information" array and stores "downurl" for item
	 * clicks. Null or empty text adds nothing. A missing key throws JSONException, which is
	 * printed; items parsed before it stay in the list, and downloadUrl keeps its old value.
	 */
	public void parseNews(List newsList,String title) {
		if (title==null || title.length()==0) {
			return;
		}
		try {
			JSONObject json = new JSONObject(title);
			JSONArray array= json.getJSONArray("information");					
	        for (int i=0;i<array.length();i++) {
	        	JSONObject tempJSON = array.getJSONObject(i);
	        	NewsItem newsItem = new NewsItem();
	        	newsItem.setId(tempJSON.getString("id"));
	        	newsItem.setTitle(tempJSON.getString("title"));
	        	newsItem.setLink(tempJSON.getString("link"));
	        	newsItem.setType(tempJSON.getString("type"));
	        	newsItem.setImg(tempJSON.getString("img"));
	        	newsItem.setDate(tempJSON.getString("date"));
	        	newsList.add(newsItem);
	        }
	        downloadUrl = json.getString("downurl");
		} catch (JSONException e) {
			e.printStackTrace();
		}			
	}
	
	@Override
	public void onLoadMore() {
		// Advances the page before building the URL; resultHandler steps it back if that page
		// fails.
		pageNumber = pageNumber+1;
		requestUrl = new StringBuilder("http://news.app.example/index.php?c=mobile_interface&m=get_news_lists")
		.append("&page=")
		.append(pageNumber)
		.toString();
		new Thread(nextPageTask).start();		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}

/**
 * Fetches the first page of the news list (requestUrl); the answer goes to the result handler (what 1).
 */
class FirstPageTask implements Runnable {
	private final NewsActivityOld activity;

	FirstPageTask(NewsActivityOld activity) {
		this.activity = activity;
	}

	/**
	 * Reads the whole body as one string, because the \A delimiter makes the Scanner return
	 * everything as a single token. An empty body gives "" rather than null. Any error leaves text
	 * null, which resultHandler reports as a network failure. Both timeouts are 10 seconds.
	 */
	@Override
	public void run() {
		String text = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(activity.requestUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
			text = in.hasNext() ? in.next() : "";
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.resultHandler.obtainMessage(1, text).sendToTarget();
	}
}

/**
 * Opens a news item in the detail browser, with the app's download address.
 */
class NewsItemClickListener implements AdapterView.OnItemClickListener {
	private final NewsActivityOld activity;

	NewsItemClickListener(NewsActivityOld activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object o = parent.getItemAtPosition(position);
		if (!(o instanceof NewsItem)) {
			return;
		}
		NewsItem item = (NewsItem) o;
		// Marks the item read in memory and redraws the list; NewsReadStore is not written here.
		item.setRead(1);
		activity.newsAdapter.notifyDataSetChanged();
		Intent intent = new Intent(activity, ActivitiesDetailActivity.class);
		intent.putExtra("url", item.getLink());
		intent.putExtra("title", item.getTitle());
		// downloadUrl comes from the last response parsed and is null until one has parsed fully.
		intent.putExtra("downurl", activity.downloadUrl);
		activity.startActivity(intent);
	}
}

/**
 * Shows a page of news that a task fetched: the first page (what 1) replaces the list, a next
 * page (what 2) is added below. News already read keeps its mark. Without an answer the user is
 * told the network failed.
 */
class NewsResultHandler extends Handler {
	private final NewsActivityOld activity;

	NewsResultHandler(NewsActivityOld activity) {
		// Bound to the main looper, so the tasks can post from their threads and the views are
		// touched only on the main thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String text = (String) msg.obj;
		if (text == null) {
			Toast.makeText(activity, "网络连接失败，请稍后再试！", Toast.LENGTH_SHORT).show();
		} else {
			// A first page replaces the list; a next page keeps it, and only the items added after
			// "from" get read marks.
			if (msg.what == 1) {
				activity.newsItems.clear();
			}
			int from = activity.newsItems.size();
			activity.parseNews(activity.newsItems, text);
			for (int i = from; i < activity.newsItems.size(); i++) {
				NewsItem item = (NewsItem) activity.newsItems.get(i);
				item.setRead(activity.readStore.getReadFlag(item.getId()) != 0 ? 1 : 0);
			}
			activity.newsAdapter.notifyDataSetChanged();
		}
		// Also runs on failure, so the pull and load-more indicators always stop.
		activity.refreshDone();
	}
}

/**
 * Back button of the news list.
 */
class NewsReturnListener implements View.OnClickListener {
	private final NewsActivityOld activity;

	NewsReturnListener(NewsActivityOld activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exit();
	}
}

/**
 * Fetches the next page of the news list (requestUrl); the answer goes to the result handler (what 2).
 */
class NextPageTask implements Runnable {
	private final NewsActivityOld activity;

	NextPageTask(NewsActivityOld activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String text = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(activity.requestUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
			text = in.hasNext() ? in.next() : "";
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// what 2 tells resultHandler to append the page and, on a null body, to step pageNumber
		// back.
		activity.resultHandler.obtainMessage(2, text).sendToTarget();
	}
}
