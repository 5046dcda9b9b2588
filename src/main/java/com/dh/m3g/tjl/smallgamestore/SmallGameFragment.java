/*
 * Shows the small-game list in a `ListView`. `onCreateView` finds the views. `onActivityCreated`
 * attaches an `SGameListViewAdapter` over a shared `SGame` and requests the games.
 * `LSGameListener` refills that object's list in place and hides the no-data text. A row click
 * opens the game's URL in a web page.
 */
package com.dh.m3g.tjl.smallgamestore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.m3g.tjl.smallgamestore.activity.SGameListViewAdapter;
import com.dh.m3g.tjl.smallgamestore.http.entities.SGame;
import com.dh.m3g.tjl.smallgamestore.http.entities.SGameInfo;
import com.dh.m3g.tjl.smallgamestore.http.listener.GetSGameListener;
import com.dh.m3g.tjl.smallgamestore.http.utils.HttpSamllGameHelper;
import com.dh.m3g.tjl.util.PageUtil;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;

public class SmallGameFragment extends Fragment {


    private ListView sg_listview;
    private SGameListViewAdapter mSGameListViewAdapter;
    private FragmentActivity mParentAcitivty;

    private TextView sg_no_data_tv;

    private SGame sGame = new SGame();


    public static SmallGameFragment newInstance() {
        return new SmallGameFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.small_game_list, container, false);
        findView(view);
        return view;
    }

    private void findView(View view) {
        sg_no_data_tv = (TextView) view.findViewById(R.id.sg_no_data_tv);
        sg_listview = (ListView) view.findViewById(R.id.sg_listview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mParentAcitivty = getActivity();
        // The list must exist before the adapter reads it and before the listener calls `clear`.
        sGame.setGamelist(new ArrayList<>());
        mSGameListViewAdapter = new SGameListViewAdapter(mParentAcitivty, sGame);
        sg_listview.setAdapter(mSGameListViewAdapter);
        sg_listview.setOnItemClickListener(new OnSGameItemClickListener());
        HttpSamllGameHelper.getGames(mParentAcitivty, new LSGameListener());
   }

    private void openSGame(int position) {
        SGameInfo sgInfo = sGame.getGamelist().get(position);
        PageUtil.goWeb(mParentAcitivty, sgInfo.getUrl(), sgInfo.getName());
    }


    private class OnSGameItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Acts only on clicks whose source view has the id `sg_listview`.
            switch (adapterView.getId()) {
                case R.id.sg_listview:
                    openSGame(position);
                    break;
            }
        }

    }


    private class LSGameListener extends GetSGameListener {
        @Override
        public void OnSuccess(SGame result) {
            super.OnSuccess(result);
            if (result != null) {
                // Hidden on any non-null result, even when the returned list is empty.
                if (sg_no_data_tv != null) {
                    sg_no_data_tv.setVisibility(View.GONE);
                }
                sGame.setPrefix(result.getPrefix());
                // Refilled in place, so the adapter keeps reading the same list object.
                sGame.getGamelist().clear();
                sGame.getGamelist().addAll(result.getGamelist());
                if (mSGameListViewAdapter != null) {
                    mSGameListViewAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
