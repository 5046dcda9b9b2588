/*
 * Drives a RecyclerView feed of graffiti posts. Each row shows the poster's avatar, name, sex
 * icon, an optional title badge and pinned tag, a relative time, the address, topic-prefixed text
 * with expressions, an image grid, and vote and comment counts. updateBodyDataAndRefresh loads the
 * list. The delete and update methods then edit it in place, finding entries by bean, id or uid,
 * and refresh the view. onBindViewHolder sends taps on the avatar, menu, row, comment count and
 * vote icon to the OnGraffitiItemListener. Taps on grid images open a full-screen preview whose
 * start bounds come from computeBoundsBackward.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dh.m3g.net.NetResources;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.net.GraffitiResp;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.widget.FixedGridView;
import com.dh.mengsanguoolex.widget.FixedMovementMethod;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.dh.mengsanguoolex.widget.emoji.FaceConversionUtil;
import com.dh.mengsanguoolex.widget.preview.GraffitiViewInfo;
import com.previewlibrary.GPreviewBuilder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TopicDetailAdapter extends RecyclerView.Adapter<TopicDetailAdapter.GraffitiHolder> {
    private final String TAG = "TopicDetailAdapter";
    /**
     * Backing list. updateBodyDataAndRefresh may swap in the caller's list, after which edits made
     * here also change that list.
     */
    private List<GraffitiResp.ListBean> mGraffitiList;
    private Activity mContext;
    private OnGraffitiItemListener mOnGraffitiItemListener;

    public TopicDetailAdapter(Activity context) {
        mContext = context;
        mGraffitiList = new ArrayList<>();
    }

    /**
     * Null is ignored. With isAdd true the posts are appended; with false they replace the list.
     * In both cases every row is redrawn.
     */
    public void updateBodyDataAndRefresh(List<GraffitiResp.ListBean> list, boolean isAdd) {
        if (list == null) {
            return;
        }
        if (isAdd) {
            mGraffitiList.addAll(list);
        } else {
            mGraffitiList = list;
        }
        notifyDataSetChanged();
    }

    /**
     * 删除单条涂鸦
     */
    public void deleteOneGraffitiAndRefresh(GraffitiResp.ListBean graffiti) {
        if (mGraffitiList != null && mGraffitiList.contains(graffiti)) {
            // The index is read before removal so that notifyItemRemoved gets the position the row
            // held. Matching uses the bean's equals.
            int i = mGraffitiList.indexOf(graffiti);
            KDLog.i(TAG, "deleteOneGraffitiAndRefresh by bean:: index = " + i);
            mGraffitiList.remove(graffiti);
            notifyItemRemoved(i);
        }
    }

    /**
     * 删除单条涂鸦
     */
    public void deleteOneGraffitiAndRefresh(String graffitiId) {
        if (mGraffitiList != null) {
            // Stops at the first matching id, so only one entry is removed even if ids repeat.
            // Removing inside the index loop is only sound because the loop breaks right after.
            for (int i = 0; i < mGraffitiList.size(); i++) {
                GraffitiResp.ListBean bean = mGraffitiList.get(i);
                if (bean.getId().equals(graffitiId)) {
                    KDLog.i(TAG, "deleteOneGraffitiAndRefresh by id:: index = " + i);
                    mGraffitiList.remove(bean);
                    notifyItemRemoved(i);
                    break;
                }
            }
        }
    }

    /**
     * 删除某个用户的全部涂鸦
     */
    public void deleteUserGraffitiAndRefresh(String uid) {
        if (mGraffitiList != null) {
            // Matches are collected first and removed afterwards with removeAll, so removals don't
            // shift the indices being scanned. Nothing is redrawn when the user has no posts in
            // the list.
            List<GraffitiResp.ListBean> deleteElementList = new ArrayList<>();
            for (int i = 0; i < mGraffitiList.size(); i++) {
                GraffitiResp.ListBean bean = mGraffitiList.get(i);
                if (bean.getUid().equals(uid)) {
                    KDLog.i(TAG, "deleteUserGraffitiAndRefresh:: uid = " + uid + "  graffitiId = " + bean.getId());
                    deleteElementList.add(bean);
                }
            }
            if (deleteElementList.size() > 0) {
                mGraffitiList.removeAll(deleteElementList);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 更新某条涂鸦的点赞信息
     *
     * @param graffitiId
     * @param voteState  0 取消点赞
     *                   1 点赞
     */
    public void updateOneGraffitiVoteState(String graffitiId, int voteState) {
        // Sets the own-vote flag and moves the count by one: voteState 1 adds one and any other
        // value subtracts one, so a count of 5 becomes 4 for voteState 0. Only the first matching
        // id is changed.
        for (int i = 0; i < mGraffitiList.size(); i++) {
            GraffitiResp.ListBean bean = mGraffitiList.get(i);
            if (bean.getId().equals(graffitiId)) {
                bean.setPr(voteState);
                int nowPc = bean.getPc();
                if (voteState == 1) {
                    bean.setPc(nowPc + 1);
                } else {
                    bean.setPc(nowPc - 1);
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 更新某条涂鸦的评论个数
     */
    public void updateOneGraffitiCcNum(String id, int cc) {
        // Replaces the comment count outright, unlike the vote update, which adjusts by one.
        for (int i = 0; i < mGraffitiList.size(); i++) {
            GraffitiResp.ListBean bean = mGraffitiList.get(i);
            if (bean.getId().equals(id)) {
                bean.setCc(cc);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public GraffitiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_graffiti_body,
                        parent,
                        false);
        return new GraffitiHolder(v);
    }

    @Override
    public int getItemCount() {
        return mGraffitiList == null ? 0 : mGraffitiList.size();
    }

    @Override
    public void onBindViewHolder(GraffitiHolder graffitiHolder, int position) {
        final GraffitiResp.ListBean bean = mGraffitiList.get(position);
        if (bean == null) {
            return;
        }
        final String headImage = bean.getUserImage();
        final String userName = bean.getNick();
        final int sex = bean.getSex();
        final int titleType = bean.getType();
        final String topic = bean.getTopic();
        final String content = bean.getContent();
        final String address = bean.getAddress();
        final String mTime = bean.getDateTime();
        final int pr = bean.getPr();
        final int top = bean.getTop();
        int pc = bean.getPc();
        final int cc = bean.getCc();
        final List<String> imgUrls = bean.getContentImage();

        Glide.with(mContext)
                .load(headImage)
                .centerCrop()
                .placeholder(R.drawable.default_buddy_avatar)
                .error(R.drawable.default_buddy_avatar)
                .into(graffitiHolder.headIcon);

        graffitiHolder.userName.setText(userName);

        // Sex 0 shows the girl icon; every other value shows the boy icon.
        if (sex == 0) {
            graffitiHolder.sexIcon.setImageResource(R.drawable.girl);
        } else {
            graffitiHolder.sexIcon.setImageResource(R.drawable.boy);
        }
        // A positive title type loads a badge image named by that number under
        // NetResources.ChengHaoUrl; zero or a negative value hides the badge.
        if (titleType > 0) {
            graffitiHolder.titleTag.setVisibility(View.VISIBLE);
            String url = NetResources.ChengHaoUrl + titleType + ".png";
            Glide.with(mContext)
                    .load(url)
                    .into(graffitiHolder.titleTag);
        } else {
            graffitiHolder.titleTag.setVisibility(View.GONE);
        }

        if (top == 1) {
            graffitiHolder.topTag.setVisibility(View.VISIBLE);
        } else {
            graffitiHolder.topTag.setVisibility(View.GONE);
        }

        String time = getTimeString(mTime);
        graffitiHolder.time.setText(time);
        graffitiHolder.address.setText(address);
        // Counts of 10000 or more are shown in units of 万 with one decimal from the ".0" pattern:
        // 12345 / 10000 = 1.2345 shows as 1.2万. Counts from 1 to 9999 show as plain numbers, and 0
        // or less shows the 评论 label.
        if (cc > 0) {
            if (cc >= 10 * 1000) {
                DecimalFormat df = new DecimalFormat(".0");
                graffitiHolder.tvComment.setText((df.format((float) (cc / (10.0 * 1000)))) + "万");
            } else {
                graffitiHolder.tvComment.setText(cc + "");
            }
        } else {
            graffitiHolder.tvComment.setText("评论");
        }

        // The vote count follows the same rules as the comment count and falls back to the 点赞
        // label at zero or below.
        if (pc > 0) {
            if (pc >= 10 * 1000) {
                DecimalFormat df = new DecimalFormat(".0");
                graffitiHolder.tvVote.setText((df.format((float) (pc / (10.0 * 1000)))) + "万");
            } else {
                graffitiHolder.tvVote.setText(pc + "");
            }
        } else {
            graffitiHolder.tvVote.setText("点赞");
        }

        if (pr == 1) {
            graffitiHolder.ivVote.setImageResource(R.mipmap.ic_graffiti_praise_check);
        } else {
            graffitiHolder.ivVote.setImageResource(R.mipmap.ic_graffiti_praise_default);
        }

        // Blank content clears the text even when there is a topic. With a topic, "#topic#" is
        // prepended and only that part carries the clickable span. Expression codes in the whole
        // text are then converted.
        if (content != null && content.trim().length() > 0) {
            if (topic != null && topic.trim().length() > 0) {
                SpannableStringBuilder sp = new SpannableStringBuilder();
                String topicStr = "#" + topic + "#";
                sp.append(topicStr);
                sp.setSpan(new TopicClickableSpan(topic), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.append(content);
                graffitiHolder.content.setText(FaceConversionUtil.getInstace()
                        .getExpressionString(mContext,
                                sp));
                graffitiHolder.content.setOnTouchListener(FixedMovementMethod.getInstance());
            } else {
                SpannableStringBuilder sp = new SpannableStringBuilder();
                sp.append(content);
                graffitiHolder.content.setText(FaceConversionUtil.getInstace()
                        .getExpressionString(mContext,
                                sp));
            }
        } else {
            graffitiHolder.content.setText("");
        }

        // One or two images use two columns; none, or three and more, use three.
        if (imgUrls.size() < 3 && imgUrls.size() > 0) {
            graffitiHolder.imgGridView.setNumColumns(2);
        } else {
            graffitiHolder.imgGridView.setNumColumns(3);
        }
        // A fresh image adapter is made on each bind so that a reused holder's grid shows only
        // this post's images.
        GraffitiImageAdapter graffitiImageAdapter = new GraffitiImageAdapter(mContext);
        graffitiHolder.imgGridView.setAdapter(graffitiImageAdapter);
        graffitiImageAdapter.updateAndRefresh(imgUrls);


        graffitiHolder.headIcon.setOnClickListener(v -> {
            if (mOnGraffitiItemListener != null) {
                mOnGraffitiItemListener.onUserHead(bean.getUid());
            }
        });

        graffitiHolder.menuMore.setOnClickListener(v -> {
            if (mOnGraffitiItemListener != null) {
                // getAdapterPosition is read at click time, so the position reflects any inserts
                // or removals made since this row was bound.
                mOnGraffitiItemListener.onMenuMore(bean, graffitiHolder.menuMore, graffitiHolder.getAdapterPosition());
            }
        });

        graffitiHolder.imgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds preview entries for all images, changing c=s to c=a in each address. The
                // tapped grid position becomes the preview's starting index.
                List<GraffitiViewInfo> viewInfoList = new ArrayList<>();
                for (int i = 0; i < imgUrls.size(); i++) {
                    String url = imgUrls.get(i);
                    if (url.contains("c=s")) {
                        url = url.replace("c=s", "c=a");
                    }
                    GraffitiViewInfo viewInfo = new GraffitiViewInfo(url);
                    viewInfoList.add(viewInfo);
                }
                computeBoundsBackward(graffitiHolder.imgGridView, viewInfoList);
                GPreviewBuilder.from(mContext)
                        .setData(viewInfoList)
                        .setCurrentIndex(position)
                        .setSingleFling(true)
                        .setDrag(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();
            }
        });

        // The listener decides whether the vote goes through, and the row flips locally only when
        // onVote returns true. An existing vote is withdrawn (count minus one); otherwise one is
        // added (count plus one). Either way the icon is swapped and animated before the list is
        // redrawn.
        graffitiHolder.ivVote.setOnClickListener(v -> {
            if (mOnGraffitiItemListener != null) {
                boolean voteState = mOnGraffitiItemListener.onVote(bean);
                KDLog.d(TAG, "点赞处理：处理结果 voteState=" + voteState);
                if (voteState) {
                    //处理成功
                    if (bean.getPr() == 1) {
                        graffitiHolder.ivVote.setImageResource(R.mipmap.ic_graffiti_praise_default);
                        scaleAnimImageView(graffitiHolder.ivVote);
                        bean.setPr(0);
                        int nowPc = bean.getPc() - 1;
                        bean.setPc(nowPc);
                        KDLog.i(TAG, "点赞处理：已点赞--取消点赞 nowPc=" + nowPc);
                    } else {
                        graffitiHolder.ivVote.setImageResource(R.mipmap.ic_graffiti_praise_check);
                        scaleAnimImageView(graffitiHolder.ivVote);
                        bean.setPr(1);
                        int nowPc = bean.getPc() + 1;
                        bean.setPc(nowPc);
                        KDLog.i(TAG, "点赞处理：没点赞--点赞 nowPc=" + nowPc);
                    }
                    KDLog.d(TAG, "点赞处理：更新列表 dataPosition=" + position);
                    notifyDataSetChanged();
                }
            }
        });

        // A tap on the row and a tap on the comment count both go to the same item callback.
        graffitiHolder.itemView.setOnClickListener(v -> {
            if (mOnGraffitiItemListener != null) {
                mOnGraffitiItemListener.onGraffitiItem(bean);
            }
        });

        graffitiHolder.tvComment.setOnClickListener(v -> {
            if (mOnGraffitiItemListener != null) {
                mOnGraffitiItemListener.onGraffitiItem(bean);
            }
        });
    }

    /**
     * Gives preview entry i the on-screen rectangle of grid child i, for the preview's opening
     * transition; a null child gives an empty Rect. Only as many entries as the grid has children
     * receive bounds here.
     */
    private void computeBoundsBackward(FixedGridView mGridView, List<GraffitiViewInfo> realInfoList) {
        for (int i = 0; i < mGridView.getChildCount(); i++) {
            View itemView = mGridView.getChildAt(i);
            Rect bounds = new Rect();
            if (itemView != null) {
                itemView.getGlobalVisibleRect(bounds);
            }
            realInfoList.get(i)
                    .setBounds(bounds);
        }
    }

    /**
     * 放大 缩小动画
     */
    private void scaleAnimImageView(View view) {
        int duration = 200;
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(view, "scaleX", 1.5f);
        oa1.setDuration(duration * 5);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(view, "scaleY", 1.5f);
        oa2.setDuration(duration * 5);

        ObjectAnimator oa3 = ObjectAnimator.ofFloat(view, "scaleX", 1f);
        oa1.setDuration(duration * 5);
        ObjectAnimator oa4 = ObjectAnimator.ofFloat(view, "scaleY", 1f);
        oa2.setDuration(duration * 5);
        AnimatorSet s = new AnimatorSet();
        s.play(oa1)
                .with(oa2);
        s.play(oa3)
                .after(oa1);
        s.play(oa3)
                .with(oa4);
        s.setDuration(duration);
        s.start();
    }

    /**
     * Expects a millisecond timestamp as a 13-character string; null, blank or any other length
     * gives an empty string, and 13 non-digits make Long.parseLong throw. An age up to one minute
     * gives 刚刚, under an hour whole minutes, under a day whole hours, under two days 昨天, and
     * anything older month-day. An age of 5400000 ms is 5400 s, which is past 3600, so it shows
     * 1小时前.
     */
    private String getTimeString(String mTime) {
        String stringTime = "";
        if (mTime == null || mTime.length() == 0 || mTime.trim().length() == 0) {
            return stringTime;
        }
        if (mTime.length() != 13) {
        } else {
            long msg_time = Long.parseLong(mTime);
            long now = System.currentTimeMillis();
            msg_time = now - msg_time;
            if (msg_time <= 1000 * 60) {
                return "刚刚";
            }
            msg_time = msg_time / 1000;// second
            if (msg_time < 60 * 60) {// 小于60分钟
                stringTime = String.format(Locale.getDefault(), "%d分钟前", msg_time / 60);
            } else if (msg_time < 60 * 60 * 24) {// 小于一天
                stringTime = String.format(Locale.getDefault(), "%d小时前", msg_time / (60 * 60));
            } else if (msg_time < 60 * 60 * 48) {// 小于两天
                stringTime = "昨天";
            } else {// 大于两天
                stringTime = new SimpleDateFormat("MM-dd").format(new Date(Long.parseLong(mTime)));
            }
        }
        return stringTime;
    }

    public void setOnGraffitiItemListener(OnGraffitiItemListener listener) {
        this.mOnGraffitiItemListener = listener;
    }

    /**
     * Callbacks for row actions. onVote returns whether the vote change succeeded, which decides
     * whether the row updates itself.
     */
    public interface OnGraffitiItemListener {
        void onGraffitiItem(GraffitiResp.ListBean bean);

        void onUserHead(String uid);

        void onMenuMore(GraffitiResp.ListBean bean, View menuView, int dataPosition);

        boolean onVote(GraffitiResp.ListBean bean);
    }

    /**
     * Caches the row's views once for each inflated layout, so binding needs no view lookups.
     */
    class GraffitiHolder extends RecyclerView.ViewHolder {
        RoundImageView headIcon;
        TextView userName;
        ImageView sexIcon;
        ImageView topTag;
        ImageView titleTag;
        TextView time;
        ImageView menuMore;
        TextView content;
        FixedGridView imgGridView;
        TextView address;
        TextView tvVote;
        TextView tvComment;
        ImageView ivVote;


        public GraffitiHolder(View itemView) {
            super(itemView);
            headIcon = itemView.findViewById(R.id.graffiti_head_icon);
            userName = itemView.findViewById(R.id.graffiti_user_name);
            sexIcon = itemView.findViewById(R.id.graffiti_sex);
            topTag = itemView.findViewById(R.id.graffiti_corner_top_tag);
            titleTag = itemView.findViewById(R.id.graffiti_title_tag);
            time = itemView.findViewById(R.id.graffiti_time);
            menuMore = itemView.findViewById(R.id.graffiti_menu_more);
            content = itemView.findViewById(R.id.graffiti_content);
            imgGridView = itemView.findViewById(R.id.graffiti_img_gridView);
            address = itemView.findViewById(R.id.graffiti_address);
            tvComment = itemView.findViewById(R.id.graffiti_comment_text);
            tvVote = itemView.findViewById(R.id.graffiti_vote_text);
            ivVote = itemView.findViewById(R.id.graffiti_vote_icon);
        }
    }

    /**
     * 话题点击
     */
    private class TopicClickableSpan extends ClickableSpan {
        private String topic = "";

        private TopicClickableSpan(String topic) {
            this.topic = topic;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Topic text is drawn in rgb(255, 91, 83) with no underline.
            ds.setColor(Color.rgb(0xff, 0x5b, 0x53)); //设定文字颜色
            ds.setUnderlineText(false); //设定是否有下划线
        }

        @Override
        public void onClick(View widget) {
        }
    }
}
