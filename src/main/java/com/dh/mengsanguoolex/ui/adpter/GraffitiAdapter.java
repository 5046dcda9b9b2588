/*
 * Feeds a RecyclerView with one header row followed by one row per graffiti post: adapter position
 * 0 is always the header, and position n maps to post n-1 in mGraffitiList. The header shows the
 * latest-items grid and a rotating hot-topic switcher whose view count appears one second after
 * each switch. Body rows show the avatar, name, badges, relative time, topic-prefixed content, an
 * image grid and comment and vote counts. Callers push data through the update and delete methods,
 * each of which ends in a notify call. User actions go to the single OnGraffitiItemListener,
 * except taps on a topic span, which start TopicDetailActivity directly.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dh.m3g.net.NetResources;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.net.GraffitiHotTopicBean;
import com.dh.mengsanguoolex.bean.net.GraffitiLatestBean;
import com.dh.mengsanguoolex.bean.net.GraffitiResp;
import com.dh.mengsanguoolex.ui.tabgraffiti.TopicDetailActivity;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.widget.FixedGridView;
import com.dh.mengsanguoolex.widget.FixedMovementMethod;
import com.dh.mengsanguoolex.widget.KDTextSwitcher;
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

/**
 * Lists passed in by callers are stored by reference, not copied, so later changes made by either
 * side are shared.
 */
public class GraffitiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = "GraffitiAdapter";
    /**
     * Post rows backing adapter positions 1 to size; it starts empty and is replaced or appended
     * to by updateBodyDataAndRefresh.
     */
    private List<GraffitiResp.ListBean> mGraffitiList;
    /**
     * Items for the header's latest grid; they are handed to a fresh GraffitiLatestAdapter on
     * every header bind.
     */
    private List<GraffitiLatestBean> mLatestList;
    /**
     * Its order must match the text list built in dealBindHeadHolder, because the switcher's
     * current index is used to read view counts from this list.
     */
    private List<GraffitiHotTopicBean> mHotTopicList;
    /**
     * Used for Glide requests, resources, programmatically created views and starting activities
     * and the image preview.
     */
    private Activity mContext;
    /**
     * Every forwarding site checks this for null, so those clicks do nothing until a listener is
     * set.
     */
    private OnGraffitiItemListener mOnGraffitiItemListener;

    /**
     * Returned by getItemViewType: HEAD only for position 0 and BODY for every other position.
     */
    private static final int ITEM_TYPE_HEAD = 0x01;
    private static final int ITEM_TYPE_BODY = 0x02;

    /**
     * All three lists start empty and non-null, so getItemCount is 1 (header only) before any data
     * arrives.
     */
    public GraffitiAdapter(Activity context) {
        mContext = context;
        mGraffitiList = new ArrayList<>();
        mLatestList = new ArrayList<>();
        mHotTopicList = new ArrayList<>();
    }

    /**
     * A null list is ignored and the old data kept; otherwise a full refresh rebinds the header
     * and also every body row.
     */
    public void updateLatestDataAndRefresh(List<GraffitiLatestBean> latestList) {
        if (latestList == null) return;
        this.mLatestList = latestList;
        notifyDataSetChanged();
    }

    /**
     * Null is ignored as for the latest list; the new topics reach the switcher through bindData
     * and startSwitch the next time the header binds.
     */
    public void updateHotTopicDataAndRefresh(List<GraffitiHotTopicBean> hotTopicList) {
        if (hotTopicList == null) return;
        this.mHotTopicList = hotTopicList;
        notifyDataSetChanged();
    }

    /**
     * With isAppend true the new posts are added after the current ones; otherwise the caller's
     * list replaces the current one by reference, so a later append also adds into that caller's
     * list. Null input is ignored.
     */
    public void updateBodyDataAndRefresh(List<GraffitiResp.ListBean> graffitiList, boolean isAppend) {
        if (graffitiList == null) return;
        if (isAppend) {
            this.mGraffitiList.addAll(graffitiList);
        } else {
            this.mGraffitiList = graffitiList;
        }
        notifyDataSetChanged();
    }

    /**
     * Animates only the removed row instead of a full refresh; contains, indexOf and remove all
     * compare by equals and act on the first equal element.
     */
    public void deleteOneGraffitiAndRefresh(GraffitiResp.ListBean bean) {
        if (mGraffitiList == null) return;
        // The index is read before removal, because removing shifts every later post up by one.
        if (mGraffitiList.contains(bean)) {
            int index = mGraffitiList.indexOf(bean);
            KDLog.i(TAG, "deleteOneGraffitiAndRefresh by bean:: index = " + index);
            mGraffitiList.remove(bean);
            /**
             * 加1是因为列表中第0项为头部
             */
            notifyItemRemoved(index + 1);
        }
    }

    /**
     * Removes only the first post whose id equals graffitiId. The loop index is bumped after
     * removal only to turn the data index into an adapter position, e.g. data index 2 becomes row
     * 3 behind the header.
     */
    public void deleteOneGraffitiAndRefresh(String graffitiId) {
        if (mGraffitiList == null) return;
        for (int index = 0; index < mGraffitiList.size(); index++) {
            GraffitiResp.ListBean bean = mGraffitiList.get(index);
            if (bean.getId().equals(graffitiId)) {
                KDLog.i(TAG, "deleteOneGraffitiAndRefresh by id:: index = " + index);
                mGraffitiList.remove(bean);
                index++;
                notifyItemRemoved(index);
                break;
            }
        }
    }

    /**
     * Every post by uid is collected first and removed in one removeAll after the loop, so the
     * index-based scan never runs over a shrinking list. A full refresh is used because the
     * removed rows may be scattered.
     */
    public void deleteUserGraffitiAndRefresh(String uid) {
        if (mGraffitiList == null) return;
        List<GraffitiResp.ListBean> willDeleteList = new ArrayList<>();
        for (int index = 0; index < mGraffitiList.size(); index++) {
            GraffitiResp.ListBean bean = mGraffitiList.get(index);
            if (bean.getUid().equals(uid)) {
                KDLog.i(TAG, "deleteUserGraffitiAndRefresh:: uid = " + uid + "  graffitiId = " + bean.getId());
                willDeleteList.add(bean);
            }
        }
        // With no match there is no refresh.
        if (willDeleteList.size() > 0) {
            mGraffitiList.removeAll(willDeleteList);
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the post's pr flag and moves its count by one: voteState 1 adds one and any other value
     * subtracts one, without looking at the previous flag, e.g. pc 5 with voteState 0 becomes 4.
     * Only the first post with the id changes.
     */
    public void updateOneGraffitiVoteState(String graffitiId, int voteState) {
        for (int index = 0; index < mGraffitiList.size(); index++) {
            GraffitiResp.ListBean bean = mGraffitiList.get(index);
            if (bean.getId().equals(graffitiId)) {
                bean.setPr(voteState);
                int tmpPc = bean.getPc();
                if (voteState == 1) {
                    bean.setPc(tmpPc + 1);
                } else {
                    bean.setPc(tmpPc - 1);
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Overwrites the comment count of the first matching post; the body binder then renders 0 or
     * less as the comment label and 10000 or more in 万 units.
     */
    public void updateOneGraffitiCcNum(String graffitiId, int cc) {
        for (int index = 0; index < mGraffitiList.size(); index++) {
            GraffitiResp.ListBean bean = mGraffitiList.get(index);
            if (bean.getId().equals(graffitiId)) {
                bean.setCc(cc);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The type comes from getItemViewType, so the head layout is inflated only for position 0.
        if (viewType == ITEM_TYPE_HEAD) {
            View headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_graffiti_head, parent, false);
            return new HeadHolder(headView);
        } else {
            View bodyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_graffiti_body, parent, false);
            return new BodyHolder(bodyView);
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the header; with a null list the header is still shown on its own.
        return mGraffitiList != null ? (mGraffitiList.size() + 1) : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The position checks back up the casts: a HeadHolder is bound only at 0, and body data is
        // read at position - 1, so adapter row 1 shows mGraffitiList.get(0).
        if (holder instanceof HeadHolder) {
            if (position == 0) {
                dealBindHeadHolder((HeadHolder) holder);
            }
        } else if (position >= 1) {
            dealBindBodyHolder((BodyHolder) holder, position - 1);
        }
    }

    /**
     * 绑定头部
     */
    private void dealBindHeadHolder(final HeadHolder headHolder) {
        /**
         * 设置TextSwitch数据源
         */
        //1.适配器
        TextView tv = new TextView(mContext);
        // Template for the switcher's text views: a single line that ends in an ellipsis when too
        // long.
        tv.setMaxLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextColor(mContext.getResources().getColor(R.color.text_hint_1));
        tv.setTextSize(15);
        // The styled template and both animations are applied again on every header bind.
        headHolder.tvSwitchTopic.makeTextView(tv);
        //2.进入动画
        headHolder.tvSwitchTopic.setInAnimation(R.anim.anim_text_switch_in);
        //3.出场动画
        headHolder.tvSwitchTopic.setOutAnimation(R.anim.anim_text_switch_out);

        /**
         * --------------------设置Latest数据源-------------------------
         */
        GraffitiLatestAdapter adapter = new GraffitiLatestAdapter(mContext);
        // A new adapter is created on each header bind, so the grid always reflects the current
        // mLatestList.
        headHolder.gvLatest.setAdapter(adapter);
        adapter.updateAndRefresh(mLatestList);
        headHolder.gvLatest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bean comes from the grid's own adapter, so it matches what was shown at the
                // tapped position.
                GraffitiLatestBean bean = (GraffitiLatestBean) parent.getItemAtPosition(position);
                if (mOnGraffitiItemListener != null) {
                    mOnGraffitiItemListener.onLatestItem(bean, position);
                }
            }
        });

        /**
         * 刷新
         */
        headHolder.boxRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnGraffitiItemListener != null) {
                    mOnGraffitiItemListener.onLatestRefresh();
                }
            }
        });

        // With no hot topics the switcher is neither fed nor started, and tvTopicPV keeps whatever
        // text it had.
        if (mHotTopicList != null && mHotTopicList.size() > 0) {
            //1.准备数据源
            final List<String> textList = new ArrayList<>();
            for (int index = 0; index < mHotTopicList.size(); index++) {
                GraffitiHotTopicBean bean = mHotTopicList.get(index);
                String tmpTopic = bean.getContent();
                // Each topic is wrapped in # marks, e.g. abc becomes #abc#; the click handler
                // below strips them off again.
                String recreateTopic = "#" + tmpTopic + "#";
                textList.add(recreateTopic);
            }
            //2.绑定数据源
            headHolder.tvSwitchTopic.bindData(textList);
            //3.开始切换
            headHolder.tvSwitchTopic.startSwitch();
            //设置当前item改变监听
            headHolder.tvSwitchTopic.setOnCurrentTextListener(new KDTextSwitcher.OnCurrentTextListener() {
                @Override
                public void onCurrentText(String curText, int index) {
                    // 延时1秒后显示话题浏览数
                    final String topicPv = mHotTopicList.get(index).getNumber();
                    // new Handler() binds to the thread running the callback, so the delayed text
                    // update runs there; it writes to this holder's tvTopicPV even if the holder
                    // has been rebound in the meantime.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A null or blank number is shown as 0.
                            if (topicPv != null && topicPv.trim().length() > 0) {
                                headHolder.tvTopicPV.setText(topicPv);
                            } else {
                                headHolder.tvTopicPV.setText("0");
                            }
                        }
                    }, 1000);
                }
            });
        }

        /**
         * 进入话题详情界面
         */
        headHolder.boxSwitchTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 去掉话题两端的#
                String tmpTopic = headHolder.tvSwitchTopic.getCurrentText();
                String topicParam = tmpTopic;//参数
                if (tmpTopic != null) {
                    // Strips a leading and a trailing # when present: #abc# gives start 1 and end
                    // 4, so abc, while abc without marks keeps start 0 and end 3. A null current
                    // text is passed on as null.
                    topicParam = tmpTopic.substring(tmpTopic.indexOf("#") == 0 ? 1 : 0,
                            tmpTopic.lastIndexOf("#") + 1 == tmpTopic.length() ?
                                    tmpTopic.lastIndexOf("#") : tmpTopic.length());
                }
                if (mOnGraffitiItemListener != null) {
                    mOnGraffitiItemListener.onHotTopic(topicParam);
                }
            }
        });
    }

    /**
     * 全部绑定，数据集position从0开始
     */
    private void dealBindBodyHolder(BodyHolder bodyHolder, final int position) {
        //0 取值
        final GraffitiResp.ListBean bean = mGraffitiList.get(position);
        // A null entry returns early, leaving the recycled row showing what it showed before.
        if (bean == null) {
            return;
        }
        //头像
        String imgUrl_head = bean.getUserImage();
        //用户名
        String userName = bean.getNick();
        //性别
        int sex = bean.getSex();
        //称号
        int title = bean.getType();
        //话题
        final String topic = bean.getTopic();
        //文字内容
        final String content = bean.getContent();
        //位置
        final String address = bean.getAddress();
        //发布时间
        String originTime = bean.getDateTime();
        //1或者0 1已经赞过
        final int isVoted = bean.getPr();
        //置顶
        int top = bean.getTop();
        //被赞数
        int voteNum = bean.getPc();
        //评论数
        int ccNum = bean.getCc();
        //相册图片
        final List<String> imgUrls = bean.getContentImage();

        //1 填充
        Glide.with(mContext).load(imgUrl_head)
                .centerCrop()
                .placeholder(R.drawable.default_buddy_avatar)
                .error(R.drawable.default_buddy_avatar)
                .into(bodyHolder.headIcon);
        bodyHolder.userName.setText(userName);
        // Only 0 selects the girl icon; any other value selects the boy icon.
        if (sex == 0) {//女
            bodyHolder.sexIcon.setImageResource(R.drawable.girl);
        } else {//男
            bodyHolder.sexIcon.setImageResource(R.drawable.boy);
        }
        // Any positive type shows a badge loaded from NetResources.ChengHaoUrl plus the number and
        // .png, e.g. 3 gives ChengHaoUrl + 3.png; zero or negative hides it.
        if (title > 0) {
            bodyHolder.titleTag.setVisibility(View.VISIBLE);
            final String imgUrl_title = NetResources.ChengHaoUrl + title + ".png";
            Glide.with(mContext).load(imgUrl_title).into(bodyHolder.titleTag);
        } else {
            bodyHolder.titleTag.setVisibility(View.GONE);
        }
        // Visibility is set in both branches because rows are recycled and would otherwise keep
        // the previous post's state.
        if (top == 1) {
            bodyHolder.topTag.setVisibility(View.VISIBLE);
        } else {
            bodyHolder.topTag.setVisibility(View.GONE);
        }
        // Empty or malformed timestamps render as an empty string.
        String dateStr = getTimeString(originTime);
        bodyHolder.time.setText(dateStr);
        bodyHolder.address.setText(address);

        //==========底部
        if (ccNum > 0) {
            // Counts of 10000 or more are divided by 10000 and shown with one decimal plus 万, e.g.
            // 12345 becomes 1.2万; 1 to 9999 appear as plain numbers, and zero or less shows the 评论
            // label.
            if (ccNum >= 10000) {
                DecimalFormat df = new DecimalFormat(".0");
                String voteText = df.format((float) (ccNum / 10000.0)) + "万";
                bodyHolder.tvComment.setText(voteText);
            } else {
                bodyHolder.tvComment.setText(ccNum + "");
            }
        } else {
            bodyHolder.tvComment.setText("评论");
        }

        // Uses the same formatting as the comment count; zero or less shows the 点赞 label.
        if (voteNum > 0) {
            if (voteNum >= 10000) {
                DecimalFormat df = new DecimalFormat(".0");
                String voteText = df.format((float) (voteNum / 10000.0)) + "万";
                bodyHolder.tvVote.setText(voteText);
            } else {
                bodyHolder.tvVote.setText(voteNum + "");
            }
        } else {
            bodyHolder.tvVote.setText("点赞");
        }
        // The icon follows pr, where 1 means already voted; the vote click handler below flips
        // both the icon and pr.
        if (isVoted == 1) {//已点赞
            bodyHolder.ivVote.setImageResource(R.mipmap.ic_graffiti_praise_check);
        } else {
            bodyHolder.ivVote.setImageResource(R.mipmap.ic_graffiti_praise_default);
        }
        //==========中间
        if (content != null && content.trim().length() > 0) {//内容存在
            // Empty content hides the topic as well. When a topic exists it becomes a clickable
            // #topic# prefix ahead of the content.
            if (topic != null && topic.trim().length() > 0) {//存在话题
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("#" + topic + "#");
                //跳转到话题界面
                ClickableSpan clickableSpan = new TopicClickableSpan(topic);
                // The range 0 to the current length covers only the #topic# text, because content
                // is appended afterwards; EXCLUSIVE_EXCLUSIVE keeps that appended text out of the
                // span.
                builder.setSpan(clickableSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(content);
                /** 如果拦截了item点击事件, 也要同样拦截textView的点击事件,否则点击textView,item的点击事件得不到响应*/
                bodyHolder.content.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, builder));
                /** 设置触摸监听后，话题点击才有效 */
                bodyHolder.content.setOnTouchListener(FixedMovementMethod.getInstance());
            } else {//不包含话题
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(content);
                // Content without a topic goes through the same expression conversion but gets no
                // clickable span.
                bodyHolder.content.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, builder));
            }
        } else {
            bodyHolder.content.setText("");
        }
        // One or two images use two columns; zero images, or three and more, use three.
        if (imgUrls.size() < 3 && imgUrls.size() > 0) {
            bodyHolder.imgGridView.setNumColumns(2);
        } else {
            bodyHolder.imgGridView.setNumColumns(3);
        }
        //2 适配器
        GraffitiImageAdapter adapter = new GraffitiImageAdapter(mContext);
        // A fresh image adapter is attached to the grid and filled on every bind.
        bodyHolder.imgGridView.setAdapter(adapter);
        adapter.updateAndRefresh(imgUrls);

        /**
         * 点击事件--用户头像
         */
        bodyHolder.headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnGraffitiItemListener != null) {
                    mOnGraffitiItemListener.onUserHead(bean.getUid());
                }
            }
        });

        /**
         * 点击事件--举报/删除
         */
        bodyHolder.menuMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnGraffitiItemListener != null) {
                    // position here is the data index, i.e. adapter position minus one, not the
                    // adapter position.
                    mOnGraffitiItemListener.onMenuMore(bean, bodyHolder.menuMore, position);
                }
            }
        });
        /**
         * 点击事件--图片集
         */
        //放大预览
        bodyHolder.imgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The preview list is rebuilt on each tap from the bound URLs, with c=s replaced
                // by c=a wherever it occurs.
                List<GraffitiViewInfo> imageInfo = new ArrayList<>();
                for (int index = 0; index < imgUrls.size(); index++) {
                    String tmpStr = imgUrls.get(index);
                    if (tmpStr.contains("c=s")) {
                        tmpStr = tmpStr.replace("c=s", "c=a");
                    }
                    GraffitiViewInfo viewInfo = new GraffitiViewInfo(tmpStr);
                    imageInfo.add(viewInfo);
                }
                // Runs before GPreviewBuilder.start so that each entry carries its on-screen
                // rectangle; the tapped grid position becomes the starting index.
                computeBoundsBackward(bodyHolder.imgGridView, imageInfo);
                GPreviewBuilder.from(mContext)
                        .setData(imageInfo)
                        .setCurrentIndex(position)
                        .setSingleFling(true)
                        .setDrag(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();
            }
        });

        /**
         * 点击事件--点赞
         */
        bodyHolder.boxVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnGraffitiItemListener != null) {
                    // onVote returning true means the toggle went through; the adapter then flips
                    // pr and moves pc by one locally, e.g. pr 0 and pc 7 become pr 1 and pc 8.
                    // False leaves the row unchanged.
                    boolean voteState = mOnGraffitiItemListener.onVote(bean);
                    KDLog.d(TAG, "点赞处理：处理结果 voteState=" + voteState);
                    if (voteState) {//真正点赞了
                        if (bean.getPr() == 1) {//已点赞状态
                            bodyHolder.ivVote.setImageResource(R.mipmap.ic_graffiti_praise_default);
                            scaleAnimImageView(bodyHolder.ivVote);
                            bean.setPr(0);
                            int nowPc = bean.getPc() - 1;
                            bean.setPc(nowPc);
                            KDLog.i(TAG, "点赞处理：已点赞--取消点赞 nowPc=" + nowPc);
                        } else {//未点赞状态
                            bodyHolder.ivVote.setImageResource(R.mipmap.ic_graffiti_praise_check);
                            scaleAnimImageView(bodyHolder.ivVote);
                            bean.setPr(1);
                            int nowPc = bean.getPc() + 1;
                            bean.setPc(nowPc);
                            KDLog.i(TAG, "点赞处理：没点赞--点赞 nowPc=" + nowPc);
                        }
                        KDLog.d(TAG, "点赞处理：更新列表 dataPosition=" + position);
                        // The full refresh rebinds every row, so the count text is redrawn from
                        // the updated pc.
                        notifyDataSetChanged();
                    }
                }
            }
        });

        /**
         * 点击事件--整条：进入详情
         */
        bodyHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnGraffitiItemListener != null) {
                    mOnGraffitiItemListener.onGraffitiItem(bean);
                }
            }
        });
        /**
         * 评论入口:和整条点击处理相同
         */
        bodyHolder.tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnGraffitiItemListener != null) {
                    mOnGraffitiItemListener.onGraffitiItem(bean);
                }
            }
        });
    }

    /**
     * 记录每张图片在屏幕上的位置，供预览动画使用
     */
    private void computeBoundsBackward(FixedGridView imageGridView, List<GraffitiViewInfo> imageInfo) {
        // Pairs grid children with imageInfo by index, so it expects no more children than image
        // entries; a null child gets an empty Rect.
        for (int index = 0; index < imageGridView.getChildCount(); index++) {
            View itemView = imageGridView.getChildAt(index);
            Rect bounds = new Rect();
            if (itemView != null) {
                // getGlobalVisibleRect fills the screen-coordinate rectangle of the visible part
                // of the cell.
                itemView.getGlobalVisibleRect(bounds);
            }
            imageInfo.get(index).setBounds(bounds);
        }
    }

    /**
     * Pops the vote icon: X and Y scale up to 1.5 together, then X and Y return to 1.0 together;
     * the set's setDuration(200) overrides every child's own duration.
     */
    private void scaleAnimImageView(View target) {
        ObjectAnimator scaleBigXAnim_1 = ObjectAnimator.ofFloat(target, "scaleX", 1.5f);
        scaleBigXAnim_1.setDuration(1000);
        ObjectAnimator scaleBigYAnim_1 = ObjectAnimator.ofFloat(target, "scaleY", 1.5f);
        scaleBigYAnim_1.setDuration(1000);

        ObjectAnimator scaleSmallXAnim_2 = ObjectAnimator.ofFloat(target, "scaleX", 1.0f);
        scaleBigXAnim_1.setDuration(1000);
        ObjectAnimator scaleSmallYAnim_2 = ObjectAnimator.ofFloat(target, "scaleY", 1.0f);
        scaleBigYAnim_1.setDuration(1000);

        AnimatorSet scaleSet = new AnimatorSet();

        scaleSet.play(scaleBigXAnim_1).with(scaleBigYAnim_1);
        scaleSet.play(scaleSmallXAnim_2).after(scaleBigXAnim_1);
        scaleSet.play(scaleSmallXAnim_2).with(scaleSmallYAnim_2);
        scaleSet.setDuration(200);
        scaleSet.start();
    }

    //获取时间格式处理
    private String getTimeString(String originTime) {
        // Null, empty and blank inputs all give an empty string.
        if (originTime == null || originTime.length() == 0 || originTime.trim().length() == 0) {
            return "";
        }
        // Only 13-character strings, the length of current epoch milliseconds, are parsed;
        // parseLong still throws NumberFormatException for a 13-character string that contains
        // non-digits.
        if (originTime.length() != 13) {
            return "";//格式不对
        }
        long time = Long.parseLong(originTime);
        long currentTime = System.currentTimeMillis();
        long tmpValue = currentTime - time;

        // Up to one minute, including future times, shows 刚刚. Otherwise under 60 minutes gives
        // N分钟前 (90 s gives 1分钟前), under 1440 minutes gives N小时前 (90 min gives 1小时前), 24 to 47
        // hours gives 昨天 (30 h gives day 1), and 48 hours or more gives the post's MM-dd date.
        if (tmpValue > 1 * 60 * 1000) {// 1分钟以内显示刚刚
            long min = tmpValue / 1000 / 60;
            if (min < 60) {//1小时以内
                return String.format(Locale.getDefault(), "%d分钟前", min);
            } else {
                long hour = min / 60;
                if (min < 60 * 24) {//1天以内
                    return String.format(Locale.getDefault(), "%d小时前", hour);
                } else {
                    long day = hour / 24;
                    if (day < 2) {//1-2天间
                        return "昨天";
                    } else {//2-+
                        // Formats in the default locale and time zone.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
                        return simpleDateFormat.format(new Date(time));
                    }
                }
            }
        } else {
            return "刚刚";
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE_HEAD;
        } else {
            return ITEM_TYPE_BODY;
        }
    }

    /**
     * Holds the header row's views, looked up once when the head layout is inflated.
     */
    class HeadHolder extends RecyclerView.ViewHolder {
        LinearLayout boxRefresh;
        GridView gvLatest;
        KDTextSwitcher tvSwitchTopic;
        TextView tvTopicPV;
        RelativeLayout boxSwitchTopic;

        public HeadHolder(View headView) {
            super(headView);
            boxRefresh = (LinearLayout) headView.findViewById(R.id.box_Refresh_Latest);
            gvLatest = (GridView) headView.findViewById(R.id.gv_Latest);
            tvSwitchTopic = (KDTextSwitcher) headView.findViewById(R.id.tvSwitch_topic);
            boxSwitchTopic = (RelativeLayout) headView.findViewById(R.id.box_switch_topic);
            tvTopicPV = (TextView) headView.findViewById(R.id.tv_topic_PV);
        }
    }

    /**
     * Caches the body row's views so that binding does no view lookups.
     */
    class BodyHolder extends RecyclerView.ViewHolder {
        RoundImageView headIcon;
        TextView userName;
        ImageView sexIcon;
        TextView time;
        //附属 owner-头部
        ImageView menuMore;
        TextView content;
        FixedGridView imgGridView;
        ImageView topTag;
        ImageView titleTag;
        //附属 owner-尾部
        TextView address;
        //底部 bottom
        TextView tvComment;
        TextView tvVote;
        ImageView ivVote;
        LinearLayout boxVote;

        public BodyHolder(View v) {
            super(v);
            headIcon = (RoundImageView) v.findViewById(R.id.graffiti_head_icon);
            userName = (TextView) v.findViewById(R.id.graffiti_user_name);
            sexIcon = (ImageView) v.findViewById(R.id.graffiti_sex);
            topTag = (ImageView) v.findViewById(R.id.graffiti_corner_top_tag);
            titleTag = (ImageView) v.findViewById(R.id.graffiti_title_tag);
            time = (TextView) v.findViewById(R.id.graffiti_time);
            menuMore = (ImageView) v.findViewById(R.id.graffiti_menu_more);
            content = (TextView) v.findViewById(R.id.graffiti_content);
            imgGridView = (FixedGridView) v.findViewById(R.id.graffiti_img_gridView);
            address = (TextView) v.findViewById(R.id.graffiti_address);
            tvComment = (TextView) v.findViewById(R.id.graffiti_comment_text);
            tvVote = (TextView) v.findViewById(R.id.graffiti_vote_text);
            ivVote = (ImageView) v.findViewById(R.id.graffiti_vote_icon);
            boxVote = (LinearLayout) v.findViewById(R.id.graffiti_vote_box);
        }
    }

    /**
     * Receives every user action from bound rows except taps on a topic span, which
     * TopicClickableSpan handles itself.
     */
    public interface OnGraffitiItemListener {
        void onLatestItem(GraffitiLatestBean latestBean, int position);

        void onLatestRefresh();

        void onHotTopic(String topic);

        void onUserHead(String uid);

        /**
         * position is the index in the post list, not the adapter position.
         */
        void onMenuMore(GraffitiResp.ListBean bean, View menuMoreView, int position);

        /**
         * Return true when the vote toggle was performed, so that the adapter updates pr, pc and
         * the icon locally.
         */
        boolean onVote(GraffitiResp.ListBean bean);

        void onGraffitiItem(GraffitiResp.ListBean bean);
    }

    /**
     * Replaces any previous listener; null turns off all forwarded actions.
     */
    public void setOnGraffitiItemListener(OnGraffitiItemListener l) {
        mOnGraffitiItemListener = l;
    }

    /**
     * Span over the #topic# prefix of a post's content; the raw topic without # marks is sent as
     * the topic extra.
     */
    private class TopicClickableSpan extends ClickableSpan {

        private String topic = "";

        private TopicClickableSpan(String topic) {
            this.topic = topic;
        }

        /**
         * Draws red text with no underline in place of ClickableSpan's default link style.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            //设置文本的颜色
            ds.setColor(Color.rgb(255, 91, 83));
            //设置文本的下划线,否则有下划线
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Intent topicIntent = new Intent(mContext, TopicDetailActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, if a TopicDetailActivity is already in the task, the
            // activities above it are finished instead of another one being stacked on top.
            topicIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            topicIntent.putExtra("topic", topic);
            mContext.startActivity(topicIntent);
        }
    }
}
