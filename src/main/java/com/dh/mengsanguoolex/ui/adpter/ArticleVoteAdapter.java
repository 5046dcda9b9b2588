/*
 * Shows the options of one vote in a list, in one of two modes: before voting each row has a
 * checkbox, and once voting time is over or the user has voted each row shows its count,
 * percentage, progress bar and a mark on the user's own picks. While choosing, mCheckStates
 * remembers ticked rows by position and checkList holds the ticked beans; every toggle passes
 * checkList to the OnCheckChangeListener. After the caller confirms the vote, userVoteUpdate
 * copies the picked contents into myVotes and rebinds every row in results mode, where
 * checkIsMyChoice matches rows against myVotes by content.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.net.VoteBean;
import com.dh.mengsanguoolex.utils.KDToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票 adapter
 */

public class ArticleVoteAdapter extends RecyclerView.Adapter<ArticleVoteAdapter.VHolder> {

    private Context mContext;
    private List<VoteBean.ItemBean> mDataList;
    private OnCheckChangeListener onCheckChangeListener;
    /**
     * When either flag is true, rows are bound in results mode instead of checkbox mode.
     */
    private boolean isVoteTimeOver;
    private boolean isVoteDone;
    /**
     * Option contents the user voted for; compared by exact string equality when marking rows.
     */
    private List<String> myVotes;
    /**
     * Denominator of every row's percentage.
     */
    private int totalNum;
    private int maxChoice; // 最大选择数量

    // 已选条目缓存
    private SparseBooleanArray mCheckStates = new SparseBooleanArray();
    // 已选中的投票项
    private List<VoteBean.ItemBean> checkList;

    public ArticleVoteAdapter(Context context, List<VoteBean.ItemBean> voteItemList, boolean isVoteTimeOver, boolean isVoteDone, List<String> myVotes, int totalNum, int maxChoice) {
        mContext = context;
        mDataList = voteItemList;
        this.isVoteTimeOver = isVoteTimeOver;
        this.isVoteDone = isVoteDone;
        this.myVotes = myVotes;
        this.totalNum = totalNum;
        // Zero or a negative limit is treated as single choice, so the touch check below always
        // allows at least one tick.
        this.maxChoice = maxChoice <= 0 ? 1 : maxChoice;
        checkList = new ArrayList<>();
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }

    /**
     * 用户确认投票后，本地改变投票状态
     */
    public void userVoteUpdate() {
        // Setting this flag switches every row to results mode on the next bind.
        this.isVoteDone = true;
        // 更新投票总数
        totalNum += 1;

        // 更新自己的投票记录
        if (myVotes != null && !myVotes.isEmpty()) {
            myVotes.clear();
        } else {
            myVotes = new ArrayList<>();
        }
        for (int i = 0; i < checkList.size(); i++) {
            String voteName = checkList.get(i).getContent();
            myVotes.add(voteName);
        }

        notifyDataSetChanged();
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_vote, parent, false);
        return new VHolder(view);
    }

    @Override
    public void onBindViewHolder(final VHolder vHolder, int position) {

        final VoteBean.ItemBean itemBean = mDataList.get(position);
        final String name = itemBean.getContent();
        final int number = itemBean.getNumber();

        // Rows share one layout holding both boxes, so each mode must hide the other box for a
        // recycled view.
        if (isVoteTimeOver || isVoteDone) {
            // 投票结束或用户已投票
            vHolder.boxUnVote.setVisibility(View.GONE);
            vHolder.boxVote.setVisibility(View.VISIBLE);
            vHolder.tvVoteName.setText(name);
            vHolder.tvVoteCount.setText(number + "票");
            // Percent is truncated toward zero: 3 votes of a total of 8 gives 37.5, shown as 37%.
            int percent = (int) ((number * 100) / (totalNum * 1.0));
            vHolder.tvVotePercent.setText(percent + "%");
            vHolder.progressBar.setProgress(percent);

            // 是否为自己的选择
            if (checkIsMyChoice(name)) {
                vHolder.myChoiceTag.setVisibility(View.VISIBLE);
            } else {
                vHolder.myChoiceTag.setVisibility(View.GONE);
            }


        } else {
            // 用户未投票
            vHolder.boxUnVote.setVisibility(View.VISIBLE);
            vHolder.boxVote.setVisibility(View.GONE);

            // 还原多选框状态
            vHolder.checkBox.setOnCheckedChangeListener(null);
            vHolder.checkBox.setChecked(mCheckStates.get(position));
            vHolder.tvUnVoteName.setText(name);

            // 控制多选框点击
            vHolder.checkBox.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consuming the touch on an unticked box once the limit is reached stops it
                    // from ticking; with maxChoice 2 and two ticked, touching a third shows the
                    // toast, while touching a ticked box still returns false and unticks it.
                    if (!vHolder.checkBox.isChecked() && checkList.size() >= maxChoice) {
                        KDToast.showToast(mContext, "最多只能选择" + maxChoice + "项哦~");
                        return true;
                    }
                    return false;
                }
            });

            // 点击事件
            vHolder.checkBox.setTag(position);
            vHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The position is read from the tag set at bind time, so the state is saved
                    // under the row this view is bound to.
                    int checkPosition = (int) buttonView.getTag();
                    if (isChecked) {
                        // 选中
                        itemBean.setNumber(number + 1);
                        checkList.add(itemBean);
                        mCheckStates.put(checkPosition, true);
                    } else {
                        // 取消
                        itemBean.setNumber(number - 1 < 0 ? 0 : number - 1);
                        checkList.remove(itemBean);
                        mCheckStates.delete(checkPosition);
                    }
                    // 监听
                    if (onCheckChangeListener != null) {
                        onCheckChangeListener.onMyChoice(checkList);
                    }
                }
            });

            // 初始化已选的条目
            vHolder.checkBox.setChecked(mCheckStates.get(position));
        }
    }


    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * 检测是否为选中条目
     */
    private boolean checkIsMyChoice(String content) {
        if (myVotes != null && !myVotes.isEmpty()) {
            for (String checkItem : myVotes) {
                if (checkItem.equals(content))
                    return true;
            }
        }
        return false;
    }

    /**
     * Holds the views of both modes of one row; bind decides which box is visible.
     */
    class VHolder extends RecyclerView.ViewHolder {
        RelativeLayout boxUnVote;
        TextView tvUnVoteName;
        CheckBox checkBox;
        ImageView myChoiceTag;
        LinearLayout boxVote;
        TextView tvVoteName;
        TextView tvVoteCount;
        TextView tvVotePercent;
        ProgressBar progressBar;

        public VHolder(View itemView) {
            super(itemView);
            boxUnVote = (RelativeLayout) itemView.findViewById(R.id.item_un_vote_box);
            tvUnVoteName = (TextView) itemView.findViewById(R.id.item_un_vote_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_un_vote_check_box);
            myChoiceTag = (ImageView) itemView.findViewById(R.id.item_vote_my_choice);
            boxVote = (LinearLayout) itemView.findViewById(R.id.item_vote_box);
            tvVoteName = (TextView) itemView.findViewById(R.id.item_vote_name);
            tvVoteCount = (TextView) itemView.findViewById(R.id.item_vote_count);
            tvVotePercent = (TextView) itemView.findViewById(R.id.item_vote_percent);
            progressBar = (ProgressBar) itemView.findViewById(R.id.item_vote_progress_bar);
        }
    }

    /**
     * Called after every tick or untick with the whole list of ticked options.
     */
    public interface OnCheckChangeListener {
        void onMyChoice(List<VoteBean.ItemBean> checkList);
    }
}
