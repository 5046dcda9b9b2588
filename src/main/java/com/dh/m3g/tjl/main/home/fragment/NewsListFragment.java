/*
 * Shows a news feed in a RecyclerView with pull-to-refresh and scroll-triggered paging. A refresh
 * or the first attach calls initData, which resets the page counter dragtimes and requests page 0.
 * Scrolling near the end makes NewsAdapter fire onLoadMore, which appends a null footer row and
 * then requests the next page after a delay. GetNewsInfoListener handles each reply: it replaces
 * or extends mNewsList, advances dragtimes, and clears the adapter's loading flag. mNewsList is
 * the same list the adapter renders, so every change to it is followed by a notify call.
 */
package com.dh.m3g.tjl.main.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.main.home.entity.NewsInfo;
import com.dh.m3g.tjl.main.home.entity.Pics;
import com.dh.m3g.tjl.main.home.http.util.HttpHomeHelper;
import com.dh.m3g.tjl.main.home.listener.LGetNewsInfoListener;
import com.dh.m3g.tjl.myinterface.OnLoadMoreListener;
import com.dh.m3g.tjl.store.AppItemActivity;
import com.dh.m3g.tjl.store.recyclerview.MyRecyclerView;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * NewsListFragment
 * 主页->新闻 页面类
 */
public class NewsListFragment extends Fragment {

    private RecyclerView mRecycler;
    public SwipeRefreshLayout mRefresher;
    private NewsAdapter mNewsAdapter;
    private Handler mHandler;
    /**
     * Passed by reference into NewsAdapter, so this is the list the rows are drawn from; a null
     * entry stands for the loading footer row.
     */
    private ArrayList<NewsInfo> mNewsList = new ArrayList<>();
    private FragmentActivity mParentActivity;
    private FinalBitmap bitmapLoader;
    /**
     * Page counter shared by initData, loadMoreData and GetNewsInfoListener; 0 means the first
     * page has not arrived yet.
     */
    private int dragtimes = 0;
    private GetNewsInfoListener getNewsInfoListener;
    /**
     * factory method
     *
     * @return NewsListFragment
     */
    public static NewsListFragment newInstance() {
        NewsListFragment fragment = new NewsListFragment();
        return fragment;
    }

    public NewsListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the thread that runs onCreate, normally the main thread, so the delayed
        // load-more runnable runs there and may touch the adapter.
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.recycler_layout, container, false);
        mRecycler = (RecyclerView) view.findViewById(R.id.recycler);
        mRefresher = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        mRefresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 500 ms delay this reloads from page 0 and clears the spinner as soon as
                // initData returns; the reply itself is handled in GetNewsInfoListener.
                mRefresher.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        mRefresher.setRefreshing(false);
                    }
                }, 500);
            }
        });
        mRefresher.setColorSchemeResources(R.color.colorAccent);
        mRefresher.setSize(SwipeRefreshLayout.LARGE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mParentActivity = getActivity();
        // The adapter's bind methods use this loader for row icons, so it must exist before any
        // row is bound.
        bitmapLoader = FinalBitmap.create(mParentActivity);
        // The layout manager must be set before NewsAdapter is built, because its constructor
        // attaches the scroll listener only when it finds a LinearLayoutManager; without one,
        // load-more would never fire.
        mRecycler.setLayoutManager(new LinearLayoutManager(mRecycler.getContext()));
        mRecycler.setHasFixedSize(true);
        mNewsAdapter = new NewsAdapter(getActivity(), mNewsList, mRecycler);
        mRecycler.setAdapter(mNewsAdapter);
        mNewsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The null entry makes getItemViewType return VIEW_PB, so a footer row appears at
                // the end; the listener later removes it by index.
                mNewsList.add(null);
                mNewsAdapter.notifyItemInserted(mNewsList.size() - 1);
                // The request goes out 1.5 s later, so the footer stays visible for at least that
                // long before any new rows can arrive.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreData();
                    }
                }, 1500);
                Log.d("load more news");
            }
        });
        // Created before initData, which passes it on with the first request.
        getNewsInfoListener = new GetNewsInfoListener();
        initData();
    }

    /**
     * 加载更多数据
     */
    private synchronized void loadMoreData() {
        // A positive count is sent and advanced only when its page arrives, so once the first page
        // has loaded the pages run 1, 2, 3. For example, after a refresh succeeds dragtimes is 1,
        // the first load-more asks for page 1 and its reply leaves 2, and the next asks for 2. At 0
        // the first page has not arrived yet, so page 0 is asked for again and its reply replaces the list.
        if (dragtimes > 0) {
            HttpHomeHelper.getNewsInfo(mParentActivity, dragtimes, getNewsInfoListener);
        } else {
            HttpHomeHelper.getNewsInfo(mParentActivity, dragtimes, getNewsInfoListener);
        }
    }

    /**
     * 初始化数据
     */
    private synchronized void initData() {
        // Resetting to 0 makes the reply replace the whole list rather than append to it.
        dragtimes = 0;
        HttpHomeHelper.getNewsInfo(mParentActivity, dragtimes, getNewsInfoListener);
    }

    /**
     * 隐藏loadMoreView
     */
    private void hideLoadMoreView() {
        // Clearing the adapter's flag allows the next scroll near the end to trigger another load.
        mNewsAdapter.setLoaded();
    }

    /**
     * recycleView的新闻数据适配器
     */
    public class NewsAdapter extends RecyclerView.Adapter {

        /**
         * View-type codes: 1 for a news or app row, 0 for the footer row that shows while a page
         * loads.
         */
        final public int VIEW_NEWS = 1;
        final private int VIEW_PB = 0;
        final private TypedValue mTypedValue = new TypedValue();
        private ArrayList<NewsInfo> newsList;
        private OnLoadMoreListener onLoadMoreListener;
        /**
         * Load-more fires once the last visible position is within this many rows of the item
         * count.
         */
        private int visibleThreshold = 5;
        private int lastVisibleItem, totalItemCount;
        /**
         * Set when load-more fires and cleared only by setLoaded, so one scroll gesture cannot
         * start several requests.
         */
        private boolean loading = false;
        /**
         * Resource id taken from the theme's colorPrimary attribute and used as the background of
         * every content row.
         */
        private int mListBoard;

        public NewsAdapter(Context context, ArrayList<NewsInfo> newsList, RecyclerView recyclerView) {
            context.getTheme().resolveAttribute(R.attr.colorPrimary, mTypedValue, true);
            this.newsList = newsList;
            mListBoard = mTypedValue.resourceId;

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
                        // For example, with 20 items and last visible position 15, 20 <= 15 + 5
                        // holds, so loading starts. The flag is set even when no listener is
                        // registered.
                        if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            // End has been reached
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            loading = true;
                        }
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Null entries, the placeholder added by onLoadMore, become footer rows; every other
            // entry is a content row.
            return newsList != null && newsList.get(position) != null ? VIEW_NEWS : VIEW_PB;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            if (viewType == VIEW_NEWS) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_list_item, parent, false);
                // Only content rows get the themed background; the footer keeps its own layout
                // background.
                v.setBackgroundResource(mListBoard);
                viewHolder = new NewsViewHolder(v, parent.getContext());
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listfoot, parent, false);
                viewHolder = new FooterViewHolder(v);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Footer holders have nothing to bind.
            if (holder instanceof NewsViewHolder) {
                NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
                final NewsInfo info = newsList.get(position);
                if (info != null) {
                    // Infotype 0 binds a news item and 1 binds an app recommendation. Other values
                    // are left unbound.
                    switch (info.getInfotype()) {
                        case 0:
                            loadNewsData(newsViewHolder, info);
                            break;
                        case 1:
                            loadAppData(newsViewHolder, info);
                            break;
                        default:
                    }
                }
            }
        }

        /**
         * 加载App游戏推荐内容
         *
         * @param holder viewHolder
         * @param info   NewsInfo
         */
        private void loadAppData(NewsViewHolder holder, final NewsInfo info) {
            // Every content row contains both a news half and an app half, and binding picks one.
            // Both visibilities are set each time because holders are reused across rows of either
            // type.
            holder.newsLayer.setVisibility(View.GONE);
            holder.appLayer.setVisibility(View.VISIBLE);
            // The icon is loaded only when the URL passes isPicUrl; otherwise the ImageView is
            // cleared, so a recycled row shows no earlier icon.
            if (StringUtil.isPicUrl(info.getIcon()))
                bitmapLoader.display(holder.appIcon, info.getIcon());
            else
                holder.appIcon.setImageDrawable(null);
            holder.appName.setText(info.getGameName());
            holder.appSummary.setText(info.getIntro());
            // Tapping the app's content area opens AppItemActivity, passing the package name under
            // "memo".
            holder.MengSanGuoOLEx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mParentActivity, AppItemActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("memo", info.getApkName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            // The download button opens the same activity with a download action and count 0, and
            // uses request code 1001 so a result comes back to this fragment.
            holder.appDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mParentActivity, AppItemActivity.class);
                    intent.setAction("dianhun.action.down_app");
                    intent.putExtra("memo", info.getApkName());
                    intent.putExtra("count", 0);
                    startActivityForResult(intent, 1001);
                }
            });
            // The holder's URL lists are the ones its preview adapter was built with, so they are
            // cleared and refilled in place. Index i of the preview list and index i of the
            // large-image list come from the same Pics entry.
            ArrayList<Pics> pics = info.getPics();
            holder.appPreImageUrls.clear();
            holder.appImageUrls.clear();
            for (Pics pic : pics) {
                holder.appPreImageUrls.add(pic.getInfo());
                holder.appImageUrls.add(pic.getBig());
            }
            // Without this call the horizontal strip would keep showing the previous row's
            // pictures after the holder is recycled.
            holder.recyclerViewAdapter.notifyDataSetChanged();
        }


        /**
         * 加载新闻内容
         *
         * @param holder viewHolder
         * @param info   NewsInfo
         */
        private void loadNewsData(NewsViewHolder holder, NewsInfo info) {
            // Mirror of loadAppData: show the news half, hide the app half.
            holder.newsLayer.setVisibility(View.VISIBLE);
            holder.appLayer.setVisibility(View.GONE);
            if (StringUtil.isPicUrl(info.getShowpic()))
                bitmapLoader.display(holder.newsIcon, info.getShowpic());
            else
                holder.newsIcon.setImageDrawable(null);
            holder.newsTitle.setText(info.getTitle());
            holder.newsbrief.setText(info.getCont());
            holder.newTime.setText(info.getAddtime());
            holder.newsLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count includes the null placeholder row while a page is loading.
            return newsList != null ? newsList.size() : 0;
        }

        /**
         * 隐藏loadMoreView
         */
        public void setLoaded() {
            loading = false;
            Log.d("load more end");
        }

        /**
         * 获取当前状态是否处于加载状态
         *
         * @return boolean
         */
        public boolean isLoading() {
            return loading;
        }

        /**
         * 设置加载更多事件
         *
         * @param onLoadMoreListener OnLoadMoreListener
         */
        public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
            this.onLoadMoreListener = onLoadMoreListener;
        }

        /**
         * ViewHolder
         */
        public class NewsViewHolder extends RecyclerView.ViewHolder {

            /**
             * Used only through the two-argument constructor, which chains to it before finding
             * its views.
             */
            public NewsViewHolder(View itemView) {
                super(itemView);
            }

            private Context context;
            private View newsLayer;
            private ImageView newsIcon;
            private TextView newsTitle;
            private TextView newsbrief;
            private TextView newTime;


            private View appLayer;
            private View MengSanGuoOLEx;
            private ImageView appIcon;
            private TextView appName;
            private TextView appSummary;
            private Button appDown;

            private MyRecyclerView imageRecyclerView;
            private ArrayList<String> appPreImageUrls;
            private ArrayList<String> appImageUrls;
            private NewsGamePreviewAdapter recyclerViewAdapter;

            /**
             * Views for both halves are looked up once per holder. The image strip gets a
             * horizontal layout and its own adapter, which shares the two URL lists; loadAppData
             * must refill those lists rather than replace them, or the adapter would keep the old
             * ones.
             */
            public NewsViewHolder(View itemView, Context context) {
                this(itemView);
                this.context = context;
                newsLayer = itemView.findViewById(R.id.news_list_item_view);
                newsIcon = (ImageView) newsLayer.findViewById(R.id.news_icon);
                newsTitle = (TextView) newsLayer.findViewById(R.id.news_title);
                newsbrief = (TextView) newsLayer.findViewById(R.id.news_content);
                newTime = (TextView) newsLayer.findViewById(R.id.textClock);
                appLayer = itemView.findViewById(R.id.app_item_view);
                MengSanGuoOLEx = appLayer.findViewById(R.id.item_app_content);
                appIcon = (ImageView) appLayer.findViewById(R.id.item_app_icon);
                appName = (TextView) appLayer.findViewById(R.id.item_app_name);
                appSummary = (TextView) appLayer.findViewById(R.id.item_app_introduction);
                appDown = (Button) appLayer.findViewById(R.id.item_app_download);
                imageRecyclerView = (MyRecyclerView) appLayer.findViewById(R.id.item_detail_recyclerview);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                imageRecyclerView.setLayoutManager(linearLayoutManager);
                appPreImageUrls = new ArrayList<>();
                appImageUrls = new ArrayList<>();
                recyclerViewAdapter = new NewsGamePreviewAdapter(this.context, appPreImageUrls, appImageUrls);
                imageRecyclerView.setAdapter(recyclerViewAdapter);
            }
        }

        /**
         * FooterViewHolder
         */
        public class FooterViewHolder extends RecyclerView.ViewHolder {

            /**
             * Footer holder with no fields; its layout is the loading indicator inflated in
             * onCreateViewHolder.
             */
            public FooterViewHolder(View v) {
                super(v);
            }
        }
    }

    /**
     * 获取新闻内容监听器
     */
    private class GetNewsInfoListener extends LGetNewsInfoListener{
        @Override
        public void OnSuccess(ArrayList<NewsInfo> newsInfos) {
            super.OnSuccess(newsInfos);
            // A counter of 0 means this reply answers initData (or a load-more before the first
            // page arrived), so the list is replaced outright, which also discards any
            // placeholder.
            if (dragtimes == 0) {
                dragtimes++;
                mNewsList.clear();
                mNewsList.addAll(newsInfos);
            } else {
                // While a load-more is pending, the last entry is the null placeholder. With 21
                // entries, index 20 is removed, the size becomes 20, and position 20 is reported
                // as removed.
                if (mNewsAdapter.isLoading()) {
                    mNewsList.remove(mNewsList.size() - 1);
                    mNewsAdapter.notifyItemRemoved(mNewsList.size());
                }
                dragtimes++;
                mNewsList.addAll(newsInfos);
            }
            // The loading flag is cleared after every reply so that scrolling can request the next
            // page.
            hideLoadMoreView();
            mNewsAdapter.notifyDataSetChanged();
        }

        /**
         * dragtimes is not advanced on failure, so the next load-more asks for the same page
         * again.
         */
        @Override
        public void OnFailure(int i, String s) {
            super.OnFailure(i, s);
            // The same placeholder cleanup as in OnSuccess, so a failed page leaves no stuck
            // footer row.
            if (mNewsAdapter.isLoading()) {
                mNewsList.remove(mNewsList.size() - 1);
                mNewsAdapter.notifyItemRemoved(mNewsList.size());
            }
            hideLoadMoreView();
        }
    }
}
