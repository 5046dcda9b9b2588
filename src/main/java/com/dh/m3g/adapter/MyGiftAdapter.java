/*
 * Shows a user's gift history as a two-column list, with each row binding two consecutive entries
 * of a shared list. In received mode each cell shows the sender, and in sent mode it shows the
 * receiver. getView picks one of two row layouts from cutType, which is fixed when the adapter is
 * built. It fills each half from the entry and from a uid-keyed user map, which must be set
 * through setUserEntityMap before the first row is drawn. Tapping a cell opens the other user's
 * profile or launches the gift animation screen; in received mode a "thank back" tap opens that
 * same screen addressed to the sender. Gift counts are drawn with digit images from giftNums, with
 * one digit for 2 to 9 and two digits for 10 or more.
 */
package com.dh.m3g.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.control.CircleImageView;
import com.dh.m3g.control.GlideImageLoader;
import com.dh.m3g.entity.CharmGiftGiveAndGetEntity;
import com.dh.m3g.friendcircle.AUserInfoHome;
import com.dh.m3g.mengsanguoolex.ShowGifAnimationActivity;
import com.dh.m3g.util.M3GTime;
import com.dh.mengsanguoolex.R;

import java.util.HashMap;
import java.util.List;

public class MyGiftAdapter extends BaseAdapter {
    private Context context;
    /**
     * The same list object the caller passed in, not a copy, so addMoreItem changes the caller's
     * list too. Row count and every index in getView are taken from its current size at call time.
     */
    public List<CharmGiftGiveAndGetEntity.ListBean> list;
    /**
     * The value "getGift" selects the received layout; any other value, including an empty one,
     * selects the sent layout. It never changes after construction, so a recycled convertView
     * always carries a holder built for the same layout.
     */
    private String cutType;
    private View viewTop;
    /**
     * Entries whose time is at or after this value get the "new" tag in received mode. A value of
     * 0 or below turns the tag off for every entry.
     */
    private long tagNewTime;
    /**
     * Keyed by uid. The display code dereferences the lookup for each shown sender (received mode)
     * or receiver (sent mode) without checking it, so every such uid needs an entry before the row
     * is bound.
     */
    private HashMap<String,CharmGiftGiveAndGetEntity.UiBean> mUserEntityMap;
    LayoutInflater inflater;
    /**
     * Digit images in order, so giftNums[d] is the picture for digit d; valid indexes are 0 to 9
     * only.
     */
    private int[] giftNums = new int[]{R.mipmap.ic_0num,R.mipmap.ic_1num,R.mipmap.ic_2num,R.mipmap.ic_3num,R.mipmap.ic_4num,R.mipmap.ic_5num,R.mipmap.ic_6num,
            R.mipmap.ic_7num,R.mipmap.ic_8num,R.mipmap.ic_9num};
    /**
     * Only stores its arguments; nothing is drawn until the list view asks for rows, and the user
     * map must be supplied separately through setUserEntityMap.
     */
    public MyGiftAdapter(Context context, List<CharmGiftGiveAndGetEntity.ListBean> list, String cutType,View viewTop,long tagNewTime) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.cutType = cutType;
        this.viewTop = viewTop;
        this.tagNewTime = tagNewTime;
    }

    /**
     * Replaces the whole lookup map. The list view must be refreshed afterwards if rows are
     * already on screen, because bound rows keep the names and avatars they were drawn with.
     */
    public void setUserEntityMap(HashMap<String,CharmGiftGiveAndGetEntity.UiBean> userEntityMap){
        this.mUserEntityMap = userEntityMap;
    }
    /**
     * Appends to the shared list in place. The list view shows the new rows only after
     * notifyDataSetChanged is called, and the user map must already hold the new senders or
     * receivers. For example, going from 5 to 7 entries raises getCount from 3 to 4.
     */
    public void addMoreItem(List<CharmGiftGiveAndGetEntity.ListBean> mList){
        list.addAll(mList);
    }

    @Override
    public int getCount() {
        if(list.size() % 2 > 0 ){
            return list.size() / 2 + 1;
        }else {
            return list.size() / 2;
        }

    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (cutType.equals("getGift")){//收礼
            // A new row is inflated once and its child views are looked up once; the holder saved
            // in the tag lets later rebinds skip findViewById.
            if (convertView == null) {
                view = inflater.inflate(R.layout.my_get_gift_item, parent , false);
                holder = new ViewHolder();
                holder.rlNewTagLeft = (RelativeLayout) view.findViewById(R.id.rl_new_tag_left);
                holder.rlItemLeft = (RelativeLayout) view.findViewById(R.id.rl_item_left);
                holder.ivGiftLogoLeft = (ImageView) view.findViewById(R.id.iv_gift_logo_left);
                holder.tvGiftNameLeft = (TextView) view.findViewById(R.id.tv_gift_name_left);
                holder.circleImageViewLeft = (CircleImageView) view.findViewById(com.dh.mengsanguoolex.R.id.circle_user_image_left);
                holder.tvSendGiftUserLeft = (TextView) view.findViewById(R.id.send_gift_user_left);
                holder.tvSendTimeLeft = (TextView) view.findViewById(R.id.send_gift_time_left);
                holder.tvThankBackLeft = (TextView) view.findViewById(R.id.tv_thank_back_left);
                holder.ivChenghaoLeft = (ImageView) view.findViewById(R.id.iv_gift_chenghao_left);
                holder.ivFirstNumLeft = (ImageView) view.findViewById(R.id.iv_gift_first_num_left);
                holder.ivSecondNumLeft = (ImageView) view.findViewById(R.id.iv_gift_second_num_left);
                holder.llGiftContentPlayAnimationLeft = (LinearLayout) view.findViewById(R.id.ll_gift_content_play_animation_left);

                holder.rlNewTagRight = (RelativeLayout) view.findViewById(R.id.rl_new_tag_right);
                holder.rlItemRight = (RelativeLayout) view.findViewById(R.id.rl_item_right);
                holder.ivGiftLogoRight = (ImageView) view.findViewById(R.id.iv_gift_logo_right);
                holder.tvGiftNameRight = (TextView) view.findViewById(R.id.tv_gift_name_right);
                holder.circleImageViewRight = (CircleImageView) view.findViewById(com.dh.mengsanguoolex.R.id.circle_user_image_right);
                holder.tvSendGiftUserRight = (TextView) view.findViewById(R.id.send_gift_user_right);
                holder.tvSendTimeRight = (TextView) view.findViewById(R.id.send_gift_time_right);
                holder.tvThankBackRight = (TextView) view.findViewById(R.id.tv_thank_back_right);
                holder.ivChenghaoRight = (ImageView) view.findViewById(R.id.iv_gift_chenghao_right);
                holder.ivFirstNumRight = (ImageView) view.findViewById(R.id.iv_gift_first_num_right);
                holder.ivSecondNumRight = (ImageView) view.findViewById(R.id.iv_gift_second_num_right);
                holder.llGiftContentPlayAnimationRight = (LinearLayout) view.findViewById(R.id.ll_gift_content_play_animation_right);

                view.setTag(holder);
            } else {
                // Reuse works because this adapter only ever inflates this one layout, so the tag
                // is always a holder for it.
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            // The tag is shown or hidden on every bind; setting it only when visible would leave a
            // recycled row's old tag showing.
            if(tagNewTime > 0 && list.get(position * 2).getTime() >= tagNewTime){
                holder.rlNewTagLeft.setVisibility(View.VISIBLE);
            }else {
                holder.rlNewTagLeft.setVisibility(View.GONE);
            }
            //从缓存拿出礼物图标
            Bitmap bitmapGiftLogoLeft = BitmapFactory.decodeFile(context.getFilesDir()+ "/" + list.get(position * 2).getItem() + "logo");
            if(bitmapGiftLogoLeft != null){
                holder.ivGiftLogoLeft.setImageBitmap(bitmapGiftLogoLeft);
            }else {
                holder.ivGiftLogoLeft.setImageResource(com.dh.paysdk.R.drawable.ic_launcher);
            }


            holder.tvGiftNameLeft.setText(list.get(position * 2).getName());//礼物名字
            // The sender's avatar is loaded into the round image, with the same placeholder
            // drawable used both while loading and on failure.
            GlideImageLoader.loadWithHolderNoAnimation(context, mUserEntityMap.get(list.get(position * 2).getSender()).getAvatar() , holder.circleImageViewLeft, R.drawable.default_buddy_avatar_circle, R.drawable.default_buddy_avatar_circle);//谁送的礼物,头像
            //用户名字
            if(!(mUserEntityMap.get(list.get(position * 2).getSender()).getNick() == null) && mUserEntityMap.get(list.get(position * 2).getSender()).getNick().length() > 0) {
                holder.tvSendGiftUserLeft.setText(mUserEntityMap.get(list.get(position * 2).getSender()).getNick());//谁送的礼物,名字
            }else {
                holder.tvSendGiftUserLeft.setText(mUserEntityMap.get(list.get(position * 2).getSender()).getUid());//谁送的礼物,名字
            }
            holder.tvSendTimeLeft.setText(M3GTime.CompareNowTimeConvertLongTimeFormatToDateTime(list.get(position * 2).getTime()));//送的时间
            // These values are copied when the row is bound, so the animation click uses this
            // entry's item, count, receiver and sender avatar. The profile and thank-back
            // listeners below instead read the list again when clicked.
            final String playAnimationIdLeft = list.get(position * 2).getItem();
            final int giftNumLeft = list.get(position * 2).getNum();
            final String uidLeft = list.get(position * 2).getReceiver();
            final String otherAvatarLeft = mUserEntityMap.get(list.get(position * 2).getSender()).getAvatar();
            // Listeners are set again on every bind, replacing the ones from the entry this
            // recycled view showed before.
            holder.llGiftContentPlayAnimationLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//播放礼物动画
                    // In received mode the receiver's uid and the sender's avatar are passed
                    // along, with the flag set to true.
                    playGiftAnimation(context, playAnimationIdLeft, giftNumLeft, uidLeft, otherAvatarLeft,true);
                }
            });
            holder.circleImageViewLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//对方的主页
                    // The list is read at click time through the captured row position, so the uid
                    // comes from whatever entry 2p holds at the moment of the click.
                    context.startActivity(new Intent(context, AUserInfoHome.class).putExtra("uid", list.get(position * 2).getSender()));
                }
            });
            holder.tvThankBackLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//回赠
                    // Does nothing unless a user is signed in with a non-empty uid.
                    if(KDUserManager.user != null && KDUserManager.user.getUid() != null && KDUserManager.user.getUid().length() > 0){
                        Intent intent = new Intent(context, ShowGifAnimationActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("uid", list.get(position * 2).getSender());
                        // Only the sender's uid is always sent; the avatar is added only when the
                        // map has an entry for the sender and its avatar is non-empty.
                        if(!(mUserEntityMap.get(list.get(position * 2).getSender()) == null) && mUserEntityMap.get(list.get(position * 2).getSender()).getAvatar() != null && mUserEntityMap.get(list.get(position * 2).getSender()).getAvatar().length() > 0) {
                            bundle1.putString("avatar", mUserEntityMap.get(list.get(position * 2).getSender()).getAvatar());//回赠头像
                        }

                        intent.putExtras(bundle1);
                        // With SINGLE_TOP, if the screen is already on top of the stack it
                        // receives the intent again instead of being opened a second time.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    }
                }
            });

            // Count display: 2 to 9 shows the multiplier and one digit; 10 or more shows two
            // digits; 1, 0 and negative counts hide all three. For example, 5 draws giftNums[5]
            // and 37 draws 3 and 7.
            if(1 < giftNumLeft && giftNumLeft < 10){
                holder.ivChenghaoLeft.setVisibility(View.VISIBLE);
                holder.ivFirstNumLeft.setVisibility(View.VISIBLE);
                // The second digit is hidden here because a recycled row may have shown a
                // two-digit count.
                holder.ivSecondNumLeft.setVisibility(View.GONE);
                setOneNumImageViewBackground(holder.ivFirstNumLeft,giftNumLeft);
            }else if (giftNumLeft >= 10){
                setTwoNumImageViewBackground(holder.ivFirstNumLeft,holder.ivSecondNumLeft,giftNumLeft);
                holder.ivChenghaoLeft.setVisibility(View.VISIBLE);
                holder.ivFirstNumLeft.setVisibility(View.VISIBLE);
                holder.ivSecondNumLeft.setVisibility(View.VISIBLE);
            }else {
                holder.ivChenghaoLeft.setVisibility(View.GONE);
                holder.ivFirstNumLeft.setVisibility(View.GONE);
                holder.ivSecondNumLeft.setVisibility(View.GONE);
            }

            // The right cell exists only when the list reaches index 2p+1. For example, with 5
            // entries, row 2 needs a size of 6, so its right cell is hidden.
            if(list.size() >= (position*2 + 2)){
                holder.rlItemRight.setVisibility(View.VISIBLE);
                if(tagNewTime > 0 && list.get(position * 2 + 1).getTime() >= tagNewTime){
                    holder.rlNewTagRight.setVisibility(View.VISIBLE);
                }else {
                    holder.rlNewTagRight.setVisibility(View.GONE);
                }
                Bitmap bitmapGiftLogoRight = BitmapFactory.decodeFile(context.getFilesDir()+ "/" + list.get(position * 2 + 1).getItem() + "logo");
                if(bitmapGiftLogoRight != null){
                    holder.ivGiftLogoRight.setImageBitmap(bitmapGiftLogoRight);
                }else {
                    holder.ivGiftLogoRight.setImageResource(com.dh.paysdk.R.drawable.ic_launcher);
                }

                holder.tvGiftNameRight.setText(list.get(position * 2 + 1).getName());//礼物名字
                GlideImageLoader.loadWithHolderNoAnimation(context, mUserEntityMap.get(list.get(position * 2 + 1).getSender()).getAvatar() , holder.circleImageViewRight, R.drawable.default_buddy_avatar_circle, R.drawable.default_buddy_avatar_circle);//谁送的礼物,头像
                //用户名字
                if(!(mUserEntityMap.get(list.get(position * 2 + 1).getSender()).getNick() == null) && mUserEntityMap.get(list.get(position * 2 + 1).getSender()).getNick().length() > 0) {
                    holder.tvSendGiftUserRight.setText(mUserEntityMap.get(list.get(position * 2 + 1).getSender()).getNick());//谁送的礼物,名字
                }else {
                    holder.tvSendGiftUserRight.setText(mUserEntityMap.get(list.get(position * 2 + 1).getSender()).getUid());//谁送的礼物,名字
                }
                holder.tvSendTimeRight.setText(M3GTime.CompareNowTimeConvertLongTimeFormatToDateTime(list.get(position * 2 + 1).getTime()));//送的时间
                final String playAnimationIdRight = list.get(position * 2 + 1).getItem();
                final int giftNumRight = list.get(position * 2 + 1).getNum();
                final String uidRight = list.get(position * 2 + 1).getReceiver();
                final String otherAvatarRight = mUserEntityMap.get(list.get(position * 2 + 1).getSender()).getAvatar();
                holder.llGiftContentPlayAnimationRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//播放礼物动画
                        playGiftAnimation(context, playAnimationIdRight, giftNumRight,uidRight, otherAvatarRight,true);
                    }
                });
                holder.circleImageViewRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//对方的主页
                        context.startActivity(new Intent(context, AUserInfoHome.class).putExtra("uid", list.get(position * 2 + 1).getSender()));
                    }
                });
                holder.tvThankBackRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//回赠
                        if(KDUserManager.user != null && KDUserManager.user.getUid() != null && KDUserManager.user.getUid().length() > 0) {
                            Intent intent1 = new Intent(context, ShowGifAnimationActivity.class);
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("uid", list.get(position * 2 + 1).getSender());
                            if (!(mUserEntityMap.get(list.get(position * 2 + 1).getSender()) == null) && mUserEntityMap.get(list.get(position * 2 + 1).getSender()).getAvatar() != null && mUserEntityMap.get(list.get(position * 2 + 1).getSender()).getAvatar().length() > 0) {
                                bundle2.putString("avatar", mUserEntityMap.get(list.get(position * 2 + 1).getSender()).getAvatar());//回赠头像
                            }

                            intent1.putExtras(bundle2);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(intent1);
                        }
                    }
                });
                if(1 < giftNumRight && giftNumRight < 10){
                    holder.ivChenghaoRight.setVisibility(View.VISIBLE);
                    holder.ivFirstNumRight.setVisibility(View.VISIBLE);
                    holder.ivSecondNumRight.setVisibility(View.GONE);
                    setOneNumImageViewBackground(holder.ivFirstNumRight,giftNumRight);
                }else if (giftNumRight >= 10){
                    setTwoNumImageViewBackground(holder.ivFirstNumRight,holder.ivSecondNumRight,giftNumRight);
                    holder.ivChenghaoRight.setVisibility(View.VISIBLE);
                    holder.ivFirstNumRight.setVisibility(View.VISIBLE);
                    holder.ivSecondNumRight.setVisibility(View.VISIBLE);
                }else {
                    holder.ivChenghaoRight.setVisibility(View.GONE);
                    holder.ivFirstNumRight.setVisibility(View.GONE);
                    holder.ivSecondNumRight.setVisibility(View.GONE);
                }


            }else {
                // INVISIBLE keeps the cell's space, so the left cell keeps its place in the row;
                // the right cell's views keep old content but are not drawn.
                holder.rlItemRight.setVisibility(View.INVISIBLE);
            }

            return view;
        }else {//送礼
            if (convertView == null) {
                view = inflater.inflate(R.layout.my_post_gift_item, parent, false);
                holder = new ViewHolder();

                holder.rlItemLeft = (RelativeLayout) view.findViewById(R.id.rl_item_left);
                holder.ivGiftLogoLeft = (ImageView) view.findViewById(R.id.iv_gift_logo_left);
                holder.tvGiftNameLeft = (TextView) view.findViewById(R.id.tv_gift_name_left);
                holder.circleImageViewLeft = (CircleImageView) view.findViewById(com.dh.mengsanguoolex.R.id.circle_user_image_left);
                holder.tvSendGiftUserLeft = (TextView) view.findViewById(R.id.send_gift_user_left);
                holder.tvSendTimeLeft = (TextView) view.findViewById(R.id.send_gift_time_left);
                holder.ivChenghaoLeft = (ImageView) view.findViewById(R.id.iv_gift_chenghao_left);
                holder.ivFirstNumLeft = (ImageView) view.findViewById(R.id.iv_gift_first_num_left);
                holder.ivSecondNumLeft = (ImageView) view.findViewById(R.id.iv_gift_second_num_left);
                holder.llGiftContentPlayAnimationLeft = (LinearLayout) view.findViewById(R.id.ll_gift_content_play_animation_left);

                holder.rlItemRight = (RelativeLayout) view.findViewById(R.id.rl_item_right);
                holder.ivGiftLogoRight = (ImageView) view.findViewById(R.id.iv_gift_logo_right);
                holder.tvGiftNameRight = (TextView) view.findViewById(R.id.tv_gift_name_right);
                holder.circleImageViewRight = (CircleImageView) view.findViewById(com.dh.mengsanguoolex.R.id.circle_user_image_right);
                holder.tvSendGiftUserRight = (TextView) view.findViewById(R.id.send_gift_user_right);
                holder.tvSendTimeRight = (TextView) view.findViewById(R.id.send_gift_time_right);
                holder.ivChenghaoRight = (ImageView) view.findViewById(R.id.iv_gift_chenghao_right);
                holder.ivFirstNumRight = (ImageView) view.findViewById(R.id.iv_gift_first_num_right);
                holder.ivSecondNumRight = (ImageView) view.findViewById(R.id.iv_gift_second_num_right);
                holder.llGiftContentPlayAnimationRight = (LinearLayout) view.findViewById(R.id.ll_gift_content_play_animation_right);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            //从缓存拿出礼物图标
            Bitmap bitmapGiftLogoLeft = BitmapFactory.decodeFile(context.getFilesDir()+ "/" + list.get(position * 2).getItem() + "logo");
            if(bitmapGiftLogoLeft != null){
                holder.ivGiftLogoLeft.setImageBitmap(bitmapGiftLogoLeft);
            }else {
                holder.ivGiftLogoLeft.setImageResource(com.dh.paysdk.R.drawable.ic_launcher);
            }


            holder.tvGiftNameLeft.setText(list.get(position * 2).getName());//礼物名字
            // In sent mode the other party is the receiver, so the avatar, name and profile all
            // come from the receiver's uid.
            GlideImageLoader.loadWithHolderNoAnimation(context, mUserEntityMap.get(list.get(position * 2).getReceiver()).getAvatar() , holder.circleImageViewLeft, R.drawable.default_buddy_avatar_circle, R.drawable.default_buddy_avatar_circle);//送给谁的礼物,头像
            //用户名字
            if(!(mUserEntityMap.get(list.get(position * 2).getReceiver()).getNick() == null) && mUserEntityMap.get(list.get(position * 2).getReceiver()).getNick().length() > 0) {
                holder.tvSendGiftUserLeft.setText(mUserEntityMap.get(list.get(position * 2).getReceiver()).getNick());//送给谁的礼物,名字
            }else {
                holder.tvSendGiftUserLeft.setText(mUserEntityMap.get(list.get(position * 2).getReceiver()).getUid());//送给谁的礼物,名字
            }
            holder.tvSendTimeLeft.setText(M3GTime.CompareNowTimeConvertLongTimeFormatToDateTime(list.get(position * 2).getTime()));//送的时间
            final String playAnimationIdLeft = list.get(position * 2).getItem();
            final int giftNumLeft = list.get(position * 2).getNum();
            // In sent mode the sender's uid and the receiver's avatar are passed, and the
            // animation is called with the flag false.
            final String uidLeft = list.get(position * 2).getSender();
            final String otherAvatarLeft = mUserEntityMap.get(list.get(position * 2).getReceiver()).getAvatar();
            holder.llGiftContentPlayAnimationLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//播放礼物动画
                    playGiftAnimation(context, playAnimationIdLeft, giftNumLeft, uidLeft, otherAvatarLeft,false);
                }
            });
            holder.circleImageViewLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//对方的主页
                    // Opens the receiver's profile, reading entry 2p from the list when clicked.
                    context.startActivity(new Intent(context, AUserInfoHome.class).putExtra("uid", list.get(position * 2).getReceiver()));
                }
            });


            // Same count rules as received mode: one digit for 2 to 9, two digits for 10 or more,
            // and nothing shown for 1 or less.
            if(1 < giftNumLeft && giftNumLeft < 10){
                holder.ivChenghaoLeft.setVisibility(View.VISIBLE);
                holder.ivFirstNumLeft.setVisibility(View.VISIBLE);
                holder.ivSecondNumLeft.setVisibility(View.GONE);
                setOneNumImageViewBackground(holder.ivFirstNumLeft,giftNumLeft);
            }else if (giftNumLeft >= 10){
                setTwoNumImageViewBackground(holder.ivFirstNumLeft,holder.ivSecondNumLeft,giftNumLeft);
                holder.ivChenghaoLeft.setVisibility(View.VISIBLE);
                holder.ivFirstNumLeft.setVisibility(View.VISIBLE);
                holder.ivSecondNumLeft.setVisibility(View.VISIBLE);
            }else {
                holder.ivChenghaoLeft.setVisibility(View.GONE);
                holder.ivFirstNumLeft.setVisibility(View.GONE);
                holder.ivSecondNumLeft.setVisibility(View.GONE);
            }

            // Same rule as received mode: the right cell is shown only when entry 2p+1 exists.
            if(list.size() >= (position*2 + 2)){
                holder.rlItemRight.setVisibility(View.VISIBLE);
                Bitmap bitmapGiftLogoRight = BitmapFactory.decodeFile(context.getFilesDir()+ "/" + list.get(position * 2 + 1).getItem() + "logo");
                if(bitmapGiftLogoRight != null){
                    holder.ivGiftLogoRight.setImageBitmap(bitmapGiftLogoRight);
                }else {
                    holder.ivGiftLogoRight.setImageResource(com.dh.paysdk.R.drawable.ic_launcher);
                }

                holder.tvGiftNameRight.setText(list.get(position * 2 + 1).getName());//礼物名字
                GlideImageLoader.loadWithHolderNoAnimation(context, mUserEntityMap.get(list.get(position * 2 + 1).getReceiver()).getAvatar() , holder.circleImageViewRight, R.drawable.default_buddy_avatar_circle, R.drawable.default_buddy_avatar_circle);//送给谁的礼物,头像
                //用户名字
                if(!(mUserEntityMap.get(list.get(position * 2 + 1).getReceiver()).getNick() == null) && mUserEntityMap.get(list.get(position * 2 + 1).getReceiver()).getNick().length() > 0) {
                    holder.tvSendGiftUserRight.setText(mUserEntityMap.get(list.get(position * 2 + 1).getReceiver()).getNick());//送给谁的礼物,名字
                }else {
                    holder.tvSendGiftUserRight.setText(mUserEntityMap.get(list.get(position * 2 + 1).getReceiver()).getUid());//送给谁的礼物,名字
                }
                holder.tvSendTimeRight.setText(M3GTime.CompareNowTimeConvertLongTimeFormatToDateTime(list.get(position * 2 + 1).getTime()));//送的时间
                final String playAnimationIdRight = list.get(position * 2 + 1).getItem();
                final int giftNumRight = list.get(position * 2 + 1).getNum();
                final String uidRight = list.get(position * 2 + 1).getSender();
                final String otherAvatarRight = mUserEntityMap.get(list.get(position * 2 + 1).getReceiver()).getAvatar();
                holder.llGiftContentPlayAnimationRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//播放礼物动画
                        playGiftAnimation(context, playAnimationIdRight, giftNumRight,uidRight, otherAvatarRight,false);
                    }
                });
                holder.circleImageViewRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//对方的主页
                        context.startActivity(new Intent(context, AUserInfoHome.class).putExtra("uid", list.get(position * 2 + 1).getReceiver()));
                    }
                });
                if(1 < giftNumRight && giftNumRight < 10){
                    holder.ivChenghaoRight.setVisibility(View.VISIBLE);
                    holder.ivFirstNumRight.setVisibility(View.VISIBLE);
                    holder.ivSecondNumRight.setVisibility(View.GONE);
                    setOneNumImageViewBackground(holder.ivFirstNumRight,giftNumRight);
                }else if (giftNumRight >= 10){
                    setTwoNumImageViewBackground(holder.ivFirstNumRight,holder.ivSecondNumRight,giftNumRight);
                    holder.ivChenghaoRight.setVisibility(View.VISIBLE);
                    holder.ivFirstNumRight.setVisibility(View.VISIBLE);
                    holder.ivSecondNumRight.setVisibility(View.VISIBLE);
                }else {
                    holder.ivChenghaoRight.setVisibility(View.GONE);
                    holder.ivFirstNumRight.setVisibility(View.GONE);
                    holder.ivSecondNumRight.setVisibility(View.GONE);
                }

            }else {
                // Keeps the empty right half's space so the last odd entry stays in the left
                // column.
                holder.rlItemRight.setVisibility(View.INVISIBLE);
            }
        }

        return view;
    }

    /**
     * Holds the child views of one row, in left and right sets; it is stored as the row's tag. In
     * sent mode the new-tag and thank-back fields are never filled.
     */
    private class ViewHolder {
        RelativeLayout rlNewTagLeft;//新内容展示标签
        RelativeLayout rlItemLeft;//左侧整项item
        ImageView ivGiftLogoLeft;//左侧送的礼物图片或图标
        TextView tvGiftNameLeft;//左侧礼物名字
        CircleImageView circleImageViewLeft;//左侧给谁送的头像
        TextView tvSendGiftUserLeft;//左侧给谁送的名字
        TextView tvSendTimeLeft;//左侧送的时间
        TextView tvThankBackLeft;//左侧回赠
        ImageView ivChenghaoLeft;//左侧乘号图片
        ImageView ivFirstNumLeft;//左侧第一位数字量
        ImageView ivSecondNumLeft;//左侧第二位位数字量
        LinearLayout llGiftContentPlayAnimationLeft;//左侧播放礼物动画

        RelativeLayout rlNewTagRight;//右侧新内容展示标签
        RelativeLayout rlItemRight;//右侧整项item
        ImageView ivGiftLogoRight;//右侧送的礼物图片或图标
        TextView tvGiftNameRight;//右侧礼物名字
        CircleImageView circleImageViewRight;//右侧给谁送的头像
        TextView tvSendGiftUserRight;//右侧给谁送的名字
        TextView tvSendTimeRight;//右侧送的时间
        TextView tvThankBackRight;//右侧回赠
        ImageView ivChenghaoRight;//右侧乘号图片
        ImageView ivFirstNumRight;//右侧第一位数字量
        ImageView ivSecondNumRight;//右侧第二位位数字量
        LinearLayout llGiftContentPlayAnimationRight;//右侧播放礼物动画
    }

    //播放礼物动画
    private void playGiftAnimation(Context context, String playAnimationId, int giftNum, String uid, String avatar,boolean isMyGetGiftAnimation){
        if(KDUserManager.user != null && KDUserManager.user.getUid() != null && KDUserManager.user.getUid().length() > 0) {
            Intent intent1 = new Intent(context, ShowGifAnimationActivity.class);
            Bundle bundle2 = new Bundle();
            bundle2.putString("playAnimationId", playAnimationId);
            bundle2.putInt("giftNum", giftNum);
            bundle2.putBoolean("isMyGetGiftAnimation", isMyGetGiftAnimation);
            bundle2.putString("uid", uid);
            // A null or empty avatar is left out of the bundle rather than sent as an empty value.
            if (avatar != null && avatar.length() > 0) {
                bundle2.putString("avatar", avatar);//回赠头像
            }
            intent1.putExtras(bundle2);
            // SINGLE_TOP stops a second copy from opening if the animation screen is already on
            // top.
            intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent1);
        }
    }


    /**
     * num must be 0 to 9, since it indexes giftNums directly. Callers only pass 2 to 9 or a single
     * digit split off a two-digit count.
     */
    private void setOneNumImageViewBackground(ImageView oneNum,int num){
        oneNum.setBackgroundResource(giftNums[num]);
    }

    private void setTwoNumImageViewBackground(ImageView twoNumFirst,ImageView twoNumSecond,int num){
        // Splits the count into tens and units; for example, 37 gives 3 and 7. Both digits index
        // giftNums, and there are only two digit images, so a count above 99 shows as 99.
        num = Math.min(num, 99);
        int firstNumber = num / 10;
        int secondNumber = num - firstNumber * 10;
        // After the cap and the 10-or-more condition at the call sites, the tens digit is 1 to 9
        // and the units digit is 0 to 9, so both are valid indexes.
        setOneNumImageViewBackground(twoNumFirst,firstNumber);
        setOneNumImageViewBackground(twoNumSecond,secondNumber);
    }
}
