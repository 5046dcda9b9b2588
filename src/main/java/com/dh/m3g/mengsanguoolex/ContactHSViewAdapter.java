/*
 * Backs a contact list with three fixed header rows (new friend requests with a count badge, a
 * platform contacts entry, a charm ranking entry), then one row per friend, then a footer with the
 * friend count when there is at least one friend. Each friend row sits in a horizontal scroll view
 * that swipes left to reveal a delete button, and the static indexHolder tracks the one row left
 * open. Batch mode swaps the delete button for a checkbox and records choices in stateCheckedMap,
 * keyed by list index, and in listDelete. Header taps and delete taps reach this adapter's
 * onClick, which reads the row position from the view's tag and refreshes the list afterwards.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.eventbusclass.EventBusMainManager;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.notice.M3GNoticeUtil;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;
import com.dh.platform.PlatMainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ContactHSViewAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Set by the swipe listener: cleared on DOWN and set on MOVE, so that on UP a drag snaps the
     * row while a plain tap falls through.
     */
    private static boolean isMove;
    private static String TAG = "ContactHSViewAdapter";
    /**
     * The friend row whose delete button is currently swiped open, or null; it is static, so it is
     * shared by all instances, and the constructor resets it.
     */
    static public ViewHolder indexHolder;
    private LayoutInflater inflater;
    private List<FriendListEntity> list;
    /**
     * Width forced onto each row's content view, so the content fills the screen and the delete
     * button starts off to the right.
     */
    private int mScreentWidth;
    private Context mContext;

    private BSDataBaseOperator dbOperator;
    /**
     * Count of fixed rows before the first friend, so the friend at list index i is shown at
     * position i + headNum.
     */
    private int headNum = 3;
    /**
     * 1 while the footer row is present and 0 otherwise; getCount recomputes it on every call.
     */
    private int lastNum = 1;
    // 是否批量编辑
    private boolean isBatchOperate = false;
    //批量删除checkBox状态
    private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();
    //被删除列表
    private List<FriendListEntity> listDelete = new ArrayList<>();

    public ContactHSViewAdapter(Context context, List<FriendListEntity> list, int ScreentWidth) {
        this.mContext = context;
        this.mScreentWidth = ScreentWidth;
        inflater = LayoutInflater.from(mContext);
        this.list = list;
        indexHolder = null;
        dbOperator = new BSDataBaseOperator(context);
    }

    /**
     * With 5 friends this gives 5 + 3 + 1 = 9 rows; an empty or null list gives just the 3
     * headers.
     */
    public int getCount() {
        if (list == null || list.size() == 0) {
            lastNum = 0;
        } else {
            lastNum = 1;
        }
        if (list == null) {
            return headNum;
        }
        return list.size() + headNum + lastNum;
    }

    /**
     * Positions 0 and 1 return null; any other position is mapped to list index position -
     * headNum.
     */
    public Object getItem(int position) {
        if (position <= 1) {
            return null;
        }

        if (list == null) {
            return null;
        }
        return list.get(position - headNum);
    }

    /**
     * Positions 0 and 1 return themselves, and others return their list index, so position 4 gives
     * 1 and position 2 gives -1.
     */
    public long getItemId(int position) {
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else {
            return position - headNum;
        }
    }

    /**
     * Header and footer rows are inflated fresh on every call and never set a tag on their root,
     * so a recycled header view gives a null holder below and a new friend row is inflated
     * instead.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            convertView = inflater.inflate(R.layout.buddy_has_new_friend, null);
            TextView mHasNewfriend_Noice_TextView = (TextView) convertView.findViewById(R.id.has_new_friend_list_notice);
            int requestNum = M3GNoticeUtil.readNoticeValueByKey(mContext, "request_add_friend");
            // The badge shows the stored count of friend requests and is hidden when that count is
            // zero.
            if (requestNum == 0) {
                mHasNewfriend_Noice_TextView.setVisibility(View.GONE);
            } else {
                mHasNewfriend_Noice_TextView.setText(requestNum + "");
                mHasNewfriend_Noice_TextView.setVisibility(View.VISIBLE);
            }

            RelativeLayout RelativeLayout_Btn = (RelativeLayout) convertView.findViewById(R.id.buddy_has_new_friend_relativelayout_btn);
            RelativeLayout_Btn.setOnClickListener(this);
            // onClick casts this tag to int, so every view given this adapter as its click
            // listener must carry an Integer tag.
            RelativeLayout_Btn.setTag(position);

            return convertView;
        } else if (position == 1) {
            convertView = inflater.inflate(R.layout.buddy_meng_san_friend, null);
            RelativeLayout RelativeLayout_Btn = (RelativeLayout) convertView.findViewById(R.id.meng_san_relativelayout_btn);
            RelativeLayout_Btn.setOnClickListener(this);
            RelativeLayout_Btn.setTag(position);
            RelativeLayout_Btn.setVisibility(View.VISIBLE);
            return convertView;
        } else if (position == 2) {
            convertView = inflater.inflate(R.layout.charm_ranking_item_layout, null);
            RelativeLayout RelativeLayout_Btn = (RelativeLayout) convertView.findViewById(R.id.charm_ranking_relativeLayout_btn);
            ImageView mImageView_Notice = (ImageView) convertView.findViewById(R.id.charm_ranking_list_notice);
            RelativeLayout_Btn.setOnClickListener(this);
            RelativeLayout_Btn.setTag(position);
            mImageView_Notice.setVisibility(View.GONE);
            return convertView;
        }
        // Footer position equals list size + headNum, so with 5 friends it is position 8.
        if (position==list.size() + headNum && list.size() > 0) {
            convertView = inflater.inflate(R.layout.show_how_many_friend, null);
            TextView contactFriendNums = (TextView) convertView.findViewById(R.id.contact_friend_nums);
            contactFriendNums.setText(list.size() + "位联系人");
            return convertView;
        }
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = null;
        }
        if (holder == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.buddy_contact_scroll_list_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.contact_name);
            holder.first = (TextView) convertView.findViewById(R.id.contact_item_first);
            holder.avatar = (ImageView) convertView.findViewById(R.id.contact_image);
            holder.sign = (TextView) convertView.findViewById(R.id.contact_list_sign);
            holder.cbx = (CheckBox) convertView.findViewById(R.id.contact_item_check_box);

            holder.content = convertView.findViewById(R.id.contact_scroll_list_rl);
            holder.hsView = (HorizontalScrollView) convertView.findViewById(R.id.contact_scroll_list_hsv);
            holder.llDelete = (LinearLayout) convertView.findViewById(R.id.contact_scroll_list_item_btn_delete);
            holder.llDelete.setOnClickListener(this);
            // The swipe listener is kept in the holder so it can be detached from the user's own
            // row and attached again when the view is reused for another friend.
            holder.hsView.setOnTouchListener(holder.touchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // The holder comes from the scroll view's tag, set when the row is first
                    // built.
                    ViewHolder holder = (ViewHolder) view.getTag();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            isMove = false;
                            // Touching or dragging any other row closes the row that was left
                            // open, so at most one stays open.
                            if (indexHolder != null && holder != indexHolder) {

                                indexHolder.hsView.smoothScrollTo(0, 0);
                                indexHolder = null;

                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            isMove = true;

                            if (indexHolder != null && holder != indexHolder) {

                                indexHolder.hsView.smoothScrollTo(0, 0);
                                indexHolder = null;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (isMove) {

                                int scrollX = holder.hsView.getScrollX();
                                int actionW = holder.llDelete.getWidth();
                                // Snap rule: with a 200 px delete button, a scroll of 90 px is
                                // under half and closes the row, while 120 px opens it fully to
                                // 200 px and records it as indexHolder. Returning true consumes
                                // the UP so the scroll view does not run its own fling.
                                if (scrollX < actionW / 2) {

                                    holder.hsView.smoothScrollTo(0, 0);
                                    indexHolder = null;
                                } else {

                                    holder.hsView.smoothScrollTo(actionW, 0);
                                    indexHolder = holder;
                                }

                                return true;

                            }

                            break;
                    }
                    return false;
                }
            });
            // Content width must equal the screen width for the half-width snap rule to line up
            // with the hidden button.
            holder.content.getLayoutParams().width = mScreentWidth;

            convertView.setTag(holder);
            holder.hsView.setTag(holder);
        }
        // Tags are refreshed on every bind because a recycled holder may now show a different
        // position.
        holder.content.setTag(position);
        holder.llDelete.setTag(position);
        // Any row still open is snapped shut at once, without animation, so a recycled view never
        // shows an open delete button at a new position.
        if (indexHolder != null) {
            if (indexHolder.hsView.getScrollX() != 0) {
                indexHolder.hsView.scrollTo(0, 0);
                indexHolder = null;
            }

        }
        // A section letter is shown only when a friend's first character differs from the previous
        // friend's. The first friend (position 3) gives index -1, so lastString stays empty and
        // its letter always shows; two friends both starting with "L" show the letter only on the
        // first.
        String lastString="";

        if((position-1-headNum)>=0) {
            lastString=(String) list.get(position - 1-headNum).getFirst().subSequence(0, 1);
        }
        String nick = list.get(position-headNum).getNick();
        String first = (String) list.get(position-headNum).getFirst().subSequence(0, 1);
        if (!lastString.equals(first)) {
            holder.first.setText(first);
            holder.first.setVisibility(View.VISIBLE);
        } else {
            holder.first.setVisibility(View.GONE);
        }

        holder.name.setText(nick);

        String imgunl = list.get(position-headNum).getAvatar();
        if (list.get(position-headNum).getSign() == null) {
            holder.sign.setVisibility(View.GONE);
        } else {
            holder.sign.setText(list.get(position-headNum).getSign());
            holder.sign.setVisibility(View.VISIBLE);
        }

        ImageLoader.getInstance().displayImage(imgunl, holder.avatar, KDApplication.dioCircleAvatarOptions);
        // A list index missing from the map reads as false, so the box starts unchecked.
        holder.cbx.setChecked(stateCheckedMap.get(position-headNum));
        if (isBatchOperate) {
            holder.llDelete.setVisibility(View.GONE);
            holder.cbx.setVisibility(View.VISIBLE);
        } else {
            holder.llDelete.setVisibility(View.VISIBLE);
            holder.cbx.setVisibility(View.GONE);
        }
        // Swaps in a pressed background during the touch and restores it on UP or CANCEL;
        // returning false lets the click listener still fire.
        holder.content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(com.dh.paysdk.R.drawable.buddy_contact_lsit_bg_clicked);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        v.setBackgroundResource(com.dh.paysdk.R.drawable.buddy_contact_lsit_bg_clicked);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setBackgroundResource(com.dh.paysdk.R.drawable.buddy_contact_list_bg_nor);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundResource(com.dh.paysdk.R.drawable.buddy_contact_list_bg_nor);
                        break;
                }
                return false;
            }
        });

        final ViewHolder finalHolder = holder;
        holder.content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The index is read from the tag at click time, not from the captured position,
                // since the holder may have been rebound since this listener was set.
                int pos = (Integer) finalHolder.content.getTag()-headNum;
                // In batch mode a tap toggles the checkbox and keeps stateCheckedMap and
                // listDelete in step, and the user's own entry can never be selected.
                if (isBatchOperate) {
                    //排除自己
                    if (KDUserManager.loginUser!=null&&
                            KDUserManager.loginUser.getUid()!=null &&
                            KDUserManager.loginUser.getUid().equals(list.get(pos).getUid())) {
                        return;
                    }
                    M3GLOG.logD("batchOperate", "好友CheckBox-处理前状态："+finalHolder.cbx.isChecked()+"--当前position="+pos);
                    finalHolder.cbx.toggle();
                    M3GLOG.logD("batchOperate", "好友CheckBox-处理后状态："+finalHolder.cbx.isChecked()+"--当前position="+pos);
                    stateCheckedMap.put(pos, finalHolder.cbx.isChecked());
                    if (finalHolder.cbx.isChecked()) {
                        listDelete.add(list.get(pos));
                    } else {
                        // Removal matches by the entity's equals, so only an entry added by an
                        // earlier tap is taken out.
                        listDelete.remove(list.get(pos));
                    }
                } else if (indexHolder == null) {
                    Intent intent = new Intent(mContext, UserInfoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", list.get(pos).getUid());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    openPageAnim(mContext);
                }

            }
        });

        // The user's own row has no swipe, no delete button and no checkbox; the else branch
        // reattaches the swipe listener when a recycled view moves on to another friend.
        if(KDUserManager.loginUser!=null&&KDUserManager.loginUser.getUid()!=null && KDUserManager.loginUser.getUid().equals(list.get(position-headNum).getUid())){
            //删除滑动事件
            holder.hsView.setOnTouchListener(null);
            holder.llDelete.setVisibility(View.GONE);
            holder.cbx.setChecked(false);
            holder.cbx.setVisibility(View.GONE);
        } else {
            holder.hsView.setOnTouchListener(holder.touchListener);
        }

        return convertView;
    }

    /**
     * Caches a friend row's child views; it is stored as the tag of both the row root and its
     * scroll view.
     */
    class ViewHolder {
        public TextView name;
        public TextView first;
        public ImageView avatar;
        public TextView sign;
        public View content;
        public HorizontalScrollView hsView;
        public LinearLayout llDelete;
        public CheckBox cbx;
        public View.OnTouchListener touchListener;

    }

    /**
     * Only sets the flag, so rows already on screen keep their old look until they are bound
     * again.
     */
    public void setBatchOperateState(boolean isBatch) {
        this.isBatchOperate = isBatch;
    }

    // 设置全选全不选
    public void setStateCheckedMap(boolean state) {
        for (int i =0;i< list.size();i++) {
            //排除自己
            if (KDUserManager.loginUser!= null &&
                        KDUserManager.loginUser.getUid()!=null &&
                        KDUserManager.loginUser.getUid().equals(list.get(i).getUid())) {
                continue;
            }
            stateCheckedMap.put(i, state);
        }

    }


    /**
     * The cast requires the adapter's context to be an Activity.
     */
    public void openPageAnim(Context c) {
        ((Activity) c).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void onClick(View v) {
        // Every view routed here has an Integer tag set in getView, so this unboxing is safe for
        // the ids handled below.
        int tag= (int) v.getTag();
        switch (v.getId()) {
            case R.id.buddy_has_new_friend_relativelayout_btn:
                Intent intent = new Intent(mContext, ANewFriendActivity.class);
                mContext.startActivity(intent);
                openPageAnim(mContext);
                // The request count is read before it is cleared so that it can be subtracted from
                // the overall message total.
                int tester = M3GNoticeUtil.readNoticeValueByKey(mContext, "request_add_friend");

                M3GNoticeUtil.decreateValueBykey(mContext, "all_message",tester);

                M3GNoticeUtil.clearValueByKey(mContext, "request_add_friend");
                // v is the header's clickable layout, so the badge is looked up inside it and
                // hidden at once, without waiting for a rebind.
                TextView mHasNewfriend_Noice_TextView = (TextView) v.findViewById(R.id.has_new_friend_list_notice);
                mHasNewfriend_Noice_TextView.setVisibility(View.GONE);
                break;
            case R.id.meng_san_relativelayout_btn:
                M3GUserAction.getInstance().saveOneOption(mContext, "S137");
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("showContactPage", true);
                Intent intent2 = new Intent(mContext,PlatMainActivity.class);
                intent2.putExtras(bundle1);
                mContext.startActivity(intent2);
                openPageAnim(mContext);
                break;
            case R.id.charm_ranking_relativeLayout_btn:
                // The ranking page opens only for a logged-in user with a non-empty uid and a
                // loaded user object; the red-dot flag, the event post and hiding the notice run
                // in every case.
                if(KDUserManager.loginUser!=null&&KDUserManager.loginUser.getUid()!=null && KDUserManager.loginUser.getUid().length() > 0){
                    if(KDUserManager.user!=null){
                        Intent intent1 = new Intent(mContext, CharmListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("myUid",KDUserManager.loginUser.getUid());
                        bundle.putString("userToken",KDUserManager.loginUser.getToken());
                        intent1.putExtras(bundle);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.startActivity(intent1);
                        openPageAnim(mContext);
                    }

                }
                M3GNoticeUtil.setNoticeByKeyNoLogin(mContext,"charm_ranking_new", 1);//魅力榜红点

                EventBus.getDefault().post(new EventBusMainManager(0,"charm_ranking"));

                View mNoticeView = v.findViewById(R.id.charm_ranking_list_notice);
                mNoticeView.setVisibility(View.GONE);
                break;
            case R.id.contact_scroll_list_item_btn_delete:
                // If there is no client thread, or the delete request returns false, an offline
                // toast is shown and the local data is left unchanged.
                ClientServerThread client = M3GService.getCsThread();
                int pos = tag-headNum;

                if (client != null) {
                    if (!client.deleteBuddyRelationshipWith(list.get(pos).getUid())) {

                        Toast.makeText(mContext, "您已处于离线状态！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                } else {
                    Toast.makeText(mContext, "您已处于离线状态！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // After the request succeeds, the friend is removed from the local database, any
                // pending request from that uid is ignored, that uid's new message count is
                // reduced, and the entry is dropped from the list.
                dbOperator.deleteFriend(KDUserManager.user.getUid(), list.get(pos).getUid());
                dbOperator.ignoreNewFriendRequest(KDUserManager.user.getUid(), list.get(pos).getUid());

                M3GNoticeUtil.decreateValueByKeyToKey(mContext,"new_message",list.get(pos).getUid());
                list.remove(pos);
                break;
            default:
                break;
        }

        // Runs after every handled id, including the offline case, so headers and rows are redrawn
        // from current state.
        notifyDataSetChanged();
    }

    public List<FriendListEntity> getList() {
        return list;
    }

    /**
     * Replaces the backing list without refreshing; stateCheckedMap stays keyed to the old
     * indexes.
     */
    public void setList(List<FriendListEntity> list) {
        this.list = list;
    }

    public List<FriendListEntity> getListDelete() {
        return listDelete;
    }

    /**
     * Replaces the batch deletion list that row taps will add to and remove from.
     */
    public void setListDelete(List<FriendListEntity> listDelete) {
        this.listDelete = listDelete;
    }


}
