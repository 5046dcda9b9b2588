/*
 * Shows a feed of followed users' posts in two row kinds: image posts, with avatar, relative time,
 * text with an optional clickable topic and an image grid, and article or video posts, with
 * avatar, time, title and a type icon. getItemViewType picks the kind from each bean's type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder passes the bean to
 * dealGraffitiType or dealAuthorType. Pages are appended or replace the list through
 * updateDataAndRefresh, and image posts can be removed one at a time or all of one user's at once.
 * Taps on avatars and rows go to the OnItemClickListener; a topic tap opens the topic page, and an
 * image tap opens a preview starting at that image.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.net.AttentionInfoResp;
import com.dh.mengsanguoolex.ui.tabgraffiti.TopicDetailActivity;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.widget.FixedGridView;
import com.dh.mengsanguoolex.widget.FixedMovementMethod;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.dh.mengsanguoolex.widget.emoji.FaceConversionUtil;
import com.dh.mengsanguoolex.widget.preview.GraffitiViewInfo;
import com.previewlibrary.GPreviewBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 关注动态适配器
 */

public class AttentionInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = "AttentionInfoAdapter";

    /**
     * Returned for beans whose type is 1.
     */
    private static final int ITEM_TYPE_GRAFFITI = 1; // 涂鸦的部分（图片） -- viewType
    /**
     * Returned for beans whose type is 0.
     */
    private static final int ITEM_TYPE_AUTHOR = 2; // 作者文章的部分 -- viewType

    private List<AttentionInfoResp.ListBean> mDataList;
    private Activity mContext;

    private OnItemClickListener mOnItemClickListener;

    public AttentionInfoAdapter(Activity context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    /**
     * A null list is ignored; with hasMore true the page is appended, otherwise the given list
     * becomes the data and the old rows are dropped.
     */
    public void updateDataAndRefresh(List<AttentionInfoResp.ListBean> attentionInfoList, boolean hasMore) {
        if (attentionInfoList == null) return;
        if (hasMore) {
            mDataList.addAll(attentionInfoList);
        } else {
            mDataList = attentionInfoList;
        }
        notifyDataSetChanged();
    }

    /**
     * 根据涂鸦id删除此条目并刷新
     */

    public void deleteOneGraffitiAndRefresh(String graffitiId) {
        if (mDataList != null) {
            for (int i = 0; i < mDataList.size(); i++) {
                AttentionInfoResp.ListBean listBean = mDataList.get(i);
                // Only beans of type 1 are image posts, so only they can match the id.
                if (listBean.getType() == 1 && listBean.getId().equals(graffitiId)) {
                    KDLog.i(TAG, "deleteOneGraffitiAndRefresh by id:: index = " + i);

                    // The loop stops after the first match: the list has just shrunk, and only one
                    // removal is announced at that index.
                    mDataList.remove(listBean);
                    notifyItemRemoved(i);

                    break;
                }
            }
        }
    }

    /**
     * 根据用户id删除此作者的所有涂鸦条目并刷新
     */

    public void deleteUserGraffitiAndRefresh(String uid) {
        if (mDataList != null) {

            // Matches are gathered first and removed afterwards, so deleting never shifts the
            // indexes the loop is walking.
            List<AttentionInfoResp.ListBean> deleteDataList = new ArrayList<>();
            for (int i = 0; i < mDataList.size(); i++) {
                AttentionInfoResp.ListBean listBean = mDataList.get(i);
                if (listBean.getType() == 1 && listBean.getUid().equals(uid)) {
                    KDLog.i(TAG, "deleteUserGraffitiAndRefresh:: uid = " + uid + "  graffitiId = " + listBean.getId());
                    deleteDataList.add(listBean);
                }
            }

            if (deleteDataList.size() > 0) {
                // 有需要删除的关注用户数据
                mDataList.removeAll(deleteDataList);
                // Several rows may go at scattered places, so the whole list is refreshed instead
                // of single removals.
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }


    @Override
    public int getItemViewType(int position) {
        AttentionInfoResp.ListBean listBean = mDataList.get(position);
        // A null bean or an unknown type falls back to the default view type, which
        // onCreateViewHolder turns into an article row.
        if (listBean == null)
            return super.getItemViewType(position);
        else {
            int type = listBean.getType();
            if (type == 0) {
                return ITEM_TYPE_AUTHOR;
            } else if (type == 1) {
                return ITEM_TYPE_GRAFFITI;
            } else {
                return super.getItemViewType(position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than an image post, including the default, gets the article layout.
        if (viewType == ITEM_TYPE_GRAFFITI) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attention_graffiti, parent, false);
            return new GraffitiViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attention_author, parent, false);
            return new AuthorViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AttentionInfoResp.ListBean listBean = mDataList.get(position);
        // The holder class, not the bean, picks the bind path; a null bean makes either path
        // return early and leave the row as it was.
        if (holder instanceof GraffitiViewHolder) {
            dealGraffitiType((GraffitiViewHolder) holder, listBean);
        } else if (holder instanceof AuthorViewHolder) {
            dealAuthorType((AuthorViewHolder) holder, listBean);
        }
    }

    /**
     * 涂鸦动态
     */
    private void dealGraffitiType(final GraffitiViewHolder viewHolder, final AttentionInfoResp.ListBean item) {

        if (item == null) return;

        String headIconPath = item.getImag(); // 头像路径
        String userName = item.getNick(); // 用户名
        String time = item.getDateTime(); // 发表时间（Timestamp）
        String content = item.getTitle(); // 文本内容
        String topic = item.getTopic(); // 话题
        final List<String> imgUrlList = item.getImags(); // 图片路径
        final String uid = item.getUid(); // 用户id


        //---设置头像
        Glide.with(mContext).load(headIconPath).centerCrop()
                .placeholder(R.drawable.default_buddy_avatar).error(R.drawable.default_buddy_avatar)
                .into(viewHolder.headIcon);
        //---设置用户名
        viewHolder.tvName.setText(userName);
        //---设置时间
        String timeString = getTimeString(time);
        viewHolder.tvTime.setText(timeString);
        //---设置文本内容
        if (content != null && content.trim().length() > 0) {
            // 带话题
            if (topic != null && topic.trim().length() > 0) {

                SpannableStringBuilder ssb = new SpannableStringBuilder();
                // The span is set before the content is appended, so only "#topic#" is clickable
                // and coloured: with topic "abc", offsets 0 to 5.
                ssb.append("#" + topic + "#");
                ssb.setSpan(new TopicClickableSpan(topic), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ssb.append(content);

                // The built text, topic span included, goes through the emoji converter before
                // display.
                viewHolder.tvContent.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, ssb));
                // Set as a touch listener so taps on the topic span reach its onClick.
                viewHolder.tvContent.setOnTouchListener(FixedMovementMethod.getInstance());

            } else {
                // 不带话题
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(content);
                viewHolder.tvContent.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, ssb));
            }
        } else {
            viewHolder.tvContent.setText("");
        }
        //---设置图片
        //如果只有1 或者 2张，就显示两列
        if (imgUrlList.size() < 3 && imgUrlList.size() > 0) {
            viewHolder.imgGridView.setNumColumns(2);
        } else {
            viewHolder.imgGridView.setNumColumns(3);
        }
        // A new grid adapter is made for each bind, so a recycled row never keeps another post's
        // images.
        final GraffitiImageAdapter adapter = new GraffitiImageAdapter(mContext);
        viewHolder.imgGridView.setAdapter(adapter);
        adapter.updateAndRefresh(imgUrlList);
        //---点击头像
        viewHolder.headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onUserHead(uid);
                }
            }
        });

        //---点击图片(预览)
        //配置预览参数并设置监听
        viewHolder.imgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // 组合预览数据
                List<GraffitiViewInfo> infoList = new ArrayList<>();
                for (int i = 0; i < imgUrlList.size(); i++) {
                    String urlStr = imgUrlList.get(i);
                    // Each URL in the preview has the substring "c=s" replaced by "c=a"; other
                    // URLs go in unchanged.
                    if (urlStr.contains("c=s")) {
                        urlStr = urlStr.replace("c=s", "c=a");
                    }
                    infoList.add(new GraffitiViewInfo(urlStr));
                }

                // 计算预览图片的位置
                computeBoundsBackward(viewHolder.imgGridView, infoList);

                GPreviewBuilder.from(mContext)
                        .setData(infoList)
                        .setCurrentIndex(position)
                        .setSingleFling(true)
                        .setDrag(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();
            }
        });

        // 点击动态条目
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onGraffitiItem(item);
                }
            }
        });
    }

    /**
     * Gives the i-th preview entry the on-screen rectangle of the i-th grid child; a missing child
     * leaves an empty Rect.
     */
    private void computeBoundsBackward(FixedGridView fixedGridView, List<GraffitiViewInfo> infoList) {
        for (int i = 0; i < fixedGridView.getChildCount(); i++) {
            View itemView = fixedGridView.getChildAt(i);
            Rect bounds = new Rect();
            if (itemView != null) {
                itemView.getGlobalVisibleRect(bounds);
            }
            infoList.get(i).setBounds(bounds);
        }

    }

    /**
     * 作者动态
     */
    private void dealAuthorType(final AuthorViewHolder viewHolder, final AttentionInfoResp.ListBean item) {

        if (item == null) return;

        String headIconPath = item.getImag(); // 头像路径
        String userName = item.getNick(); // 用户名
        String time = item.getDateTime(); // 发表时间（Timestamp）

        String articleTitle = item.getTitle(); // 文章标题
        final String uid = item.getUid(); // 用户id

        String articleType = item.getArticleType(); // 文章类型（shipin/wenzhang）

        //---设置头像
        Glide.with(mContext).load(headIconPath).centerCrop()
                .placeholder(R.drawable.default_buddy_avatar).error(R.drawable.default_buddy_avatar)
                .into(viewHolder.headIcon);
        //---设置用户名
        viewHolder.tvName.setText(userName);
        //---设置时间
        String timeString = getTimeString(time);
        viewHolder.tvTime.setText(timeString);
        //---设置文章标题
        viewHolder.tvTitle.setText(articleTitle);
        //---设置类型
        if ("shipin".equals(articleType)) {
            // 视频
            viewHolder.ivArticleTag.setImageResource(R.mipmap.ic_attention_info_type_video);
        } else {
            // 文章
            viewHolder.ivArticleTag.setImageResource(R.mipmap.ic_attention_info_type_article);
        }
        //---点击头像
        viewHolder.headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onUserHead(uid);
                }
            }
        });
        //---点击动态条目
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onAuthorItem(item);
                }
            }
        });
    }

    /**
     * 将时间戳格式化为相对时间
     */
    private String getTimeString(String time) {
        // Null, empty and blank times show nothing.
        if (time == null || time.length() == 0 || time.trim().length() == 0) {
            return "";
        }
        // Only 13-character strings, millisecond timestamps, are formatted; other lengths give an
        // empty string, and 13 characters that are not a number make Long.parseLong throw
        // NumberFormatException.
        if (time.length() == 13) {
            // 仅处理13位的毫秒时间戳
            long timeStamp = Long.parseLong(time);
            long curTime = System.currentTimeMillis(); //获得当前时间的毫秒数
            long m = (curTime - timeStamp);
            // Up to one minute old, and also any future time, shows "刚刚".
            if (m > 60 * 1000) {
                // From here m is in seconds: 150000 ms becomes 150 s, under 3600, so "2分钟前"; 5400
                // s gives "1小时前".
                m /= 1000;
                if (m < 3600) {
                    return String.format(Locale.getDefault(), "%d分钟前", m / 60);
                }
                if (m < 86400) {
                    return String.format(Locale.getDefault(), "%d小时前", m / 3600);
                }
                // Between one and two days shows "昨天"; older posts fall through to a month-day
                // date.
                if (m < 2 * 86400) {
                    return "昨天";
                }
                // Formatted in the device's default time zone and locale.
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                Date date = new Date(timeStamp);
                return sdf.format(date);
            } else {
                return "刚刚";
            }
        } else {
            return "";
        }
    }

    /**
     * 关注动态涂鸦展示
     */
    class GraffitiViewHolder extends RecyclerView.ViewHolder {

        private RoundImageView headIcon; // 头像
        private TextView tvName; // 用户名
        private TextView tvTime; // 发表时间
        private TextView tvContent; // 文本内容
        private FixedGridView imgGridView; // 图片展示

        public GraffitiViewHolder(View itemView) {
            super(itemView);
            headIcon = (RoundImageView) itemView.findViewById(R.id.item_attention_graffiti_head_icon);
            tvName = (TextView) itemView.findViewById(R.id.item_attention_graffiti_user_name);
            tvTime = (TextView) itemView.findViewById(R.id.item_attention_graffiti_time);
            tvContent = (TextView) itemView.findViewById(R.id.item_attention_graffiti_content);
            imgGridView = (FixedGridView) itemView.findViewById(R.id.item_attention_graffiti_img_gridView);
        }
    }

    /**
     * 作者主页文章部分
     */
    class AuthorViewHolder extends RecyclerView.ViewHolder {

        private RoundImageView headIcon; // 头像
        private TextView tvName; // 用户名
        private TextView tvTime; // 发表时间
        private TextView tvTitle; // 文章标题
        private ImageView ivArticleTag; // 文章类型(标识）

        public AuthorViewHolder(View itemView) {
            super(itemView);
            headIcon = (RoundImageView) itemView.findViewById(R.id.item_attention_author_head_icon);
            tvName = (TextView) itemView.findViewById(R.id.item_attention_author_name);
            tvTime = (TextView) itemView.findViewById(R.id.item_attention_author_time);
            tvTitle = (TextView) itemView.findViewById(R.id.item_attention_author_content);
            ivArticleTag = (ImageView) itemView.findViewById(R.id.item_attention_author_article_type);
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * 监听条目事件
     */
    public interface OnItemClickListener {
        // 用户头像
        void onUserHead(String uid);

        // 涂鸦（动态）条目（非按钮区域）
        void onGraffitiItem(AttentionInfoResp.ListBean item);

        // 文章条目（非按钮区域）
        void onAuthorItem(AttentionInfoResp.ListBean infoBean);
    }

    private class TopicClickableSpan extends ClickableSpan {

        /**
         * Topic without the # marks, sent to the topic page.
         */
        private String topic = "";

        private TopicClickableSpan(String topic) {
            this.topic = topic;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Topic text is drawn in red-orange with no underline.
            ds.setColor(Color.rgb(255, 91, 83));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(mContext, TopicDetailActivity.class);
            // CLEAR_TOP reuses a topic page already in the task, closing the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("topic", topic);
            mContext.startActivity(intent);
        }
    }
}
