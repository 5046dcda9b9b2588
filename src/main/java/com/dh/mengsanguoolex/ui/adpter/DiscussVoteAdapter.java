/*
 * Holds the editable option texts of a vote on the posting screen. The list starts with two empty
 * options. addItem appends one, and the delete icon, shown only when there are at least three,
 * removes one. Each row's EditText writes its text back into mDataList through a TextWatcher
 * created on each bind. getAvailableItemList later collects the non-empty texts as the vote
 * options.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论区 -- 发帖页面 -- 投票栏目
 */
public class DiscussVoteAdapter extends RecyclerView.Adapter<DiscussVoteAdapter.VHolder> {

    private Context mContext;
    /**
     * One entry per option row, in display order; an empty string means the option has not been
     * filled in yet.
     */
    private List<String> mDataList;

    public DiscussVoteAdapter(Context context) {
        this.mContext = context;
        initSet();
    }

    /**
     * Seeds two empty options, the smallest count the delete icon allows, since the icon is hidden
     * below three rows.
     */
    private void initSet() {
        mDataList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            mDataList.add("");
        }
    }

    /**
     * Appends an empty option and redraws all rows, so each hint shows its number.
     */
    public void addItem() {
        mDataList.add("");
        notifyDataSetChanged();
    }

    /**
     * Options after the removed one shift down by one. The full redraw rebinds them, so their
     * watchers and delete handlers pick up the new positions.
     */
    public void deleteItem(int position) {
        mDataList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 获取可用投票List
     * @return 有文字的投票List
     */
    public List<String> getAvailableItemList() {
        // For example, options "A", "" and "B" give the list "A", "B": order is kept and empty or
        // null entries are dropped.
        List<String> availList = new ArrayList<>();
        for (String s: mDataList) {
            if (s != null && !s.isEmpty()) {
                availList.add(s);
            }
        }
        return availList;
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discuss_vote, parent, false);
        return new VHolder(v);
    }

    @Override
    public void onBindViewHolder(VHolder holder, final int position) {
        String title = mDataList.get(position);

        // drop the watcher of the previous binding so it no longer writes to its old position
        if (holder.textWatcher != null) {
            holder.editText.removeTextChangedListener(holder.textWatcher);
        }

        // With two options the icon is hidden, so a delete tap never leaves fewer than two rows.
        if (mDataList.size() < 3) {
            holder.ivDelete.setVisibility(View.GONE);
        } else {
            holder.ivDelete.setVisibility(View.VISIBLE);
        }

        if (title == null || title.isEmpty()) {
            holder.editText.setText("");
            // The hint numbers options from 1, so position 0 reads as option 1.
            holder.editText.setHint("请输入选项" + (position + 1) + "(不超过40个字)");
        } else {
            holder.editText.setText(title);
        }

        // The watcher is added only after the setText calls above, so filling the field during
        // binding does not write back into the list.
        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String newAdd = s.toString();
                    // Replaces this row's stored text on every edit, keeping mDataList in step
                    // with what the user typed.
                    mDataList.set(position, newAdd);
                }
            }
        };
        holder.editText.addTextChangedListener(holder.textWatcher);

        holder.ivDelete.setOnClickListener(v -> {
            deleteItem(position);
        });
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the item id.
        return position;
    }


    class VHolder extends RecyclerView.ViewHolder {

        private EditText editText;
        private ImageView ivDelete;
        private TextWatcher textWatcher;

        public VHolder(View itemView) {
            super(itemView);
            editText = itemView.findViewById(R.id.item_vote_et_title);
            ivDelete = itemView.findViewById(R.id.item_vote_delete);
        }
    }

}
