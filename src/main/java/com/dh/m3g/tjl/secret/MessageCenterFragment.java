/*
 * Lists stored push-message log records in a paged RecyclerView and lets the user select and
 * delete them. onActivityCreated loads the first ten rows from UtilDB, and the adapter's scroll
 * listener asks for ten more once the last visible row comes within five rows of the end. The host
 * activity's edit button drives a small state machine through its tag ("edit", "cancel",
 * "delete"), and mCurTag tells the adapter whether to show row checkboxes. Checked rows collect in
 * mCheckedIndex by push id, and pressing the button while it is tagged "delete" removes them from
 * the list, the database and the notification bar.
 */
package com.dh.m3g.tjl.secret;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.entities.AppPushMsgLogDB;
import com.dh.m3g.tjl.main.home.NewsMoreActivity;
import com.dh.m3g.tjl.myinterface.OnLoadMoreListener;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.NotificationDHManager;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.TOEntitiesUtils;
import com.dh.m3g.tjl.util.UtilDB;
import com.dh.m3g.tjl.widget.AutoImageView;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterFragment extends Fragment implements NewsMoreActivity.OnEditPressedListener {
    private Button mEditBtn;
    /**
     * Holds only "edit" or "cancel"; notifyEditBtn switches the button tag to "delete" without
     * touching this, so checkboxes stay visible while rows are selected.
     */
    private String mCurTag = "edit";
    private FragmentActivity mParentActivity;
    private RecyclerView mRecycler;
    private SwipeRefreshLayout mRefresher;
    /**
     * The adapter gets this same list reference, so notifyNews appends and deleteLogs removes here
     * and then call notifyDataSetChanged.
     */
    private List<AppPushMsgLogDB> _appPushNewsLogsList = new ArrayList<AppPushMsgLogDB>();
    private MsgAdapter mMsgAdapter;

    /**
     * Keyed by push id rather than position, so a selection survives rebinding of recycled
     * holders; it is cleared on every mode switch and after a delete.
     */
    private SparseArray<AppPushMsgLogDB> mCheckedIndex = new SparseArray<>();

    public static MessageCenterFragment newInstance() {
        return new MessageCenterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recycler_layout, container, false);
        mRecycler = (RecyclerView) rootView.findViewById(R.id.recycler);
        mRefresher = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        // Swipe-to-refresh is turned off; new rows arrive only through the scroll listener.
        mRefresher.setEnabled(false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mParentActivity = getActivity();
        // The layout manager must be set before MsgAdapter is built, because its constructor
        // attaches the paging scroll listener only when a LinearLayoutManager is already in place.
        mRecycler.setLayoutManager(new LinearLayoutManager(mRecycler.getContext()));
        mRecycler.setHasFixedSize(true);
        mMsgAdapter = new MsgAdapter(mParentActivity, _appPushNewsLogsList, mRecycler);
        mRecycler.setAdapter(mMsgAdapter);
        mMsgAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posted: the scroll listener sets its loading flag after this call returns.
                mRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The next page starts after the rows already listed.
                        notifyNews(_appPushNewsLogsList.size(), 10);
                        // Clears the loading flag even when the page came back empty, so a later
                        // scroll near the end queries again.
                        mMsgAdapter.setLoaded();
                    }
                });
            }
        });
        // First page: offset 0, up to ten rows.
        notifyNews(0, 10);
    }

    /**
     * Asks UtilDB for up to max_count logs from offset start and appends them; a null or empty
     * result leaves the list and view unchanged. Since deleteLogs removes rows from both the list
     * and the database, list size stays in step with the database offset: 20 loaded, 2 deleted, 18
     * left, so the next query starts at 18.
     */
    private void notifyNews(int start, int max_count) {
        List<AppPushMsgLogDB> logs = UtilDB.getTextPushMsgLogs(mParentActivity, start, max_count);
        if (logs == null || logs.size() <= 0) {
            _appPushNewsLogsList.size(); //取数据大小值
        } else {
            _appPushNewsLogsList.addAll(logs);
            mMsgAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEditPressed(Button mEditBtn) {
        // notifyEditBtn uses this field; checkboxes only appear after a press has moved mCurTag
        // off "edit", and that press has already stored the button here.
        this.mEditBtn = mEditBtn;
        Object tag = mEditBtn.getTag();
        if (tag == null) { // 初始进入
            mEditBtn.setTag("edit");
            mCurTag = "edit";
            mEditBtn.setText(R.string.edit);
        } else {
            String str = (String) tag;
            if ("edit".equals(str)) {
                mCurTag = "cancel";
                mEditBtn.setTag("cancel");
                mEditBtn.setText(R.string.cancel);
                mCheckedIndex.clear();
                mMsgAdapter.notifyDataSetChanged();
            } else if ("cancel".equals(str)) {
                mCurTag = "edit";
                mEditBtn.setTag("edit");
                mEditBtn.setText(R.string.edit);
                mCheckedIndex.clear();
                mMsgAdapter.notifyDataSetChanged();
            } else if ("delete".equals(str)) {
                deleteLogs();
                mCurTag = "cancel";
                mEditBtn.setTag("cancel");
                mEditBtn.setText(R.string.cancel);
            }
        }
    }

    /**
     * To update button state
     */
    private void notifyEditBtn() {
        // Shows "delete" while at least one row is checked and "cancel" otherwise, so the next
        // press either deletes or leaves selection mode.
        if (mCheckedIndex.size() > 0) {
            mEditBtn.setTag("delete");
            mEditBtn.setText(R.string.delete);
        } else {
            mEditBtn.setTag("cancel");
            mEditBtn.setText(R.string.cancel);
        }
    }

    /**
     * For each selected record it removes the same instance the adapter bound from the list,
     * deletes its database row by push id and cancels the notification with that id, then clears
     * the selection and redraws.
     */
    private void deleteLogs() {
        int size = mCheckedIndex.size();
        for (int i = 0; i < size; i++) {
            AppPushMsgLogDB log = mCheckedIndex.valueAt(i);
            _appPushNewsLogsList.remove(log);
            UtilDB.deletePushMsgLogByPushId(mParentActivity, log.getPushId());
            NotificationDHManager.getInstance(mParentActivity).cancel(log.getPushId());
        }
        mCheckedIndex.clear();
        mMsgAdapter.notifyDataSetChanged();
    }

    /**
     * An inner class, so it reads the fragment's mCheckedIndex and mCurTag and calls notifyEditBtn
     * directly.
     */
    public class MsgAdapter extends RecyclerView.Adapter {
        public final int VIEW_MSG = 1;
        private final int VIEW_FOOT = 0;
        private Context context;
        private List<AppPushMsgLogDB> pushMsgList;
        /**
         * Both values are refreshed on every scroll event.
         */
        private int lastVisibleItem, totalItemCount;
        /**
         * Rows from the end at which the next page is requested.
         */
        private int visibleThreshold = 5;
        private OnLoadMoreListener onLoadMoreListener;
        /**
         * Blocks repeated requests: set once a page is requested and cleared by setLoaded.
         */
        private boolean loading;

        @Override
        public int getItemViewType(int position) {
            // VIEW_FOOT is returned only when the list is empty; any row present gets VIEW_MSG.
            return getItemCount() > 0 ? VIEW_MSG : VIEW_FOOT;
        }

        public MsgAdapter(Context context, List<AppPushMsgLogDB> pushMsgList, RecyclerView recyclerView) {
            this.context = context;
            this.pushMsgList = pushMsgList;
            // Paging is wired only if the RecyclerView already has a LinearLayoutManager;
            // otherwise no scroll listener is added.
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        // Example: 10 rows with the last visible position at 5 gives 10 <= 5 + 5,
                        // so a load is requested; at position 4 it is not.
                        if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            if (onLoadMoreListener != null) {
                                //添加数据
                                onLoadMoreListener.onLoadMore();
                            }
                            // Set even with no listener attached, in which case nothing clears it
                            // and paging stays off.
                            loading = true;
                        }
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == VIEW_MSG) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_list_layout, parent, false);
                holder = new MsgHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listfoot, parent, false);
                holder = new FooterViewHolder(v);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof MsgHolder) {
                MsgHolder holder1 = (MsgHolder) holder;
                // The share image is hidden on every message row.
                holder1.item_news_share_url_imv.setVisibility(View.GONE);
                final AppPushMsgLogDB msgLogDB = pushMsgList.get(position);
                if (msgLogDB == null)
                    return;
                holder1.item_news_time_tv.setText(StringUtil.getTimeString(msgLogDB.getPushTime()));
                holder1.item_news_textv.setText(msgLogDB.getPushText());
                // An unread record shows the dot; INVISIBLE keeps its space so row text does not
                // shift.
                if (msgLogDB.getIsRead() == 0) {
                    holder1.item_point_not_read_imv.setVisibility(View.VISIBLE);
                } else {
                    holder1.item_point_not_read_imv.setVisibility(View.INVISIBLE);
                }
                // Type 1 shows raw text, type 0 text is converted by
                // TOEntitiesUtils.exceptionMessage2ShowString, and any other type keeps the raw
                // text set above.
                if (msgLogDB.getPushType() == 1) {
                    holder1.item_news_textv.setText(msgLogDB.getPushText());
                } else if (msgLogDB.getPushType() == 0) {
                    holder1.item_news_textv.setText(TOEntitiesUtils.exceptionMessage2ShowString(msgLogDB.getPushText()));
                }
                holder1.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the first open marks the record read in the database and in memory
                        // and reports it through CommonUtil.upPushIDOprInfo with operation 1.
                        if (msgLogDB.getIsRead() == 0) {
                            UtilDB.setPushMsgIsReadById(context, msgLogDB.getPushId());
                            msgLogDB.setIsRead(1);
                            CommonUtil.upPushIDOprInfo(context, msgLogDB.getPushType(), msgLogDB.getPushId(), 1);
                        }
                        // Rebinds so the unread dot disappears.
                        mMsgAdapter.notifyDataSetChanged();
                        NotificationDHManager.getInstance(context).cancel(msgLogDB.getPushId());
                        Intent intent = new Intent(context, ShowMessageActivity.class);
                        // ShowMessageActivity reads this record back with
                        // getSerializableExtra("message").
                        intent.putExtra("message", msgLogDB);
                        context.startActivity(intent);
                    }
                });
                // Restores the checked state from mCheckedIndex by push id, since holders are
                // reused for other rows.
                boolean state = mCheckedIndex.get(msgLogDB.getPushId()) != null;
                holder1.item_cb.setChecked(state);
                // A click listener rather than a checked-change listener, so the programmatic
                // setChecked above does not change the selection.
                holder1.item_cb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        final int index = msgLogDB.getPushId();
                        if (cb.isChecked()) {
                            mCheckedIndex.put(index, msgLogDB);
                        } else {
                            mCheckedIndex.remove(index);
                        }
                        notifyEditBtn();
                    }
                });
                // Checkboxes are hidden only in "edit" mode; "cancel" mode shows them.
                if ("edit".equals(mCurTag)) {
                    holder1.item_cb.setVisibility(View.GONE);
                } else {
                    holder1.item_cb.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return pushMsgList != null ? pushMsgList.size() : 0;
        }

        public void setLoaded() {
            loading = false;
            Log.d("load more end");
        }

        public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
            this.onLoadMoreListener = onLoadMoreListener;
        }

        public class FooterViewHolder extends RecyclerView.ViewHolder {
            public FooterViewHolder(View itemView) {
                super(itemView);
            }
        }

        public class MsgHolder extends RecyclerView.ViewHolder {
            private View item;
            private CheckBox item_cb;
            private TextView item_news_time_tv;
            private TextView item_news_textv;
            private ImageView item_point_not_read_imv;
            private AutoImageView item_news_share_url_imv;
            private MsgHolder(View v) {
                super(v);
                item = v.findViewById(R.id.msg_item);
                item_cb = (CheckBox) v.findViewById(R.id.msg_checkbox);
                item_news_time_tv = (TextView) v.findViewById(R.id.item_news_time_tv);
                item_news_textv = (TextView) v.findViewById(R.id.item_news_textv);
                item_point_not_read_imv = (ImageView) v.findViewById(R.id.item_point_not_read_imv);
                item_news_share_url_imv = (AutoImageView) v.findViewById(R.id.item_news_share_url_imv);
            }
        }
    }

}
