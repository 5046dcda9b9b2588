/*
 * Shows the signed-in user's fan list from the "get_fans" request, one page at a time, so the user
 * can pick up to ten people to receive a red gift, then confirm and send it. onCreate registers
 * mHandler and asks for page 0. GetJSONDataTask2 reports through SimpleTaskCallBack, which posts
 * MSG_GET_ATTENTION with the page index as "flag". The handler parses the reply into
 * mGetAttentionReturn, moves mPagerIndex on and rebuilds the adapter. Reaching the bottom or
 * tapping the footer asks for the next page unless isLoading is set. Selections live in the static
 * ChooseMyFriendsActivity.redGiftidMap, which both this screen's rows and the confirm label read.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.BaseActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.control.BottomScrollView;
import com.dh.m3g.control.WrapContentListView;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.graffiti.AKDAttentionFans;
import com.dh.m3g.graffiti.GetAttentionReturn;
import com.dh.m3g.graffiti.GetGraffitiReturn;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.task.GetJSONDataTask2;
import com.dh.m3g.task.TaskCallBack2;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择关注的人发红包
 * 
 */
public class ChooseAttentionFriendsActivity extends BaseActivity {

	public static final int REQUESTCODE_DETAIL = 1;

	private BottomScrollView bScrollView;
	private WrapContentListView wclvRecommend;
	private LinearLayout lilaLoadMore;
	private ProgressBar pbLoading;
	private ImageView ivPreLoading;
	private TextView tvLoading;
	
	private TextView tvComfirm;
	
	private LinearLayout lilaNoDataNotice; // 无网络或者无数据时的提示界面
	
	/**
	 * Holds every entry loaded so far; page 0 replaces it, and later pages are parsed into the
	 * same object with true, so the handler compares ui sizes before and after to see whether
	 * anything was added.
	 */
	private GetAttentionReturn mGetAttentionReturn = new GetAttentionReturn();
	/**
	 * Index of the next page to request; starts at 0 and goes up by one only after a parse that
	 * adds entries. It is also sent as the task flag, so "0" marks a first-page reply.
	 */
	private int mPagerIndex = 0;
	
	private int dip10 = 10;
	
	/** 已安装应用的包名 **/
    private List<String> infoList = new ArrayList<String>();

	/**
	 * Size of mGetAttentionReturn.ui after the last parse that added entries.
	 */
	private int mAttentionCount = 0;
	
	private ClientServerThread cst;
	public static final int MSG_0 = 0;
	public static final int MSG_1 = 1;
	public static final int MSG_GET_ATTENTION = 2;
	public static final int MSG_LOAD_ALL = 3;
	public static final int MSG_LOAD_FAILED = 4;
	
	private M3GWaitingProgressDialog wpd;
	public static final int MSG_ATTENTION = 5;
	public static final int MSG_CANCEL_ATTENTION = 6;
	
	/**
	 * One callback is shared by every page request; each reply reaches mHandler as
	 * MSG_GET_ATTENTION, and the page is told apart by the "flag" value.
	 */
	private SimpleTaskCallBack tcbGetTopics = new SimpleTaskCallBack(MSG_GET_ATTENTION);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.red_gift_choose_attention_friends);
		
		// Registered under the AKDAttentionFans class name and removed under the same key in
		// onDestroy.
		ManageHandler.addHandler(AKDAttentionFans.class.getName(), mHandler);

		init();

		// First request is for page 0; the waiting dialog shown next is dismissed when the
		// MSG_GET_ATTENTION reply arrives.
		this.gotoGetAttention(mPagerIndex);
		wpd.show(true, false);
	}
	
	@Override
	protected void onDestroy() {
		ManageHandler.removeHandler(AKDAttentionFans.class.getName());
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// adapterRecommend stays null until the first page is shown, so the first resume skips
		// this. Later resumes reload the installed package names and call notifyDataSetChanged,
		// which re-runs getView so each tick is read again from redGiftidMap.
		if(adapterRecommend != null)
        {
			PackageManager manager = getPackageManager();
            // 查询设备上已安装的应用
			List<PackageInfo> pList = manager.getInstalledPackages(PackageManager.GET_SERVICES);
            infoList.clear();
            for (PackageInfo info : pList) 
            {
            	infoList.add(info.packageName);
            }
            adapterRecommend.notifyDataSetChanged();
        }
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Drops any MSG_1 still queued on mHandler while the activity is paused.
		if (mHandler != null) {
			if (mHandler.hasMessages(MSG_1)) {
				mHandler.removeMessages(MSG_1);
			}
		}

		super.onPause();
	}
	
	/**
	 * Created with no Looper argument, so it handles messages on the thread that built the
	 * activity, which lets every case below change views.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			switch(msg.what){
			case MSG_0:
				
				break;
			    
			case MSG_GET_ATTENTION:
				wpd.dismiss();
				
				if (data != null) {
				data.getInt("errcode");
				String infoResult = data.getString("result");
				String flag = data.getString("flag");
				
				// flag carries the requested page index, and it must be non-null here. For "0" a
				// fresh object replaces the list (parsed with false). Any other page is merged
				// into the existing object (parsed with true).
				if (flag.equals("0")) 
				{
					mGetAttentionReturn = new GetAttentionReturn();
					if (mGetAttentionReturn.initFromJSONString(infoResult, false)) 
					{
						mAttentionCount = mGetAttentionReturn.ui.size();
						
						// Index of the last loaded entry; for example, 20 entries give 19.
						startTagNum  = mAttentionCount - 1;
						showMainView(true);
						mPagerIndex++;
						updateView();
					}
					else 
					{
						showMainView(false);
					}
					
					isLoading = false;
					hideLoadMore();
				}
				else 
				{
					isLoading = false;
					
					// Size taken before the merge. For example, 20 before a page-2 reply and 20
					// after means the server had nothing more, so onAllLoaded runs. 35 after sets
					// the count to 35, moves mPagerIndex to 3 and rebuilds the list.
					int tempTuijianCount = mGetAttentionReturn.ui.size();
					
					if (mGetAttentionReturn.initFromJSONString(infoResult, true)) 
					{
						if (tempTuijianCount == mGetAttentionReturn.ui.size()) 
						{
							onAllLoaded();
							// Returning here skips onLoading(false), so the "load full" footer set
							// by onAllLoaded stays on screen.
							return;
						}
						else 
						{
							mAttentionCount = mGetAttentionReturn.ui.size();
							
							startTagNum = mAttentionCount - 1;
							showMainView(true);
							mPagerIndex++;
							updateView();
						}
					}
					else 
					{
						// MSG_LOAD_FAILED is handled 1.5 seconds later and clears isLoading.
						mHandler.sendEmptyMessageDelayed(MSG_LOAD_FAILED, 1500);
						Toast.makeText(ChooseAttentionFriendsActivity.this, 
								getString(R.string.network_failed_notice_wit), 
								1500).show();
					}
					// Puts the footer back in its idle state, with the arrow image shown and the
					// "find more" text.
					onLoading(false);
				}
				}
				else {
					showMainView(false);
					isLoading = false;
				}
				break;
				
			case MSG_LOAD_ALL:
				
				// Runs 3 seconds after onAllLoaded. The footer text is hidden only when totalSize
				// is below 5, so a short list drops the "load full" notice and a longer one keeps
				// it.
				if (mGetAttentionReturn == null || mGetAttentionReturn.totalSize < 5) 
				{
					tvLoading.setVisibility(View.INVISIBLE);
				}
				break;
				
			case MSG_LOAD_FAILED:
				
				isLoading = false;
				break;
				
			case MSG_CANCEL_ATTENTION:
			{
				// Both attention cases only write a debug log.
				M3GLOG.logD(getClass().getName(), "MSG_CANCEL_ATTENTION called" , "zsy");
				
			}
			
			break;
			case MSG_ATTENTION:{
				
				M3GLOG.logD(getClass().getName(), "MSG_ATTENTION called" , "zsy");
				
			}
			break;
			
			default:
				break;
			}
		}
	};
	
	private int startTagNum = 0;
	
	/**
	 * Exactly one of the scroll view and the no-data notice is visible after each call.
	 */
	private void showMainView(boolean flag) {
		if (flag) {
			lilaNoDataNotice.setVisibility(View.GONE);
			bScrollView.setVisibility(View.VISIBLE);
			
		}
		else {
			lilaNoDataNotice.setVisibility(View.VISIBLE);
			bScrollView.setVisibility(View.GONE);
		}
	}

	/***
	 * 初始化
	 */
	private void init() {
		cst = M3GService.getCsThread();
		
		// Turns the padding10dp dimension into pixels and replaces the default of 10.
		dip10 = (int) getResources().getDimension(R.dimen.padding10dp);
		
		wpd = new M3GWaitingProgressDialog(this);
		
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tvComfirm = (TextView)this.findViewById(R.id.attention_choose_friend_confirm);
		// The label starts from the shared map, so selections made on another screen count here;
		// for example, 3 chosen shows "确定(3/10)".
		int redGiftSize = ChooseMyFriendsActivity.redGiftidMap.size();
		tvComfirm.setText("确定(" + redGiftSize + "/10)");
		tvComfirm.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int redGiftidSize = ChooseMyFriendsActivity.redGiftidMap.size();
				// The send dialog opens only when at least one person is selected.
				if( redGiftidSize > 0) {
					showSendDialog();
				} else {
					Toast.makeText(ChooseAttentionFriendsActivity.this, "请至少选择一位好友！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		lilaNoDataNotice = (LinearLayout) findViewById(R.id.no_data_notice);
		lilaNoDataNotice.setVisibility(View.GONE);
		
		wclvRecommend = (WrapContentListView) findViewById(R.id.kdgame_recommend);
		
		bScrollView = (BottomScrollView) findViewById(R.id.scrollview);
		
		bScrollView.smoothScrollTo(0, 0);
		
		bScrollView.setOnScrollToBottomLintener(new BottomScrollView.OnScrollToBottomListener() {
			
			@Override
			public void onScrollBottomListener(boolean isBottom) {
				
				M3GLOG.logD(AKDAttentionFans.class.getName(), "isBottom=" + isBottom , "zsy");
				
				if (mGetAttentionReturn == null) 
				{
					return;
				}
				
					// isLoading is set to true in gotoGetAttention and cleared when the reply is
					// handled, which blocks a second request for the same page while one is
					// pending.
					if (isBottom && (!isLoading)) 
					{
						gotoGetAttention(mPagerIndex);
					}
				 
			}
		});
		
		ivPreLoading = (ImageView) findViewById(R.id.preloading);
		pbLoading = (ProgressBar) findViewById(R.id.loading);
		tvLoading = (TextView) findViewById(R.id.loading_text);
		lilaLoadMore = (LinearLayout) findViewById(R.id.loadmore_layout);
		lilaLoadMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (mGetAttentionReturn == null || isLoading) {
					return ;
				}
				
				// Tapping the footer follows the same guard as scrolling to the bottom.
				gotoGetAttention(mPagerIndex);
			}
		});
	}

	/**
	 * 显示发送对话框
	 */
	public void showSendDialog() {
		final Dialog sendDialog = new Dialog(this, R.style.check_in_success_dialog);
		// requestWindowFeature must be called before any content is set, which is why the view is
		// attached through the window further down.
		sendDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater
				.from(ChooseAttentionFriendsActivity.this);
		View view = inflater.inflate(R.layout.activity_send_red_gift_alert,
				null);
		
		TextView red_gift_send_confirm_title = (TextView) view.findViewById( R.id.red_gift_send_confirm_title);
		TextView red_gift_send_confirm_content = (TextView) view.findViewById( R.id.red_gift_send_confirm_content);
		ImageView red_gift_send_confirm_icon = (ImageView) view.findViewById( R.id.red_gift_send_confirm_icon);
		
		// Title, text and icon come from static fields of ChooseMyFriendsActivity, so this dialog
		// repeats what that screen prepared.
		red_gift_send_confirm_title.setText(ChooseMyFriendsActivity.title);
		red_gift_send_confirm_content.setText(ChooseMyFriendsActivity.cont);
		ImageLoader.getInstance().displayImage(ChooseMyFriendsActivity.icon, red_gift_send_confirm_icon, KDApplication.getDioChatOptions()); // 加载图片
		
		View send = view.findViewById(R.id.red_gift_send_confirm);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				M3GLOG.logI(getClass().getName(), "red_gift_send_confirm", "cjj");
				// Sending is handed to ChooseMyFriendsActivity. The dialog is dismissed before
				// finish() so its window closes with the activity.
				ChooseMyFriendsActivity.sendRedGiftMsg();
				sendDialog.dismiss();
				
				finish();
			}

		});
		
		View cancel = view.findViewById(R.id.red_gift_send_confirm_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				M3GLOG.logI(getClass().getName(), "red_gift_send_confirm_cancel", "cjj");
			   
				sendDialog.dismiss();
			}

		});

		Window mWindow = sendDialog.getWindow();
		mWindow.setContentView(view);			

		sendDialog.show();
		
	}		
	
	private HlvAdapter adapterRecommend;
	/***
	 * 更新关注列表
	 */
	private void updateView() {
		// Rebuilds a new adapter from the whole accumulated list rather than appending, so each
		// page shows every entry loaded so far. Rows whose uid is "600100" or equals the current
		// user's uid are left out; for example, 12 entries that include the user give 11 rows.
		if (mGetAttentionReturn == null) 
		{
			return;
		}
		if (mGetAttentionReturn.ui == null || mGetAttentionReturn.ui.size() == 0) 
		{
			return;
		}
		
		int recommendSize = mGetAttentionReturn.ui.size();
		
		User user = KDUserManager.getUser();
		
		List<GetGraffitiReturn.UserSimple> newData = new ArrayList<GetGraffitiReturn.UserSimple>();

		// 过滤掉系统账号和自己
		for (int i = 0; i < recommendSize; i++) {
			GetGraffitiReturn.UserSimple userSimple = mGetAttentionReturn.ui.get(i);
			if (!"600100".equals(userSimple.uid))
				if (user.getUid().equals(userSimple.uid)) {
				} else {
					newData.add(userSimple);
				}
		}
		// Assigning the field here is what lets onResume refresh the rows later.
		adapterRecommend = new HlvAdapter(getApplicationContext(), newData);
		wclvRecommend.setAdapter(adapterRecommend);
		wclvRecommend.setFocusable(false);

	}
	
	private boolean isLoading = false;
	
	/***
	 * 获取当前页的关注列表
	 * 
	 */
	private void gotoGetAttention(int pagerIndex) 
	{
		// Without a logged-in user, uid and token stay empty and the request is still sent.
		String api = "";
		String uid = "";
		String token = "";
		if (KDUserManager.loginUser != null) {
			uid = KDUserManager.loginUser.getUid();
			token = KDUserManager.loginUser.getToken();
		}	
		api = "get_fans&appid=10037&uid=" + uid + "&token=" + token + "&page=" + pagerIndex;
		
		String url = NetResources.GRAFFITI_BASE_URL + api + NetResources.makeRequestParam(this);
		
		M3GLOG.logD(getClass().getName(), "gotoGetAttention::uid=" + uid + "&page=" + pagerIndex , "zsy");
		
		GetJSONDataTask2 getAttentionTask = new GetJSONDataTask2();
		getAttentionTask.setRequestUrl(url);
		// The page index goes out as the flag string, which the handler reads back to choose
		// between replacing and merging.
		getAttentionTask.setFlag(pagerIndex + "");
		getAttentionTask.setTaskCallBack(tcbGetTopics);
		getAttentionTask.start();
		
		// Set after start(). Page 0 hides the footer because the waiting dialog covers that load,
		// while later pages show the spinner footer.
		isLoading = true;
		
		if (pagerIndex > 0) 
		{
			onLoading(true);
		}
		else 
		{
			hideLoadMore();
		}
	}
	
	private void hideLoadMore() {
		lilaLoadMore.setVisibility(View.GONE);
	}

	/**
	 * The parameter hides the isLoading field, so this method only switches views and never
	 * changes the loading state. true shows the spinner with the "more" text; false shows the
	 * arrow with "find more".
	 */
	private void onLoading(boolean isLoading) 
	{
		lilaLoadMore.setVisibility(View.VISIBLE);
		tvLoading.setVisibility(View.VISIBLE);
		if (isLoading) 
		{
			ivPreLoading.setVisibility(View.GONE);
			pbLoading.setVisibility(View.VISIBLE);
			tvLoading.setText(R.string.more);
		}
		else 
		{
			ivPreLoading.setVisibility(View.VISIBLE);
			pbLoading.setVisibility(View.GONE);
			tvLoading.setText(R.string.find_more);
		}
	}
	
	/**
	 * Footer shows only the "load full" text, with no spinner or arrow, and MSG_LOAD_ALL follows 3
	 * seconds later.
	 */
	private void onAllLoaded() 
	{
		lilaLoadMore.setVisibility(View.VISIBLE);
		ivPreLoading.setVisibility(View.GONE);
		pbLoading.setVisibility(View.GONE);
		tvLoading.setText(R.string.load_full);
		
		mHandler.sendEmptyMessageDelayed(MSG_LOAD_ALL, 3000);
	}
	
	/*******************************
	 * 
	 * 
	 * 关注列表的适配器
	 * 
	 */
	private class HlvAdapter extends BaseAdapter implements View.OnClickListener {
		public List<GetGraffitiReturn.UserSimple> list;
		private Context context;
		private LayoutInflater inflater;
		/**
		 * iv_icon, tv_title, iv_choose and layout_attention are overwritten by every getView call
		 * and so point at the last row built. onClick finds its row through view tags instead.
		 */
		private ImageView iv_icon;
		private TextView tv_title;
		private ImageLoader mImageLoader;
		private ImageView iv_choose; //选中图标
		private RelativeLayout layout_attention;//List条目
		BSDataBaseOperator dbOp;

		public HlvAdapter(Context context, List<GetGraffitiReturn.UserSimple> data) {
			this.context = context;
			this.list = data;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dbOp = new BSDataBaseOperator(this.context);
			mImageLoader = ImageLoader.getInstance();
		}

		public void setList(List<GetGraffitiReturn.UserSimple> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewgroup) {
			final GetGraffitiReturn.UserSimple userSimple = list.get(i);
			// A new row is inflated on every call and convertView is not reused.
			convertView = inflater.inflate(
					R.layout.red_gift_attention_contacts_list_item, null);

			iv_icon = (ImageView) convertView.findViewById(R.id.icon);

			tv_title = (TextView) convertView.findViewById(R.id.title);
			
			iv_choose = (ImageView)convertView.findViewById(R.id.attention_choose_image);
			
			layout_attention = (RelativeLayout)convertView.findViewById(R.id.attention_contact_scroll_list_rl);
			
			// The row keeps its position as a tag, and the clickable layout keeps the row as its
			// tag. onClick follows these tags to reach the row's tick image and its list entry.
			convertView.setTag(Integer.valueOf(i));
			layout_attention.setTag(convertView);
			
			//为ListView条目设置点击事件
			layout_attention.setOnClickListener(this);
			
			//动态更新选中图标
			String id = userSimple.uid;
			// The tick comes from the shared map each time, so notifyDataSetChanged picks up
			// selection changes made anywhere.
			if(ChooseMyFriendsActivity.redGiftidMap.containsKey(id)){
				//已选中
				iv_choose.setImageResource(R.drawable.ic_xuanzhong);
			} else {
				//未选中
				iv_choose.setImageResource(R.drawable.ic_weixuanzhong);			
			}

			if (userSimple.icon != null && userSimple.icon.trim().length() > 0) {
				mImageLoader.displayImage(userSimple.icon, iv_icon, KDApplication
						.dioCircleAvatarOptions);
			} else {
				mImageLoader.displayImage("drawable://" + R.drawable.default_head_icon, iv_icon,KDApplication
						.dioCircleAvatarOptions);
			}

			// A null or blank nick falls back to the uid.
			if (userSimple.nick != null && userSimple.nick.trim().length() > 0) {
				tv_title.setText(userSimple.nick);
			} else {
				tv_title.setText(userSimple.uid);
			}

			return convertView;
		}
		
		/**
		 *点击监听
		 */
		@Override
		public void onClick(View v) {
			
			int viewId = v.getId();
			
			if( viewId == R.id.attention_contact_scroll_list_rl){
				
				View convertView = (View)v.getTag();
				ImageView iv_choose = (ImageView)convertView.findViewById(R.id.attention_choose_image);
				int position = (Integer)convertView.getTag();
				
				M3GLOG.logI(getClass().getName(), "点击位置=" + position, "cjj");
				
				GetGraffitiReturn.UserSimple us = list.get(position);
				
				//集合中已选中,未选中
				if(ChooseMyFriendsActivity.redGiftidMap.containsKey(us.uid)){
					//选中变为未选中的图标
					iv_choose.setImageResource(R.drawable.ic_weixuanzhong);
					//从map中删除
					ChooseMyFriendsActivity.delMapValue(us.uid);
					
					int redSize = ChooseMyFriendsActivity.redGiftidMap.size();
					if(redSize <= 10){
						ChooseAttentionFriendsActivity.this.tvComfirm.setText("确定(" + redSize + "/10)");
					}
				} else {
					//未选中变为选中,需要添加到map集合中去
					if(ChooseMyFriendsActivity.redGiftidMap.size() < 10){
						//数量少于10才变成勾选
						iv_choose.setImageResource(R.drawable.ic_xuanzhong);
					}
					//向map中添加元素
					ChooseMyFriendsActivity.addMapValue(us.uid, us.nick, us.icon,false);
					int redSize = ChooseMyFriendsActivity.redGiftidMap.size();
					if(redSize <= 10){
						ChooseAttentionFriendsActivity.this.tvComfirm.setText("确定(" + redSize + "/10)");
					}
				}
				// The last label write uses the map size after the change and replaces what the
				// guarded writes above set.
				int redGiftSize = ChooseMyFriendsActivity.redGiftidMap.size();
				ChooseAttentionFriendsActivity.this.tvComfirm.setText("确定(" + redGiftSize + "/10)");
				
			}
		}
		
		
		View.OnClickListener onItemClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		};

	}
	
	
	/** 返回结果处理类 */
	private class SimpleTaskCallBack implements TaskCallBack2 {
		
		/**
		 * Message code given to every Message this callback sends; tcbGetTopics uses
		 * MSG_GET_ATTENTION.
		 */
		private int what;
		
		public SimpleTaskCallBack(int what) {
			this.what = what;
		}

		@Override
		public void callBackResult(Bundle data) {
			// Handing the bundle to mHandler means the handling code, which touches views, runs on
			// the handler's thread rather than the caller's. A null bundle is dropped and no
			// message is sent.
			if (mHandler != null && data != null) {
				Message msg = new Message();
				msg.what = what;
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}
	}
	
	
}
