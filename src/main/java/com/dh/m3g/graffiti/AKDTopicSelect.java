/*
 * Lets the user pick a topic for a graffiti post, either from a list of topic names or from server
 * search results. onCreate registers mHandler with ManageHandler under this class's name, then
 * init reads the intent extras. Depending on those extras it either shows the name list through
 * SimpleTopicListAdapter or sends a keyword search through the ClientServerThread. When mHandler
 * gets a MSG_SEARCH_TOPICS message carrying a serializable "its" list, it swaps in a
 * TopicListAdapter that may put a "create new topic" row first. One shared click listener serves
 * every row: follow buttons send a follow request, and row clicks either open topic detail or pass
 * the topic to the publish screen.
 */
package com.dh.m3g.graffiti;

import SystemBarTintManager.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.application.Configs;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.UserManager;
import com.dh.m3g.graffiti.GetTopicsReturn.ItemTopic;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.task.GetJSONDataTask2;
import com.dh.m3g.task.TaskCallBack2;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AKDTopicSelect extends BaseActivity {
	/**
	 * Topic names shown when no search is active; init replaces this with the "topics" extra or
	 * with GetGraffitiReturn.getTopicList.
	 */
	private List<String> mList = new ArrayList<String>();
	private LinearLayout lilaNoDataNotice;
	private ListView lvTopics;
	/**
	 * Kept so that clearing the search box can put the plain name list back without rebuilding it.
	 */
	private SimpleTopicListAdapter topicAdapter;
	private String mTopic;
	private EditText etSearch;
	private ImageView ivSearch;
	private ImageView ivSearchDelete;
	private ClientServerThread cst;
	/**
	 * Last keyword sent for search; the handler uses it for the exact-match test, and the create
	 * row uses it for its label and tag.
	 */
	private String searchKeyString = "";
	private boolean isAutoSearch;
	/**
	 * Class name of the calling screen, taken from the "from" extra; it decides where a topic
	 * click leads. The default "unknow" matches neither caller check, so the topic is returned
	 * with setResult.
	 */
	private String mFrom="unknow";

	/**
	 * Forwards results of gotoGetTopics to mHandler as MSG_GET_TOPICS messages.
	 */
	private SimpleTaskCallBack tcbGetTopics = new SimpleTaskCallBack(MSG_GET_TOPICS);

	public static final int MSG_0 = 0;
	public static final int MSG_1 = 1;
	public static final int MSG_GET_TOPICS = 2;
	public static final int MSG_LOAD_ALL = 3;
	public static final int MSG_LOAD_FAILED = 4;
	public static final int MSG_SEARCH_TOPICS = 5;
	/**
	 * Built with the no-argument Handler constructor, so it runs on the thread that created the
	 * activity and may safely replace the list adapter.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bd = msg.getData();
			switch (msg.what) {
			case MSG_SEARCH_TOPICS:
				List<ItemTopic> topicList = (List<ItemTopic>) bd.getSerializable("its");
				M3GLOG.logI("MSG_SEARCH_TOPICS", "MSG_SEARCH_TOPICS::its count = " + topicList.size(), "dev");
				// 不完全匹配
				boolean needCreate = true;
				// Offers to create a topic unless some result equals the trimmed keyword. For
				// example, keyword " foo " with result "foo" means no create row, while results
				// "foo2" and "foods" keep the create row.
				if (topicList != null && topicList.size() > 0) {
					for (ItemTopic i : topicList) {
						if (searchKeyString.trim().equals(i.topic)) {
							// 完全匹配
							needCreate = false;
							break;
						}
					}
				}
				// 更新UI
				TopicListAdapter topicAdapter = new TopicListAdapter(
						AKDTopicSelect.this, topicList, needCreate);
				lvTopics.setAdapter(topicAdapter);
				break;

			default:
				break;
			}

		}

	};
	
	
	
	
	/**
	 * When needCreate is set, position 0 is the create row and later positions shift down by one.
	 * For example, 3 results give a count of 4, and position 2 reads list index 1.
	 */
	private class TopicListAdapter extends BaseAdapter {
		private Context context;
		private List<ItemTopic> list;
		private LayoutInflater inflater;
		private boolean needCreate = false;
		private TextView tvTopic;
		private TextView tvAttention;
		private ImageLoader mImageLoader;
		
		// 控制条目切换的控件
		private TextView tv_title, tv_tips, tv_attention;
		private ImageView iv_icon, iv_arrow, iv_attention_icon;
		private LinearLayout layout_attention;
		
		public TopicListAdapter(Context context, List<ItemTopic> list,
				boolean needCreate) {
			this.context = context;
			this.list = list;
			this.needCreate = needCreate;
			mImageLoader = ImageLoader.getInstance();
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setList(List<ItemTopic> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return needCreate ? list.size() + 1 : list.size();
		}

		@Override
		public Object getItem(int position) {
			if (needCreate) {
				position--;
			}
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each call inflates a new row; the widget fields only hold the row built most recently.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View learnMoreView = null;
			if (needCreate) {
				// 创建新话题
				if (position == 0) {
					learnMoreView = inflater.inflate(
							R.layout.kdtopic_select_item_create, null);
					tvTopic = (TextView) learnMoreView
							.findViewById(R.id.topic_text);
					tvTopic.setText("创建新话题: #" + searchKeyString + "#");
					// The tag is a String here, so the click listener takes its String branch for
					// this row.
					learnMoreView.setTag(searchKeyString);
					learnMoreView.setOnClickListener(myOnClickListener);
					return learnMoreView;
				}
				position--;
			}
			ItemTopic it = list.get(position);
			//话题广场的界面
			if (isAutoSearch && mFrom!=null && mFrom.equals(AKDTopics.class.getName())) {
				learnMoreView = inflater.inflate(
						R.layout.kdtopic_item, null);
				iv_icon = (ImageView) learnMoreView.findViewById(R.id.icon);
				tv_title = (TextView) learnMoreView.findViewById(R.id.title);
				tv_tips = (TextView) learnMoreView.findViewById(R.id.tips);
				iv_arrow = (ImageView) learnMoreView.findViewById(R.id.arrow);
				// 关注相关控件
				tv_attention = (TextView) learnMoreView
						.findViewById(R.id.attention);
				layout_attention = (LinearLayout) learnMoreView
						.findViewById(R.id.attention_layout);
				iv_attention_icon = (ImageView) learnMoreView
						.findViewById(R.id.attention_icon);

				// 根据数据刷新界面
				// 关注初始化
				if (it.attention == 1) {
					tv_attention.setText("已关注");
					tv_attention.setTextColor(Color.rgb(153, 153, 153));
					iv_attention_icon.setVisibility(View.GONE);
					layout_attention
							.setBackgroundResource(R.drawable.huati_btn_yiguanzhu);
				} else {
					tv_attention.setText("关注");
					tv_attention.setTextColor(Color.rgb(230, 74, 66));
					iv_attention_icon.setVisibility(View.VISIBLE);
					layout_attention
							.setBackgroundResource(R.drawable.kdtopic_item_attention_seletor);
				}
				// The ItemTopic tag on attention_layout lets the listener, which tells this view
				// apart by its id, find the topic to follow.
				layout_attention.setTag(it);
				layout_attention.setOnClickListener(myOnClickListener);
				// 设置图标相关
				if (it.icon == null || it.icon.trim().length() <= 0) {
					mImageLoader.displayImage("drawable://"+Configs.topicIcons[(int) (Math
							.random() * 5)], iv_icon, KDApplication.getDioFriendcircleOptions());
				}else{
					mImageLoader.displayImage(it.icon, iv_icon, KDApplication.getDioFriendcircleOptions());
				}
				tv_title.setText("#" + it.topic + "#");
				tv_tips.setText(it.getAtcString() + "人关注|" + it.getTmpString()
						+ "更新");
				iv_arrow.setVisibility(View.GONE);
				layout_attention.setVisibility(View.VISIBLE);

				learnMoreView.setTag(it);
				learnMoreView.setOnClickListener(myOnClickListener);
			}
			//普通的界面
			else{
				learnMoreView = inflater.inflate(R.layout.kdtopic_select_item,
						null);
				tvAttention = (TextView) learnMoreView.findViewById(R.id.topic_attention);
				tvAttention.setText(it.getAtcString()+"人关注");
				tvAttention.setVisibility(View.VISIBLE);
				
				tvTopic = (TextView) learnMoreView.findViewById(R.id.topic_text);
				// 正常状态
				tvTopic.setText("#" + it.topic + "#");

				learnMoreView.setTag(it);
				learnMoreView.setOnClickListener(myOnClickListener);
			}

			return learnMoreView;
		}
	}

	
	
	
	
	/**
	 * One plain row per topic name, each tagged with its String.
	 */
	private class SimpleTopicListAdapter extends BaseAdapter {
		private Context context;
		private List<String> list;
		private LayoutInflater inflater;

		// 控制条目切换的控件
		private TextView tv_title, tv_tips, tv_attention;
		private ImageView iv_icon, iv_arrow;
		private LinearLayout layout_attention;
		
		public SimpleTopicListAdapter(Context context, List<String> list) {
			this.context = context;
			this.list = list;
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setList(List<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String topic = list.get(position);
			View v = null;
			{
				v = inflater.inflate(R.layout.kdtopic_select_item, null);

				// 正常状态
				TextView tvTopic = (TextView) v
						.findViewById(R.id.topic_text);
				tvTopic.setText("#" + topic + "#");
				v.setTag(topic);
				v.setOnClickListener(myOnClickListener);
			}
			return v;
		}
	}

	
	private OnClickListener myOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			//关注Layout被点击了
			if (v.getId()==R.id.attention_layout) {
				// 判断是否已关注
				ItemTopic it = (ItemTopic) v.getTag();
				if (it==null || it.topic==null || it.topic.trim().length()<=0) {
					return;
				}
				if (it.attention == 1) {
					// 关注部分，已关注
					Toast.makeText(AKDTopicSelect.this,
							"您已经关注了该话题~", Toast.LENGTH_SHORT).show();
				} else {
					// 关注部分，未关注
					if(cst==null){
						cst=M3GService.getCsThread();
					}
					if(cst!=null){
						//向服务器端发送attention请求
						boolean b=cst.attentionTopic(it.topic);
						if (b) {
							M3GLOG.logI(getClass().getName(), "attentionTopic::topic=" + it.topic, "dev");
							it.attention=1;
							// 【话题被关注】
							ImageView iv_attention_icon = (ImageView) v.findViewById(R.id.attention_icon);
							TextView tv_attention = (TextView) v.findViewById(R.id.attention);
							if (it.attention==1) {
								tv_attention.setText("已关注");
								tv_attention.setTextColor(Color.rgb(153, 153, 153));
								iv_attention_icon.setVisibility(View.GONE);
								v.setBackgroundResource(R.drawable.huati_btn_yiguanzhu);
							}else{
								tv_attention.setText("关注");
								tv_attention.setTextColor(Color.rgb(230, 74, 66));
								iv_attention_icon.setVisibility(View.VISIBLE);
								v.setBackgroundResource(R.drawable.kdtopic_item_attention_seletor);
							}
						}
						
					}
				}
			}else{
				// 话题被点击了
				String topic = "";
				ItemTopic it = null;
				// Tags are ItemTopic for search-result rows and String for name-list rows and the
				// create row.
				if (v.getTag() instanceof ItemTopic) {
					it = (ItemTopic) v.getTag();
					topic = it.topic;
				} else {
					topic = (String) v.getTag();
				}
				// Topic detail opens only for a real search result from the topic square; the
				// create row is excluded both by its id and because its String tag leaves it null.
				if (v.getId()!=R.id.kdtopic_item_create_layout && isAutoSearch && it!=null && mFrom!=null && mFrom.equals(AKDTopics.class.getName())) {
					Intent i = new Intent(AKDTopicSelect.this, AKDTopicDetail.class);
					// CLEAR_TOP reuses a topic detail screen already in the task, closing the
					// screens above it.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("itemtopic", it);
					
					startActivity(i);
				}else{
					Intent i = new Intent(AKDTopicSelect.this,
							APublishGraffiti.class);
					// SINGLE_TOP delivers the intent to the publish screen if it is already on
					// top, instead of stacking a second one.
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

					i.putExtra("topic", topic);
					
					// Callers GraffitiActivity and AKDTopics get a fresh publish screen with its
					// defaults reset. Any other caller receives the topic in the "topic" extra as
					// a RESULT_OK result. This screen finishes in both cases.
					if (mFrom.equals(GraffitiActivity.class.getName()) || mFrom.equals(AKDTopics.class.getName())) {
						i.putExtra("from", mFrom);
						APublishGraffiti.resetToDefault();
						startActivity(i);
					} else {
						setResult(RESULT_OK, i);
					}
					finish();
				}
			}

		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kdtopic_select);
		// 添加handler
		ManageHandler.addHandler(AKDTopicSelect.class.getName(), mHandler);
		init();

	}

	@Override
	protected void onDestroy() {
		// 移除handler
		ManageHandler.removeHandler(AKDTopicSelect.class.getName());
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void init() {
		Intent i = getIntent();
		// An explicit "topics" extra takes priority over the stored topic list.
		if (i != null && i.hasExtra("topics")) {
			// 话题列表
			mList = i.getStringArrayListExtra("topics");
		} else {
			mList = GetGraffitiReturn.getTopicList(this);
		}
		if (i!=null&&i.hasExtra("from")) {
			mFrom=i.getStringExtra("from");
		}
		if (i!=null) {
			if (i.hasExtra("topic")) {
				// 待搜索关键字
				searchKeyString = i.getStringExtra("topic");
			}
			if (i.hasExtra("autosearch")) {
				// 是否自动搜索
				isAutoSearch = i.getBooleanExtra("autosearch", false);
			}
		}
		// 获取连接
		cst=M3GService.getCsThread();
		// 控件初始化
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AKDTopicSelect.this.finish();
			}
		});
		lilaNoDataNotice = (LinearLayout) findViewById(R.id.no_data_notice);
		lilaNoDataNotice.setVisibility(View.GONE);

		// 搜索框等控件
		etSearch = (EditText) findViewById(R.id.topic_search_et);
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty or blank box restores the name list; non-empty text only shows the
				// delete icon, and searching waits for a tap on the search icon.
				if (s == null) {
					ivSearchDelete.setVisibility(View.GONE);
					if (topicAdapter != null) {
						lvTopics.setAdapter(topicAdapter);
					}
				} else {
					String sss = s.toString();
					if (sss == null || sss.trim().length() <= 0) {
						ivSearchDelete.setVisibility(View.GONE);
						if (topicAdapter != null) {
							lvTopics.setAdapter(topicAdapter);
						}
					} else {
						ivSearchDelete.setVisibility(View.VISIBLE);
					}
				}

			}
		});
		ivSearchDelete = (ImageView) findViewById(R.id.topic_search_delete);
		ivSearchDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		});
		ivSearchDelete.setVisibility(View.GONE);
		ivSearch = (ImageView) findViewById(R.id.topic_search);
		ivSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyword is stored before sending, so the handler checks results against the
				// text that was searched.
				if (cst != null) {
					// 搜索话题
					searchKeyString = etSearch.getText().toString();
					cst.searchTopic(searchKeyString);
				}
			}
		});

		// 列表
		lvTopics = (ListView) findViewById(R.id.kdtopic_select_listview);
		// Auto-search fills the box and waits for results instead of showing the name list; with
		// no connection the list stays empty.
		if (isAutoSearch) {
			// 自动搜索指定关键字
			etSearch.setText(searchKeyString);
			// 发送搜索请求
			if (cst != null) {
				cst.searchTopic(searchKeyString);
			}
		} else {
			// 不需要自动搜索
			// 刷新界面
			updateView();
		}

	}

	private void updateView() {
		if (mList != null) {
			// The application context is used for inflating these rows.
			topicAdapter = new SimpleTopicListAdapter(getApplicationContext(),
					mList);
			lvTopics.setAdapter(topicAdapter);
		}
	}

	/**
	 * Builds a paged topic request, leaving uid and token empty when nobody is logged in. It runs
	 * GetJSONDataTask2, whose result Bundle reaches tcbGetTopics.
	 */
	private void gotoGetTopics(int page) {
		String uid = "";
		String token = "";
		if (UserManager.loginUser != null) {
			uid = UserManager.loginUser.getUid();
			token = UserManager.loginUser.getToken();
		}
		String urlAtt2 = "get_topic&appid=YOUR_APP_ID&uid=" + uid
				+ "&token=" + token + "&page=" + page;
		String url = NetResources.GRAFFITI_BASE_URL + urlAtt2
				+ NetResources.makeRequestParam(this);
		// 不记录包含token的完整url
		M3GLOG.logD(getClass().getName(), "gotoGetTopics::page=" + page, "dev");
		GetJSONDataTask2 task = new GetJSONDataTask2();
		task.setRequestUrl(url);
		task.setFlag(page + "");
		task.setTaskCallBack(tcbGetTopics);
		task.start();
	}

	/**
	 * Wraps a task's result Bundle in a Message whose what is fixed at construction, so one class
	 * can serve several request types.
	 */
	private class SimpleTaskCallBack implements TaskCallBack2 {
		/** 表示回调后使用哪个功能 */
		private int what = -1;

		public SimpleTaskCallBack(int what) {
			this.what = what;
		}

		@Override
		public void callBackResult(Bundle bd) {
			// Results with no Bundle are dropped without notifying the handler.
			if (mHandler != null && bd != null) {
				Message msg = new Message();
				msg.what = what;
				msg.setData(bd);
				mHandler.sendMessage(msg);
			}
		}
	}

}
