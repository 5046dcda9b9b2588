/*
 * Shows the small-game list in a `RecyclerView` with pull-to-refresh. `onCreateView` finds the
 * views, and `onActivityCreated` builds the adapter and starts the first load. One `SGame` object
 * is shared by the fragment and the adapter. `LSGameListener` refills its list in place, tapping a
 * row opens the game's URL in a web page, and the like button sends a support request.
 * `LOnSupportListener` then updates the like counts and icons.
 */
package com.dh.m3g.tjl.smallgamestore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.smallgamestore.http.entities.SGame;
import com.dh.m3g.tjl.smallgamestore.http.entities.SGameInfo;
import com.dh.m3g.tjl.smallgamestore.http.entities.SSupport;
import com.dh.m3g.tjl.smallgamestore.http.listener.GetSGameListener;
import com.dh.m3g.tjl.smallgamestore.http.listener.SupportListener;
import com.dh.m3g.tjl.smallgamestore.http.utils.HttpSamllGameHelper;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.util.PageUtil;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class GameListFragment extends Fragment {

    public SwipeRefreshLayout mRefresher;

    private RecyclerView mRecycler;
    private SmallGameAdapter mSmallGameAdapter;
    private FragmentActivity mParentAcitivty;

    /**
     * Shared with `SmallGameAdapter`; its list is only refilled in place, never replaced, so the
     * adapter's reference stays current.
     */
    private SGame sGame = new SGame();


    public static GameListFragment newInstance() {
        return new GameListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_layout, container, false);
        mRecycler = (RecyclerView) view.findViewById(R.id.recycler);
        mRefresher = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        mRefresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 500 ms delay the load is started and the spinner is hidden at once. The
                // spinner stops when the request is sent, not when the reply arrives.
                mRefresher.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadGame();
                        mRefresher.setRefreshing(false);
                    }
                }, 500);
            }
        });
        mRefresher.setColorSchemeResources(com.dorrelix.photopicker.R.color.colorAccent);
        mRefresher.setSize(SwipeRefreshLayout.LARGE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mParentAcitivty = getActivity();
        // The list must exist before the adapter counts rows and before `LSGameListener` calls
        // `clear` on it.
        sGame.setGamelist(new ArrayList<SGameInfo>());
        mRecycler.setLayoutManager(new LinearLayoutManager(mRecycler.getContext()));
        mRecycler.setHasFixedSize(true);
        mSmallGameAdapter = new SmallGameAdapter(mParentAcitivty, sGame);
        mRecycler.setAdapter(mSmallGameAdapter);
        loadGame();
    }

    private void loadGame() {
        HttpSamllGameHelper.getGames(mParentAcitivty, new LSGameListener());
    }

    /**
     * `position` comes from bind time; the row is looked up in the current list.
     */
    private void openSGame(int position) {
        SGameInfo sgInfo = sGame.getGamelist().get(position);
        String url = sgInfo.getUrl();
        String name = sgInfo.getName();
        PageUtil.goWeb(mParentAcitivty, url, name);
    }

    private void supportToGame(Button sg_item_support, int position) {
        Log.d("support to game --> " + position);
        // The bounds check skips positions that a refresh with fewer games has left out of range.
        if (sGame.getGamelist().size() > position) {
            String gameid = sGame.getGamelist().get(position).getGameid();
            HttpSamllGameHelper.supportGame(mParentAcitivty, gameid, new LOnSupportListener(sg_item_support, gameid));
        }
    }

    private class LOnSupportListener extends SupportListener {

        private String _gameId;
        private Button _btn;

        public LOnSupportListener(Button sg_item_support, String gameid) {
            super();
            _gameId = gameid;
            _btn = sg_item_support;
        }

        @Override
        public void OnSuccess(SSupport result) {
            super.OnSuccess(result);
            if (result != null) {
                // Code 0 shows a failure toast and 1 adds one like and marks the game. Code 2 only
                // marks the game. Any other code does nothing.
                switch (result.getResultCode()) {
                    case 0:
                        UIHelper.ShowToast(mParentAcitivty, "操作失败，请稍后再试!");
                        break;
                    case 1:
                        // Updates every entry whose id matches and skips entries with a null id.
                        for (SGameInfo gameInfo : sGame.getGamelist()) {
                            if (gameInfo.getGameid() != null && gameInfo.getGameid().equals(_gameId)) {
                                gameInfo.setSupports(gameInfo.getSupports() + 1);
                                gameInfo.setSuppshow(1);
                            }
                        }
                        UIHelper.ShowToast(mParentAcitivty, "感谢您的喜欢!");
                        // Sets the liked icon on the tapped button straight away. The following
                        // `notifyDataSetChanged` rebinds every row from `suppshow`.
                        setLeftPic(_btn, R.drawable.sg_ic_like_checked);
                        mSmallGameAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        UIHelper.ShowToast(mParentAcitivty, "你已经支持过该游戏喽！");
                        for (SGameInfo gameInfo : sGame.getGamelist()) {
                            if (gameInfo.getGameid() != null && gameInfo.getGameid().equals(_gameId)) {
                                gameInfo.setSuppshow(1);
                            }
                        }
                        mSmallGameAdapter.notifyDataSetChanged();
                        break;
                }
            }
        }

        @Override
        public void OnFailure(int _code, String _message) {
            super.OnFailure(_code, _message);
            Log.e("点赞失败");
        }
    }

    private class LSGameListener extends GetSGameListener {
        @Override
        public void OnSuccess(SGame result) {
            super.OnSuccess(result);
            if (result != null) {
                sGame.setPrefix(result.getPrefix());
                // `clear` then `addAll` keeps the same list object that the adapter reads.
                sGame.getGamelist().clear();
                sGame.getGamelist().addAll(result.getGamelist());
                if (mSmallGameAdapter != null) {
                    mSmallGameAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public class SmallGameAdapter extends RecyclerView.Adapter {


        private Context context;
        /**
         * Holds the fragment's `sGame`, so changes made by the listeners show here after
         * `notifyDataSetChanged`.
         */
        private SGame sGame;
        private FinalBitmap fb;
        private Bitmap loadingIcon;

        public SmallGameAdapter(Context context, SGame sGames) {
            this.context = context;
            this.sGame = sGames;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.small_game_item_layout, parent, false);
            return new GameViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof GameViewHolder) {
                GameViewHolder viewHolder = (GameViewHolder) holder;
                SGameInfo info = sGame.getGamelist().get(position);

                // The image loader is created on the first bind and reused for every later row.
                if (fb == null) {
                    fb = FinalBitmap.create(context);
                }
                // The icon URL is the shared prefix plus the game's picture path. When it is not a
                // picture URL, the image is cleared so a recycled row does not keep an old icon.
                String iconPath = sGame.getPrefix() + info.getPic();
                if (StringUtil.isPicUrl(iconPath)) {
                    // The placeholder bitmap is decoded once and decoded again only if it has been
                    // recycled.
                    if (loadingIcon == null || loadingIcon.isRecycled()) {
                        loadingIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.pre_loading_3);
                    }
                    fb.display(viewHolder.sg_item_icon, iconPath, loadingIcon);
                } else {
                    viewHolder.sg_item_icon.setImageDrawable(null);
                }
                viewHolder.sg_item_name.setText(info.getName());
                viewHolder.sg_item_tip.setText(info.getDesp());
                viewHolder.sg_item_support.setText(info.getSupports() + "");
                // A `suppshow` of 1 shows the liked icon; any other value shows the normal one.
                if (info.getSuppshow() == 1) {
                    setLeftPic(viewHolder.sg_item_support, R.drawable.sg_ic_like_checked);
                } else {
                    setLeftPic(viewHolder.sg_item_support, R.drawable.sg_ic_like_normal);
                }
                if (info.getNewflag() == 1) {
                    viewHolder.sg_new_game.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.sg_new_game.setVisibility(View.GONE);
                }
                // The listeners capture the bind-time `position`. Each rebind after
                // `notifyDataSetChanged` replaces them with current positions.
                viewHolder.sg_item_support.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        supportToGame((Button) v, position);
                    }
                });

                viewHolder.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSGame(position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Reports zero rows when either the `SGame` or its list is null.
            return sGame == null ? 0 : (sGame.getGamelist() == null ? 0 : sGame.getGamelist().size());
        }

        public class GameViewHolder extends RecyclerView.ViewHolder {
            public View item;
            public ImageView sg_item_icon;
            public TextView sg_item_name;
            public TextView sg_item_tip;
            public Button sg_item_support;
            public ImageView sg_new_game;

            public GameViewHolder(View view) {
                super(view);
                item = view.findViewById(R.id.small_game_list_item_view);
                sg_item_icon = (ImageView) view.findViewById(R.id.sg_item_icon);
                sg_item_name = (TextView) view.findViewById(R.id.sg_item_name);
                sg_item_tip = (TextView) view.findViewById(R.id.sg_item_tip);
                sg_item_support = (Button) view.findViewById(R.id.sg_item_support);
                sg_new_game = (ImageView) view.findViewById(R.id.sg_new_game);
            }
        }
    }

    /**
     * `setCompoundDrawables` draws nothing without bounds, so they are set to the drawable's
     * minimum size. The method needs `mParentAcitivty`, which is set in `onActivityCreated`.
     */
    private void setLeftPic(Button button, int resId) {
        if (button == null) {
            return;
        }
        Drawable drawable = mParentAcitivty.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        button.setCompoundDrawables(drawable, null, null, null);
    }
}
