/*
 * Shows the topic screen: a looping top carousel, the user's followed topics and recommended
 * topics in one sectioned list, plus a search box that opens a topic search screen. Pages come
 * from a background JSON task whose callback posts MSG_GET_TOPICS to mHandler. Page "0" rebuilds
 * mGetTopicsReturn, and later pages append to it. The list rows are rebuilt from that model, and
 * each row's itemType both picks its layout and sets its order under comp. Following or
 * unfollowing a topic, from a row or from the detail screen, moves it between myTopics and
 * hotTopics and re-sorts the rows.
 */
package com.dh.m3g.graffiti;

import SystemBarTintManager.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.application.Configs;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.UserManager;
import com.dh.m3g.control.BottomScrollView;
import com.dh.m3g.control.BottomScrollView.OnScrollToBottomListener;
import com.dh.m3g.control.ImageSpanVerticalCenter;
import com.dh.m3g.control.M3GGallery;
import com.dh.m3g.control.M3GGallery.OnM3GGalleryTouchCallBack;
import com.dh.m3g.control.WrapContentListView;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.database.NetWorkResourceCache;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.graffiti.GetTopicsReturn.ItemTopCarousel;
import com.dh.m3g.graffiti.GetTopicsReturn.ItemTopic;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.GetJSONDataTask2;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.task.TaskCallBack2;
import com.dh.m3g.util.KDUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 话题模块
 */
public class AKDTopics extends BaseActivity {
	/**
	 * Message codes handled by mHandler. MSG_1 drives the carousel auto-advance, and MSG_0 is not
	 * handled by the switch.
	 */
	public static final int MSG_GET_TOPICS = 2;
	public static final int MSG_LOAD_ALL = 3;
	public static final int MSG_LOAD_FAILED = 4;
	public static final int MSG_ATTENTION = 5;
	public static final int MSG_CANCEL_ATTENTION = 6;
	public static final int MSG_0 = 0;
	public static final int MSG_1 = 1;
	
	/**
	 * Request code for AKDTopicDetail. onActivityResult acts on it only when the result code is
	 * also 1.
	 */
	public static final int REQUESTCODE_DETAIL = 1;

	/**
	 * Parsed topic model. It is replaced on every page-0 response and appended to for later pages.
	 */
	private List<ItemTopic> mList = new ArrayList<ItemTopic>();
	private GetTopicsReturn mGetTopicsReturn = new GetTopicsReturn();
	private ClientServerThread cst;
	/**
	 * Next page number to request. It starts at 0 and is incremented only after a response that
	 * parses and adds data.
	 */
	private int pagerIndex = 0;
	private BottomScrollView bScrollView;
	private WrapContentListView wclvRecommend;
	/**
	 * Default until init() replaces it with the padding10dp dimension in pixels.
	 */
	private int dip10 = 10;
	private HlvAdapter adapterRecommend;
	private int textColorMain;
	private int textColorDes;
	/**
	 * Refilled with installed package names on every onResume.
	 */
	private List<String> infoList = new ArrayList<String>();
	private M3GWaitingProgressDialog wpd;
	private LinearLayout lilaNoDataNotice;
	// 增加搜索功能
	private int myAttentionTopicsCount = 0;
	/**
	 * Mirrors the search box text through afterTextChanged, so the search button reads it without
	 * touching the view.
	 */
	private String mSearchText = "";
	private EditText etSearchTopic;
	private InputMethodManager imm;
	/**
	 * Set when the search box is tapped, so a later carousel touch knows to close the keyboard.
	 */
	private boolean isEidtTextClicked = false;
	private TextView tvSearch;

	// ad
	private M3GGallery mGallery;
	private LinearLayout adPageLlayou;// 广告轮播图小点容器父容器
	/**
	 * One shared callback for every page request. The page number travels back as the bundle's
	 * "flag" string.
	 */
	private SimpleTaskCallBack tcbGetTopics = new SimpleTaskCallBack(MSG_GET_TOPICS);
	// 底部加载更多布局
	private LinearLayout lilaLoadMore;
	// 加载更多图标
	private ImageView ivPreLoading;
	// 底部加载更多进度条
	private ProgressBar pbLoading;
	// 底部加载更多
	private TextView tvLoading;
	// 是否加载中
	private boolean isLoading = false;

	/**
	 * The handler is registered before the first request so the callback has somewhere to deliver.
	 * The waiting dialog is dismissed by the first MSG_GET_TOPICS.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kdtopics);
		ManageHandler.addHandler(AKDTopics.class.getName(), mHandler);
		init();
		gotoGetTopics(pagerIndex);
		wpd.show(true, false);
	}

	@Override
	protected void onDestroy() {
		// Unregisters under the same key used in onCreate.
		ManageHandler.removeHandler(AKDTopics.class.getName());
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Clearing the text also hides the search button through the TextWatcher.
		isEidtTextClicked = false;
		if(etSearchTopic != null) {
			etSearchTopic.setText("");
		}
		// Restarts the carousel timer that onPause cancelled.
		startGalleryBroadcasting();
		// The adapter is null until the first successful page, so there is nothing to redraw
		// before then.
		if(adapterRecommend != null) {
			List<PackageInfo> pInfo = this.getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
			infoList.clear();
			for (PackageInfo p : pInfo) {
				infoList.add(p.packageName);
			}
			adapterRecommend.notifyDataSetChanged();
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Stops carousel auto-advance while the screen is not visible.
		if (mHandler != null && mHandler.hasMessages(MSG_1)) {
			mHandler.removeMessages(MSG_1);
		}
		// The try also absorbs an exception if there is no focused view to take a window token
		// from.
		try {
			imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
		}
		super.onPause();
	}

	/**
	 * Orders rows by itemType ascending, which groups them into sections: 0 title, 1 followed
	 * topic, 2 empty placeholder, 3 recommended header, 4 recommended topic. Collections.sort is
	 * stable, so rows of equal type keep their relative order.
	 */
	private Comparator comp= new Comparator() {
		public int compare(Object o, Object o1) {
			ItemTopic wk1 = (ItemTopic)o;
			ItemTopic wk2 = (ItemTopic)o1;
			if(wk1.itemType>wk2.itemType){
			  return 1;
			}else if(wk1.itemType==wk2.itemType){
			  return 0;
		    }else{
			 return -1; 
		   }
		}
	};

	/**
	 * Runs on the main thread and applies every network result and topic state change to the views
	 * and model.
	 */
	final Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			final Bundle mBundle = msg.getData();
			int msgType = msg.what;
			switch (msgType) {
			case MSG_GET_TOPICS:
				wpd.dismiss();
				// A missing bundle is treated as a failed load: the list is hidden and the no-data
				// notice is shown.
				if (mBundle == null) {
					showMainView(false);
					isLoading = false;
					break;
				}
				int errcode = mBundle.getInt("errcode");
				String result = mBundle.getString("result");
				String currIndex = mBundle.getString("flag");
				M3GLOG.logD(this.getClass().getName(), "MSG_GET_TOPICS::errcode="+errcode+" result="+result, "dev");

				// Any flag other than "0" is a load-more page. If the append adds no hot topics,
				// the end of the data has been reached. For example, 20 hot topics before and 20
				// after shows the "load full" state without changing pagerIndex.
				if (!currIndex.equals("0")) {
					isLoading = false;
					int mBeforeMore = mGetTopicsReturn.hotTopics.size();
					if (mGetTopicsReturn.addFromJSONString(result)) {
						int mAfterMore = mGetTopicsReturn.hotTopics.size();
						if (mBeforeMore == mAfterMore) {
							onAllLoaded();
							break;
						} else {
							myAttentionTopicsCount = mGetTopicsReturn.myTopics.size();
							showMainView(true);
							pagerIndex++;
							// Rebuilds the row list from the updated model and gives it to the
							// existing adapter instead of creating a new one.
							adapterRecommend.list = mGetTopicsReturn.makeListData();
							adapterRecommend.notifyDataSetChanged();
						}
					} else {
						// MSG_LOAD_FAILED only clears isLoading again, which was already cleared
						// above.
						mHandler.sendEmptyMessageDelayed(MSG_LOAD_FAILED, 1500);
						Toast.makeText(AKDTopics.this, getString(R.string.network_failed_notice_wit), Toast.LENGTH_SHORT).show();
					}
					onLoading(false);
					break;
				}
				
				// Page 0 always starts from a fresh model, so earlier pages are dropped on a
				// reload.
				mGetTopicsReturn = new GetTopicsReturn();
				if(!mGetTopicsReturn.initFromJSONString(result)){
					// If the server response does not parse, the last good page-0 JSON stored in
					// preferences is shown instead. If that is empty or also fails, the no-data
					// notice is shown.
					String localJson = UserInfoPreference.getStringNoLogin(AKDTopics.this, "graffiti", "topics_page0data");
					if(localJson != null && localJson.trim().length() > 0) {
						mGetTopicsReturn = new GetTopicsReturn();
						if(mGetTopicsReturn.initFromJSONString(localJson)) {
							myAttentionTopicsCount = mGetTopicsReturn.myTopics.size();
							showMainView(true);
							pagerIndex++;
							updateView();
							initPageOneGallery();
						} else {
							showMainView(false);
						}
					} else {
						showMainView(false);
					}
				} else {
					myAttentionTopicsCount = mGetTopicsReturn.myTopics.size();
					showMainView(true);
					pagerIndex++;
					updateView();
					initPageOneGallery();
					// Only a page-0 response that parsed is cached, so the fallback above never
					// stores a bad response.
					UserInfoPreference.putStringNoLogin(AKDTopics.this, "graffiti", "topics_page0data", result);
					if(!UserInfoPreference.getBoolean(AKDTopics.this, "graffiti", "discover_topic_new")) {
						UserInfoPreference.putBoolean(AKDTopics.this, "graffiti", "discover_topic_new", true);
					}
				}
				isLoading = false;
				// 隐藏更多列表
				hideLoadMore();
				break;
			case MSG_LOAD_ALL:
				// Runs 3000 ms after onAllLoaded. The "load full" text is hidden only when the
				// model holds fewer than 5 items in total.
				if (mGetTopicsReturn == null || (mGetTopicsReturn.totalSize < 5)) {
					tvLoading.setVisibility(View.INVISIBLE);
				}
				break;
			case MSG_LOAD_FAILED:
				isLoading = false;
				break;
			case MSG_ATTENTION :
				M3GLOG.logD(this.getClass().getName(), "MSG_ATTENTION called", "dev");
				// Follow path: the row at "pos" becomes a followed topic (attention 1, itemType 1,
				// follower count plus one). It moves from hotTopics to myTopics, and the
				// placeholder row is dropped if this is the first followed topic.
				if(mBundle.containsKey("itemtopic") && adapterRecommend != null && adapterRecommend.list != null) {
					ItemTopic topic = (ItemTopic) mBundle.getSerializable("itemtopic");
					int pos = mBundle.getInt("pos");
					M3GLOG.logD(this.getClass().getName(), "MSG_CANCEL_ATTENTION::pos="+pos, "dev");
					// Only pos is used to find the row, and the unpacked topic is not read. pos
					// must index the current adapter list.
					if(pos >= 0) {
						ItemTopic topic1 = adapterRecommend.list.get(pos);
						mGetTopicsReturn.hotTopics.remove(topic1);
						
						topic1.attention = 1;
						topic1.itemType = 1;
						topic1.atc++;
						if (myAttentionTopicsCount <= 0) {
							removeNoneMyItem(adapterRecommend.list);
						}
						myAttentionTopicsCount += 1;
						mGetTopicsReturn.myTopics.add(topic1);
						if(adapterRecommend.list != null && adapterRecommend.list.size()>1){
							   // Sorting moves the row into the followed section. For example, [0,
							   // 2, 3, 4a, 4b] becomes [0, 3, 1a, 4b] after the placeholder is
							   // removed, then [0, 1a, 3, 4b] after sorting.
							   Collections.sort(adapterRecommend.list,comp);
						   }
					}
				}
				break;
			case MSG_CANCEL_ATTENTION :
				M3GLOG.logD(this.getClass().getName(), "MSG_CANCEL_ATTENTION called","dev");
				// Unfollow path, the reverse of MSG_ATTENTION. The row returns to itemType 4, and
				// when the count reaches 0 a new placeholder row of type 2 is appended for the
				// sort to place.
				if(mBundle.containsKey("itemtopic") && adapterRecommend != null && adapterRecommend.list != null) {
					ItemTopic topic = (ItemTopic) mBundle.getSerializable("itemtopic");
					int pos = mBundle.getInt("pos");
					M3GLOG.logD(this.getClass().getName(), "MSG_CANCEL_ATTENTION::pos="+pos, "dev");
					if(pos >= 0) {
						ItemTopic topic1 = adapterRecommend.list.get(pos);
						mGetTopicsReturn.myTopics.remove(topic1);
						
						topic1.attention = 0;
						topic1.itemType = 4;
						topic1.atc -= 1;
						myAttentionTopicsCount -= 1;
						if(myAttentionTopicsCount <= 0) {
							ItemTopic t = new ItemTopic();
							t.itemType = 2;
							adapterRecommend.list.add(t);
						}
						mGetTopicsReturn.hotTopics.add(topic1);
						if(adapterRecommend.list != null && adapterRecommend.list.size()>1){
							   Collections.sort(adapterRecommend.list,comp);
						   }
					}
				}
				break;
			// Moves the carousel to the position that startGalleryBroadcasting computed. Selecting
			// it fires onItemSelected, which schedules the next step.
			case MSG_1:
				mGallery.setSelection(mBundle.getInt("pos"));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Removes the first placeholder row (itemType 2) only. The break ends the loop right after the
	 * removal, before the iterator is used again.
	 */
	private void removeNoneMyItem(List<ItemTopic> list) {
		for (ItemTopic i : list) {
			if (i.itemType == 2) {
				list.remove(i);
				break;
			}
		}
	}

	/**
	 * Shows either the scrolling content or the no-data notice, never both.
	 */
	private void showMainView(boolean isVisiable) {
		if(isVisiable) {
			lilaNoDataNotice.setVisibility(View.GONE);

			bScrollView.setVisibility(View.VISIBLE);
		} else {
			lilaNoDataNotice.setVisibility(View.VISIBLE);

			bScrollView.setVisibility(View.GONE);
		}
	}
	
	private void init() {
		cst = M3GService.getCsThread();

		// Converts the dimension to pixels and truncates to int.
		dip10 = (int) getResources().getDimension(R.dimen.padding10dp);
		textColorMain = getResources().getColor(R.color.text_color_1);
		textColorDes = getResources().getColor(R.color.text_color_3);
		wpd = new M3GWaitingProgressDialog(this);
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AKDTopics.this.finish();
			}
		});
		
		// 设置搜索相关内容
		tvSearch = (TextView) findViewById(R.id.btn_search);
		// A search needs a network connection and non-blank text. The result screen runs with
		// FLAG_ACTIVITY_NO_HISTORY, so it is not kept in the back stack.
		tvSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!KDUtil.isNetworkAvailable(AKDTopics.this)) {
					Toast.makeText(AKDTopics.this, getString(R.string.network_failed_notice_simple), Toast.LENGTH_LONG).show();
					return;
				}
				if(mSearchText == null || mSearchText.trim().length() <= 0) {
					return;
				}
				Intent intent = new Intent(AKDTopics.this, AKDTopicSelect.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.putExtra("from", AKDTopics.class.getName());
				intent.putExtra("topic", mSearchText);
				intent.putExtra("autosearch", true);
				startActivity(intent);
			}
		});
		etSearchTopic = (EditText) findViewById(R.id.et_search_topic);
		Drawable drawable = getResources().getDrawable(R.drawable.huati_ic_search);
		// The span covers only the first character, so the leading '#' is drawn as the search
		// icon, vertically centred, in front of the hint text.
		SpannableString ss = new SpannableString("# 搜索感兴趣的话题");
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		ss.setSpan(new ImageSpanVerticalCenter(drawable), 0, 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		etSearchTopic.setHint(ss);
		etSearchTopic.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// The search button shows only while the trimmed text is non-empty. For example, "  "
			// keeps it hidden.
			public void afterTextChanged(Editable s) {
				mSearchText = s.toString();
				if(mSearchText != null && mSearchText.trim().length() > 0) {
					tvSearch.setVisibility(View.VISIBLE);
				} else {
					tvSearch.setVisibility(View.GONE);
				}
			}
		});
		etSearchTopic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isEidtTextClicked = true;
			}
		});

		lilaNoDataNotice = (LinearLayout) findViewById(R.id.no_data_notice);
		lilaNoDataNotice.setVisibility(View.GONE);

		wclvRecommend = (WrapContentListView) findViewById(R.id.kdgame_recommend);

		bScrollView = (BottomScrollView) findViewById(R.id.scrollview);
		bScrollView.smoothScrollTo(0, 0);
		// Reaching the bottom loads the next page only when no request is in flight, so repeated
		// scroll events do not stack requests.
		bScrollView.setOnScrollToBottomLintener(new OnScrollToBottomListener() {
			@Override
			public void onScrollBottomListener(boolean isBottom) {
				M3GLOG.logD(AKDTopics.class.getName(), "isBottom="+isBottom, "dev");
				// 判断是否可以加载更多：
				if (mGetTopicsReturn != null && isBottom && !isLoading) {
					gotoGetTopics(pagerIndex);
				}
			}
		});

		// 底部加载更多视图，加载更多图标，进度条
		ivPreLoading = (ImageView) findViewById(R.id.preloading);
		pbLoading = (ProgressBar) findViewById(R.id.loading);
		tvLoading = (TextView) findViewById(R.id.loading_text);
		lilaLoadMore = (LinearLayout) findViewById(R.id.loadmore_layout);

		// A tap on the footer requests the next page without checking isLoading.
		lilaLoadMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mGetTopicsReturn != null) {
					gotoGetTopics(pagerIndex);
				}
			}
		});

		// 设置广告gallery的高度
		mGallery = (M3GGallery) findViewById(R.id.kdgame_wall_gallery);
		adPageLlayou = (LinearLayout) findViewById(R.id.kdgame_ad_page_llayout);
		// A finger down on the carousel cancels the pending auto-advance, and up or cancel
		// restarts the 2500 ms timer. Returning false leaves the gallery's own touch handling in
		// place.
		mGallery.setOnM3GGalleryTouchCallBack(new OnM3GGalleryTouchCallBack() {

			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: {
					// 重新计时后开始播送
					startGalleryBroadcasting();
					break;
				}
				case MotionEvent.ACTION_DOWN: {
					// 停止计时
					if (mHandler.hasMessages(MSG_1)) {
						mHandler.removeMessages(MSG_1);
					}
					break;
				}
				case MotionEvent.ACTION_MOVE:
				default:
					break;
				}
				closeSoftInputForEidtTextOutter();
				return false;
			}
		});
		mGallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 更新指示点
				final MyGalleryAdapter adapter = (MyGalleryAdapter) mGallery.getAdapter();
				if (adapter != null) {
					adapter.setCurrentPoint(position);
				}
				// 重新计时后开始播送
				startGalleryBroadcasting();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.kdgame_ad_rl);
		LayoutParams params = rl.getLayoutParams();
		int screensWith = KDApplication.getInstance().ScreenWidth();
		// Keeps the carousel at a 640:280 width-to-height ratio with integer division. For
		// example, a width of 1080 gives 1080 * 280 / 640 = 472.
		params.height = screensWith * 280 / 640;
		M3GLOG.logI(AKDTopics.class.getName(), "screenWidth="+screensWith+"  param.height="+params.height, "dev");
		rl.setLayoutParams(params);
	}
	
	/**
	 * Closes the keyboard only once per tap on the search box, then clears the flag so later
	 * carousel touches do nothing.
	 */
	private void closeSoftInputForEidtTextOutter() {
		if (isEidtTextClicked) {
			M3GLOG.logD("","dev in 000000");
			closeSoftInput();
			isEidtTextClicked = false;
		}
	}

	private void closeSoftInput() {
		try{
			InputMethodManager methodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (methodManager != null && this.getCurrentFocus() != null) {
				methodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/** 刷新UI **/
	private void updateView() {
		// Creates a new adapter over a fresh row list from the model. It is used for page 0, and
		// later pages reuse the adapter.
		if (mGetTopicsReturn.makeListData() != null) {
			adapterRecommend = new HlvAdapter(getApplicationContext(),
					mGetTopicsReturn.makeListData());
			wclvRecommend.setAdapter(adapterRecommend);
			wclvRecommend.setFocusable(false);
		}
	}

	/** 加载数据 **/
	private void gotoGetTopics(final int pageIndex) {
		// Anonymous users send empty uid and token values.
		String uid = "";
		String mCode = "";
		if (UserManager.loginUser != null) {
			uid = UserManager.loginUser.getUid();
			mCode = UserManager.loginUser.getToken();
		}

		StringBuilder url = new StringBuilder();
		url.append(NetResources.GRAFFITI_BASE_URL);
		url.append("get_topic&");
		url.append("appid=" + 10037 + "&");
		url.append("uid=" + uid + "&");
		url.append("token=" + mCode + "&");
		url.append("page=" + pageIndex);
		url.append(NetResources.makeRequestParam(this));
		M3GLOG.logD(this.getClass().getName(), "gotoGetTopics::page="+pageIndex, "dev");
		GetJSONDataTask2 getJSONDataTask2 = new GetJSONDataTask2();
		getJSONDataTask2.setRequestUrl(url.toString());
		// The page number is sent as the task flag so the handler can tell page 0 from later
		// pages.
		getJSONDataTask2.setFlag(pageIndex + "");
		getJSONDataTask2.setTaskCallBack(tcbGetTopics);
		getJSONDataTask2.start();
		// Set after start() so that a callback cannot clear it before this line runs.
		isLoading = true;
		onLoading(true);
	}

	/** 隐藏更多布局 **/
	private void hideLoadMore() {
		lilaLoadMore.setVisibility(View.GONE);
	}

	/** 加载更多 **/
	private void onLoading(boolean isShow) {
		// While a request runs (true), the footer shows blank text with no icon. When idle
		// (false), it shows the icon and the "find more" text. The progress bar stays hidden in
		// both cases.
		lilaLoadMore.setVisibility(View.VISIBLE);
		tvLoading.setVisibility(View.VISIBLE);
		if (isShow) {
			ivPreLoading.setVisibility(View.GONE);
			pbLoading.setVisibility(View.GONE);
			tvLoading.setText("");
		} else {
			ivPreLoading.setVisibility(View.VISIBLE);
			pbLoading.setVisibility(View.GONE);
			tvLoading.setText(R.string.find_more);
		}
	}

	/** 加载完成 **/
	private void onAllLoaded() {
		lilaLoadMore.setVisibility(View.VISIBLE);
		ivPreLoading.setVisibility(View.GONE);
		pbLoading.setVisibility(View.GONE);
		tvLoading.setText(R.string.load_full);
		// Schedules MSG_LOAD_ALL, which may hide the footer text.
		mHandler.sendEmptyMessageDelayed(MSG_LOAD_ALL, 3000);
	}

	/**
	 * 初始化顶部轮播图
	 * 
	 * */
	private void initPageOneGallery() {
		// The adapter rebuilds the indicator dots in adPageLlayou, one per top topic.
		final MyGalleryAdapter adapter = new MyGalleryAdapter(this, mGetTopicsReturn.topTopics, adPageLlayou);
		if (mGetTopicsReturn.topTopics != null) {
			mGallery.setIndexImgsLength(mGetTopicsReturn.topTopics.size());
		}
		mGallery.setAdapter(adapter);
		mGallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Carousel positions count past the list size, so they are reduced modulo the list
				// size. For example, position 7 with 3 items opens item 1.
				ItemTopCarousel item = mGetTopicsReturn.topTopics.get(position % mGetTopicsReturn.topTopics.size());
				String url = item.url;
				// A url longer than 5 characters opens the web view. Otherwise the topic detail
				// opens with no "pos" extra, so its result will not match any list row.
				if(url != null && url.length() > 5) {
					Intent i = new Intent(AKDTopics.this, InformationWebView.class);
					Bundle b = new Bundle();
					b.putString("link", url);
					b.putString("title", item.topic);
					b.putString("img", item.img);
					i.putExtras(b);
					startActivity(i);
				} else {
					Intent i = new Intent(AKDTopics.this, AKDTopicDetail.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("itemtopic", item);
					startActivityForResult(i, REQUESTCODE_DETAIL);
				}
			}
		});
		// 重新开始播放ad
		startGalleryBroadcasting();
	}

	/** 开始播放广告 **/
	private void startGalleryBroadcasting() {
		// Cancels any pending step first so only one auto-advance message is queued at a time.
		try {
			// 先移除发送信息
			if (mHandler.hasMessages(MSG_1)) {
				mHandler.removeMessages(MSG_1);
			}
			// 滚动到下一个条目
			int pos = mGallery.getSelectedItemPosition() + 1;
			// 重新自动滚动
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("pos", pos);
			msg.setData(b);
			msg.what = MSG_1;
			mHandler.sendMessageDelayed(msg, 2500L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 设置广告数据 */
	private void setGalleryData() {
		// Clears topTopics and then always adds the model's placeholder entry, because the size
		// check after clear() is always 0.
		StringBuilder title = new StringBuilder("热门活动");
		NetWorkResourceCache cache = new NetWorkResourceCache(this);
		cache.getJSONStringByKey(title.toString());
		mGetTopicsReturn.topTopics.clear();
		if (mGetTopicsReturn.topTopics.size() == 0) {
			mGetTopicsReturn.addNullTopApp();
		}
	}

	/** 请求首页活动数据 */
	private void updateGalleryData() {
		StringBuilder url = new StringBuilder();
		url.append("https://news-app.example/index.php?");
		url.append("c=mobile_interface&");
		url.append("m=get_actives_show_in_homepage");
		url.append(NetResources.makeRequestParam(this));

		GetJSONDataTask getJSONDataTask = new GetJSONDataTask();
		getJSONDataTask.setRequestUrl(url.toString());
		getJSONDataTask.setTaskCallBack(new TaskCallBack() {
			@Override
			public void callBackResult(String result) {
			}
		});
		getJSONDataTask.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		M3GLOG.logD(this.getClass().getName(), "onActivityResult requestCode="+requestCode+"  resultCode="+resultCode, "dev");
		// Only results with code 1 update the list. The topic's "pos" extra must still point at
		// the same row; a missing extra gives -1 and nothing changes.
		if (requestCode == REQUESTCODE_DETAIL && resultCode == 1) {
			M3GLOG.logD(this.getClass().getName(), "onActivityResult detail", "dev");
			if(data != null && data.hasExtra("itemtopic") && adapterRecommend != null && adapterRecommend.list != null) {
				ItemTopic topic = (ItemTopic) data.getSerializableExtra("itemtopic");
				int pos = data.getIntExtra("pos", -1);
				M3GLOG.logD(this.getClass().getName(), "onActivityResult::pos="+pos, "dev");
				if(pos >= 0) {
					ItemTopic topic1 = adapterRecommend.list.get(pos);
					// The list is changed only when the detail screen's follow state differs from
					// the row's state. The moves then match the MSG_ATTENTION and
					// MSG_CANCEL_ATTENTION cases.
					if(topic1.attention != topic.attention) {
						if(topic.attention == 1) {
							mGetTopicsReturn.hotTopics.remove(topic1);
							
							topic1.attention = 1;
							topic1.itemType = 1;
							topic1.atc++;
							if (myAttentionTopicsCount <= 0) {
								removeNoneMyItem(adapterRecommend.list);
							}
							myAttentionTopicsCount += 1;
							mGetTopicsReturn.myTopics.add(topic1);
							if(adapterRecommend.list != null && adapterRecommend.list.size()>1){
								Collections.sort(adapterRecommend.list,comp);
							}
						} else {
							mGetTopicsReturn.myTopics.remove(topic1);
							
							topic1.attention = 0;
							topic1.itemType = 4;
							topic1.atc -= 1;
							myAttentionTopicsCount -= 1;
							if(myAttentionTopicsCount <= 0) {
								ItemTopic t = new ItemTopic();
								t.itemType = 2;
								adapterRecommend.list.add(t);
							}
							mGetTopicsReturn.hotTopics.add(topic1);
							if(adapterRecommend.list != null && adapterRecommend.list.size()>1){
								Collections.sort(adapterRecommend.list,comp);
							}
						}
					}
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Adapts the task's bundle callback into a handler message with a fixed code, so the UI work
	 * happens on the main thread. A null bundle is dropped here and never reaches the handler.
	 */
	private class SimpleTaskCallBack implements TaskCallBack2 {
		private int what = 0;

		public SimpleTaskCallBack(int what) {
			this.what = what;
		}

		@Override
		public void callBackResult(Bundle b) {
			if (mHandler != null && b != null) {
				Message msg = new Message();
				msg.what = what;
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * List adapter for the sectioned topic rows. list is public because the handler replaces and
	 * sorts it directly.
	 */
	private class HlvAdapter extends BaseAdapter {
		private View[] listSeleted;
		private Context context;
		private LayoutInflater inflater;
		public List<ItemTopic> list;
		private ImageLoader mImageLoader;
		BSDataBaseOperator dbOp;
		private ImageView iv_icon, iv_arrow;
		private TextView tv_title, tv_tips;
		private LinearLayout layout_attention;
		private TextView tv_attention;

		public HlvAdapter(Context context, List<ItemTopic> list) {
			this.context = context;
			this.list = list;
			this.listSeleted = new View[list.size()];
			this.inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dbOp = new BSDataBaseOperator(this.context);
			mImageLoader = ImageLoader.getInstance();
		}

		public void setList(List<ItemTopic> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new view is inflated on every call and convertView is ignored, so each row always
		 * matches its current itemType. Types 1 and 4 open the detail screen on tap, and type 4
		 * also has a follow button. The row position is stored as the view tag for the click
		 * listener.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemTopic item = list.get(position);
			switch (item.itemType) {
			case 0: {
				convertView = inflater.inflate(R.layout.kdtopic_item_title, null);
				break;
			}
			case 1: {
				convertView = inflater.inflate(R.layout.kdtopic_item, null);
				iv_icon = (ImageView)convertView.findViewById(R.id.icon);
				tv_title = (TextView)convertView.findViewById(R.id.title);
				tv_tips = (TextView)convertView.findViewById(R.id.tips);

				if(item.icon != null && item.icon.trim().length() > 0) {
					mImageLoader.displayImage(item.icon, iv_icon, KDApplication.getDioFriendcircleOptions());
				} else {
					// With no icon URL, one of the first five entries of Configs.topicIcons is
					// picked at random, so the icon can change on each redraw.
					String icon = "drawable://" + Configs.topicIcons[(int)(Math.random()*5)];
					mImageLoader.displayImage(icon, iv_icon, KDApplication.getDioFriendcircleOptions());
				}
				tv_title.setText("#" + item.topic + "#");
				tv_tips.setText(item.getAtcString()+"人关注|"+item.getTmpString()+"更新");
				
				convertView.setTag(position);
				convertView.setOnClickListener(onItemClickListener);
				break;
			}
			case 2: {
				convertView = inflater.inflate(R.layout.kdtopic_item_none_my, null);
				break;
			}
			case 3: {
				convertView = inflater.inflate(R.layout.kdtopic_item_title, null);
				tv_title = (TextView)convertView.findViewById(R.id.title);
				tv_title.setText("推荐话题");
				convertView.findViewById(R.id.margin_top).setVisibility(View.VISIBLE);
				break;
			}
			case 4: {
				convertView = inflater.inflate(R.layout.kdtopic_item, null);
				iv_icon = (ImageView)convertView.findViewById(R.id.icon);
				tv_title = (TextView)convertView.findViewById(R.id.title);
				tv_tips = (TextView)convertView.findViewById(R.id.tips);
				iv_arrow = (ImageView)convertView.findViewById(R.id.arrow);
				tv_attention = (TextView)convertView.findViewById(R.id.attention);
				layout_attention = (LinearLayout)convertView.findViewById(R.id.attention_layout);
				layout_attention.setTag(position);
				layout_attention.setOnClickListener(onItemClickListener);
				
				if(item.icon != null && item.icon.trim().length() > 0) {
					mImageLoader.displayImage(item.icon, iv_icon, KDApplication.getDioFriendcircleOptions());
				} else {
					String icon = "drawable://" + Configs.topicIcons[(int)(Math.random()*5)];
					mImageLoader.displayImage(icon, iv_icon, KDApplication.getDioFriendcircleOptions());
				}
				tv_title.setText("#" + item.topic + "#");
				tv_tips.setText(item.getAtcString()+"人关注|"+item.getTmpString()+"更新");
				
				iv_arrow.setVisibility(View.GONE);
				layout_attention.setVisibility(View.VISIBLE);
				
				convertView.setTag(position);
				convertView.setOnClickListener(onItemClickListener);
				
				break;
			}
			default: {
				break;
			}
			}
			return convertView;
		}

		private OnClickListener onItemClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Follows through the client-server thread. It is fetched again if it was null at
				// init. The model and row list change only when attentionTopic returns true.
				case R.id.attention_layout: {
					final int position = (Integer) v.getTag();
					final ItemTopic item = list.get(position);
					if(item != null && item.topic != null && item.topic.trim().length()>0) {
						if (cst == null) {
							cst = M3GService.getCsThread();
						}
						if (cst != null && cst.attentionTopic(item.topic)) {
							M3GLOG.logI(getClass().getName(), "attentionTopic::topic="+item.topic, "dev");
							item.itemType = 1;
							item.attention = 1;
							item.atc += 1;
							
							// Drops the "no followed topics" placeholder when this is the first
							// followed topic. It uses the same rules as removeNoneMyItem.
							if (myAttentionTopicsCount <= 0) {
								// 移除“暂无关注”占位项
								ItemTopic t = null;
								for(ItemTopic i: list) {
									if(i.itemType == 2) {
										t = i;
										break;
									}
								}
								if(t != null) {
									list.remove(t);
								}
							}
							
							mGetTopicsReturn.hotTopics.remove(item);
							mGetTopicsReturn.myTopics.add(item);
							myAttentionTopicsCount += 1;
							if(list != null && list.size()>1){
								   Collections.sort(list,comp);
							   }
							if(adapterRecommend != null) {
								adapterRecommend.notifyDataSetChanged();
							}
						}
					}
					break;
				}
				// A row tap opens the detail screen with its position, which onActivityResult
				// later uses to find the row again.
				case R.id.kdtopic_item_layout: {
					final int position = (Integer) v.getTag();
					final ItemTopic item = list.get(position);
					if(item != null && item.topic != null && item.topic.trim().length()>0) {
						Intent intent = new Intent(AKDTopics.this,
								AKDTopicDetail.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("pos", position);
						intent.putExtra("itemtopic", item);
						startActivityForResult(intent, REQUESTCODE_DETAIL);
					}
					break;
				}
				default: {
					break;
				}
				}
			}
		};
	}

	/**
	 * Carousel adapter for the top topics. It reports Integer.MAX_VALUE items when the list is
	 * non-empty, so the carousel appears endless, and each position is mapped back with modulo. It
	 * also owns the indicator dots.
	 */
	private class MyGalleryAdapter extends BaseAdapter {
		private List<ItemTopCarousel> list;
		private Context context;
		private LayoutInflater inflater;
		private LinearLayout pointLayout;// 点的父容器
		private M3GImageLoader imageLoader = null;
		private ImageView[] pointImages = null;

		public MyGalleryAdapter(Context context, List<ItemTopCarousel> list, LinearLayout pl) {
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(this.context);
			imageLoader = new M3GImageLoader(context,R.drawable.activities_default_icon);
			this.pointLayout = pl;
			
			// Existing dots are removed first so that rebuilding the carousel does not leave extra
			// dots from an earlier list.
			if(pointLayout != null) {
				pointLayout.removeAllViews();
			}
			
			if(list != null && pl != null) {
				pointImages = new ImageView[list.size()];
	            //生成广告轮播图的点
	            for(int i=0;i<list.size();i++){
	            	pointImages[i] = new ImageView(context);
	            	LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	            	pointImages[i].setLayoutParams(params);
	            	pl.addView(pointImages[i]);
	            }
			}
		}
		
		/**
		 * 根据图片索引设置图片点的背景颜色
		 * @param index 索引
		 */
		public void setCurrentPoint(int index) {
			// Highlights one dot by reducing the carousel position modulo the dot count. For
			// example, position 10 with 4 dots highlights dot 2.
			int len = pointImages.length;
			index = index % len;
			if(pointImages != null && index < pointImages.length) {
				for (int i = 0; i < pointImages.length; i++) {
					pointImages[i].setBackgroundResource(R.drawable.diandian_normal);
				}
				pointImages[index].setBackgroundResource(R.drawable.diandian_click);
			}
		}

		@Override
		public int getCount() {
			// An empty or null list reports 0 items, so the gallery shows nothing and never calls
			// getView.
			if (this.list == null || this.list.size() == 0) {
				return 0;
			}
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			return this.list == null || this.list.size() == 0 ? null
					: this.list.get(position % this.list.size());
		}

		@Override
		public long getItemId(int position) {
			return this.list == null || this.list.size() == 0 ? 0
					: position % this.list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The view holder caches the image view lookup across recycled carousel views.
			class Holder {
				public ImageView iv;
			}
			Holder holder = null;

			if (convertView == null) {
				holder = new Holder();
				convertView = inflater
						.inflate(R.layout.mainframe_gallery_item, null);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.gallery_image);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			ItemTopCarousel t = list.get(position% list.size());
			holder.iv.setTag(t);
			// An empty image URL falls back to the default banner drawable.
			if(t.img != null && t.img.length() > 0){
				imageLoader.loadImage(t.img, holder.iv);
			}else{
				holder.iv.setImageResource(R.drawable.home_banner_icon);
			}
			return convertView;
		}

		public List<ItemTopCarousel> getList() {
			return list;
		}

		public void setList(List<ItemTopCarousel> list) {
			this.list = list;
		}
	}
}
