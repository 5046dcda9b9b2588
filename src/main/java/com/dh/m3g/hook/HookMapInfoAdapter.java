/*
 * Builds one list row per treasure-hunt map. Each row shows the map's name, an icon loaded by URL
 * through the shared image loader, and three pairs of values: the user's level, magic and count
 * beside the map's required ones. The user's level and magic come from the single HookUserInfo
 * passed in, while the user's count comes from the map entry's own myCount. When the user's state
 * is STATE_NOT_ALLOW, those three values show "--". Any user value below the map's requirement is
 * drawn in a fixed highlight color.
 */
package com.dh.m3g.hook;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 挖宝地图信息适配器
 */
public class HookMapInfoAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<HookMapInfo> list;
    private ImageLoader mImageLoader;
    private DisplayImageOptions defaultOptions;
    private HookUserInfo hui;

    /**
     * Neither list nor hui is copied. hui must be non-null because every getView call reads its
     * state, while a null list just yields an empty adapter.
     */
    public HookMapInfoAdapter(Context context, List<HookMapInfo> list, HookUserInfo hui) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        defaultOptions = KDApplication.getDioZiXunOptions();
        mImageLoader = ImageLoader.getInstance();
        this.hui = hui;
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list means getView, which reads list directly, is never asked for
        // a row.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HookMapInfo entity = list.get(position);
        // Inflates a new row on every call, so the highlight color set below starts from the
        // layout default and never carries over into another map's row.
        View view = inflater.inflate(R.layout.activity_hook_map_info_entity,null);

        TextView nameTx = (TextView)view.findViewById(R.id.hook_map_name_tx);
        ImageView iconIv = (ImageView)view.findViewById(R.id.hook_map_icon_iv);
        TextView myLevelTx = (TextView)view.findViewById(R.id.hook_my_level_tx);
        TextView neekLevelTx = (TextView)view.findViewById(R.id.hook_neek_level_tx);
        TextView myCountTx = (TextView)view.findViewById(R.id.hook_my_count_tx);
        TextView neekCountTx = (TextView)view.findViewById(R.id.hook_neek_count_tx);
        TextView myFranchiseTx = (TextView)view.findViewById(R.id.hook_my_franchise_tx);
        TextView neekFranchiseTx = (TextView)view.findViewById(R.id.hook_neek_franchise_tx);

            nameTx.setText(entity.getName());
            // The icon URL is the fixed image path plus getMapIcon() and a .png suffix.
            String url = "http://app.game.example/img/gamemap/" + entity.getMapIcon() + ".png";
            mImageLoader.displayImage(url, iconIv, defaultOptions);
            if (hui.getState()!=HookUserInfo.STATE_NOT_ALLOW){
                // Only a strictly lower value is highlighted: user level 5 against map level 8
                // shows a highlighted "5" next to "8", while 8 against 8 keeps the default color.
                if (hui.getLevel()<entity.getLevel()){
                    myLevelTx.setTextColor(Color.rgb(230,74,66));
                }
                myLevelTx.setText(""+hui.getLevel());
            }else{
                myLevelTx.setText("--");
            }
            neekLevelTx.setText(""+entity.getLevel());

            if (hui.getState()!=HookUserInfo.STATE_NOT_ALLOW){
                if (hui.getMagic()<entity.getMagic()){
                    myFranchiseTx.setTextColor(Color.rgb(230,74,66));
                }
                myFranchiseTx.setText(""+hui.getMagic());
            }else{
                myFranchiseTx.setText("--");
            }
            neekFranchiseTx.setText(""+entity.getMagic());

            if (hui.getState()!=HookUserInfo.STATE_NOT_ALLOW){
                // Unlike level and magic, this comparison uses two fields of the map entry itself,
                // myCount against count, rather than the user info.
                if (entity.getMyCount()<entity.getCount()){
                    myCountTx.setTextColor(Color.rgb(230,74,66));
                }
                myCountTx.setText(""+entity.getMyCount());
            }else{
                myCountTx.setText("--");
            }
            neekCountTx.setText(""+entity.getCount());
        return view;
    }
}
