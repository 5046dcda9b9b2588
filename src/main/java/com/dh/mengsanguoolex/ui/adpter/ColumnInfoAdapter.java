/*
 * Binds a mixed RecyclerView list of column rows, where each ColumnUniversalBean's type code picks
 * both the view type and the layout. There are title rows for followed, hot and all columns,
 * followed-column rows that embed a horizontal list of news, and hot/all column rows with a follow
 * button. getItemViewType maps the type code, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder sends it to a deal* method by holder class. Sort, follow and item clicks go out
 * through the single OnColumnClickListener. Followed-column rows instead start
 * ColumnDetailActivity themselves. The sort choice of the all-columns header lives in allSortType,
 * so it survives rebinding.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.ColumnUniversalBean;
import com.dh.mengsanguoolex.bean.net.ColumnInfoResp;
import com.dh.mengsanguoolex.ui.tabmain.ColumnDetailActivity;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.dh.mengsanguoolex.widget.decoration.SpaceItemDecoration;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ColumnInfoAdapter extends RecyclerView.Adapter {

    private final String TAG = "ColumnInfoAdapter";

    private Context mContext;
    /**
     * Holds header rows and column rows in display order; position-based lookups in
     * getItemViewType and onBindViewHolder both index into this same list.
     */
    private List<ColumnUniversalBean> mDataList;
    private OnColumnClickListener mClickListener;

    /**
     * 列表项类型：标题布局（我的关注、热门、全部）和专栏布局（我关注的、热门的、全部的）
     */
    public static int ITEM_TYPE_COLUMN_ATTENTION_TITLE = 11;  // 我的关注标题布局
    public static int ITEM_TYPE_COLUMN_HOT_TITLE = 22;  // 热门标题布局
    public static int ITEM_TYPE_COLUMN_ALL_TITLE = 33;  // 全部标题布局
    /**
     * These values equal the bean type codes they are chosen for, and 0 is also what the base
     * adapter returns for a null bean, so a null row is treated as an all-column row.
     */
    private static int ITEM_TYPE_COLUMN_ATTENTION = 2;  // 我关注的
    private static int ITEM_TYPE_COLUMN_HOT = 1;  // 热门的
    private static int ITEM_TYPE_COLUMN_ALL = 0;  // 全部的

    // 专栏点击和排序监听
    public interface OnColumnClickListener {
        // 热门和全部排序监听
        void onSortClick(String sortType);

        // Item点击关注、取消关注按钮
        void onBtnAttentionClick(TextView button, String columnId, int status);

        // Item全部点击
        void onColumnItemClick(ColumnUniversalBean universalBean);
    }

    // 全部列表的排序方式
    private String allSortType = "hot";  // hot-热门，time-时间

    public ColumnInfoAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    public List<ColumnUniversalBean> getDataList() {
        return mDataList;
    }

    /**
     * A null list is ignored with no refresh. A refresh keeps the caller's list itself as the
     * backing list, so later load-more appends go into that same list. Both paths redraw every row
     * through notifyDataSetChanged.
     */
    public void updateDataAndRefresh(List<ColumnUniversalBean> dataList, boolean isLoadMore) {
        if (dataList == null) return;
        if (isLoadMore) {
            mDataList.addAll(dataList);
        } else {
            mDataList = dataList;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any type code other than 11, 22, 33, 2 or 1 falls through to the all-column type; for
        // example type 5 is shown with the universal layout.
        ColumnUniversalBean columnBean = mDataList.get(position);
        if (columnBean != null) {
            int type = columnBean.getType();
            KDLog.d(TAG, "position : " + position + ", type : " + type);
            if (type == 11) {
                return ITEM_TYPE_COLUMN_ATTENTION_TITLE;
            } else if (type == 22) {
                return ITEM_TYPE_COLUMN_HOT_TITLE;
            } else if (type == 33) {
                return ITEM_TYPE_COLUMN_ALL_TITLE;
            } else if (type == 2) {
                return ITEM_TYPE_COLUMN_ATTENTION;
            } else if (type == 1) {
                return ITEM_TYPE_COLUMN_HOT;
            } else {
                return ITEM_TYPE_COLUMN_ALL;
            }
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Hot and all columns share item_column_universal through the final else, so any unmatched
     * view type also gets a ColumnHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == ITEM_TYPE_COLUMN_ATTENTION_TITLE) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_column_title_attentioned, viewGroup, false);
            return new AttentionTitleHolder(view);
        } else if (viewType == ITEM_TYPE_COLUMN_HOT_TITLE) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_column_title_hot, viewGroup, false);
            return new HotTitleHolder(view);
        } else if (viewType == ITEM_TYPE_COLUMN_ALL_TITLE) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_column_title_all, viewGroup, false);
            return new AllTitleHolder(view);
        } else if (viewType == ITEM_TYPE_COLUMN_ATTENTION) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_column_attentioned, viewGroup, false);
            return new AttentionHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_column_universal, viewGroup, false);
            return new ColumnHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The followed-section and hot-section title holders match no branch and get no binding,
        // because their layouts are static. Only the all-section title needs binding, for its sort
        // state.
        ColumnUniversalBean universalBean = mDataList.get(position);
        if (viewHolder instanceof AllTitleHolder) {  // 全部标题
            dealAllTitleType((AllTitleHolder) viewHolder);
        } else if (viewHolder instanceof AttentionHolder) {  // 我关注
            dealAttentionType((AttentionHolder) viewHolder, universalBean);
        } else if (viewHolder instanceof ColumnHolder) {  // 热门和全部
            dealColumnType((ColumnHolder) viewHolder, universalBean);
        }
    }

    /****************************** 全部标题处理 ******************************************/

    private void dealAllTitleType(final AllTitleHolder holder) {
        // Paints the highlight from allSortType rather than from the click, so a recycled or
        // rebound header shows the last chosen sort. Any value other than "hot" highlights time.
        if ("hot".equals(allSortType)) {  // 热门
            holder.ivHotIcon.setImageResource(R.mipmap.ic_graffiti_hot_check);
            holder.tvHotText.setTextColor(mContext.getResources().getColor(R.color.kd_red));
            holder.ivTimeIcon.setImageResource(R.mipmap.ic_graffiti_time_default);
            holder.tvTimeText.setTextColor(mContext.getResources().getColor(R.color.text_hint_3));
        } else {  // 时间
            holder.ivHotIcon.setImageResource(R.mipmap.ic_graffiti_hot_default);
            holder.tvHotText.setTextColor(mContext.getResources().getColor(R.color.text_hint_3));
            holder.ivTimeIcon.setImageResource(R.mipmap.ic_graffiti_time_check);
            holder.tvTimeText.setTextColor(mContext.getResources().getColor(R.color.kd_red));
        }
        // 热门
        holder.hotSortBox.setOnClickListener(v -> {
            // The sort only changes when a listener is set. The listener is told first, then the
            // stored type and the icons are updated so the header matches before any rebind.
            if (mClickListener != null) {
                mClickListener.onSortClick("hot");
                allSortType = "hot";
                holder.ivHotIcon.setImageResource(R.mipmap.ic_graffiti_hot_check);
                holder.tvHotText.setTextColor(mContext.getResources().getColor(R.color.kd_red));
                holder.ivTimeIcon.setImageResource(R.mipmap.ic_graffiti_time_default);
                holder.tvTimeText.setTextColor(mContext.getResources().getColor(R.color.text_hint_3));
            }
        });
        // 时间
        holder.timeSortBox.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.onSortClick("time");
                allSortType = "time";
                holder.ivHotIcon.setImageResource(R.mipmap.ic_graffiti_hot_default);
                holder.tvHotText.setTextColor(mContext.getResources().getColor(R.color.text_hint_3));
                holder.ivTimeIcon.setImageResource(R.mipmap.ic_graffiti_time_check);
                holder.tvTimeText.setTextColor(mContext.getResources().getColor(R.color.kd_red));
            }
        });
    }

    /****************************** 我关注专栏处理 ******************************************/

    private void dealAttentionType(final AttentionHolder holder, final ColumnUniversalBean universalBean) {
        // A null row has no data to show; the holder keeps whatever it showed before.
        if (universalBean == null) return;
        String id = universalBean.getId();
        String uid = universalBean.getUid();
        String imag = universalBean.getImag();
        String nick = universalBean.getNick();
        int number = universalBean.getNumber();
        final List<ColumnInfoResp.UsrColumnsBean.NewsBean> dataList = universalBean.getNews();
        KDLog.d(TAG, "已关注类型 -> [columnId : " + id + ", name : " + nick + ", uid : " + uid + "]");

        // 设置头像
        Glide.with(mContext).load(imag).centerCrop()
                .placeholder(R.drawable.default_buddy_avatar)
                .error(R.drawable.default_buddy_avatar)
                .into(holder.headIcon);
        // 设置名字
        holder.tvName.setText(nick);
        // 设置关注度
        if (number > 0) {
            // Counts from 10000 up are shown in units of 万 with one decimal. For example, 12345 /
            // 10000.0 gives 1.2345, and the ".0" pattern turns that into "1.2", shown as "1.2万".
            // Counts of 0 or below show "0".
            if (number >= 10000) {
                DecimalFormat df = new DecimalFormat(".0");
                String playValue = df.format((float) (number / 10000.0));
                holder.tvAttentionNum.setText(playValue + "万");
            } else {
                holder.tvAttentionNum.setText("" + number);
            }
        } else {
            holder.tvAttentionNum.setText("0");
        }

        // The detail screen gets the whole bean as Gson JSON under "columnBeanJson" rather than
        // just the id.
        holder.itemView.setOnClickListener(v -> {  // 跳转至专栏详情页面
            Intent intent = new Intent(mContext, ColumnDetailActivity.class);
            intent.putExtra("columnBeanJson", new Gson().toJson(universalBean));
            mContext.startActivity(intent);
        });

        // The horizontal news strip is rebuilt on every bind with a new layout manager and
        // adapter, so a recycled holder never keeps another column's news.
        if (dataList != null && dataList.size() > 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            holder.recyclerView.setLayoutManager(layoutManager);

            // The spacing decoration is added only when the nested list has none. Without this,
            // rebinding a recycled holder would stack one more 12dp gap each time.
            if (holder.recyclerView.getItemDecorationCount() > 0) {
                RecyclerView.ItemDecoration itemDecoration = holder.recyclerView.getItemDecorationAt(0);
                if (itemDecoration == null) {
                    holder.recyclerView.addItemDecoration(new SpaceItemDecoration(
                            ScreenUtils.dp2px(12), 2));
                }
            } else {
                holder.recyclerView.addItemDecoration(new SpaceItemDecoration(
                        ScreenUtils.dp2px(12), 2));
            }

            // The nested adapter's "more" click opens the same detail screen, with the same JSON
            // extra, as a tap on the row itself.
            ColumnAttentionAdapter adapter = new ColumnAttentionAdapter(mContext);
            adapter.updateDataAndRefresh(dataList);
            holder.recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new ColumnAttentionAdapter.OnItemClickListener() {
                @Override
                public void onMoreClick() {  // 查看全部
                    Intent intent = new Intent(mContext, ColumnDetailActivity.class);
                    intent.putExtra("columnBeanJson", new Gson().toJson(universalBean));
                    mContext.startActivity(intent);
                }
            });
        } else {
            // Clearing the adapter drops news left over from the column this recycled holder
            // showed before.
            holder.recyclerView.setAdapter(null);
        }
    }

    /****************************** 热门、全部专栏处理 ******************************************/

    private void dealColumnType(final ColumnHolder holder, final ColumnUniversalBean universalBean) {
        if (universalBean == null) return;
        final String id = universalBean.getId();
        String imag = universalBean.getImag();
        String content = universalBean.getContent();
        String nick = universalBean.getNick();
        String uid = universalBean.getUid();
        int number = universalBean.getNumber();
        // The status is captured once here, so the button click reports the value from bind time.
        // The adapter never changes it; the caller must update the data and refresh.
        int status = universalBean.getStatus();  // 状态：1-关注、0-取关
        KDLog.d(TAG, "热门、全部类型 -> [columnId : " + id + ", name : " + nick + ", uid : " + uid + ", state : " + status + "]");

        // 设置头像
        Glide.with(mContext).load(imag).centerCrop()
                .placeholder(R.drawable.default_buddy_avatar)
                .error(R.drawable.default_buddy_avatar)
                .into(holder.headIcon);
        // 设置名字
        holder.tvName.setText(nick);
        // 设置关注度
        if (number > 0) {
            if (number >= 10000) {
                DecimalFormat df = new DecimalFormat(".0");
                String playValue = df.format((float) (number / 10000.0));
                holder.tvAttentionNum.setText(playValue + "万");
            } else {
                holder.tvAttentionNum.setText("" + number);
            }
        } else {
            holder.tvAttentionNum.setText("0");
        }
        // 设置内容
        holder.tvContent.setText(content);
        // 状态：1-关注、0-取关
        if (status == 1) {
            // Status 1 hides the follow button. Any other value shows it, so the button only
            // appears on columns not yet followed.
            holder.btnAttention.setVisibility(View.GONE);
        } else {
            holder.btnAttention.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(v -> {
            if (mClickListener != null) {  // Item点击处理
                mClickListener.onColumnItemClick(universalBean);
            }
        });

        // The button view itself is passed out so the listener can change its look directly after
        // the follow request.
        holder.btnAttention.setOnClickListener(v -> {
            if (mClickListener != null) {  // 关注或取消关注按钮监听
                mClickListener.onBtnAttentionClick(holder.btnAttention, id, status);
            }
        });
    }

    /****************************** 绑定事件 ******************************************/

    public void setOnColumnClickListener(OnColumnClickListener clickListener) {
        // Without a listener, item and follow taps do nothing and the all-section sort header
        // ignores clicks. Followed-column rows still open details, because they do not use the
        // listener.
        mClickListener = clickListener;
    }

    /****************************** 全部标题ViewHolder ******************************************/

    class AllTitleHolder extends RecyclerView.ViewHolder {
        /**
         * The hot and time boxes are the click targets. Their icon and text pairs are recoloured
         * together to show which sort is active.
         */
        LinearLayout hotSortBox;
        ImageView ivHotIcon;
        TextView tvHotText;

        LinearLayout timeSortBox;
        ImageView ivTimeIcon;
        TextView tvTimeText;

        public AllTitleHolder(View itemView) {
            super(itemView);
            hotSortBox = itemView.findViewById(R.id.item_column_title_select_hot_box);
            ivHotIcon = itemView.findViewById(R.id.item_column_title_select_hot_icon);
            tvHotText = itemView.findViewById(R.id.item_column_title_select_hot_text);

            timeSortBox = itemView.findViewById(R.id.item_column_title_select_time_box);
            ivTimeIcon = itemView.findViewById(R.id.item_column_title_select_time_icon);
            tvTimeText = itemView.findViewById(R.id.item_column_title_select_time_text);
        }
    }

    /****************************** 我关注专栏ViewHolder ******************************************/

    class AttentionHolder extends RecyclerView.ViewHolder {
        RoundImageView headIcon;
        TextView tvName, tvAttentionNum;
        RecyclerView recyclerView;

        public AttentionHolder(View itemView) {
            super(itemView);
            headIcon = itemView.findViewById(R.id.item_column_head_icon);
            tvName = itemView.findViewById(R.id.item_column_name);
            tvAttentionNum = itemView.findViewById(R.id.item_column_attention_num);
            recyclerView = itemView.findViewById(R.id.item_column_recyclerView);
        }
    }

    /****************************** 热门、全部专栏ViewHolder ******************************************/

    class ColumnHolder extends RecyclerView.ViewHolder {
        RoundImageView headIcon;
        TextView tvName, tvAttentionNum;
        TextView tvContent;
        TextView btnAttention;

        public ColumnHolder(View itemView) {
            super(itemView);
            headIcon = itemView.findViewById(R.id.item_column_head_icon);
            tvName = itemView.findViewById(R.id.item_column_name);
            tvAttentionNum = itemView.findViewById(R.id.item_column_attention_num);
            tvContent = itemView.findViewById(R.id.item_column_content);
            btnAttention = itemView.findViewById(R.id.item_column_btnAttention);
        }
    }

    /**
     * Wraps a static title layout with no bound views.
     */
    class HotTitleHolder extends RecyclerView.ViewHolder {

        public HotTitleHolder(View itemView) {
            super(itemView);
        }
    }

    class AttentionTitleHolder extends RecyclerView.ViewHolder {

        public AttentionTitleHolder(View itemView) {
            super(itemView);
        }
    }
}
