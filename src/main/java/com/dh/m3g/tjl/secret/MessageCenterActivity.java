/*
 * Shows push messages stored in the local database in a swipeable list that loads them in windows.
 * onCreate wires the views, then loads the first window from 0 to endNum. Each "more" request
 * loads the next window and advances endNum by intervalNum. The adapter shares
 * _appPushNewsLogsList with the activity, so clear-all, single delete and read marking change that
 * list and then call notifyDataSetChanged. Tapping a row marks it read, cancels its notification
 * and, for every type but 3, opens ShowMessageActivity.
 */
package com.dh.m3g.tjl.secret;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.entities.AppPushMsgLogDB;
import com.dh.m3g.tjl.entities.AppPushMsgURL;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.NotificationDHManager;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.TOEntitiesUtils;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.util.UtilDB;
import com.dh.m3g.tjl.widget.AutoImageView;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.tjl.widget.DialogNotice;
import com.dh.m3g.tjl.widget.ListViewCanRefresh;
import com.dh.mengsanguoolex.R;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 信息中心
 * 
 */
public class MessageCenterActivity extends BaseActivity{
	private TextView header_context_tv;
	private Button header_back_btn;
	private Button header_right_btn;
	private TextView no_data_tv;
	private ImageView header_cut_imv;
	private ListViewCanRefresh message_center_listview;
	private List<AppPushMsgLogDB> _appPushNewsLogsList=new ArrayList<AppPushMsgLogDB>();//新闻
	private NewsLogCenterAdapter centerAdapter;
	/**
	 * Upper bound of the rows requested so far, and the start of the next window. Each single
	 * delete lowers it by one so the next window starts one row earlier.
	 */
	private int endNum = 10;
	private int intervalNum = 5;//修改此数字后每次加载的条数改变

	/**
	 * One bitmap serves every image row as both the loading image and the failure image. getView
	 * decodes it on first need and decodes it again if it has been recycled.
	 */
	private Bitmap loadingShowShareImv=null;//加载中占位图
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center_layout);
		FindView();
		// Must run after FindView, because notifyNews uses centerAdapter and no_data_tv. The first
		// window is rows 0 to 10.
		notifyNews(0,endNum);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isRecycled check keeps a bitmap from being recycled twice.
		if(loadingShowShareImv!=null && !loadingShowShareImv.isRecycled()){
			loadingShowShareImv.recycle();
		}
	}

	private void FindView()
	{
		header_context_tv=(TextView) findViewById(R.id.header_context_tv);
		header_context_tv.setText(R.string._message_center_);
		header_back_btn=(Button) findViewById(R.id.header_back_btn);
		header_back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		header_cut_imv = (ImageView) findViewById(R.id.header_cut_imv);
		header_cut_imv.setVisibility(View.VISIBLE);

		header_right_btn =(Button) findViewById(R.id.header_right_btn);
		header_right_btn.setVisibility(View.VISIBLE);
		header_right_btn.setText("");
		header_right_btn
				.setBackgroundResource(R.drawable.delete_btn_selector);
		header_right_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {//删除所有消息
				final DialogNotice notice = new DialogNotice(MessageCenterActivity.this, DialogNotice.DialogNoticeMode.TwoBtn, true);
				notice.setTitlText(getString(R.string._clear_push_msg_title_));
				notice.setContentText(getString(R.string._are_you_sure_delete_all_push_msg_));
				notice.setBtn01ClickListener(R.string.ok, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The database rows are deleted first, then the in-memory list the adapter
						// reads is emptied so the screen matches.
						UtilDB.deleteAllPushMsgLog(MessageCenterActivity.this);
						_appPushNewsLogsList.clear();
						centerAdapter.notifyDataSetChanged();
						notice.closeDialog();
					}
				});
				notice.setBtn02ClickListener(R.string.cancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						notice.closeDialog();
					}
				});
				notice.show();
				
			}
		});
		
		no_data_tv = (TextView) findViewById(R.id.no_data_tv);
		message_center_listview=(ListViewCanRefresh) findViewById(R.id.message_center_listview);
		// The adapter keeps this same list reference, so any change to _appPushNewsLogsList shows
		// after notifyDataSetChanged.
		centerAdapter= new NewsLogCenterAdapter(_appPushNewsLogsList);
		message_center_listview.setAdapter(centerAdapter);
		message_center_listview.setOnMoreRefreshListener(new onMoreRefreshListener());
		message_center_listview.setSwipeListViewListener(new onSwipListViewListener());

		// Screen width minus the item dimension; for example, 1080 px minus 200 gives 880, which
		// is passed to setOffsetLeft.
		float offsetLeft = getResources().getDisplayMetrics().widthPixels
				- getResources().getDimension(R.dimen.news_item_h);
		message_center_listview.setOffsetLeft(offsetLeft);
	}

	/**
	 * Appends the rows from start to end to the shared list without checking for duplicates. An
	 * empty or null result leaves the list as it is and only decides whether the no-data text
	 * shows.
	 */
	private void notifyNews(int start,int end){
		List<AppPushMsgLogDB> pushMsgLogs=UtilDB.getPushMsgLogs(MessageCenterActivity.this, start, end);
		if(pushMsgLogs!=null&&pushMsgLogs.size()>0){
			_appPushNewsLogsList.addAll(pushMsgLogs);
			centerAdapter.notifyDataSetChanged();
			no_data_tv.setVisibility(View.GONE);;
		}else{
			// An empty window after earlier pages means no more data, so the hint stays hidden
			// while rows are on screen.
			if(_appPushNewsLogsList.size()>0){
				no_data_tv.setVisibility(View.GONE);;
			}else{
				no_data_tv.setVisibility(View.VISIBLE);;
			}
		}
	}
	
	class NewsLogCenterAdapter extends BaseAdapter {

		private List<AppPushMsgLogDB> list;

		public NewsLogCenterAdapter(List<AppPushMsgLogDB> data) {
			this.list = data;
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
			NewsViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(MessageCenterActivity.this).inflate(R.layout.item_newslist_left,
						parent, false);
				holder = new NewsViewHolder();
				holder.item_news_time_tv = (TextView) convertView.findViewById(R.id.item_news_time_tv);
				holder.item_newstype_imgv = (ImageView) convertView.findViewById(R.id.item_newstype_imgv);
				holder.item_news_textv = (TextView) convertView.findViewById(R.id.item_news_textv);
				holder.item_point_not_read_imv = (ImageView) convertView.findViewById(R.id.item_point_not_read_imv);
				holder.item_delete_btn = (RelativeLayout) convertView.findViewById(R.id.item_remove_btn);
				holder.item_news_share_url_imv = (AutoImageView) convertView
						.findViewById(R.id.item_news_share_url_imv);
				convertView.setTag(holder);
			} else {
				holder = (NewsViewHolder) convertView.getTag();
			}
			// Views are reused, so the image is hidden on each bind. Only a type 3 row with a
			// picture URL shows it again.
			holder.item_news_share_url_imv.setVisibility(View.GONE);
			final AppPushMsgLogDB msgLogDB = list.get(position);

			// A new listener is bound each time and captures this row's msgLogDB, so a reused view
			// deletes the message it currently shows.
			holder.item_delete_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UtilDB.deletePushMsgLogByPushId(MessageCenterActivity.this, msgLogDB.getPushId());
					NotificationDHManager.getInstance(MessageCenterActivity.this).cancel(msgLogDB.getPushId());
					_appPushNewsLogsList.remove(msgLogDB);
					// The deleted row leaves the list, so the next window's start moves back by
					// one to keep its offset.
					endNum--;
					centerAdapter.notifyDataSetChanged();
					message_center_listview.closeOpenedItems();
				}
			});
			holder.item_news_time_tv.setText(StringUtil.getTimeString(msgLogDB.getPushTime()));
			holder.item_news_textv.setText(msgLogDB.getPushText());
			// An isRead of 0 shows the unread dot. INVISIBLE hides the dot but keeps its layout
			// space.
			if (msgLogDB.getIsRead() == 0) {
				holder.item_point_not_read_imv.setVisibility(View.VISIBLE);
			} else {
				holder.item_point_not_read_imv.setVisibility(View.INVISIBLE);
			}
			// Only types 1, 0 and 3 set an icon. Any other type keeps the text from above and
			// whatever background the reused view last had.
			if (msgLogDB.getPushType() == 1) {
				holder.item_newstype_imgv.setBackgroundResource(R.drawable.news_icon);
				holder.item_news_textv.setText(msgLogDB.getPushText());
			} else if (msgLogDB.getPushType() == 0) {
				holder.item_newstype_imgv.setBackgroundResource(R.drawable.news_ex_icon);
				holder.item_news_textv.setText(TOEntitiesUtils.exceptionMessage2ShowString(msgLogDB.getPushText()));
			}else if(msgLogDB.getPushType()==3){
				holder.item_newstype_imgv.setBackgroundResource(R.drawable.news_icon);
				// For type 3 the push text is JSON. If parsing or display throws, the catch shows
				// the raw text instead.
				try {
					AppPushMsgURL appPushMsgURL=AppPushMsgURL.fromJson(msgLogDB.getPushText(), AppPushMsgURL.class);
					holder.item_news_textv.setText(appPushMsgURL.getShareTitle());
					if(StringUtil.isPicUrl(appPushMsgURL.getShowImageUrl())){
						holder.item_news_share_url_imv.setVisibility(View.VISIBLE);
						FinalBitmap finalBitmap=FinalBitmap.create(MessageCenterActivity.this);
						if(loadingShowShareImv==null || loadingShowShareImv.isRecycled()){
							loadingShowShareImv=BitmapFactory.decodeResource(getResources(), R.drawable.pre_loading_2);
						}
						// The screen width minus a pixel offset is passed as both the width and
						// the height bound for the download.
						int imgW= getResources().getDisplayMetrics().widthPixels
								-getResources().getDimensionPixelOffset(R.dimen.news_item_show_img);
						// The view may be reused, so its Recycle is called before each new
						// display.
						holder.item_news_share_url_imv.Recycle();
						finalBitmap.display(holder.item_news_share_url_imv, appPushMsgURL.getShowImageUrl(),imgW,imgW, loadingShowShareImv, loadingShowShareImv);
						holder.item_news_share_url_imv.AutoImageViewHeight();
					}
				} catch (Exception e) {
					holder.item_news_textv.setText(msgLogDB.getPushText());
				}
			}

			return convertView;
		}
	}

	class NewsViewHolder {
		public TextView item_news_time_tv;
		public ImageView item_newstype_imgv;
		public TextView item_news_textv;
		public RelativeLayout item_delete_btn;
		public ImageView item_point_not_read_imv;
		public AutoImageView item_news_share_url_imv;
	}
	
	class onRefreshListener implements ListViewCanRefresh.OnRefreshListener{
		@Override
		public void onRefresh() {
			UIHelper.ShowToast(MessageCenterActivity.this, "刷新了");
			message_center_listview.onRefreshComplete();
		}
	}

	class onMoreRefreshListener implements ListViewCanRefresh.OnMoreRefreshListener{
		@Override
		public void onMore() {
			// The window runs from endNum to endNum plus intervalNum. With endNum at 10 this
			// requests (10, 15), then endNum becomes 15.
			notifyNews(endNum,(endNum+intervalNum));
			endNum+=intervalNum;
			message_center_listview.onMoreRefreshComplete();
		}
	}
	
	class onSwipListViewListener extends BaseSwipeListViewListener{
		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			try {
				// The clicked position is one past the data index, so position 1 maps to the first
				// message. An index out of range is caught and logged below.
				AppPushMsgLogDB dbMsg=_appPushNewsLogsList.get(position-1);
				// Only an unread message is saved as read, has its notice row deleted and is
				// reported with operation 1. A message tapped again skips these steps.
				if(dbMsg.getIsRead() == 0){
					UtilDB.setPushMsgIsReadById(MessageCenterActivity.this, dbMsg.getPushId());
					dbMsg.setIsRead(1);
					UtilDB.deleteNoticeDBMsgByPushId(MessageCenterActivity.this, dbMsg.getPushId());
					//上报推送操作
					CommonUtil.upPushIDOprInfo(MessageCenterActivity.this,dbMsg.getPushType(), dbMsg.getPushId(), 1);
				}
				// The notification is cancelled and the list redrawn on every tap, read or not, so
				// the unread dot goes away.
				NotificationDHManager.getInstance(MessageCenterActivity.this).cancel(dbMsg.getPushId());
				centerAdapter.notifyDataSetChanged();
				// Type 3 opens nothing. Type 0 and all other types pass the message under the
				// "message" extra to ShowMessageActivity.
				if(dbMsg.getPushType() == 3){
				}else if(dbMsg.getPushType() == 0){
					Intent intent =new Intent(MessageCenterActivity.this,ShowMessageActivity.class);
					intent.putExtra("message", dbMsg);
					startActivity(intent);
				}else{
					Intent intent =new Intent(MessageCenterActivity.this,ShowMessageActivity.class);
					intent.putExtra("message", dbMsg);
					startActivity(intent);
				}
			} catch (Exception e) {
				Log.e("onClickFrontView -->> "+e.getMessage());
			}
		}
	}
	
}
