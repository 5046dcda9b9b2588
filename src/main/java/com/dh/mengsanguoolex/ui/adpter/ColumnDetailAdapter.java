/*
 * Lists a column's news articles, one row per NewsBean, showing title, author, view count, a cover
 * image and a video marker. updateDataAndRefresh replaces or extends the list and redraws it.
 * onBindViewHolder fills each row through initCommonUI for the text and view count and
 * loadNewsImage for the picture, then hands row taps to the OnItemClickListener. Opening an
 * article is left to the listener; this adapter starts no screen itself.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.net.ColumnDetailsResp;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ColumnDetailAdapter extends RecyclerView.Adapter<ColumnDetailAdapter.ColumnItemHolder> {

    /**
     * After an update that is not load-more, this is the caller's own list object, and load-more
     * appends into it.
     */
    private List<ColumnDetailsResp.NewsBean> mDataList;

    private Context mContext;

    private OnItemClickListener itemClickListener;

    public ColumnDetailAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Null data is ignored. When isLoadMore is true the data is appended; when false it replaces
     * the list. The full list is redrawn in both cases.
     */
    public void updateDataAndRefresh(List<ColumnDetailsResp.NewsBean> data, boolean isLoadMore) {
        if (data == null) {
            return;
        }
        if (isLoadMore) {
            mDataList.addAll(data);
        } else {
            mDataList = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public ColumnItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_column_detail, parent, false);
        return new ColumnItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ColumnItemHolder holder, int position) {
        final ColumnDetailsResp.NewsBean itemData = mDataList.get(position);
        String itemImage = itemData.getImag();

        initCommonUI(itemData, holder);
        loadNewsImage(itemImage, holder.iVImage);

        // Only the type tag shipin shows the video marker. Both branches set visibility because
        // rows are recycled.
        String type = itemData.getType();
        if ("shipin".equals(type)) {
            holder.ivVideoTag.setVisibility(View.VISIBLE);
        } else {
            holder.ivVideoTag.setVisibility(View.GONE);
        }

        // Captures itemData at bind time, so the callback always gets the bean this row currently
        // shows. If no listener is set, taps do nothing.
        holder.itemView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(itemData);
            }
        });
    }

    private void initCommonUI(final ColumnDetailsResp.NewsBean itemData, final ColumnItemHolder holder) {
        String cTitle = itemData.getTitle();
        holder.tvTitle.setText(cTitle);

        // A view count of zero or below hides the whole count box. From 10000 up the count is
        // shown in ten-thousands with one decimal: 15000 becomes "1.5万" and 123456 becomes
        // "12.3万". Smaller counts show as they are, e.g. 980.
        int pv = itemData.getPv();
        if (pv > 0) {
            holder.llPV.setVisibility(View.VISIBLE);
            if (pv >= 10000) {
                DecimalFormat decimalFormat = new DecimalFormat(".0");
                String pvStr = decimalFormat.format((float) (pv / 10000.0));//format 返回的是字符串
                holder.tvPV.setText(pvStr + "万");
            } else {
                holder.tvPV.setText("" + itemData.getPv());
            }
        } else {
            holder.llPV.setVisibility(View.GONE);
        }

        holder.tvAuthor.setText(itemData.getNick());
    }

    private void loadNewsImage(String imageUrl, ImageView imageView) {
        // A null or blank URL starts no load; any pending load is cleared and the default icon is shown.
        if (imageUrl == null || imageUrl.trim().length() == 0) {
            Glide.clear(imageView);
            imageView.setImageResource(R.drawable.new_default_icon);
            return;
        }

        // Requests go through the application context, so they follow the app's lifecycle rather
        // than that of one screen.
        DrawableTypeRequest<String> drawableTypeRequest = Glide.with(mContext.getApplicationContext()).load(imageUrl);

        // URLs ending in .gif load as animated GIFs, with the source bytes cached on disk so the
        // animation can be decoded again. Other URLs load as plain images. Both paths use the same
        // placeholder, error image and center crop.
        if (imageUrl.endsWith(".gif")) {
            drawableTypeRequest.asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.new_default_icon)
                    .error(R.drawable.new_default_icon)
                    .centerCrop()
                    .into(imageView);
        } else {
            drawableTypeRequest.placeholder(R.drawable.new_default_icon)
                    .error(R.drawable.new_default_icon)
                    .centerCrop()
                    .into(imageView);
        }

    }

    /**
     * Views of one article row, looked up once per inflated item_column_detail view.
     */
    class ColumnItemHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle, tvAuthor;
        private ImageView iVImage, ivVideoTag;
        private TextView tvCC;
        private TextView tvPV;
        private LinearLayout llPV, llCC;
        private RelativeLayout rlImage;

        public ColumnItemHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.column_detail_item_title);
            tvAuthor = (TextView) view.findViewById(R.id.column_detail_item_name);
            iVImage = (ImageView) view.findViewById(R.id.column_detail_item_image);
            ivVideoTag = (ImageView) view.findViewById(R.id.column_detail_item_image_vd);
            llCC = (LinearLayout) view.findViewById(R.id.column_detail_item_cc_box);
            tvCC = (TextView) view.findViewById(R.id.column_detail_item_cc_text);
            llPV = (LinearLayout) view.findViewById(R.id.column_detail_item_pv_box);
            tvPV = (TextView) view.findViewById(R.id.column_detail_item_pv_text);
        }
    }

    /**
     * Receives the bean of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(ColumnDetailsResp.NewsBean bean);
    }
}
