/*
 * Builds a game page with three lists that share one list of eight placeholder game items, a
 * banner sized from the screen width, and a picture wall of activities parsed from cached JSON.
 * onCreate runs initViews, which fills activities through loadActivities and only then builds the
 * wall in setupGallery. Auto-scroll is one delayed message with what 1 on autoScrollHandler:
 * scheduleAutoScroll drops any pending one and posts the next position, and the handler shows it
 * and reschedules. Touch, selection, onPause and onResume stop or restart that chain, and each
 * nested listener holds this activity and reads its fields directly.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.m3g.control.HorizontalListView;
import com.dh.m3g.control.M3GGallery;
import com.dh.m3g.control.WallGalleryAdapter;
import com.dh.m3g.control.WrapContentListView;
import com.dh.m3g.database.NetWorkResourceCache;
import com.dh.m3g.util.DeviceUtils;
import com.dh.m3g.account.LoginChecker;
import com.dh.m3g.p.JsonUtils;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AKDGame extends Activity
{
  M3GGallery wallGallery;
  /**
   * Wall entries, never empty after loadActivities, which adds a placeholder when parsing yields
   * nothing.
   */
  List activities = new ArrayList();

  List gameItems = new ArrayList();

  private ActivityAdapter iPlayAdapter = null;

  private ActivityAdapter allPlayAdapter = null;

  private ActivityAdapter recommendAdapter = null;

  private HorizontalListView iPlayList = null;

  private HorizontalListView allPlayList = null;

  private WrapContentListView recommendList = null;

  private LinearLayout adPageLayout = null;

  private void initViews()
  {
    findViewById(R.id.iv_back).setOnClickListener(new BackButtonListener(this));
    // Eight items built from this activity; the same list object backs all three adapters below.
    this.gameItems.add(new ActivityItem(this));
    this.gameItems.add(new ActivityItem(this));
    this.gameItems.add(new ActivityItem(this));
    this.gameItems.add(new ActivityItem(this));
    this.gameItems.add(new ActivityItem(this));
    this.gameItems.add(new ActivityItem(this));
    this.gameItems.add(new ActivityItem(this));
    this.gameItems.add(new ActivityItem(this));
    iPlayList = ((HorizontalListView)findViewById(R.id.kdgame_i_play));
    // The three adapters share context and items and differ only in the last argument, 1, 2 or 3.
    iPlayAdapter = new ActivityAdapter(this, this.getApplicationContext(), this.gameItems, 1);
    iPlayList.setAdapter(iPlayAdapter);
    allPlayList = ((HorizontalListView)findViewById(R.id.kdgame_all_play));
    allPlayAdapter = new ActivityAdapter(this,this.getApplicationContext(), this.gameItems, 2);
    allPlayList.setAdapter(allPlayAdapter);
    recommendList = ((WrapContentListView)findViewById(R.id.kdgame_recommend));
    recommendAdapter = new ActivityAdapter(this,this.getApplicationContext(), this.gameItems, 3);
    recommendList.setAdapter(recommendAdapter);
    // The list does not take focus, and the scroll view is then sent back to its top.
    recommendList.setFocusable(false);
    ((ScrollView)findViewById(R.id.scrollview)).smoothScrollTo(0, 0);
    wallGallery = ((M3GGallery)findViewById(R.id.kdgame_wall_gallery));
    this.adPageLayout = ((LinearLayout)findViewById(R.id.kdgame_ad_page_llayout));
    wallGallery.setOnM3GGalleryTouchCallBack(new GalleryTouchCallback(this));
    wallGallery.setOnItemSelectedListener(new GallerySelectedListener(this));
    RelativeLayout adLayout = (RelativeLayout)findViewById(R.id.kdgame_ad_rl);
    ViewGroup.LayoutParams params = adLayout.getLayoutParams();
    int i = KDApplication.getInstance().ScreenWidth();
    // banner keeps a 640x280 aspect ratio
    params.height = (i * 280 / 640);
    com.dh.m3g.util.M3GLOG.logD(AKDGame.class.getName(), "screenWidth=" + i + "  param.height=" + params.height, "dev");
    adLayout.setLayoutParams(params);
    // Must precede setupGallery, which builds the wall adapter and dot count from activities.
    loadActivities();
    setupGallery();
  }

  private void parseActivities(String jsonResult)
  {
    // Null, empty or HTML input adds nothing, so loadActivities falls back to its placeholder.
    if ((jsonResult == null) || (jsonResult.length() == 0) || (jsonResult.startsWith("<html>"))) {
      return;
    }
    try
    {
      JSONObject jsonAll = new JSONObject(jsonResult);
      // A missing array or field throws, ending the loop; items added before the failure stay in
      // activities.
      JSONArray jsonActArry = jsonAll.getJSONArray("activities");
      for (int i = 0; i < jsonActArry.length(); i++)
      {
        JSONObject jsonAct = jsonActArry.getJSONObject(i);
        ActivityItem ai = new ActivityItem();
        ai.setId(jsonAct.getString("id"));
        ai.setTitle(jsonAct.getString("title"));
        ai.setLink(jsonAct.getString("link"));
        ai.setContent(jsonAct.getString("content"));
        ai.setImageUrl(jsonAct.getString("imageurl"));
        ai.setVote(jsonAct.getInt("vote"));
        activities.add(ai);
      }
      if (jsonAll.has("lauch_img")) {
    	    String strNewLaunchImageUrl = jsonAll.getString("lauch_img");
    	    String strLaunchImageUrl = LoginChecker.readPreference(this, "user_info", "launch_image_url");

    	    // Saves and fetches only when the new address is non-blank and the stored one is
    	    // blank, missing or different, so an unchanged address is not fetched again.
    	    if ((strNewLaunchImageUrl != null) && (strNewLaunchImageUrl.trim().length() > 0) && (
    	      (strLaunchImageUrl == null) || (strLaunchImageUrl.trim().length() == 0) || (!strLaunchImageUrl.equals(strNewLaunchImageUrl)))) {
    	      LoginChecker.savePreference(this, "user_info", "launch_image_url", strNewLaunchImageUrl);

    	      ImageLoader.getInstance().loadImage(strNewLaunchImageUrl, new LaunchImageCallback(AKDGame.this));
    	    }

      }
      String shopUrl = JsonUtils.getString(jsonAll, "shopurl");
      // An empty or missing value leaves whatever DeviceUtils.shopUrl already held.
      if ((shopUrl != null) && (shopUrl.length() != 0)) {
        DeviceUtils.shopUrl = shopUrl;
      }
     
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  private void setupGallery() {
	    WallGalleryAdapter adapter = new WallGalleryAdapter(this,activities , this.adPageLayout);

	    if (activities != null) {
	      // The wall is told how many pictures there are before it gets its adapter.
	      wallGallery.setIndexImgsLength(activities.size());
	    }
	    wallGallery.setAdapter(adapter);
	    wallGallery.setOnItemClickListener(new GalleryItemClickListener(this));
    // Starts the auto-scroll chain on the first picture shown.
    scheduleAutoScroll();
  }

  final Handler autoScrollHandler = new AutoScrollHandler(this);

  final void scheduleAutoScroll()
  {
    try
    {
      // Several paths call this (touch up, selection, the handler, onResume); removing first keeps
      // at most one pending message.
      if (this.autoScrollHandler.hasMessages(1)) {
        this.autoScrollHandler.removeMessages(1);
      }
      // Position may run past the end; the handler wraps it, so with 3 pictures and 2 selected,
      // pos 3 becomes 3 % 3 = 0.
      int i = this.wallGallery.getSelectedItemPosition() + 1;
      Message msg = new Message();
      Bundle data = new Bundle();
      data.putInt("pos", i);
      msg.setData(data);
      msg.what = 1;
      this.autoScrollHandler.sendMessageDelayed(msg , 2500L);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  private void loadActivities()
  {
    // Reads the JSON stored in the local resource cache under this key.
    String jsonResult = new NetWorkResourceCache(this).getJSONStringByKey("热门活动");
    // Cleared first so a repeated load does not append duplicates.
    activities.clear();
    parseActivities(jsonResult);
    if (activities.size() == 0) {
      ActivityItem placeholder = new ActivityItem();
      // A null link makes a click on this single page do nothing in GalleryItemClickListener.
      placeholder.setLink(null);
      activities.add(placeholder);
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.kdgame);
    initViews();
  }

  protected void onDestroy()
  {
    super.onDestroy();
  }

  protected void onPause()
  {
    // Stops the wall from advancing while paused; onResume restarts it.
    if ((this.autoScrollHandler != null) && (this.autoScrollHandler.hasMessages(1))) {
      this.autoScrollHandler.removeMessages(1);
    }
    super.onPause();
  }

  protected void onResume()
  {
    // Restarts the chain from the picture now selected.
    scheduleAutoScroll();
    super.onResume();
  }

  /** The back button closes the page. */
  static class BackButtonListener implements View.OnClickListener
  {
    private final AKDGame activity;

    BackButtonListener(AKDGame activity)
    {
      this.activity = activity;
    }

    public void onClick(View v)
    {
      activity.finish();
    }
  }

  /** A finger on the picture wall holds the auto-scroll; lifting it schedules the next picture. */
  static class GalleryTouchCallback implements M3GGallery.OnM3GGalleryTouchCallBack
  {
    private final AKDGame activity;

    GalleryTouchCallback(AKDGame activity)
    {
      this.activity = activity;
    }

    public boolean onTouchEvent(MotionEvent ev)
    {
      switch (ev.getAction())
      {
      case MotionEvent.ACTION_DOWN:
        // A finger down drops the pending advance, so the wall does not move under the user.
        activity.autoScrollHandler.removeMessages(1);
        break;
      case MotionEvent.ACTION_UP:
      // Cancel also reschedules, so an interrupted gesture does not leave auto-scroll stopped.
      case MotionEvent.ACTION_CANCEL:
        activity.scheduleAutoScroll();
        break;
      }
      return false;
    }
  }

  /** The picture shown marks its dot under the wall, and the next picture is scheduled. */
  static class GallerySelectedListener implements AdapterView.OnItemSelectedListener
  {
    private final AKDGame activity;

    GallerySelectedListener(AKDGame activity)
    {
      this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
      LinearLayout points = activity.adPageLayout;
      for (int i = 0; i < points.getChildCount(); i++) {
        // Dot i is highlighted only when i equals the position, so the dot children must follow
        // the wall's page order.
        points.getChildAt(i).setBackgroundResource(i == position ? R.drawable.diandian_click : R.drawable.diandian_normal);
      }
      // Each selection, including one made by the handler, pushes the next advance a full 2.5 s
      // away.
      activity.scheduleAutoScroll();
    }

    public void onNothingSelected(AdapterView<?> parent)
    {
    }
  }

  /** A picture of the wall opens its activity's page, when it has one. */
  static class GalleryItemClickListener implements AdapterView.OnItemClickListener
  {
    private final AKDGame activity;

    GalleryItemClickListener(AKDGame activity)
    {
      this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      // The wall position indexes activities directly, so the adapter must show them in list
      // order.
      ActivityItem item = (ActivityItem) activity.activities.get(position);
      // The placeholder entry, or any entry without a link, opens nothing.
      if ((item.getLink() == null) || (item.getLink().length() == 0)) {
        return;
      }
      Intent intent = new Intent(activity, InformationWebView.class);
      intent.putExtra("link", item.getLink());
      intent.putExtra("title", item.getTitle());
      intent.putExtra("content", item.getContent());
      intent.putExtra("img", item.getImageUrl());
      activity.startActivity(intent);
    }
  }

  /** Shows the picture at "pos" (from the first again after the last) and schedules the next. */
  static class AutoScrollHandler extends Handler
  {
    private final AKDGame activity;

    AutoScrollHandler(AKDGame activity)
    {
      this.activity = activity;
    }

    public void handleMessage(Message msg)
    {
      if (msg.what != 1) {
        return;
      }
      int count = activity.wallGallery.getCount();
      // Skips the modulo when the wall is empty, which would otherwise divide by zero.
      if (count > 0) {
        activity.wallGallery.setSelection(msg.getData().getInt("pos") % count);
      }
      // Keeps the chain going even when nothing was selected.
      activity.scheduleAutoScroll();
    }
  }

  /**
   * The new launch picture: the image loader fetches it into its caches, where the welcome
   * screen finds it by its address.
   */
  static class LaunchImageCallback extends SimpleImageLoadingListener
  {
    /**
     * The activity argument is not stored, and no SimpleImageLoadingListener method is overridden,
     * so each loading event uses the library's empty default.
     */
    LaunchImageCallback(AKDGame activity)
    {
    }
  }
}
