/*
 * Renders a month of daily sign-in days as grid cells from a shared list of day entities, and
 * patches one cell in place after a successful sign-in. getView binds each cell's visibility from
 * the entity's active-month, checked-in and make-up-eligible flags, and loads a gift image from a
 * path built from the gift id. updateView first marks the entity in the list as checked in. It
 * then edits the on-screen cell directly, so this one change needs no full rebind. Off-screen
 * cells pick up the new state from the list the next time getView runs.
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

import com.dh.m3g.calendar.DayEntity;
import com.dh.m3g.control.GlideImageLoader;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.sdk.M3GGridView;
import com.dh.mengsanguoolex.R;

import java.util.List;

/**
 * 游戏签到日历gv的adapter
 */

public class DailySignCalendarAdapter extends BaseAdapter {

    private static final String TAG = "CalendarCheckInAdapter";

    /**
     * Shared with the caller and mutated by updateView; getView and updateView both index it by
     * adapter position.
     */
    private List<DayEntity> list;
    private Context context;

    private LayoutInflater inflater;

    /**
     * Optional; when null, make-up cells show their hint but get no click handler.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public DailySignCalendarAdapter(Context context, List<DayEntity> list) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields an empty grid rather than an exception.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are only stable while the list order is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled cells reuse the holder stored in the tag, so every view state set below must be
        // reset on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dailysign_calendar_days, null);
            viewHolder = new ViewHolder();
            viewHolder.clItemRoot = (ConstraintLayout) convertView.findViewById(R.id.cl_root);
            viewHolder.tvDefaultDay = (TextView) convertView.findViewById(R.id.tv_default_day);
            viewHolder.tvPropsNum = (TextView) convertView.findViewById(R.id.tv_sign_props_num);
            viewHolder.ivSignProps = (ImageView) convertView.findViewById(R.id.iv_sign_props);
            viewHolder.rlCheckedDay = (RelativeLayout) convertView.findViewById(R.id.rl_checked_day);
            viewHolder.tvRemedy = (TextView) convertView.findViewById(R.id.tv_remedy);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DayEntity bean = list.get(position);
        // Days outside the active month stay in the grid but have their content hidden, which
        // keeps the weekday columns aligned.
        if (bean.isiActiveMonth()) {
            viewHolder.clItemRoot.setVisibility(View.VISIBLE);
            // Pads single digits to two characters, e.g. 7 becomes "07", while 12 stays "12".
            String dayString = bean.getDay() < 10 ? "0" + bean.getDay() : bean.getDay() + "";// 修改成两位数
            viewHolder.tvDefaultDay.setText(dayString);
            // Clears any click handler left on a recycled cell; only make-up-eligible days get one
            // again below.
            viewHolder.clItemRoot.setOnClickListener(null);
            viewHolder.clItemRoot.setClickable(false);
            if (bean.isCheckIn()) {// 有签到记录
                viewHolder.rlCheckedDay.setVisibility(View.VISIBLE);
                viewHolder.tvRemedy.setVisibility(View.GONE);
            } else {
                viewHolder.rlCheckedDay.setVisibility(View.GONE);
                //当前日期可补签且有礼品id时显示补签，否则隐藏补签
                if (bean.isCanRecheckIn() && bean.getCheckInGiftId() != null) {
                    viewHolder.tvRemedy.setVisibility(View.VISIBLE);
                    if (mOnItemClickListener != null) {
                        // Position is captured as final, so the callback reports the index of the
                        // cell as bound here.
                        viewHolder.clItemRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mOnItemClickListener.onItemClick(v,position);
                            }
                        });
                    }
                } else {
                    viewHolder.tvRemedy.setVisibility(View.GONE);
                }
            }
            // Without a gift id the image is cleared, so a recycled cell does not keep the
            // previous day's gift.
            if (bean.getCheckInGiftId() != null) {
                String giftUrl = NetResources.GoodsPath + bean.getCheckInGiftId() + ".jpg";
                GlideImageLoader.loadWithHolderNoAnimation(context, giftUrl, viewHolder.ivSignProps,
                        R.color.game_sign_no_check, R.color.game_sign_no_check);
            } else {
                viewHolder.ivSignProps.setImageDrawable(null);
            }
            // A count of zero or less hides the number badge instead of showing "0".
            if (bean.getGiftCount() > 0) {
                viewHolder.tvPropsNum.setVisibility(View.VISIBLE);
                viewHolder.tvPropsNum.setText(bean.getGiftCount() + "");
            } else {
                viewHolder.tvPropsNum.setVisibility(View.GONE);
            }
        } else {
            viewHolder.clItemRoot.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        ConstraintLayout clItemRoot;
        TextView tvDefaultDay;
        TextView tvPropsNum;
        ImageView ivSignProps;
        RelativeLayout rlCheckedDay;
        TextView tvRemedy;

    }

    /**
     * 签到成功后更新相应视图
     *
     * @param i      签到成功的item在adapter中的index
     * @param mGvSign M3GGridView 当前列表视图
     */
    public void updateView(int i, M3GGridView mGvSign) {
        // A negative index or a missing grid makes the call do nothing.
        if (i < 0 || null == mGvSign) {
            return;
        }

        try {
            int visiblePosition = mGvSign.getFirstVisiblePosition();
            int lastVisiblePosition = mGvSign.getLastVisiblePosition();
            // An index past the list end throws here and is swallowed by the catch below.
            DayEntity bean = list.get(i);
            bean.setCheckIn(true);//签到
            list.set(i, bean);//更新list中的数据
            // Only a visible cell is touched; a grid child's index is relative to the first
            // visible item, e.g. first visible 7 and i 10 gives child 3.
            if (i >= visiblePosition && i <= lastVisiblePosition) {
                View view = mGvSign.getChildAt(i - visiblePosition);
                if (view == null) {
                    return;
                }
                // The tag is the holder that getView stored when it inflated this cell.
                ViewHolder holder = (ViewHolder) view.getTag();//获取view的holder
                String dayString = bean.getDay() < 10 ? "0" + bean.getDay() : bean.getDay() + "";// 修改成两位数
                holder.tvDefaultDay.setText(dayString);
                // Always true here because the flag was set just above; the cell shows the checked
                // mark and hides the make-up hint.
                if (bean.isCheckIn()) {// 有签到记录
                    holder.rlCheckedDay.setVisibility(View.VISIBLE);
                    holder.tvRemedy.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any failure is only logged, so the caller gets no signal that the view was not
            // updated.
            e.printStackTrace();
        }


    }

}
