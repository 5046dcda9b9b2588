/*
 * Renders an article's comments in a RecyclerView. Each top-level ArticleCommentBean gets an
 * avatar, nickname, time, praise and reply counts, and its child replies are built as extra views
 * inside the row. The author tag appears only after setArticleUid is called, and praise, reply and
 * delete taps only reach whatever listener was set. The shown praise state changes only when
 * updateRootCommentPraiseState flips it locally and redraws. Tapping an avatar or a nickname span
 * opens UserInfoActivity with that user's uid.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dh.m3g.common.KDUserManager;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.net.ArticleCommentBean;
import com.dh.mengsanguoolex.bean.net.ArticleCommentNode;
import com.dh.mengsanguoolex.richeditor.span.CenterImageSpan;
import com.dh.mengsanguoolex.richeditor.utils.BitmapUtil;
import com.dh.mengsanguoolex.richeditor.utils.ViewUtil;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.widget.FixedMovementMethod;
import com.dh.mengsanguoolex.widget.RoundImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ArticleCommentAdapter extends RecyclerView.Adapter<ArticleCommentAdapter.VHolder> {

    private final String TAG = "ArticleCommentAdapter";
    private Context mContext;
    private List<ArticleCommentBean> mDataList;
    /**
     * While this is unset, uid.equals(articleUid) is false for every row, so no author tag is
     * drawn.
     */
    private String articleUid; // 当前帖子楼主的uid
    private OnArticleCommentListener onArticleCommentListener; // 监听事件

    public ArticleCommentAdapter(Context context) {
        this.mContext = context;
        this.mDataList = new ArrayList<>();
    }

    public void setArticleUid(String uid) {
        this.articleUid = uid;
    }

    public void setOnArticleCommentListener(OnArticleCommentListener listener) {
        this.onArticleCommentListener = listener;
    }

    /**
     * 更新数据源并刷新界面
     */
    public void updateAndRefresh(List<ArticleCommentBean> list, boolean isAppend) {
        if (list == null) {
            return;
        }
        if (isAppend) {
            this.mDataList.addAll(list);
        } else {
            this.mDataList = list;
        }
        notifyDataSetChanged();
    }

    /**
     * 更新一级评论点赞状态，并刷新界面
     */
    public void updateRootCommentPraiseState(String commentId) {
        for (int i = 0; i < mDataList.size(); i++) {
            ArticleCommentBean item = mDataList.get(i);
            if (item.getId().equals(commentId)) {
                if (item.getGiveComment() == 0) {
                    item.setGiveComment(1);
                    item.setGiveNumber(item.getGiveNumber() + 1);
                } else {
                    item.setGiveComment(0);
                    item.setGiveNumber(item.getGiveNumber() - 1);
                }
                // A full redraw makes onBindViewHolder rebuild the icon, the count and the praise
                // click handler from the new flag.
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_article_details_comment, parent, false);
        return new VHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VHolder holder, int position) {

        ArticleCommentBean commentBean = mDataList.get(position);
        final String topicId = commentBean.getTopicId();

        final String commentId = commentBean.getId(); // Id
        final String uid = commentBean.getUid(); // 用户uid
        String icon = commentBean.getIcon(); // 用户头像
        String nick = commentBean.getNick(); // 用户昵称
        // An empty or null nickname falls back to the prefix plus the uid; for example, uid 123
        // shows as 用户123.
        final String showNick = nick == null || nick.isEmpty() ? "用户" + uid : nick;
        String ct = commentBean.getCt(); // 评论内容
        // The time is turned into text first so that getTimeString can decide by digit count
        // whether it is a millisecond timestamp.
        String timeStr = getTimeString(String.valueOf(commentBean.getTime()));
        String giveNumText = getShowNum(commentBean.getGiveNumber());
        final int giveComment = commentBean.getGiveComment();
        String number = getShowNum(commentBean.getNumber());

        List<ArticleCommentNode> childCommentList = commentBean.getNode();

        // 设置头像
        Glide.with(mContext).load(icon).centerCrop().placeholder(R.drawable.default_buddy_avatar)
                .error(R.drawable.default_buddy_avatar).into(holder.ivHead);
        // When nobody is logged in, myUid is empty, so no comment is treated as the user's own
        // unless its uid is also empty.
        String myUid = KDUserManager.loginUser != null ? KDUserManager.loginUser.getUid() : "";
        if (uid.equals(articleUid)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(showNick);
            dealIsAddAuthorTag(ssb, uid);
            holder.tvNick.setText(ssb);
        } else {
            holder.tvNick.setText(showNick);
        }
        holder.tvTime.setText(timeStr);
        if (giveComment == 1) {
            holder.ivPraiseTag.setImageResource(R.mipmap.ic_graffiti_praise_check);
        } else {
            holder.ivPraiseTag.setImageResource(R.mipmap.ic_graffiti_praise_default);
        }
        holder.tvPraiseNum.setText(giveNumText);
        holder.tvCommentNum.setText(number);
        if (ct == null || ct.isEmpty()) {
            holder.tvContent.setVisibility(View.GONE);
        } else {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(ct);
        }

        // The user's own comment swaps the praise and reply boxes for the delete button. All three
        // visibilities are set in both branches because holders are recycled.
        if (myUid.equals(uid)) {
            holder.boxPraise.setVisibility(View.GONE);
            holder.boxComment.setVisibility(View.GONE);
            holder.btnDeleteMy.setVisibility(View.VISIBLE);
        } else {
            holder.boxPraise.setVisibility(View.VISIBLE);
            holder.boxComment.setVisibility(View.VISIBLE);
            holder.btnDeleteMy.setVisibility(View.GONE);
        }

        // The root comment's uid is passed so that each child can tell whether it answers this
        // commenter directly or someone else in the thread.
        dealCommentNode(childCommentList, uid, holder.boxChatComment, myUid, topicId);

        // 设置点击事件
        holder.ivHead.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, UserInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("user_id", uid);
            intent.putExtras(bundle);
            mContext.startActivity(intent);

        });

        // 点赞：
        holder.boxPraise.setOnClickListener(view -> {
            if (onArticleCommentListener != null) {
                if (giveComment == 0) {
                    onArticleCommentListener.onPraise(commentId, 1);
                } else {
                    onArticleCommentListener.onPraise(commentId, 0);
                }
            }
        });
        // 回复：评论帖子
        holder.boxComment.setOnClickListener(view -> {
            if (onArticleCommentListener != null) {
                onArticleCommentListener.onCommentOrReply(topicId, commentId, uid, showNick);
            }
        });
        // 直接点击评论：
        holder.itemView.setOnClickListener(view -> {
            if (onArticleCommentListener != null) {
                onArticleCommentListener.onCommentOrReply(topicId, commentId, uid, showNick);
            }
        });
        // 删除我的评论：
        holder.btnDeleteMy.setOnClickListener(view -> {
            if (onArticleCommentListener != null) {
                onArticleCommentListener.onDeleteMyComment(commentId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * 处理评论的子评论的数据
     */
    private void dealCommentNode(List<ArticleCommentNode> childCommentList, final String userUid,
                                 LinearLayout boxChildComment, final String myUid, final String topicId) {
        if (childCommentList == null || childCommentList.size() < 1) {
            boxChildComment.setVisibility(View.GONE);
            return;
        }
        boxChildComment.setVisibility(View.VISIBLE);
        // Holders are recycled, so child views left from the row's previous comment are removed
        // before this comment's children are added.
        boxChildComment.removeAllViews();
        for (int i = 0; i < childCommentList.size(); i++) {
            ArticleCommentNode childComment = childCommentList.get(i);
            final String commentId = childComment.getId(); // 评论Id
            String headIcon = childComment.getIcon(); // 头像
            final String uid = childComment.getUid(); // 用户uid
            String nick = childComment.getNick(); // 用户昵称
            nick = nick == null || nick.isEmpty() ? "用户" + uid : nick;
            final String nickName = nick;
            final String pUid = childComment.getPuid(); // 父亲 用户uid
            String pNick = childComment.getPnick(); // 父亲 用户昵称
            pNick = pNick == null || pNick.isEmpty() ? "用户" + pUid : pNick;
            final String pNickName = pNick;
            String ct = childComment.getCt(); // 评论内容

            // Inflated without a parent, so the child's own layout parameters are not applied;
            // LinearLayout gives it default ones in addView.
            View childItem = LayoutInflater.from(mContext).inflate(R.layout
                    .item_article_comment_child, null);
            TextView tvContent = (TextView) childItem.findViewById(R.id
                    .item_article_comment_child_content);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // Here the parent uid means the child answers the root commenter, so it shows as
            // nick:content. Otherwise it shows as nick 回复 parentNick:content. For example, nick A,
            // parent B who is the current user, and content hi give "A 回复 我:hi", with only A
            // clickable.
            if (userUid.equals(pUid)) { // 给楼主的评论
                // The current user is shown as 我 with no click span. The author tag is only
                // considered in the direct-answer branch, and only for other users.
                if (uid.equals(myUid)) {
                    ssb.append("我");
                } else {
                    ssb.append(nickName);
                    ssb.setSpan(new CommentNickClickSpan(uid, nickName), 0, ssb.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    dealIsAddAuthorTag(ssb, uid); // 处理是否添加楼主标签
                }
            } else { // 回复给某人
                if (uid.equals(myUid)) {
                    ssb.append("我");
                } else {
                    ssb.append(nickName);
                    ssb.setSpan(new CommentNickClickSpan(uid, nickName), 0, ssb.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                ssb.append(" 回复 ");
                if (pUid.equals(myUid)) {
                    ssb.append("我");
                } else {
                    // The span starts after the text already appended, so it covers the parent
                    // nickname alone.
                    int startIndex = ssb.length();
                    ssb.append(pNickName);
                    ssb.setSpan(new CommentNickClickSpan(pUid, pNickName), startIndex, ssb.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            ssb.append(":" + ct);
            tvContent.setText(ssb);
            // Touches on the content go to FixedMovementMethod's listener; the nickname spans
            // above depend on touch handling to get their onClick.
            tvContent.setOnTouchListener(FixedMovementMethod.getInstance());

            // A tap on the user's own child reply requests deletion of that child's id. Any other
            // tap starts a reply aimed at the child's id, uid and nickname rather than the root
            // comment.
            childItem.setOnClickListener(v -> {
                if (uid.equals(myUid)) { // 删除我自己的评论
                    KDLog.d(TAG, "子评论 -> 删除评论(我自己的评论)>>[uid:" + uid +
                            ",nick:" + nickName + "][pUid:" + pUid + ",pNick:" + pNickName + "]");
                    if (onArticleCommentListener != null) {
                        onArticleCommentListener.onDeleteMyComment(commentId);
                    }
                } else { // 回复他的评论
                    KDLog.d(TAG, "子评论 -> 回复评论>>[uid:" + uid + ",nick:" + nickName + "][pUid:" +
                            pUid + ",pNick:" + pNickName + "]");
                    if (onArticleCommentListener != null) {
                        onArticleCommentListener.onCommentOrReply(topicId, commentId, uid,
                                nickName);
                    }
                }
            });
            boxChildComment.addView(childItem);
        }
    }

    /**
     * 处理是否添加楼主标签
     */
    private void dealIsAddAuthorTag(SpannableStringBuilder ssb, String uid) {
        // Both the root row and the child replies use this, and it appends only when the uid is
        // the article author's.
        if (uid.equals(articleUid) && ssb != null) {
            // The tag layout is measured with no size limit, laid out 4 pixels wider than its
            // text, and drawn to a bitmap. The bitmap is then shown as an image span.
            View imageView = LayoutInflater.from(mContext).inflate(R.layout
                    .layout_article_details_comment_author_tag, null);
            TextView tvTag = (TextView) imageView.findViewById(R.id.details_comment_author_tag);
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            tvTag.measure(spec, spec);
            ViewUtil.layoutView(imageView, tvTag.getMeasuredWidth() + 4, tvTag.getMeasuredHeight
                    ());
            Bitmap image = BitmapUtil.getBitmap(imageView);
            int startIndex = ssb.length();
            // The placeholder text is exactly 4 characters, matching startIndex + 4, so the image
            // span covers it fully and the text is never visible.
            ssb.append("[楼主]");
            ssb.setSpan(new CenterImageSpan(mContext, image), startIndex, startIndex + 4,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 根据时间戳判断格式
     */
    private String getTimeString(String timeStr) {
        if (timeStr == null || timeStr.length() == 0 || timeStr.trim().length() == 0) {
            return "";
        }
        // Only 13-digit strings, meaning millisecond timestamps, are formatted; any other length
        // yields an empty string.
        if (timeStr.length() == 13) { // 13位数
            long time = Long.parseLong(timeStr);
            long currentTime = System.currentTimeMillis();
            long timeD = currentTime - time;
            // Differences of up to 60000 ms, including future timestamps whose difference is
            // negative, show as 刚刚.
            if (timeD > 60000) {
                long sTimeD = timeD / 1000;
                if (sTimeD < 60 * 60) { // 小于一个小时前
                    // Minutes are floored. For example, 150000 ms is 150 s, which shows as 2分钟前.
                    return String.format(Locale.getDefault(), "%d分钟前", sTimeD / 60);
                } else if (sTimeD < 60 * 60 * 24) { // 小于一天前
                    return String.format(Locale.getDefault(), "%d小时前", sTimeD / 60 / 60);
                } else if (sTimeD < 60 * 60 * 24 * 2) { // 昨天
                    return "昨天";
                } else {
                    // Ages of 48 hours or more show as month-day, in the device's default time
                    // zone.
                    return new SimpleDateFormat("MM-dd").format(new Date(time));
                }
            } else {
                return "刚刚";
            }
        } else {
            return "";
        }
    }

    /**
     * 显示的点赞评论数，大于等于一万后显示x.x万的样式
     */
    private String getShowNum(int num) {
        // Zero and negative counts both show as 0.
        if (num > 0) {
            if (num >= 10000) {
                // The pattern keeps one decimal digit. For example, 12345 becomes 1.2345 and shows
                // as 1.2万, and 10000 shows as 1.0万; the decimal separator follows the default
                // locale.
                DecimalFormat decimalFormat = new DecimalFormat(".0");
                return decimalFormat.format((float) (num / 10000.0)) + "万";
            } else {
                return String.valueOf(num);
            }
        } else {
            return "0";
        }
    }

    class VHolder extends RecyclerView.ViewHolder {
        RoundImageView ivHead;
        TextView tvNick;
        TextView tvContent;
        LinearLayout boxChatComment; // 子评论根布局
        TextView tvTime;
        LinearLayout boxComment; // 评论按钮
        TextView tvCommentNum; // 评论数
        LinearLayout boxPraise; // 点赞按钮
        ImageView ivPraiseTag; // 点赞图标
        TextView tvPraiseNum; // 点赞数量
        TextView btnDeleteMy; // 删除我的评论

        public VHolder(View itemView) {
            super(itemView);
            ivHead = (RoundImageView) itemView.findViewById(R.id.article_comment_headIcon);
            tvNick = (TextView) itemView.findViewById(R.id.article_comment_userName);
            tvContent = (TextView) itemView.findViewById(R.id.article_comment_content);
            boxChatComment = (LinearLayout) itemView.findViewById(R.id.article_comment_chat_box);
            tvTime = (TextView) itemView.findViewById(R.id.article_comment_time);

            boxComment = (LinearLayout) itemView.findViewById(R.id.article_comment_reply);
            tvCommentNum = (TextView) itemView.findViewById(R.id.article_comment_reply_text);

            boxPraise = (LinearLayout) itemView.findViewById(R.id.article_comment_praise_box);
            ivPraiseTag = (ImageView) itemView.findViewById(R.id.article_comment_praise_icon);
            tvPraiseNum = (TextView) itemView.findViewById(R.id.article_comment_praise_text);

            btnDeleteMy = (TextView) itemView.findViewById(R.id.article_comment_delete_my);

        }
    }

    public interface OnArticleCommentListener {
        // 点赞
        void onPraise(String commentId, int state);

        // 评论、回复评论、回复子评论
        void onCommentOrReply(String topicId, String commentId, String uid, String nick);

        // 删除自己的评论、回复
        void onDeleteMyComment(String commentId);

    }

    /**
     * Makes a nickname inside a child reply clickable. It draws the nickname in a fixed blue
     * without underline, and a tap opens the same profile screen as the avatar.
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
            ds.setColor(Color.parseColor("#08B1FF"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            KDLog.i(TAG, "CommentNickClickSpan -> 点击了：name=" + name + "  uid=" + uid);
            Intent intent = new Intent(mContext, UserInfoActivity.class);
            // With FLAG_ACTIVITY_SINGLE_TOP, if UserInfoActivity is already on top it receives the
            // new intent instead of a second instance being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("user_id", uid);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }
}
