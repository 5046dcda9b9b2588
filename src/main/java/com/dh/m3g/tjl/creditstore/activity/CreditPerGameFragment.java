/*
 * Shows one game's credit-store goods in a two-column grid, with pull-to-refresh and more pages
 * loaded on scroll. Each fetch goes through HttpCreditHelper with a CreditGoodsL callback. A
 * first-page load, on an account change or a refresh, clears everything, while a load-more
 * appends; both rebuild the shown list as coupons first, then other goods, and set the section
 * headers to match. beginPage, mAccountId and mLoadingMore are shared between the methods that
 * start requests and the callbacks. The adapters and footer built in onActivityCreated must exist
 * before any fetch, since the callbacks touch them.
 */
package com.dh.m3g.tjl.creditstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.creditstore.activity.myinterface.ICreditFragmentGetInfoFromHomeListener;
import com.dh.m3g.tjl.creditstore.activity.myinterface.ICreditFragmentforAdapterListener;
import com.dh.m3g.tjl.creditstore.entities.CreditGoodInfo;
import com.dh.m3g.tjl.creditstore.entities.CreditPerAccount;
import com.dh.m3g.tjl.creditstore.http.utils.HttpCreditHelper;
import com.dh.m3g.tjl.creditstore.listener.CreditGoodsListener;
import com.dh.m3g.tjl.creditstore.utils.CreditUtils;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.DialogNotice;
import com.dh.mengsanguoolex.R;
import com.eyeem.recyclerviewtools.LoadMoreOnScrollListener;
import com.eyeem.recyclerviewtools.OnItemClickListener;
import com.eyeem.recyclerviewtools.adapter.WrapAdapter;

import java.util.ArrayList;
import java.util.List;

public class CreditPerGameFragment extends Fragment implements
        ICreditFragmentforAdapterListener
        ,SwipeRefreshLayout.OnRefreshListener
        ,LoadMoreOnScrollListener.Listener
{
    private static final String KEY_CONTENT = "CreditPerGameFragment:Content";

    /**
     * Fields are set directly rather than through fragment arguments, so only the game id and name
     * survive a re-creation, via onSaveInstanceState; onCreate gets the listener back by casting
     * the host activity. The shown list comes from the per-game cache, and the callbacks clear and
     * refill that same list in place.
     */
    public static CreditPerGameFragment newInstance(int gameId,String gameName, ICreditFragmentGetInfoFromHomeListener listener) {
        CreditPerGameFragment fragment = new CreditPerGameFragment();
        fragment.listener = listener;
        fragment.mGameId = gameId;
        fragment.mGameName = gameName;
        fragment.mCreditGoodInfos = CreditGameFragmentGoodCache.getInstance().get(gameId);
        fragment.mCoupons = new ArrayList<>();
        fragment.mAllGoods = new ArrayList<>();
        return fragment;
    }

    private ICreditFragmentGetInfoFromHomeListener listener;

    private int mGameId;
    private String mGameName;
    /**
     * Non-coupon goods from every page loaded since the last first-page load; kept apart so that
     * each page can rebuild the shown list with coupons ahead.
     */
    private List<CreditGoodInfo> mAllGoods;
    /**
     * The list the goods adapter shows and that item clicks index into: mCoupons followed by
     * mAllGoods.
     */
    private List<CreditGoodInfo> mCreditGoodInfos;
    private List<CreditGoodInfo> mCoupons;
    /**
     * Account whose goods are loaded; it starts at 0, so the first initCreditGoods fetches unless
     * the host reports account 0.
     */
    private int mAccountId;
    /**
     * Next page to request: reset to 1 on a first-page load and raised only after a success, so a
     * failed load-more asks for the same page again.
     */
    private int beginPage = 1;
    private CreditGoodsAdapter goodsAdapter;
    private CreditSectionAdapter sectionAdapter;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    private boolean isAccountChanged(){
        return mAccountId != listener.getAccountId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            // Made again by the system (rotation, restore), not by newInstance: the host and the
            // saved game give back what newInstance set.
            listener = (ICreditFragmentGetInfoFromHomeListener) getActivity();
            mGameId = savedInstanceState.getInt("key_credit_game_id");
            mGameName = savedInstanceState.getString("key_credit_game_name");
            mCreditGoodInfos = CreditGameFragmentGoodCache.getInstance().get(mGameId);
            mCoupons = new ArrayList<>();
            mAllGoods = new ArrayList<>();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("key_credit_game_id", mGameId);
        savedInstanceState.putString("key_credit_game_name", mGameName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.creditstore_goods_list_layout, null);
        refresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        recycler = (RecyclerView) view.findViewById(R.id.recycler);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh.setOnRefreshListener(this);
        // Scrolling toward the end calls onLoadMore on this fragment.
        recycler.addOnScrollListener(new LoadMoreOnScrollListener(this,1));
        goodsAdapter = new CreditGoodsAdapter(mCreditGoodInfos);
        // Starts with one header at position 0; OnSuccess and OnFailure replace the sections once
        // a response arrives.
        sectionAdapter = new CreditSectionAdapter(new int[]{0});
        WrapAdapter adapter =
                new WrapAdapter(goodsAdapter, sectionAdapter);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        manager.setSpanSizeLookup(adapter.createSpanSizeLookup(2));
        recycler.setLayoutManager(manager);
        // Loading row for a pending load-more: onLoadMore shows it and both callbacks hide it
        // again.
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.listfoot, recycler,false);
        adapter.addFooter(footView);
        adapter.setOnItemClickListener(recycler, new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View child, int position,
                                    long id, RecyclerView.ViewHolder holder) {
                if(child.getId() == R.id.credit_good_item_layout){
                    // A position at or past the list size starts nothing.
                    if (mCreditGoodInfos.size() > position) {
                        CreditGoodInfo goodInfo = mCreditGoodInfos.get(position);
                        startCashCreditGoodActivity(goodInfo);
                    }
                }
            }
        });
        recycler.setAdapter(adapter);
        // Does not force a fetch: it loads only when the account differs from the one last loaded
        // (a page the system made again loads here, once the host knows its account).
        initCreditGoods(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws with whatever the shared list holds now, without fetching.
        notifyUIListUpdate();
    }

    // 获取单个游戏的商品信息
    private void initCreditGoods(boolean forceRefresh) {
        // A refresh reloads even for the same account; otherwise a reload happens only when the
        // host has switched accounts.
        if (isAccountChanged() || forceRefresh) {
            beginPage = 1;
            mAccountId = listener.getAccountId();
            HttpCreditHelper.getCreditGoodsByGameId(getActivity(), String.valueOf(mAccountId),
                    mGameId, beginPage, new CreditGoodsL(true));
        }
    }

    /**
     * Requests the next page for the account already loaded, without checking for an account
     * change; the false flag makes the callback append.
     */
    private void moreCreditGoods(){
        HttpCreditHelper.getCreditGoodsByGameId(getActivity(), String.valueOf(mAccountId),
                mGameId, beginPage, new CreditGoodsL(false));
    }

    /**
     * Same check as the first load: the host calling this fetches only after an account switch.
     */
    public void update() {
        Log.v(mGameId + " update");
        initCreditGoods(false);
    }

    public void notifyUIListUpdate() {
        if(goodsAdapter != null) {
            goodsAdapter.notifyDataSetChanged();
        }
    }

    private void showGoodTip(int position) {
        final CreditGoodInfo goodInfo = mCreditGoodInfos.get(position);
        final DialogNotice notice = new DialogNotice(getActivity(), DialogNotice.DialogNoticeMode.TwoBtn,
                true);
        notice.setTitlText(goodInfo.getGoodName());
        notice.setContentText(goodInfo.getGoodTips());
        notice.setBtn01ClickListener(R.string.cancle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notice.closeDialog();
            }
        });
        notice.setBtn02ClickListener(R.string._credit_cash_, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notice.closeDialog();
                startCashCreditGoodActivity(goodInfo);
            }
        });
        notice.show();
    }

    private void startCashCreditGoodActivity(CreditGoodInfo goodInfo) {
        Intent intent = new Intent(getActivity(), CreditCashGoodActivity.class);
        intent.putExtra("key_credit_good_info", goodInfo);
        intent.putExtra("key_credit_game_id", mGameId);
        intent.putExtra("key_credit_game_name", mGameName);
        // The account id is sent as a string, the same form the goods requests use.
        intent.putExtra("key_credit_game_account_id", String.valueOf(mAccountId));
        if (listener != null) {
            CreditPerAccount curAccountCreditInfo = listener.getCurAccountCreditInfo();
            if (curAccountCreditInfo != null) {
                // Points go along only when the host's current account is the one these goods were
                // loaded for; otherwise the extra is left out.
                if (curAccountCreditInfo.getAccountId() == mAccountId) {
                    intent.putExtra("key_credit_game_account_info",
                            curAccountCreditInfo.getPoints());
                }
            }
        }
        startActivity(intent);
    }

    @Override
    public void startCreditInfoActivity(CreditGoodInfo goodInfo){
        startCashCreditGoodActivity(goodInfo);
    }

    /**
     * One instance per request: isClear is true for first-page loads from initCreditGoods and
     * false for load-more pages.
     */
    class CreditGoodsL extends CreditGoodsListener {
        private boolean isClear;
        public CreditGoodsL(boolean isClear) {
            this.isClear = isClear;
        }
        @Override
        public void OnSuccess(List<CreditGoodInfo> goodInfos) {
            super.OnSuccess(goodInfos);
            Log.d("success, isClear" + isClear);
            // Only load-more requests set the mLoadingMore guard, so only they release it.
            if (!isClear) {
                mLoadingMore = false;
            }
            beginPage++;
            // A first-page load drops all earlier pages; a load-more keeps mCoupons and mAllGoods
            // and empties only the shown list, which is rebuilt below from both.
            if(isClear) {
                mCreditGoodInfos.clear();
                mCoupons.clear();
                mAllGoods.clear();
            } else {
                mCreditGoodInfos.clear();
            }
            for (CreditGoodInfo goodInfo : goodInfos) {
                if (CreditUtils.isCoupon(goodInfo)) {
                    // 加入特别专区,专区中数据不限制
                    mCoupons.add(goodInfo);
                } else {
                    mAllGoods.add(goodInfo);
                }
            }
            List<CreditGoodInfo> result = new ArrayList<>();
            if (mCoupons.size() > 0) {
                mCreditGoodInfos.addAll(mCoupons);
                // The second header comes after the coupons: with 3 coupons the sections are {0,
                // 4}.
                sectionAdapter.setSections(new int[]{0, mCoupons.size() + 1});
            } else {
                // With no coupons only one header remains, and CreditSectionAdapter titles it as
                // the all-goods section.
                sectionAdapter.setSections(new int[]{0});
            }
            mCreditGoodInfos.addAll(mAllGoods);
            goodsAdapter.notifyDataSetChanged();

            Log.i("好多商品  " + goodInfos.size());
            if(footView.getVisibility() == View.VISIBLE){
                footView.setVisibility(View.GONE);
            }
        }

        @Override
        public void OnFailure(int statusCode, String serverMsg) {
            super.OnFailure(statusCode, serverMsg);
            Log.d(serverMsg + "failure, isClear" + isClear);
            if (!isClear) {
                mLoadingMore = false;
            }
            // A failed first-page load empties the page rather than keep goods from an earlier
            // account or load; a failed load-more leaves the loaded pages as they are.
            if (isClear) {
                mCreditGoodInfos.clear();
                mAllGoods.clear();
                mCoupons.clear();
                sectionAdapter.setSections(new int[]{0});
                goodsAdapter.notifyDataSetChanged();
            }
            // Status -97 shows a toast only when this fragment is the host's current page, so
            // pages not on screen stay silent.
            if (statusCode == -97) {
                if(listener!= null){
                    String tag = listener.getCurFragmentTag();
                    if(tag != null && tag.equals(getTag())){
                        UIHelper.ShowToast(getActivity(),
                                R.string._credit_loading_over_goods_);
                    }
                }
            }
            if(footView.getVisibility() == View.VISIBLE){
                footView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        // Ignores scroll triggers while a load-more is pending; CreditGoodsL clears the flag when
        // the request ends.
        if (mLoadingMore) {
            return;
        }
        mLoadingMore = true;
        if(footView.getVisibility() != View.VISIBLE) {
            footView.setVisibility(View.VISIBLE);
        }
        Log.d("loadmore");
        // The fetch itself starts 500 ms later, through loadMoreRunnable.
        recyclerView.postDelayed(loadMoreRunnable,500);
    }

    @Override
    public void onRefresh() {
        Log.d("refresh");
        // After 500 ms refreshRunnable hides the spinner and forces a first-page reload, so the
        // spinner is gone before the response arrives.
        refresh.postDelayed(refreshRunnable,500);
    }

    private View footView;
    private boolean mLoadingMore;
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refresh.setRefreshing(false);
            initCreditGoods(true);
        }
    };
    private Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            moreCreditGoods();
        }
    };

    /**
     * Returns the live shown list, not a copy, so the callbacks' changes show through it.
     */
    public List<CreditGoodInfo> getCreditInfosPerGame(){
        return mCreditGoodInfos;
    }
}
