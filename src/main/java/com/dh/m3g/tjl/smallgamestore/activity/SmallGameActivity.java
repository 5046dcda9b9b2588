/*
 * Hosts the small-game screen, with an auto-scrolling banner pager above a game list. Both views
 * read two objects created here, sBanner and sGame, which the adapters hold directly. onCreate
 * builds views and adapters around empty lists and then starts two requests. Each success handler
 * refills its list in place and notifies an adapter. Auto-scroll runs only between onStart and
 * onStop.
 */
package com.dh.m3g.tjl.smallgamestore.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.dh.m3g.tjl.smallgamestore.http.entities.SBanner;
import com.dh.m3g.tjl.smallgamestore.http.entities.SBannerInfo;
import com.dh.m3g.tjl.smallgamestore.http.entities.SGame;
import com.dh.m3g.tjl.smallgamestore.http.entities.SGameInfo;
import com.dh.m3g.tjl.smallgamestore.http.listener.GetSBannerListener;
import com.dh.m3g.tjl.smallgamestore.http.listener.GetSGameListener;
import com.dh.m3g.tjl.smallgamestore.http.utils.HttpSamllGameHelper;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.tjl.util.PageUtil;
import com.dh.mengsanguoolex.R;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;

public class SmallGameActivity extends BaseActivity {

    private ListView sg_listview;
    private AutoScrollViewPager sg_banner_pager;
    private PageIndicator sg_banner_indicator;
    private TextView   sg_no_data_tv;
    private View sg_banners;
    private SBannerFramentAdapter mSBannerFramentAdapter;
    /**
     * Created once and never replaced; the adapters keep these references, so responses must
     * refill the lists rather than assign new objects.
     */
    private SBanner sBanner = new SBanner();
    private SGame   sGame     = new SGame();
    private SGameListViewAdapter mSGameListViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smallgame_hone_activity);
        setHasHead(true);
        FindView();

        // Requests start after FindView, so the adapters exist when responses come. Each handler
        // touches only its own list, so arrival order does not matter.
        HttpSamllGameHelper.getBanners(this,new LSBannerListener());
        HttpSamllGameHelper.getGames(this,new LSGameListener());

    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeadText("小游戏");
        // Scrolling stops in onStop, so it runs only while the activity is started.
        if( sg_banner_pager != null)
            sg_banner_pager.startAutoScroll();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if( sg_banner_pager != null)
            sg_banner_pager.stopAutoScroll();
    }

    /**
     *  查找控件，为控件填充数据
     */
    private void FindView(){

        // Lists are set before the adapters are built; the banner adapter's constructor then
        // inserts its placeholder entry into this empty list.
        sBanner.setGamelist(new ArrayList<SBannerInfo>());
        sGame.setGamelist(new ArrayList<SGameInfo>());

        sg_banners = findViewById(R.id.sg_banners);

        UIHelper.autoHeight(this,sg_banners);

        mSBannerFramentAdapter = new SBannerFramentAdapter(getSupportFragmentManager(),sBanner,sGame);
        sg_banner_pager = (AutoScrollViewPager)findViewById(R.id.sg_banner_pager);
        sg_banner_pager.setAdapter(mSBannerFramentAdapter);
        sg_banner_indicator = (CirclePageIndicator) findViewById(R.id.sg_banner_indicator);
        sg_banner_indicator.setViewPager(sg_banner_pager);
        // Pages change automatically every 5000 milliseconds.
        sg_banner_pager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_NONE);
        sg_banner_pager.setInterval(5000);

        sg_no_data_tv = (TextView) findViewById(R.id.sg_no_data_tv);
        sg_listview = (ListView) findViewById(R.id.sg_listview);
        mSGameListViewAdapter =  new SGameListViewAdapter (this,sGame);
        sg_listview.setAdapter(mSGameListViewAdapter);

        sg_listview.setOnItemClickListener(new OnSGameItemClickListener());

    }

    private void openSGame(int position){
        // The list adapter maps row n to entry n, so the clicked position indexes sGame directly.
        SGameInfo sgInfo = sGame.getGamelist().get(position);
        PageUtil.goWeb(this, sgInfo.getUrl(), sgInfo.getName());
    }

    /**
     *  Item 单击事件
     */
    class OnSGameItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getId() == R.id.sg_listview){
                openSGame(position);
            }
        }
    }

    /**
     *  获取小游戏列表
     */
    class LSGameListener extends GetSGameListener{

        @Override
        public void OnSuccess(SGame data) {
            super.OnSuccess(data);

            if(data == null)
                return;

            // Any non-null response hides the no-data text, even one with an empty list.
            if(sg_no_data_tv != null)
                sg_no_data_tv.setVisibility(View.GONE);

            sGame.setPrefix(data.getPrefix());
            // Clearing and refilling in place keeps the adapters pointing at the live list.
            sGame.getGamelist().clear();
            sGame.getGamelist().addAll(data.getGamelist());

            if(mSBannerFramentAdapter != null)
                mSGameListViewAdapter.notifyDataSetChanged();

        }

        @Override
        public void OnFailure(int code, String msg) {
            super.OnFailure(code, msg);
        }


    }

    /**
     *  获取Banner 列表
     */
    class LSBannerListener extends GetSBannerListener{
        @Override
        public void OnSuccess(SBanner data) {
            super.OnSuccess(data);

            if(data == null)
                return;

            sBanner.setPrefix(data.getPrefix());
            // Clearing also removes the adapter's placeholder entry; an empty response leaves the
            // pager with no pages. With POSITION_NONE, the notify below rebuilds every page.
            sBanner.getGamelist().clear();
            sBanner.getGamelist().addAll(data.getGamelist());

            if(mSBannerFramentAdapter != null)
                mSBannerFramentAdapter.notifyDataSetChanged();

        }

        @Override
        public void OnFailure(int code, String msg) {
            super.OnFailure(code, msg);
        }

    }

}
