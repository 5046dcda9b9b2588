package com.dh.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.m3g.common.ContentType;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.database.PlatDBOperator;
import com.dh.m3g.mengsanguoolex.FriendListEntity;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.util.M3GTime;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.notice.M3GNoticeUtil;
import com.mabeijianxi.stickydotslib.view.StickyViewHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlatChatAdapter extends BaseAdapter implements View.OnClickListener{

	private LayoutInflater inflater;
	private int mScreentWidth;
	private List<FriendListEntity> list;
	private Context mContext;
	private PlatDBOperator dbOperator;


	/**
	 * Static and shared by every adapter instance. It holds the one row currently swiped open to
	 * show its delete button, or null.
	 */
	private static ViewHolder indexHolder;
	private static boolean isMove;

	private HashMap<String, Integer> onlineStates = null;
	/**
	 * Matches an optional leading whitespace run, then "&q", digits, "&p" and an optional comma.
	 * For example, "&q12&p,hello" is shown as "hello".
	 */
	private String regex = "(^(\\s+)?(&q)\\d+(&p)),?";

	class ViewHolder {
		public HorizontalScrollView hSView;		// 行的滑动视图
		public View content;									// 内容视图
		public LinearLayout llDelete;					// 删除按钮容器	
		public TextView  tvTime;							// 时间
		public TextView  tvName;							// 姓名
		public TextView tvRecord;							// 最近聊天记录
		public TextView tvNotice;							// 提醒
		public ImageView ivAvatar;						// 头像
		public ImageView ivOnlineIcon;				// 在线状态icon
	}

	public PlatChatAdapter(Context context, int mScreentWidth) {
		this.mContext = context;
		this.mScreentWidth = mScreentWidth;
		inflater = LayoutInflater.from(context);
		dbOperator = new PlatDBOperator(mContext);
	}
	
	public void initData(final List<FriendListEntity> list, HashMap<String, Integer> onlineStates) {
		try {
			this.list = list;
			this.onlineStates = onlineStates;
			// Sorting happens only when online states exist, because the comparator reads them.
			if(list != null && list.size() > 1 && onlineStates != null && onlineStates.size() > 0){
				PlatChatComparator comp = new PlatChatComparator();
				Collections.sort(this.list, comp);
			}
			// Old holders no longer match the new data, so the open-row reference is dropped.
			indexHolder = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}




	@Override
	public int getCount() {
		// Row 0 is always the offline banner, so row n shows list.get(n - 1). initData must run
		// first because list is read without a null check.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		if (position > 0) {
			return list.get(position - 1);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int pos = position - 1;
		
		ViewHolder holder = null;
		if(position == 0){
			convertView = inflater.inflate(R.layout.show_off_line_item, null);
			LinearLayout ll_off_line = (LinearLayout)convertView.findViewById(R.id.chat_list_ll_off_line);
			
			if(M3GService.getInstance().isPlatformThreadRunning() && M3GService.getPlatThread() !=null){
				ll_off_line.setVisibility(View.GONE);
			}else{
				ll_off_line.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		
		// The banner row is never tagged, so the instanceof check makes a recycled banner view get
		// inflated again as a conversation row.
		Object tag = convertView != null ? convertView.getTag() : null;
		holder = (ViewHolder) (tag instanceof ViewHolder ? tag : null);
		if (holder == null) {
			convertView = inflater.inflate(R.layout.buddy_chat_scroll_list_item, null);

			holder = new ViewHolder();
			holder.hSView = (HorizontalScrollView) convertView.findViewById(R.id.buddy_chat_scroll_list_hsv);

			holder.content = convertView.findViewById(R.id.buddy_chat_scroll_list_rl_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.buddy_chat_scroll_list_time);
			holder.tvName = (TextView) convertView.findViewById(R.id.buddy_chat_scroll_list_name);
			holder.tvRecord = (TextView) convertView.findViewById(R.id.buddy_chat_scroll_list_last_record);
			holder.tvNotice = (TextView) convertView.findViewById(R.id.mRedDragView);
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.buddy_chat_scroll_list_image);
			holder.llDelete = (LinearLayout) convertView.findViewById(R.id.buddy_chat_scroll_list_item_btn_delete);
			holder.ivOnlineIcon = (ImageView) convertView.findViewById(R.id.buddy_chat_online_icon);

			holder.content.getLayoutParams().width = mScreentWidth;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 复用的行也要更新位置
		holder.llDelete.setTag(pos);
		holder.content.setTag(pos);

		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ViewHolder holder = (ViewHolder) v.getTag();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// 如果手指接触到，判定下是否接触的是最近点击按钮，如果不是执行收起操作
						isMove = false;
						if (indexHolder != null) {
							if (holder != indexHolder) {
								indexHolder.hSView.smoothScrollTo(0, 0);
							}
						}
						break;
					case MotionEvent.ACTION_MOVE:
						isMove = true;
						if (indexHolder != null) {
							if (holder != indexHolder) {
								indexHolder.hSView.smoothScrollTo(0, 0);
								indexHolder = null;
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						// A touch with no movement returns false, so the click still reaches the
						// content view.
						if (!isMove) {
							return false;
						}
						int scrollX = holder.hSView.getScrollX();
						int actionW = holder.llDelete.getWidth();
						// Release snaps open only past half the delete button's width. With a
						// 200px button, 99px closes the row and 100px opens it.
						if (scrollX < actionW / 2) {
							holder.hSView.smoothScrollTo(0, 0);
							indexHolder = null;
						} else {
							holder.hSView.smoothScrollTo(actionW, 0);
							indexHolder = holder;
						}
						return true;
				}
				return false;
			}

		});
		// Any rebind closes the open row. notifyDataSetChanged therefore always leaves rows
		// collapsed, and the open-row state is dropped.
		if (indexHolder != null && indexHolder.hSView.getScrollX() != 0) {
            indexHolder.hSView.scrollTo(0, 0);
            indexHolder = null;
        }


		FriendListEntity item = list.get(pos);
		holder.tvName.setText(item.getNick());
		if (item.getContentType() == ContentType.TEXT) {
			String srcRecord = item.getLastRecord();
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(srcRecord);
            String destRecord = srcRecord;
            if (m.find()) {
                destRecord = srcRecord.substring(m.end());
            }
            holder.tvRecord.setText(PlatEmojiUtil.getSpannableStringBuilder(mContext, destRecord));
        } else if (item.getContentType() == ContentType.IMAGE) {
			holder.tvRecord.setText("[图片]");
		} else if (item.getContentType() == ContentType.VOIDE) {
			holder.tvRecord.setText("[语音]");
		}

		holder.tvTime.setText(M3GTime.formatTime(item.getTime()));

        // The unread count per conversation is stored under "platform_" plus the uid.
        int unReadCount = M3GNoticeUtil.readNoticeValueByKey(mContext, "platform_" + item.getUid());
        if (0 == unReadCount) {
            holder.tvNotice.setVisibility(View.INVISIBLE);
        } else {
            holder.tvNotice.setText(unReadCount + "");
            holder.tvNotice.setVisibility(View.VISIBLE);
        }
		//显示头像
        if(onlineStates != null && onlineStates.containsKey(item.getUid())){
            int os = onlineStates.get(item.getUid());
            switch (os) {
                case 1:
                    //在线
                    holder.ivOnlineIcon.setImageResource(R.drawable.m3g_ic_mpt);
                    holder.ivOnlineIcon.setVisibility(View.VISIBLE);
                    holder.ivAvatar.setBackgroundResource(R.drawable.m3g_ic_avatar_online);
                    break;
                case 2:
                case 3:
                    //梦三
                    holder.ivOnlineIcon.setImageResource(R.drawable.m3g_ic_m3g);
                    holder.ivOnlineIcon.setVisibility(View.VISIBLE);
                    holder.ivAvatar.setBackgroundResource(R.drawable.m3g_ic_avatar_online);
                    break;
                default:
                    //隐藏
                    holder.ivOnlineIcon.setVisibility(View.GONE);
                    holder.ivAvatar.setBackgroundResource(R.drawable.m3g_ic_avatar_offline);
                    break;
            }
        }
		
		//添加 触控事件 ： 删除按钮，内容部分
		holder.llDelete.setOnClickListener(this);
		holder.content.setOnClickListener(this);
		holder.content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView ivAvatar = (ImageView) v.findViewById(R.id.buddy_chat_scroll_list_image);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_HOVER_EXIT:
					ivAvatar.setImageResource(R.drawable.buddy_chat_avatar_bg_click);
					v.setBackgroundResource(R.drawable.buddy_list_item_bg_click);
					break;
				// UP falls through to CANCEL so both restore the normal background. Returning
				// false lets click and scroll still receive the event.
				case MotionEvent.ACTION_UP:
					
				case MotionEvent.ACTION_CANCEL:
					ivAvatar.setImageResource(R.drawable.buddy_chat_avatar_bg_nor);
					v.setBackgroundResource(R.drawable.buddy_list_item_bg_nor);
				default:
					break;
				}
				return false;
			}
		});

        StickyViewHelper sticky = new StickyViewHelper(mContext, holder.tvNotice, R.layout.red_point_include_view);
        setViewOut2InRangeUp(sticky);
        setViewOutRangeUp(pos, sticky);
        setViewInRangeUp(sticky);
		return convertView;
	}

    private void setViewInRangeUp(StickyViewHelper sticky) {
        //设置一次性粘性布局拖拽松手后在范围内不回弹的回调
        sticky.setViewInRangeUpRun(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();//还原粘性布局,自动隐藏此布局的消息。
            }
        });
    }

    private void setViewOutRangeUp(final int pos,  StickyViewHelper sticky) {
        //设置一次性粘性拖拽范围之外回弹后的回调
        sticky.setViewOutRangeUpRun(new Runnable() {
            @Override
            public void run() {
                // After a drag released out of range, this conversation's counter is cleared.
                // all_message drops by the count stored under the bare uid, and the people count
                // drops by one.
                M3GNoticeUtil.clearValueByKey(mContext, "platform_" + list.get(pos).getUid());
                M3GNoticeUtil.decreateValueBykey(mContext, "all_message", M3GNoticeUtil.readNoticeValueByKey(mContext, list.get(pos).getUid()));
                M3GNoticeUtil.decreateValueByKeyToKey(mContext, "new_message", list.get(pos).getUid());
                M3GNoticeUtil.decreateValueBykey(mContext, "number_of_people_send_message", 1);
                return;

            }
        });
    }

    private void setViewOut2InRangeUp( StickyViewHelper sticky){
        //设置一次性粘性拖拽出范围之后,手动放入范围内松手的回调；
        sticky.setViewOut2InRangeUpRun(new Runnable() {
            @Override
            public void run() {
                PlatChatAdapter.this.notifyDataSetChanged();
            }
        });
    }


	@Override
	public void onClick(View view) {
		// pos is the list index set in getView, i.e. row position minus one.
		int pos = (Integer) view.getTag();
		switch (view.getId()) {
		case R.id.buddy_chat_scroll_list_rl_content:
			// The chat opens only when no row is swiped open. Otherwise control reaches
			// notifyDataSetChanged, whose rebind closes the open row.
			if (indexHolder == null) {

                M3GNoticeUtil.clearValueByKey(mContext, "platform_" + list.get(pos).getUid());

				Intent intent = new Intent(mContext, PlatChatActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("uid", list.get(pos).getUid());
				bundle.putString("remark", list.get(pos).getRemark());
				bundle.putString("nick", list.get(pos).getNick());
				bundle.putString("avatar", list.get(pos).getAvatar());

				intent.putExtras(bundle);
				// SINGLE_TOP reuses the chat activity if it is already on top instead of stacking
				// another.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mContext.startActivity(intent);

                ((TextView)view.findViewById(R.id.mRedDragView)).setVisibility(View.INVISIBLE);

				return;
			}
			break;

		case R.id.buddy_chat_scroll_list_item_btn_delete:
			// 1.更新数据库删除最近聊天纪录
			// 2.更新 ListView
			dbOperator.removeFromResentlyTalk(KDUserManager.user.getUid(), list.get(pos).getUid());

            M3GNoticeUtil.decreateValueBykey(this.mContext, "all_message", M3GNoticeUtil.readNoticeValueByKey(this.mContext, list.get(pos).getUid()));
            M3GNoticeUtil.decreateValueByKeyToKey(this.mContext, "new_message", list.get(pos).getUid());
            M3GNoticeUtil.decreateValueBykey(this.mContext, "number_of_people_send_message", 1);

			list.remove(pos);
			break;

		default:
			break;
		}
		notifyDataSetChanged();
	}
	
	public void update() {
		notifyDataSetChanged();
	}

    private class PlatChatComparator implements Comparator<Object> {
        @Override
        public int compare(Object lhs, Object rhs) {
            FriendListEntity item1 = (FriendListEntity) lhs;
            FriendListEntity item2 = (FriendListEntity) rhs;
            int state1 = 0;
            if(onlineStates.containsKey(item1.getUid())){
                state1 = onlineStates.get(item1.getUid());
            }
            int state2 = 0;
            if(onlineStates.containsKey(item2.getUid())){
                state2 = onlineStates.get(item2.getUid());
            }
            if(state1 == state2){
                // Within the same state, newer time comes first.
                return (int) (item2.getTime() - item1.getTime());
            }else{
                // A higher state value sorts first. Rows without an entry count as 0.
                return state2 - state1;
            }
        }
    }
}
