/*
 * Binds recommended game entries to rows with an icon, a title, a subtitle and a play button. Each
 * bind stores the row's entry as the play button's tag, and the click handler reads it back to
 * build a RecAppInfo and pick a destination. For type 1 that is a web view page; otherwise it
 * launches the installed package or, when the package is not installed, opens the app detail
 * screen for the entry's id.
 */
package com.dh.m3g.graffiti;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.control.GlideImageLoader;
import com.dh.m3g.entity.GameSignCheckInfoEntity;
import com.dh.m3g.kdgame.AppDetailActivity3;
import com.dh.m3g.kdgame.RecAppInfo;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.util.SystemUtils;
import com.dh.mengsanguoolex.R;

import java.util.List;

public class RecyclerViewCheckInRecommendAdapter extends RecyclerView.Adapter<RecyclerViewCheckInRecommendAdapter.ViewHolder>
{
    private LayoutInflater mInflater;
    /**
     * The caller's list, kept by reference; its size is the row count, so the caller must notify
     * the adapter after changing it.
     */
    private List<GameSignCheckInfoEntity.GlBean> mDatas;
    private Context mContext;
    public RecyclerViewCheckInRecommendAdapter(Context context , List<GameSignCheckInfoEntity.GlBean> datas)
    {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        mContext = context;
    }

    public static interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount()
    {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // attachToRoot is false because RecyclerView attaches the row itself; child views are
        // found once here and cached in the holder.
        View view = mInflater.inflate(R.layout.check_in_recommend_item,
                viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.ivRecommendIcon = (ImageView) view.findViewById(R.id.iv_recommend_icon);
        viewHolder.tvRecommendName = (TextView) view.findViewById(R.id.tv_recommend_name);
        viewHolder.tvRecommendDes = (TextView)view.findViewById(R.id.tv_recommend_des);
        viewHolder.tvPlay = (TextView)view.findViewById(R.id.tv_play);

        return viewHolder;
    }

    public void onBindViewHolder(final ViewHolder holder,final int i)
    {
        GlideImageLoader.loadWithHolderNoAnimation(mContext, mDatas.get(i).getIcon(), holder.ivRecommendIcon, com.dh.paysdk.R.drawable.ic_launcher, com.dh.paysdk.R.drawable.ic_launcher);
        holder.tvRecommendName.setText(mDatas.get(i).getTitle());
        holder.tvRecommendDes.setText(mDatas.get(i).getSub());

        // Tagging the button with the bound entry lets the click read whatever entry is currently
        // bound to this recycled view instead of a captured index.
        holder.tvPlay.setTag(mDatas.get(i));
        holder.tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Any exception while building the info or starting an activity, including a
                // failed cast of the tag, is caught and printed, so the click ends without visible
                // effect rather than crashing.
                try
                {
                    GameSignCheckInfoEntity.GlBean data = (GameSignCheckInfoEntity.GlBean)v.getTag();
                    RecAppInfo appInfo = new RecAppInfo();
                    appInfo.id = data.getId();
                    appInfo.name = data.getTitle();
                    appInfo.des = data.getSub();
                    // Only type 1 counts as a web game; every other value takes the package path
                    // below.
                    appInfo.isweb = data.getType() == 1;
                    appInfo.pkg = data.getPkg();
                    appInfo.icon = data.getIcon();
                    appInfo.du = data.getLink();

                    // Web entries open InformationWebView with the link, title, subtitle, icon and
                    // a web-game flag, then return so the package checks never run.
                    if (appInfo.isweb)
                    {
                        Intent agent = new Intent(mContext, InformationWebView.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("link", appInfo.du);
                        bundle.putString("title", appInfo.name);
                        bundle.putBoolean("iswebgame", true);
                        bundle.putString("content", appInfo.des);
                        bundle.putString("img", appInfo.icon);
                        agent.putExtras(bundle);
                        mContext.startActivity(agent);
                        return;
                    }
                    // An installed package is launched directly; otherwise the detail screen opens
                    // with the entry id as the appid extra.
                    if (SystemUtils.isAppInstalled(appInfo.pkg, mContext))
                    {
                        SystemUtils.launcherApp(appInfo.pkg, mContext);
                    }
                    else
                    {
                        String appIntro = appInfo.id;
                        Intent agent = new Intent(mContext, AppDetailActivity3.class);
                        agent.putExtra("appid", appIntro);
                        mContext.startActivity(agent);
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Holds the row's child views, which onCreateViewHolder assigns after construction; a holder
     * built any other way has these fields null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView ivRecommendIcon;
        TextView tvRecommendName;
        TextView tvRecommendDes;
        TextView tvPlay;
        public ViewHolder(View view)
        {
            super(view);
        }
    }
}
