/*
 * Shows one banner picture in the pager. The fragment keeps a position into the shared SBanner
 * list, builds the picture URL from the banner prefix plus that entry's picture path, and loads it
 * with FinalBitmap whenever the fragment starts or receives new data. newInstance or setData must
 * supply the data; without it a default drawable is shown. Only the URL is kept across recreation
 * through the saved state.
 */
package com.dh.m3g.tjl.smallgamestore.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.smallgamestore.http.entities.SBanner;
import com.dh.m3g.tjl.smallgamestore.http.entities.SGame;
import com.dh.m3g.tjl.smallgamestore.http.entities.SGameInfo;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.paysdk.R;

import net.tsz.afinal.FinalBitmap;

/**
 * 小游戏商店 banner 图按钮
 */
public class SBannerItemFrament extends Fragment{


    private ImageView mImageView;
    /**
     * Placeholder shown while the remote picture loads; it is decoded lazily, recycled in
     * onDestroy and decoded again if found recycled.
     */
    private Bitmap loadingMap;
    private String mImageUrl;
    private SBanner sBanner;
    private SGame sGame;
    /**
     * Index into sBanner's game list; -1 marks a page built without data.
     */
    private int postion;

    private FinalBitmap fb;

    private static final String KEY_CONTENT = "SBannerItemFrament:imageUrl";

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number.
     */
    public static SBannerItemFrament newInstance( int postion,SBanner sBanner,SGame sGame) {
        SBannerItemFrament fragment = new SBannerItemFrament();
        fragment.sBanner = sBanner;
        fragment.sGame = sGame;
        fragment.postion = postion;
        fragment.initImageUrl();
        return fragment;
    }

    private void initImageUrl(){

        // The URL is built only when both data objects exist and the position is in range;
        // otherwise mImageUrl keeps its previous value, null for a new fragment. Java string
        // concatenation turns a null prefix or path into the text "null", so the result is never
        // null and StringUtil.isPicUrl decides whether it is usable.
        if(sBanner != null && sGame != null && postion >= 0 && sBanner.getGamelist().size() > postion){
            mImageUrl = sBanner.getPrefix() + sBanner.getGamelist().get(postion).getPic();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the URL comes back here; sBanner and sGame stay null in a recreated fragment, so
        // its click handler returns at once.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
            mImageUrl = savedInstanceState.getString(KEY_CONTENT);

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is built in code: a gray centered LinearLayout holding an ImageView that fills
        // it.
        mImageView = new ImageView(getActivity());

        //创建LinearLayout对象
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setBackgroundColor(getResources().getColor(R.color.grayD9D9D9));
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                ,LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setGravity(Gravity.CENTER);
        layout.addView(mImageView);

        mImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                ,LinearLayout.LayoutParams.MATCH_PARENT));
        mImageView.setOnClickListener( new LOnImageClickListener());

        return layout;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT,mImageUrl);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading here, after onCreateView has created mImageView, makes the request each time the
        // fragment starts.
        loadingImage();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(" -->  onDestroy");
        // Recycling frees the placeholder's pixels; loadingImage checks isRecycled before reusing
        // it.
        if(loadingMap != null && !loadingMap.isRecycled()){
            Log.d("释放图片 loadingMap" );
            loadingMap.recycle();
        }

    }

    private void loadingImage(){

        // With no view yet nothing is drawn; with a bad URL the default drawable is set as the
        // background, not as the image content.
        if(mImageView != null && StringUtil.isPicUrl(mImageUrl)){

            // One FinalBitmap is created per fragment, on first need.
            if(fb == null)
                fb = FinalBitmap.create(getActivity());


            if(loadingMap == null || loadingMap.isRecycled())
                loadingMap = BitmapFactory.decodeResource(getResources(),com.dh.mengsanguoolex.R.drawable.pre_loading_2);

            fb.display(mImageView, mImageUrl, loadingMap);
        }else{

            // 显示默认图片
            if(mImageView != null)
                mImageView.setBackgroundResource(com.dh.mengsanguoolex.R.drawable.pre_loading_2);
            else{
                Log.d("image or url is err ! ");
            }
        }

    }

    /**
     * Used by the adapter when reusing a detached fragment: recomputes the URL and reloads at
     * once. If the view does not exist yet, loadingImage only logs, and onStart loads later.
     */
    public void setData(int postion,SBanner sBanner,SGame sGame) {
        this.sBanner = sBanner;
        this.sGame = sGame;
        this.postion = postion;
        initImageUrl();
        loadingImage();
    }

    /**
     *  图片单击事件
     */
    private class LOnImageClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            Log.d("click banner at pos:" + postion);
            // Same range checks as initImageUrl, so a page without data or with an out-of-range
            // position ignores clicks.
            if(postion < 0 || sBanner == null || sGame == null
                    ||  sBanner.getGamelist().size() <= postion)
                return;

            String gameId = sBanner.getGamelist().get(postion).getGameid();
            // Entries without a game id are ignored.
            if(StringUtil.isEmpty(gameId)){
                return;
            }

            for(SGameInfo tempG : sGame.getGamelist()){

                if(gameId.equals(tempG.getGameid())){
                    break;
                }
            }

        }
    }

}
