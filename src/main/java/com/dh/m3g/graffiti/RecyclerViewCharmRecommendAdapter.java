/*
 * Binds a list of user summaries to recommendation rows that show an avatar, a popularity value, a
 * display name, the follow state, an optional reward button and up to three defender avatars
 * looked up by uid in a caller-supplied map. onCreateViewHolder inflates each row and caches its
 * child views in the holder. onBindViewHolder fills those views and attaches click handlers that
 * open a profile page, a reward animation page or a defender list, or send a follow request. The
 * list is shared with the caller, and a successful follow writes the new relation back into its
 * item so later rebinds keep the followed label.
 */
package com.dh.m3g.graffiti;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.kd.messenger.DhKdMessenger;
import com.dh.m3g.common.UserManager;
import com.dh.m3g.control.CircleImageView;
import com.dh.m3g.control.GlideImageLoader;
import com.dh.m3g.friendcircle.AUserInfoHome;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.mengsanguoolex.DefendListActivity;
import com.dh.m3g.mengsanguoolex.ShowGifAnimationActivity;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.tjl.store.utils.NumberCovertUtil;
import com.dh.m3g.util.MyToast;
import com.dh.mengsanguoolex.R;

import java.util.HashMap;
import java.util.List;

public class RecyclerViewCharmRecommendAdapter extends RecyclerView.Adapter<RecyclerViewCharmRecommendAdapter.ViewHolder>
{
    private LayoutInflater mInflater;
    /**
     * The caller's list itself, not a copy, so relation changes made by the follow click land in
     * the caller's items too.
     */
    private List<GetGraffitiReturn.UserSimple> mDatas;
    /**
     * Maps a user uid to that user's defender image sources; the empty map created here is
     * replaced by the constructor argument.
     */
    private HashMap<String, String[]> defenderIconMaps = new HashMap<>();
    private Context mContext;
    /**
     * Keeps all three arguments by reference; the same context builds the inflater, loads images
     * and starts every activity opened from a row.
     */
    public RecyclerViewCharmRecommendAdapter(Context context , List<GetGraffitiReturn.UserSimple> datas, HashMap<String, String[]> maps)
    {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        defenderIconMaps = maps;
        mContext = context;
    }

    /**
     * Row click callback type, receiving the clicked view and its adapter position.
     */
    public static interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount()
    {
        // Row count follows the shared list, so the caller must notify the adapter after changing
        // its size.
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // attachToRoot is false because RecyclerView attaches the row itself; child views are
        // looked up once here and cached in the holder so binding does not repeat findViewById.
        View view = mInflater.inflate(R.layout.graffiti_charm_recommend_item,
                viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.iv_user_image = (CircleImageView) view.findViewById(R.id.circle_user_image);
        viewHolder.iv_defender_no1 = (ImageView)view.findViewById(R.id.circle_defend_no1);
        viewHolder.iv_defender_no2 = (ImageView)view.findViewById(R.id.circle_defend_no2);
        viewHolder.iv_defender_no3 = (ImageView)view.findViewById(R.id.circle_defend_no3);
        viewHolder.tv_charm_value = (TextView)view.findViewById(R.id.tv_charm_value);
        viewHolder.tv_attention = (TextView)view.findViewById(R.id.tv_attention);
        viewHolder.tv_reward = (TextView)view.findViewById(R.id.tv_reward);
        viewHolder.tv_username = (TextView)view.findViewById(R.id.tv_username);
        viewHolder.ll_defender = (LinearLayout)view.findViewById(R.id.ll_defend);

        return viewHolder;
    }

    public void onBindViewHolder(final ViewHolder viewHolder, final int position)
    {
        // Holders are recycled, so each view that one branch below changes is also set in the
        // other branch; otherwise a row would keep values from the user it showed before.
        GlideImageLoader.loadWithHolderNoAnimation(mContext, mDatas.get(position).icon, viewHolder.iv_user_image, com.dh.paysdk.R.drawable.ic_launcher, R.drawable.default_buddy_avatar_circle);
        // The raw popularity number is formatted by NumberCovertUtil before the label text is put
        // in front of it.
        String charm = NumberCovertUtil.NumConvertToChinese(mDatas.get(position).charm);
        viewHolder.tv_charm_value.setText("人气值 "+ charm);
        // Falls back to the uid when nick is null or empty, so the name view is not left blank
        // while a uid is present.
        if (mDatas.get(position).nick != null && mDatas.get(position).nick.length() != 0) {
            viewHolder.tv_username.setText(mDatas.get(position).nick);
        } else {
            viewHolder.tv_username.setText(mDatas.get(position).uid);
        }
        // Shows the followed label when the stored relation equals the attention type number, or
        // when the row's uid equals the current user's uid, so a user's own row offers no follow
        // action.
        if (mDatas.get(position).at == DhKdMessenger.KDRelationType.TYPE_ATTENTION.getNumber()
                || (UserManager.user.getUid() != null && mDatas.get(position).uid.equals(UserManager.user.getUid()))) { //已经关注
            viewHolder.tv_attention.setText("已关注");
        } else {                                                                      //未关注
            viewHolder.tv_attention.setText("关注");
        }

        // Listeners capture the position this row was bound at rather than reading it at click
        // time.
        viewHolder.iv_user_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks that the captured position still fits the list before indexing it.
                if (position >= 0 && mDatas != null && position < mDatas.size())
                {
                    // The profile page starts only when ManageHandler reports no handler
                    // registered under AUserInfoHome's class name; otherwise the click does
                    // nothing.
                    if (!ManageHandler.hasHandler(AUserInfoHome.class.getName())) {
                        Intent agent = new Intent(mContext, AUserInfoHome.class);
                        // SINGLE_TOP reuses an AUserInfoHome already at the top of the task
                        // instead of stacking another; the extras carry the target uid and
                        // GraffitiActivity's class name as the source.
                        agent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", mDatas.get(position).uid);
                        bundle.putString("from", GraffitiActivity.class.getName());
                        agent.putExtras(bundle);
                        mContext.startActivity(agent);
                    }
                }
            }
        });
        viewHolder.tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Already followed: only a toast with the followed text is shown and no request is
                // sent.
                if (mDatas.get(position).at == DhKdMessenger.KDRelationType.TYPE_ATTENTION.getNumber()) {
                    MyToast.showToast(mContext, "已关注");
                } else {
                    // Because of short-circuit order, attentionUser runs only for a non-empty uid;
                    // a false result is handled like a missing uid, showing the failure toast and
                    // restoring the unfollowed label.
                    if ( mDatas.get(position) == null || mDatas.get(position).uid == null || mDatas.get(position).uid.length() <= 0 ||
                            !M3GService.getCsThread().attentionUser(mDatas.get(position).uid)) {
                        MyToast.showToast(mContext,"关注失败");
                        viewHolder.tv_attention.setText("关注");
                    }else {
                        // On success both the label and the item's at field change, so a later
                        // rebind of this row takes the followed branch above.
                        viewHolder.tv_attention.setText("已关注");
                        mDatas.get(position).at = DhKdMessenger.KDRelationType.TYPE_ATTENTION.getNumber();
                    }
                }
            }
        });
        // The reward button appears only when award is exactly 1, and its listener is set only in
        // this branch; a hidden button keeps any older listener but cannot be clicked while GONE.
        if (mDatas.get(position).award == 1) {
            viewHolder.tv_reward.setVisibility(View.VISIBLE);
            viewHolder.tv_reward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the animation screen with this row's uid and avatar as extras.
                    Intent intent = new Intent(mContext, ShowGifAnimationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", mDatas.get(position).uid);
                    bundle.putString("avatar", mDatas.get(position).icon);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);
                }
            });
        } else {
            viewHolder.tv_reward.setVisibility(View.GONE);
        }

        viewHolder.ll_defender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The defender list opens only when a logged-in user with a non-empty uid and a
                // non-null current user both exist; otherwise the click is ignored.
                if (UserManager.loginUser != null && UserManager.loginUser.getUid()!=null &&
                        UserManager.loginUser.getUid().length() > 0 && UserManager.user != null) {
                    Intent intent = new Intent(mContext, DefendListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("myUid", UserManager.loginUser.getUid());
                    bundle.putString("otherUid",mDatas.get(position).uid);
                    bundle.putString("userToken", UserManager.loginUser.getToken());
                    // On the user's own row the name comes from the current user's nick; on any
                    // other row it is the row's nick, which may be null or empty.
                    if (mDatas.get(position).uid.equals(UserManager.loginUser.getUid())) {
                        bundle.putString("userName", UserManager.user.getNick());
                    } else {
                        bundle.putString("userName", mDatas.get(position).nick);
                    }
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);
                }
            }
        });

        // Defender icons are looked up by the row's uid; each branch below sets the visibility of
        // all three slots so a recycled row never keeps icons from its previous user.
        String[] strArray = defenderIconMaps.get(mDatas.get(position).uid);
        if (strArray != null && strArray.length > 0){
            // Slots fill in array order, up to three: a length of 2 shows slots one and two and
            // hides three, while a length of 5 takes the default branch and shows indices 0 to 2,
            // ignoring the rest.
            switch (strArray.length) {
                case 1:
                    viewHolder.iv_defender_no1.setVisibility(View.VISIBLE);
                    GlideImageLoader.loadWithHolderNoAnimation(mContext, strArray[0], viewHolder.iv_defender_no1, R.drawable.default_buddy_avatar_circle, R.drawable.default_buddy_avatar_circle);
                    viewHolder.iv_defender_no2.setVisibility(View.GONE);
                    viewHolder.iv_defender_no3.setVisibility(View.GONE);
                    break;
                case 2:
                    viewHolder.iv_defender_no1.setVisibility(View.VISIBLE);
                    GlideImageLoader.loadWithHolderNoAnimation(mContext, strArray[0], viewHolder.iv_defender_no1, R.drawable.default_buddy_avatar_circle, R.drawable.default_buddy_avatar_circle);
                    viewHolder.iv_defender_no2.setVisibility(View.VISIBLE);
                    GlideImageLoader.loadWithHolderNoAnimation(mContext, strArray[1], viewHolder.iv_defender_no2, R.drawable.default_buddy_avatar_circle, R.drawable.default_buddy_avatar_circle);
                    viewHolder.iv_defender_no3.setVisibility(View.GONE);
                    break;
                case 3:
                    viewHolder.iv_defender_no1.setVisibility(View.VISIBLE);
                    GlideImageLoader.loadWithHolderNoAnimation(mContext, strArray[0], viewHolder.iv_defender_no1, R.drawable.default_buddy_avatar_circle, R.drawable.default_buddy_avatar_circle);
                    viewHolder.iv_defender_no2.setVisibility(View.VISIBLE);
                    GlideImageLoader.loadWithHolderNoAnimation(mContext, strArray[1], viewHolder.iv_defender_no2, R.drawable.default_buddy_avatar_circle, R.drawable.default_buddy_avatar_circle);
                    viewHolder.iv_defender_no3.setVisibility(View.VISIBLE);
                    GlideImageLoader.loadWithHolderNoAnimation(mContext, strArray[2], viewHolder.iv_defender_no3, R.drawable.default_buddy_avatar_circle, R.drawable.default_buddy_avatar_circle);
                    break;
                default:
                    viewHolder.iv_defender_no1.setVisibility(View.VISIBLE);
                    GlideImageLoader.loadWithHolderNoAnimation(mContext, strArray[0], viewHolder.iv_defender_no1, R.drawable.default_buddy_avatar_circle, R.drawable.default_buddy_avatar_circle);
                    viewHolder.iv_defender_no2.setVisibility(View.VISIBLE);
                    GlideImageLoader.loadWithHolderNoAnimation(mContext, strArray[1], viewHolder.iv_defender_no2, R.drawable.default_buddy_avatar_circle, R.drawable.default_buddy_avatar_circle);
                    viewHolder.iv_defender_no3.setVisibility(View.VISIBLE);
                    GlideImageLoader.loadWithHolderNoAnimation(mContext, strArray[2], viewHolder.iv_defender_no3, R.drawable.default_buddy_avatar_circle, R.drawable.default_buddy_avatar_circle);
                    break;
            }
        } else {
            // A missing entry or an empty array hides all three slots.
            viewHolder.iv_defender_no1.setVisibility(View.GONE);
            viewHolder.iv_defender_no2.setVisibility(View.GONE);
            viewHolder.iv_defender_no3.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the row's child views, which onCreateViewHolder assigns after construction; a holder
     * built any other way has all of these fields null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        CircleImageView iv_user_image;
        ImageView iv_defender_no1;
        ImageView iv_defender_no2;
        ImageView iv_defender_no3;
        TextView tv_charm_value;
        TextView tv_attention;
        TextView tv_username;
        TextView tv_reward;
        LinearLayout ll_defender;
        public ViewHolder(View view)
        {
            super(view);
        }
    }

}
