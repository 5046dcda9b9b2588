/*
 * Position 0 is a header and every later position maps to one conversation, shifted by HEAD_NUM.
 * Two view types keep recycled header and row views apart. Batch marks are kept twice: by
 * conversation index in stateCheckedMap, for redrawing check boxes, and as entity objects in
 * listDelete, for the caller. The platform's connection state is cached and is read again only by
 * updatePlatOffline or update.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.service.M3GService;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.notice.M3GNoticeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent chats of the old main screen's chat tab: a header (the offline hint, shown while the
 * chat server or the platform's connection is down, and the red packet offer when the screen has
 * its address), then a row a conversation (avatar, name, last message, time, unread count). A row
 * opens the chat; its delete button drops the conversation from the recent list; in batch mode a
 * row toggles its check box and the checked conversations are in getListDelete().
 */
public class ChatHSViewAdapter extends BaseAdapter {
    /**
     * Header rows before the conversations; position 3 shows list index 2.
     */
    private static final int HEAD_NUM = 1;

    private final Context mContext;
    private final LayoutInflater inflater;
    private final int mScreenWidth;
    private final String redPacketUrl;
    private final BSDataBaseOperator dbOperator;
    private List<FriendListEntity> list;
    private boolean platOffline;
    private boolean isBatchOperate = false;
    /**
     * Marks keyed by conversation index, so a recycled row view redraws the mark of whatever index
     * it now shows.
     */
    private final SparseBooleanArray stateCheckedMap = new SparseBooleanArray();
    private List<FriendListEntity> listDelete = new ArrayList<>();

    public ChatHSViewAdapter(Context context, List<FriendListEntity> list, int screenWidth, String redPacketUrl) {
        this.mContext = context;
        this.list = list;
        this.mScreenWidth = screenWidth;
        this.redPacketUrl = redPacketUrl;
        this.inflater = LayoutInflater.from(context);
        this.dbOperator = new BSDataBaseOperator(context);
        // platOffline is read once here and changes only through updatePlatOffline or update.
        updatePlatOffline();
    }

    @Override
    public int getCount() {
        // A null or empty list still gives one row, the header.
        return HEAD_NUM + (list == null ? 0 : list.size());
    }

    @Override
    public Object getItem(int position) {
        // The header position has no item and returns null.
        return position < HEAD_NUM || list == null ? null : list.get(position - HEAD_NUM);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and 1 a conversation, so the ListView only hands a header view back
        // to position 0.
        return position < HEAD_NUM ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < HEAD_NUM) {
            View head = convertView != null ? convertView : inflater.inflate(R.layout.chat_hs_list_header, parent, false);
            // The chat server thread is checked on every draw, while the platform state comes from
            // the cached flag.
            boolean offline = M3GService.getCsThread() == null || platOffline;
            head.findViewById(R.id.chat_list_ll_off_line).setVisibility(offline ? View.VISIBLE : View.GONE);
            View redPacket = head.findViewById(R.id.chat_list_red_packet);
            // A null or empty address hides the red packet offer.
            if (redPacketUrl == null || redPacketUrl.length() == 0) {
                redPacket.setVisibility(View.GONE);
            } else {
                redPacket.setVisibility(View.VISIBLE);
                redPacket.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, InformationWebView.class);
                        intent.putExtra("link", redPacketUrl);
                        mContext.startActivity(intent);
                    }
                });
            }
            return head;
        }
        final int pos = position - HEAD_NUM;
        final FriendListEntity friend = list.get(pos);
        View row = convertView != null ? convertView : inflater.inflate(R.layout.chat_hs_list_item, parent, false);
        // The row's content is sized to the full screen width, whatever the layout sets.
        row.findViewById(R.id.chat_item_content).getLayoutParams().width = mScreenWidth;
        row.scrollTo(0, 0); // a row reused from one swiped open shows from its start
        ((TextView) row.findViewById(R.id.chat_item_name)).setText(friend.getNick());
        ((TextView) row.findViewById(R.id.chat_item_last)).setText(friend.getLastRecord());
        ((TextView) row.findViewById(R.id.chat_item_time)).setText(friend.getTime() > 0
                ? DateFormat.format("MM-dd HH:mm", friend.getTime()) : "");
        TextView unread = (TextView) row.findViewById(R.id.chat_item_unread);
        unread.setText(String.valueOf(friend.getUnRead()));
        // A count of zero or below hides the badge.
        unread.setVisibility(friend.getUnRead() > 0 ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance().displayImage(friend.getAvatar(), (ImageView) row.findViewById(R.id.chat_item_avatar),
                KDApplication.dioCircleAvatarOptions);

        final CheckBox cbx = (CheckBox) row.findViewById(R.id.chat_item_check_box);
        View delete = row.findViewById(R.id.chat_item_btn_delete);
        // SparseBooleanArray gives false for an index never put, so rows start unchecked.
        cbx.setChecked(stateCheckedMap.get(pos));
        // In batch mode the check box takes the delete button's place.
        cbx.setVisibility(isBatchOperate ? View.VISIBLE : View.GONE);
        delete.setVisibility(isBatchOperate ? View.GONE : View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no logged-in user, the database entry stays, but the notice counts and the
                // shown list still drop the conversation.
                if (KDUserManager.user != null) {
                    dbOperator.removeFromResentlyTalk(KDUserManager.user.getUid(), friend.getUid());
                }
                // The friend's count is subtracted from the "all_message" total before it is
                // cleared. The reverse order would subtract the cleared value.
                M3GNoticeUtil.decreateValueBykey(mContext, "all_message", M3GNoticeUtil.readNoticeValueByKey(mContext, friend.getUid()));
                M3GNoticeUtil.clearValueByKey(mContext, friend.getUid());
                list.remove(friend);
                notifyDataSetChanged();
            }
        });
        row.findViewById(R.id.chat_item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In batch mode a tap only toggles the mark and the delete list, and no chat
                // opens.
                if (isBatchOperate) {
                    cbx.toggle();
                    stateCheckedMap.put(pos, cbx.isChecked());
                    if (cbx.isChecked()) {
                        listDelete.add(friend);
                    } else {
                        listDelete.remove(friend);
                    }
                    return;
                }
                Intent intent = new Intent(mContext, AChatActivity.class);
                Bundle b = new Bundle();
                b.putString("uid", friend.getUid());
                b.putString("remark", friend.getRemark());
                b.putString("nick", friend.getNick());
                b.putString("avatar", friend.getAvatar());
                intent.putExtras(b);
                // SINGLE_TOP reuses a chat screen that is already at the top instead of stacking
                // another.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intent);
                // overridePendingTransition is an Activity method, so the slide only plays when
                // the context is one.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
        return row;
    }

    /** Reads again whether the platform's connection is down (the header's offline hint). */
    public void updatePlatOffline() {
        // A missing platform thread counts as offline.
        platOffline = M3GService.getPlatThread() == null;
    }

    /** Shows the current connection state and list again. */
    public void update() {
        updatePlatOffline();
        notifyDataSetChanged();
    }

    public void setBatchOperateState(boolean isBatch) {
        // Takes effect on the next redraw, so the caller must notify the adapter.
        this.isBatchOperate = isBatch;
    }

    /** Checks or unchecks every conversation; the delete list is the caller's. */
    public void setStateCheckedMap(boolean state) {
        // With 3 conversations, indexes 0, 1 and 2 get the state. Nothing redraws until the caller
        // notifies.
        for (int i = 0; list != null && i < list.size(); i++) {
            stateCheckedMap.put(i, state);
        }
    }

    public List<FriendListEntity> getListDelete() {
        // This is the adapter's own list, so the caller's changes to it affect later toggles.
        return listDelete;
    }

    /** The caller refreshes with notifyDataSetChanged. */
    public void setList(List<FriendListEntity> list) {
        // stateCheckedMap and listDelete are kept, so marks carry over by index onto the new list.
        this.list = list;
    }
}
