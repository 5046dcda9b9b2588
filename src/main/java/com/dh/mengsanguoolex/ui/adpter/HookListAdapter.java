/*
 * Lists running hook tasks, each row showing a progress bar, a done/total count and the remaining
 * time, all computed from the task's start and end times against mCurrentTime.
 * updateDataAndRefresh sets the list, the state code and the reference time. When the list is
 * non-empty and the state is 101, it also starts a ten-second tick on progressHandler. Each tick
 * advances mCurrentTime by ten seconds and rebinds every row, so progress moves without new data.
 * clearHandlerMsg stops the tick.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.net.HookUserInfoResp;
import com.dh.mengsanguoolex.utils.KDLog;

import java.util.ArrayList;
import java.util.List;

/**
 *  挂机列表适配器
 */

public class HookListAdapter extends RecyclerView.Adapter<HookListAdapter.ItemViewHolder> {
    private final String TAG = "HookListAdapter";

    private List<HookUserInfoResp.HookInfoBean> mDataList;
    private Context mContext;

    /**
     * Reference time in milliseconds that every row is measured against. It starts at the wall
     * clock, is replaced by the caller's value, and from then on is advanced only by ticks.
     */
    private long mCurrentTime = System.currentTimeMillis();
    /**
     * State code from the caller. Only 101 starts the tick, and only 101 allows the finish
     * callback.
     */
    private int hookState;

    /**
     * 列表项按钮点击回调
     */
    private OnBtnClickListener mOnBtnClickListener;

    public HookListAdapter(Context context) {
        this.mContext = context;
        this.mDataList = new ArrayList<>();
    }


    public void updateDataAndRefresh(int hookState, List<HookUserInfoResp.HookInfoBean> mDataList, long currentTime) {
        this.mDataList = mDataList;
        this.mCurrentTime = currentTime;
        this.hookState = hookState;
        notifyDataSetChanged();

        if (mDataList != null && mDataList.size() > 0) {
            if (hookState == 101){// 有数据且挂机中，才发送延时消息
                KDLog.d(TAG, "updateDataAndRefresh():: 有数据，且挂机中 发送延时刷新消息");
                // A pending tick is cleared first so that repeated updates never run two tick
                // chains at once.
                progressHandler.removeMessages(MSG_PROGRESS_UPDATE);
                progressHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 1000 * 10);// 10秒的延时发送

            }
        }
    }

    /**
     * Removes the pending tick. Because each tick schedules the next one, this ends the chain, and
     * rows stop refreshing until updateDataAndRefresh starts it again.
     */
    public void clearHandlerMsg(){
        if (progressHandler!=null){
            if (progressHandler.hasMessages(MSG_PROGRESS_UPDATE)) {
                KDLog.d(TAG, "clearHandlerMsg():: 页面销毁，清除消息" );
                progressHandler.removeMessages(MSG_PROGRESS_UPDATE);
            }
        }
    }



    private static final int MSG_PROGRESS_UPDATE = 0x01;
    /**
     * Built without a Looper argument, so it uses the Looper of the thread that creates the
     * adapter, and handleMessage runs on that thread.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_PROGRESS_UPDATE:

                    if (mDataList != null && mDataList.size() > 0) {
                        // 有数据则更新
                        KDLog.d(TAG, "MSG_PROGRESS_UPDATE:: 更新挂机状态");
                        // Advances the reference time by the same ten seconds as the delay instead
                        // of rereading the clock, so the time stays anchored to the value the
                        // caller passed in.
                        mCurrentTime += (1000 * 10);
                        notifyDataSetChanged();

                        // 通知每次递增10秒，增加进度
                        sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 1000 * 10);
                    } else {
                        // 无数据，移除消息
                        KDLog.d(TAG, "MSG_PROGRESS_UPDATE:: 数据空了，移除消息");
                        // Without data, no next tick is sent, so the chain stops here.
                        removeMessages(MSG_PROGRESS_UPDATE);
                    }

                    break;
            }
        }
    };

    @Override
    public int getItemCount() {
        return mDataList == null?0:mDataList.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hook_list, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        HookUserInfoResp.HookInfoBean hookInfoBean = mDataList.get(position);

        long endTime = hookInfoBean.getEndTime();
        // Both bounds also decide the cancel button above: it is visible only while mCurrentTime
        // lies between them, inclusive.
        long startTime = hookInfoBean.getStartTime();

        // 关闭按钮控制
        if (mCurrentTime < startTime || mCurrentTime > endTime) {
            holder.ivCancel.setVisibility(View.GONE);
        } else {
            holder.ivCancel.setVisibility(View.VISIBLE);
        }

        String customName = hookInfoBean.getCustomName();
        holder.tvName.setText(customName);

        // 更新动态信息
        updateDynamicInfo(hookInfoBean, holder);

        //  item的按钮点击
        if (mOnBtnClickListener != null) {
            // 取消
            holder.ivCancel.setOnClickListener(view -> {
                // Passes the bean that was captured when this row was bound. The handler is
                // attached only if a listener existed at bind time.
                mOnBtnClickListener.onCancelOrCloseClick(hookInfoBean);
            });


        }


    }

    private void updateDynamicInfo(HookUserInfoResp.HookInfoBean hookInfoBean, ItemViewHolder holder) {

        // 挂机开始时间  结束时间 图鉴数量  图鉴速度
        long startTime = hookInfoBean.getStartTime();
        long endTime = hookInfoBean.getEndTime();
        int customCount = hookInfoBean.getCustomCount();
        int cost = hookInfoBean.getCost();
        int progress;
        String count;

        String time;

        // Before the start, the row shows an empty bar, a zero count and the full task length as
        // its time.
        if (mCurrentTime <= startTime) {

            progress = 0;
            count = 0 + "/" + customCount;
            time = getFormatTime(endTime - startTime);

        } else if (mCurrentTime >= endTime) {
            // 已达到结束时间
            progress = 100;
            // Once finished, the row shows a full bar, a full count and 00:00, and the pending
            // tick is removed, which stops updates for the whole list. The finish callback fires
            // on every bind of a finished row while hookState is 101.
            count = customCount + "/" + customCount;

            // 如果还有消息则移除
            if (progressHandler != null && progressHandler.hasMessages(MSG_PROGRESS_UPDATE)){
                progressHandler.removeMessages(MSG_PROGRESS_UPDATE);
            }
            // 做完成的回调
            if (mOnBtnClickListener!=null && hookState == 101){// 挂机状态未停止
                mOnBtnClickListener.onHookFinishCallBack();
            }
            time = "00:00";

        } else {

            long totalTime = endTime - startTime;
            long progressTime = mCurrentTime - startTime;

            // Worked case: start 0, end 600000 and mCurrentTime 150000 give 150000*100/600000 =
            // 25. totalTime is positive here, because this branch requires startTime <
            // mCurrentTime < endTime.
            progress = (int) (progressTime * 100 / totalTime);

            KDLog.d(TAG, "updateDynamicInfo():: progressTime = "+progressTime+", totalTime = "+totalTime+" ,progress="+progress);

            // 进度时间 / 图鉴速度*60 = 进行中的 图鉴数
            int v = (int) (progressTime / 60 / 1000 / cost);

            count = v + "/" + customCount;

            // Adding a minute rounds the remaining time up. For example, 450000 ms left becomes
            // 510000 and shows as 00:08, and 30 seconds left shows 00:01 rather than 00:00.
            time = getFormatTime(endTime - mCurrentTime + 60 * 1000);
        }

        holder.progressBar.setProgress(progress);

        holder.tvCount.setText(count);

        holder.tvTime.setText(time);
    }

    /**
     * Formats milliseconds as hours:minutes, dropping seconds and padding each part to two digits.
     * For example, 5400000 is 90 minutes, hour 1, so it shows 01:30; hours above 9 print as they
     * are, such as 12:05.
     */
    private String getFormatTime(long t) {

        // 初始化
        String result = "";

        // MS转成分
        long min = t / (1000 * 60);
        long hour = min / 60;

        if (hour <= 0) {
            result = "00";
        } else if (hour < 10) {
            result = "0" + hour;
        } else {
            result = "" + hour;
        }

        result += ":";

        long minR = min % 60;

        if (minR < 0) {
            result += "00";
        } else if (minR < 10) {
            result += "0" + minR;
        } else {
            result += minR;
        }

        return  result;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView tvName;
        TextView tvCount;
        TextView tvTime;
        ImageView ivCancel;
        ImageView ivClose;

        public ItemViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.hook_list_item_progress);
            tvName = (TextView) itemView.findViewById(R.id.hook_list_item_name);
            tvCount = (TextView) itemView.findViewById(R.id.hook_list_item_count);
            tvTime = (TextView) itemView.findViewById(R.id.hook_list_item_time);
            ivCancel = (ImageView) itemView.findViewById(R.id.hook_list_item_cancel);
            ivClose = (ImageView) itemView.findViewById(R.id.hook_list_item_close);
        }
    }


    /**
     * Set the listener before rows are bound, since binding attaches the cancel handler only when
     * a listener is present.
     */
    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.mOnBtnClickListener = onBtnClickListener;
    }

    /**
     * onCancelOrCloseClick receives the tapped row's bean. onHookFinishCallBack is invoked while a
     * finished row is being bound.
     */
    public interface OnBtnClickListener {
        void onCancelOrCloseClick(HookUserInfoResp.HookInfoBean hookInfoBean);

        void onHookFinishCallBack();
    }

}
