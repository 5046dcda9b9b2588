/*
 * Binds cumulative sign-in gift rewards to grid cells. Each cell shows a gift's count and a
 * checked mark, and loads the gift image from a path built from the gift id. The adapter only
 * reads the supplied list and never changes it.
 */
package com.dh.m3g.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.m3g.control.GlideImageLoader;
import com.dh.m3g.entity.DailySignEntity;
import com.dh.m3g.net.NetResources;
import com.dh.mengsanguoolex.R;

import java.util.List;

/**
 * 游戏签到累计签到礼品gv的adapter
 */

public class DailySignCumulativeAdapter extends BaseAdapter {

    private static final String TAG = "CalendarCheckInAdapter";

    /**
     * Null is allowed and is treated as an empty grid by getCount.
     */
    private List<DailySignEntity.TlBean> tlList;
    private Context context;

    private LayoutInflater inflater;


    public DailySignCumulativeAdapter(Context context, List<DailySignEntity.TlBean> list) {
        this.tlList = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tlList == null ? 0 : tlList.size();
    }

    @Override
    public Object getItem(int position) {
        return tlList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New cells are inflated once and keep their holder in the tag; recycled ones reuse it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dailysign_cumulative, null);
            viewHolder = new ViewHolder();
            viewHolder.clItemRoot = (ConstraintLayout) convertView.findViewById(R.id.cl_root);
            viewHolder.tvDefaultPropsNum = (TextView) convertView.findViewById(R.id.tv_default_props_num);
            viewHolder.ivProps = (ImageView) convertView.findViewById(R.id.iv_cumulative_props);
            viewHolder.rlCheckedBox = (RelativeLayout) convertView.findViewById(R.id.rl_cumulative_checked);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DailySignEntity.TlBean bean = tlList.get(position);
        // Shows the quantity with an "x" prefix, e.g. a count of 5 becomes "x5".
        viewHolder.tvDefaultPropsNum.setText("x" + bean.getCount());// x为数量

        // Only the value 1 shows the checked mark; every other value hides it.
        if (bean.getCheckin() == 1)//是否已签到被勾选
            viewHolder.rlCheckedBox.setVisibility(View.VISIBLE);
        else
            viewHolder.rlCheckedBox.setVisibility(View.GONE);

        String id = bean.getId();
        // The image is loaded only for a non-null, non-empty id.
        if (id != null && id.length() > 0) {
            String giftUrl = NetResources.GoodsPath + bean.getId() + ".jpg";
            GlideImageLoader.loadWithHolderNoAnimation(context, giftUrl, viewHolder.ivProps,
                    R.color.game_sign_no_check, R.color.game_sign_no_check);
        }
        return convertView;
    }


    private class ViewHolder {
        ConstraintLayout clItemRoot;
        TextView tvDefaultPropsNum;
        ImageView ivProps;
        RelativeLayout rlCheckedBox;
    }
}
