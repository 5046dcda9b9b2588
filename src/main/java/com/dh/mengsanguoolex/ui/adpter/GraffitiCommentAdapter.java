/*
 * Shows a list of root comments, each with its nested child replies, as RecyclerView rows, and
 * reports user actions to an outside listener. The caller supplies data through
 * updateDataAndRefresh. onBindViewHolder fills each row and then calls dealCommentNode, which
 * rebuilds that row's child replies inside a LinearLayout. Taps on an avatar or a nickname open
 * UserInfoActivity directly. Vote, reply and delete taps only go to OnGraffitiCommentListener. A
 * vote tap changes nothing locally, so the caller must call updateRootCommentVoteState afterwards
 * to flip the stored state and count.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dh.m3g.common.KDUserManager;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.net.GraffitiCommentResp;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.widget.FixedMovementMethod;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.dh.mengsanguoolex.widget.emoji.FaceConversionUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GraffitiCommentAdapter extends RecyclerView.Adapter<GraffitiCommentAdapter.CommentHolder> {

    private final String TAG = "GraffitiCommentAdapter";
    /**
     * Stays null until setOnGraffitiCommentListener is called. Every callback site checks for
     * null, so vote, reply and delete taps do nothing before then.
     */
    private OnGraffitiCommentListener mOnGraffitiCommentListener;

    private Context mContext;
    /**
     * Starts as an empty list. After a replacing update the adapter holds the caller's list object
     * itself, so a later append adds to that same list.
     */
    private List<GraffitiCommentResp.InfoBean> mDataList;

    public GraffitiCommentAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    /**
     * When isLoadData is true the new items are appended; when false they replace the current
     * list. A null list leaves the data unchanged, while an empty list with isLoadData false
     * clears all rows.
     */
    public void updateDataAndRefresh(List<GraffitiCommentResp.InfoBean> list, boolean isLoadData) {
        if (list == null) return;
        if (isLoadData) {
            mDataList.addAll(list);
        } else {
            mDataList = list;
        }
        notifyDataSetChanged();
    }

    /**
     * 当更新根评论点赞信息的时候更新
     * @param commentId 评论id
     */
    public void updateRootCommentVoteState(String commentId) {
        // Searches linearly by id and toggles only the first matching root comment. An id that
        // matches nothing changes nothing and triggers no refresh.
        for (int i = 0; i < mDataList.size(); i++) {
            GraffitiCommentResp.InfoBean entity = mDataList.get(i);
            if (entity.getId().equals(commentId)) {
                // 根据以前的点赞状态切换当前的状态
                if (entity.getGive() == 0) {
                    // For example, give 0 with count 4 becomes give 1 with count 5, and the
                    // reverse toggle brings it back to 0 and 4.
                    entity.setGive(1);
                    entity.setGiveNumber(entity.getGiveNumber() + 1);
                } else {
                    entity.setGive(0);
                    entity.setGiveNumber(entity.getGiveNumber() - 1);
                }
                // Redraws every row so the matching row re-reads the toggled give flag and count
                // in onBindViewHolder.
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Guards against a null list, which a replacing update could install if it were passed
        // one.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_graffiti_comment, parent, false);
        CommentHolder holder = new CommentHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CommentHolder holder, int position) {

        // Declared final so the click lambdas can capture it. The vote lambda reads getGive() at
        // tap time, so it sees toggles made later by updateRootCommentVoteState, not the voteState
        // captured at bind time.
        final GraffitiCommentResp.InfoBean rootEntity = mDataList.get(position);
        String headIcon = rootEntity.getIcon();
        final String commentId = rootEntity.getId();
        final String commentNick = rootEntity.getNick();
        final String commentUid = rootEntity.getUid();
        final String commentContent = rootEntity.getCt();
        List<String> emojiList = rootEntity.getEmoji();
        String timeMillis = rootEntity.getT();
        int voteState = rootEntity.getGive();
        int voteTotal = rootEntity.getGiveNumber();
        // 子评论列表
        List<GraffitiCommentResp.InfoBean.NodeBean> childComments = rootEntity.getNode();
        //  set data
        Glide.with(mContext).load(headIcon).centerCrop().placeholder(R.drawable.default_buddy_avatar)
                .error(R.drawable.default_buddy_avatar).into(holder.headIcon);
        holder.userName.setText(commentNick);
        holder.time.setText(getTimeString(timeMillis));
        // 是否点赞
        if (voteState == 1) {
            holder.ivVote.setImageResource(R.mipmap.ic_graffiti_praise_check);
        } else {
            // 设置默认为未点赞状态
            holder.ivVote.setImageResource(R.mipmap.ic_graffiti_praise_default);
        }
        // 点赞总数
        if (voteTotal > 0) {
            // Totals of 10000 or more are shown in units of 万 with one decimal place. For example,
            // 12345 / 10000 = 1.2345, which formats as "1.2", giving "1.2万".
            if (voteTotal >= 10000) {
                DecimalFormat decimalFormat = new DecimalFormat(".0");
                double voteInK = (float) ((double) voteTotal / 10000);
                String formatTotal = decimalFormat.format(voteInK);
                holder.tvVote.setText(formatTotal + "万");
            } else {
                // Totals from 1 to 9999 are shown as the plain number. A zero or negative total
                // falls through to the "点赞" label instead.
                holder.tvVote.setText("" + voteTotal);
            }
        } else {
            // 默认点赞总数为 点赞 字样
            holder.tvVote.setText("点赞");
        }
        // emoji
        if (emojiList != null && emojiList.size() >= 1) {
            String emoticonStr = emojiList.get(0);
            // Only the first emoji is shown. Any string containing "http" is treated as a remote
            // image; anything else is treated as a local drawable name.
            if (emoticonStr.contains("http")) {
                holder.ivEmoji.setVisibility(View.VISIBLE);
                // Clears a background drawable that a recycled row may still hold from a local
                // emoticon, which would otherwise show behind the remote image.
                holder.ivEmoji.setBackgroundResource(0);
                Glide.with(mContext).load(emoticonStr).crossFade().placeholder(R.drawable.white).error(R.drawable.ic_img_loading)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.ivEmoji);
            } else {
                // A local emoticon is looked up as a drawable named after the last path segment
                // without its extension, e.g. "a/b/smile.png" becomes "smile". A name with no
                // matching drawable gives id 0 and the view is hidden.
                String emoticonName = emoticonStr.substring(emoticonStr.lastIndexOf("/") + 1, emoticonStr.lastIndexOf("."));
                int emoticonResId = mContext.getResources().getIdentifier(emoticonName, "drawable", mContext.getPackageName());
                // Cancels any pending remote load into this recycled view and removes its old
                // image, so a late remote result cannot cover the local emoticon.
                Glide.clear(holder.ivEmoji);
                holder.ivEmoji.setImageDrawable(null);
                if (emoticonResId != 0) {
                    holder.ivEmoji.setVisibility(View.VISIBLE);
                    holder.ivEmoji.setBackgroundResource(emoticonResId);
                } else {
                    holder.ivEmoji.setVisibility(View.GONE);
                }
            }
        } else {
            // 不显示emoji控件
            holder.ivEmoji.setVisibility(View.GONE);
        }
        // content
        if (commentContent == null || commentContent.trim().length() == 0) {
            // Null, empty or whitespace-only content hides the text view, so a comment can consist
            // of an emoji alone.
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, commentContent));
        }
        // 判断是否是我的评论
        String tempLoginUid = "";
        // A logged-out viewer always sees the reply button and never the delete button. A
        // logged-in viewer sees delete instead of reply on their own comment.
        if (KDUserManager.loginUser != null) {
            tempLoginUid = KDUserManager.loginUser.getUid();
            if (tempLoginUid.equals(commentUid)) {
                holder.btnReply.setVisibility(View.GONE);
                holder.btnDelete.setVisibility(View.VISIBLE);
            } else {
                holder.btnReply.setVisibility(View.VISIBLE);
                holder.btnDelete.setVisibility(View.GONE);
            }
        } else {
            holder.btnReply.setVisibility(View.VISIBLE);
            holder.btnDelete.setVisibility(View.GONE);
        }
        final String loginUid = tempLoginUid;
        // 处理子评论列表
        dealCommentNode(childComments, commentUid, holder.boxChatComment, loginUid);
        // 注册点击操作
        // 当点击头像的时候，显示个人主页
        holder.headIcon.setOnClickListener(v -> {
            //点击头像到个人页面
            Intent intent = new Intent(mContext, UserInfoActivity.class);
            // FLAG_ACTIVITY_SINGLE_TOP reuses an existing UserInfoActivity if it is already on top
            // of the task instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("user_id", commentUid);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        });
        // 点赞根评论
        holder.boxVote.setOnClickListener(v -> {
            //  点赞动作
            KDLog.d(TAG, "根评论 -> 点赞评论 uid = " + commentUid + "  nick = " + commentNick + " content = " + commentContent);
            if (mOnGraffitiCommentListener != null) {
                // Asks for the opposite of the current state: give 1 sends action 0 (cancel the
                // vote), and any other value sends 1 (vote).
                if (rootEntity.getGive() == 1) {
                    mOnGraffitiCommentListener.onCommentVote(rootEntity.getId(), 0);
                } else {
                    mOnGraffitiCommentListener.onCommentVote(rootEntity.getId(), 1);
                }
            }
        });
        // 回复根评论，和子评论一样回复
        holder.btnReply.setOnClickListener(v -> {
            //  回复评论，和点击子评论一样
            KDLog.d(TAG, "根评论 -> 回复评论 uid = " + commentUid + "  nick = " + commentNick + " content = " + commentContent);
            if (mOnGraffitiCommentListener != null) {
                // A root-level reply passes the root comment's own id, uid, nickname and avatar
                // URL.
                mOnGraffitiCommentListener.onCommentReply(commentId, commentUid, commentNick, headIcon);
            }
        });
        // 删除根评论，和子评论一样操作
        holder.btnDelete.setOnClickListener(v -> {
            //  删除动作
            KDLog.d(TAG, "根评论 -> 删除评论 uid = " + commentUid + "  nick = " + commentNick + " content = " + commentContent);
            if (mOnGraffitiCommentListener != null) {
                // Only the id is reported. Nothing in this adapter removes the row, so the
                // displayed list changes only when new data is supplied.
                mOnGraffitiCommentListener.onDelete(commentId);
            }
        });
    }

    /**
     * 处理子评论列表的显示
     * @param nodeComments 子评论列表的数据
     */
    private void dealCommentNode(List<GraffitiCommentResp.InfoBean.NodeBean> nodeComments, final String rootCommentUid, LinearLayout layoutChatComment, final String loginUid) {
        // 控制显示列表
        if (nodeComments == null || nodeComments.size() < 1) {
            layoutChatComment.setVisibility(View.GONE);
        } else {
            layoutChatComment.setVisibility(View.VISIBLE);
            // A recycled row's container still holds the child views from its previous binding.
            // Without this they would pile up on each rebind.
            layoutChatComment.removeAllViews();
            // 开始添加子评论
            for (int i = 0; i < nodeComments.size(); i++) {
                GraffitiCommentResp.InfoBean.NodeBean nodeComment = nodeComments.get(i);
                final String commentId = nodeComment.getId();
                String headIcon = nodeComment.getIcon();
                final String commentNick = nodeComment.getNick();
                final String commentUid = nodeComment.getUid();
                String replyNick = nodeComment.getPnick();
                final String replyUid = nodeComment.getPuid();
                final String commentContent = nodeComment.getCt();
                List<String> emojiList = nodeComment.getEmoji();

                // Inflating with a null parent ignores the layout_ attributes on the XML root.
                // LinearLayout applies its default params when the view is added.
                View childCommentView = LayoutInflater.from(mContext).inflate(R.layout.item_graffiti_comment_child, null);
                TextView tvChildComment = (TextView) childCommentView.findViewById(R.id.graffiti_comment_child_content);
                ImageView ivEmoji = (ImageView) childCommentView.findViewById(R.id.graffiti_comment_child_emoji);

                // emoji
                if (emojiList != null && emojiList.size() >= 1) {
                    String emoticonStr = emojiList.get(0);
                    // Each child view here is freshly inflated, so there is no earlier image or
                    // background to clear. If a local name is not found, the view keeps its
                    // layout-defined visibility.
                    if (emoticonStr.contains("http")) {
                        // 说明是个网络图片
                        ivEmoji.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(emoticonStr).crossFade().placeholder(R.drawable.white).error(R.drawable.ic_img_loading)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivEmoji);
                    } else {
                        // 是个本地表情
                        String emoticonName = emoticonStr.substring(emoticonStr.lastIndexOf("/") + 1, emoticonStr.lastIndexOf("."));
                        int emoticonResId = mContext.getResources().getIdentifier(emoticonName, "drawable", mContext.getPackageName());
                        if (emoticonResId != 0) {
                            ivEmoji.setVisibility(View.VISIBLE);
                            ivEmoji.setBackgroundResource(emoticonResId);
                        }
                    }
                } else {
                    ivEmoji.setVisibility(View.GONE);
                }
                // 处理文本内容
                // 是否是对楼主的回复，不需要显示回复对象
                if (rootCommentUid.equals(replyUid)) {
                    // 对根评论的回复
                    SpannableStringBuilder message = new SpannableStringBuilder();
                    // The viewer's own nickname is shown as "我" with no click span. Any other
                    // nickname becomes a red, clickable span that opens that user's profile.
                    if (commentUid.equals(loginUid)) {
                        message.append("我");
                    } else {
                        message.append(commentNick);
                        // The span covers the whole builder, which at this point holds only the
                        // nickname, from 0 to its length.
                        message.setSpan(new CommentNickClickSpan(commentUid, commentNick), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    message.append(":" + commentContent);
                    tvChildComment.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, message));
                    tvChildComment.setOnTouchListener(FixedMovementMethod.getInstance());
                } else {
                    // 回复的不是根评论
                    SpannableStringBuilder message = new SpannableStringBuilder();
                    if (commentUid.equals(loginUid)) {
                        message.append("我");
                    } else {
                        message.append(commentNick);
                        message.setSpan(new CommentNickClickSpan(commentUid, commentNick), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // A reply to someone other than the root author reads "A 回复 B:content". Each
                    // nickname is clickable unless it belongs to the viewer, in which case it is
                    // replaced by "我".
                    message.append(" 回复 ");

                    if (replyUid.equals(loginUid)) {
                        message.append("我");
                    } else {
                        // Records where the target's nickname starts so its span covers only that
                        // nickname and not the text before it.
                        int startIndex = message.length();
                        message.append(replyNick);
                        message.setSpan(new CommentNickClickSpan(replyUid, replyNick), startIndex, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    message.append(":" + commentContent);
                    tvChildComment.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, message));
                    tvChildComment.setOnTouchListener(FixedMovementMethod.getInstance());
                }
                // 子评论点击操作( 点击回复)
                childCommentView.setOnClickListener(v -> {
                    //  回复评论，或者是点击自己的评论就删除
                    if (commentUid.equals(loginUid)) {
                        KDLog.d(TAG, "子评论 -> 删除评论(我自己的评论) pUid = " + replyUid + "  pNick = " + replyNick);
                        if (mOnGraffitiCommentListener != null) {
                            mOnGraffitiCommentListener.onDelete(commentId);
                        }
                    } else {
                        KDLog.d(TAG, "子评论 -> 回复评论 pUid = " + replyUid + "  pNick = " + replyNick);
                        if (mOnGraffitiCommentListener != null) {
                            mOnGraffitiCommentListener.onCommentReply(commentId, commentUid, commentNick, headIcon);
                        }
                    }
                });
                // 添加到容器
                layoutChatComment.addView(childCommentView);
            }
        }
    }

    /**
     * 转换成 刚刚,20分钟前,3个小时前,昨天,11-24
     * @param timeMillis 需要转换成String类型的时间
     */
    private String getTimeString(String timeMillis) {
        // Null, empty or blank input gives an empty label.
        if (timeMillis == null || timeMillis.length() == 0 || timeMillis.trim().length() == 0) return "";
        // Only 13-digit strings, meaning millisecond timestamps, are accepted. For example, a
        // 10-digit seconds value gives an empty label.
        if (timeMillis.length() != 13) return "";
        //  获得当前时间
        long currentTimeMillis = System.currentTimeMillis();
        //  转换处理过的时间
        long convertTimeMillis = Long.parseLong(timeMillis);
        long detlaTime = currentTimeMillis - convertTimeMillis;
        // A difference of 60000 ms or less shows "刚刚". This includes a timestamp in the future,
        // since its difference is negative.
        if (detlaTime > 1000 * 60) {
            // unit is the difference in whole seconds. Integer division then truncates, so 150000
            // ms gives 150 s and "2分钟前", and 5400000 ms gives "1小时前".
            long unit = detlaTime / 1000;
            if (detlaTime < (1000 * 60 * 60)) {
                // < 60分钟 按照多少分钟前来做
                return String.format(Locale.getDefault(), "%d分钟前", unit / 60);
            } else if (detlaTime < (1000 * 60 * 60 * 24)) {
                // < 24小时 按照多少小时前来做
                return String.format(Locale.getDefault(), "%d小时前", unit / 60 / 60);
            } else if (detlaTime < (1000 * 60 * 60 * 48)) {
                // < 48小时 显示昨天
                return "昨天";
            } else {
                // 显示 具体的 日期
                SimpleDateFormat format = new SimpleDateFormat("MM-dd");
                // Anything 48 hours or older shows month and day with no year. The "昨天" case above
                // depends only on elapsed hours, not on the calendar day.
                return format.format(new Date(convertTimeMillis));
            }
        } else {
            return "刚刚";
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns off the vote, reply and delete callbacks.
     */
    public void setOnGraffitiCommentListener(OnGraffitiCommentListener onGraffitiCommentListener) {
        mOnGraffitiCommentListener = onGraffitiCommentListener;
    }

    /**
     * Looks up each row's child views once, when the holder is created, so onBindViewHolder can
     * reuse them on every bind.
     */
    class CommentHolder extends RecyclerView.ViewHolder {

        RoundImageView headIcon;    //  头像
        TextView userName;          //  用户名
        ImageView ivVote;            //  点赞图标
        TextView tvVote;            //  点赞内容
        LinearLayout boxVote;       //  点赞按钮
        TextView content;       //  评论内容
        ImageView ivEmoji;           //  表情内容
        TextView time;              //  评论时间
        LinearLayout btnReply;     //  回复按钮
        TextView btnDelete;         //  删除按钮

        LinearLayout boxChatComment;   //  子评论列表容器

        public CommentHolder(View itemView) {
            super(itemView);

            headIcon = (RoundImageView) itemView.findViewById(R.id.graffiti_comment_headIcon);
            userName = (TextView) itemView.findViewById(R.id.graffiti_comment_userName);

            ivVote = (ImageView) itemView.findViewById(R.id.graffiti_comment_vote_icon);
            tvVote = (TextView) itemView.findViewById(R.id.graffiti_comment_vote_text);
            boxVote = (LinearLayout) itemView.findViewById(R.id.graffiti_comment_vote_box);

            content = (TextView) itemView.findViewById(R.id.graffiti_comment_content);
            ivEmoji = (ImageView) itemView.findViewById(R.id.graffiti_comment_emoji);
            time = (TextView) itemView.findViewById(R.id.graffiti_comment_time);
            btnReply = (LinearLayout) itemView.findViewById(R.id.graffiti_comment_reply);
            btnDelete = (TextView) itemView.findViewById(R.id.graffiti_comment_delete_my);

            boxChatComment = (LinearLayout) itemView.findViewById(R.id.graffiti_comment_chat_box);

        }
    }

    /**
     * Clickable nickname inside a child comment. It stores the uid to open and the nickname, which
     * is used only in the log line.
     */
    private class CommentNickClickSpan extends ClickableSpan {

        private String uid;
        private String name;

        public CommentNickClickSpan(String uid, String name) {
            this.uid = uid;
            this.name = name;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the nickname in red without an underline, so it differs from the surrounding
            // text without looking like a link.
            ds.setColor(Color.rgb(255, 91, 83));    //  设置文字颜色
            ds.setUnderlineText(false);              //  不设置下划线
        }

        @Override
        public void onClick(View widget) {
            KDLog.i(TAG, "CommentNickClickSpan -> 点击了：" + "name=" + name + "  uid=" + uid);

            //点击昵称到个人页面
            Intent intent = new Intent(mContext, UserInfoActivity.class);
            // Opens the same profile screen as an avatar tap, keyed by "user_id".
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("user_id", uid);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    /**
     * The adapter reports actions through these callbacks but changes its own data only through
     * updateDataAndRefresh and updateRootCommentVoteState.
     */
    public interface OnGraffitiCommentListener {

        /**
         * 删除自己的评论回调
         * @param commentId 评论的id
         */
        void onDelete(String commentId);

        /**
         * 根评论和子评论的回复操作，依据评论的id来做相关操作
         * @param commentId  评论的id
         * @param uid        评论的uid
         * @param nick       评论者的昵称
         * @param faceUrl    发表评论者的头像
         */
        void onCommentReply(String commentId, String uid, String nick, String faceUrl);

        /**
         * 根评论点赞操作
         * @param commentId 评论id
         * @param action    点赞为 1; 取消点赞为 0;
         */
        void onCommentVote(String commentId, int action);
    }
}
