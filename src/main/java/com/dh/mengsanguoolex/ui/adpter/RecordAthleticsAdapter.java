/*
 * Shows a list of match records in a RecyclerView, with one row per record giving a hero portrait,
 * a win/loss badge, the map name, a short month-day-time label, kill/death/assist counts and up to
 * seven award tags. Records come in through a constructor or updateAndRefresh, which appends to or
 * replaces the list and redraws everything. onBindViewHolder reads one record per row and fills
 * the views cached in VHolder. A tap on a row passes that row's record to the listener given to
 * setOnItemClickListener, if one is set.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.common.KDM3GRaceListInfo;
import com.dh.m3g.control.GlideImageLoader;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

public class RecordAthleticsAdapter extends RecyclerView.Adapter<RecordAthleticsAdapter.VHolder>
{
    private Context           mContext;
    private List<KDM3GRaceListInfo>   mDataList;
    
    private OnItemClickListener onItemClickListener;
    
    /**
     * Bit masks tested against each row's race-end flag. Index g pairs with tagViews.get(g) in
     * VHolder, so this order and the order of the tagViews.add calls must stay in step.
     */
    private int[] mvpAceGroup = new int[]{0x200, 0x20000, 0x1000, 0x2000, 0x10000, 0x4000, 0x8000};
    
    public interface OnItemClickListener
    {
        void onItemClick(KDM3GRaceListInfo dpu);
    }

    public RecordAthleticsAdapter(Context context){
        this.mContext = context;
        this.mDataList = new ArrayList<>();
    }
    
    /**
     * Keeps the caller's list itself rather than a copy, so later appends in updateAndRefresh also
     * change that list.
     */
    public RecordAthleticsAdapter(Context context, List<KDM3GRaceListInfo> dataList) {
    	this.mContext = context;
        this.mDataList = dataList;
    }
    
    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.onItemClickListener = listener;
    }

    /**
     * A null list is ignored. With isAdd true the records are appended to the current list;
     * otherwise the given list becomes the backing list. In both cases every row is redrawn.
     */
    public void updateAndRefresh(List<KDM3GRaceListInfo> data, boolean isAdd) {
        if (data==null) {
            return;
        }
        if (isAdd) {
            mDataList.addAll(data);
        } else {
            mDataList = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return mDataList==null?0:mDataList.size();
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.userinfo_fight_details_listitem,
                parent,
                false);
        VHolder holder = new VHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(VHolder holder, int position) {
        final KDM3GRaceListInfo dpu = mDataList.get(position);
        if (null != dpu) {
        	// The portrait address is built from the hero type ID, and the default drawable shows
        	// while loading and on failure.
        	String tmpurl = "http://app.example/img/hero/" + dpu.getHeroTypeID() + ".png";
        	
			GlideImageLoader.loadWithHolderNoAnimation(mContext, tmpurl, holder.ivHeroHead, R.drawable.default_fail_empty, R.drawable.default_fail_empty);
			
			// Only the string "0" shows the loss icon; any other value shows the victory icon.
			if(dpu.getWin().equals("0")){
            	holder.ivResult.setBackgroundResource(R.drawable.information_ic_loss);
			}else{
				holder.ivResult.setBackgroundResource(R.drawable.information_ic_victory);
			}
            holder.tvMapName.setText(dpu.getMapName());
            
            String dt = dpu.getRecordTime();
            // Takes characters 5–6 as the month and 8–9 as the day, parsed to int so leading zeros
            // drop, then the five characters ending three before the end. For a value ending in
            // HH:mm:ss this keeps HH:mm, giving month月day日HH:mm.
            String showDt = StringUtil.StringConvertToInt(dt.substring(5, 7)) + "月"+StringUtil.StringConvertToInt(dt.substring(8, 10)) + "日" + dt.substring(dt.length() - 8,
                    dt.length() - 3);

            holder.tvTime.setText(showDt);

            holder.tvKill.setText(dpu.getKillheronums());
            holder.tvDeath.setText(dpu.getDeathnums());
            holder.tvAssist.setText(dpu.getAssistancenums());
            
            //奖励
            int raceFlag = StringUtil.StringConvertToInt(dpu.getRaceendflag());
            // Each of the seven tags is shown when its mask shares a set bit with raceFlag and is
            // hidden otherwise; a raceFlag equal to mvpAceGroup[0] shows only the first tag. Each
            // tag is set explicitly because holders are reused for other rows.
            for (int g = 0; g < 7; g++) {
            	ImageView iv = holder.tagViews.get(g);
				if((mvpAceGroup[g] & raceFlag)>0){
					iv.setVisibility(View.VISIBLE);
				}else{
					iv.setVisibility(View.GONE);
				}
            }

            // Set on every bind so the lambda captures this row's record and not one left from an
            // earlier binding of the same holder.
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(dpu);
                }
            });
        }
    }

    class VHolder extends RecyclerView.ViewHolder
    {
        ImageView ivHeroHead;
        ImageView ivResult;
        TextView tvMapName;
        TextView tvKill;
        TextView tvDeath;
        TextView tvAssist;
        TextView tvTime;
        
        //奖励
        ImageView ivTagMvp,ivTagGU,ivTagZhan,ivTagZhu,ivTagFu,ivTagChai,ivTagBu;
        
        List<ImageView> tagViews = new ArrayList<>();
        public VHolder(View itemView) {
            super(itemView);
            ivHeroHead = (ImageView) itemView.findViewById(R.id.userinfo_fight_details_listitems_avatar);
            ivResult = (ImageView) itemView.findViewById(R.id.image_fight_result);
            tvMapName = (TextView) itemView.findViewById(R.id.friendcircle_fight_details_map_name);
            tvKill = (TextView) itemView.findViewById(R.id.friendcircle_fight_details_listitems_kill_tv);
            tvDeath = (TextView) itemView.findViewById(R.id.friendcircle_fight_details_listitems_death_tv);
            tvAssist = (TextView) itemView.findViewById(R.id.friendcircle_fight_details_listitems_assist_tv);
            tvTime = (TextView) itemView.findViewById(R.id.userinfo_fight_details_time);
            
            ivTagMvp  = (ImageView) itemView.findViewById(R.id.friendcircle_fight_details_listitems_mvp);
            ivTagGU   =(ImageView)itemView.findViewById(R.id.friendcircle_fight_details_listitems_gu); 		
            ivTagZhan =(ImageView)itemView.findViewById(R.id.friendcircle_fight_details_listitems_zhan);	
            ivTagZhu  =(ImageView)itemView.findViewById(R.id.friendcircle_fight_details_listitems_zhu); 
            ivTagFu =(ImageView)itemView.findViewById(R.id.friendcircle_fight_details_listitems_fu);		
            ivTagChai=(ImageView)itemView.findViewById(R.id.friendcircle_fight_details_listitems_chai);		
            ivTagBu =(ImageView)itemView.findViewById(R.id.friendcircle_fight_details_listitems_bu); 		
            
            // Added in the same order as mvpAceGroup, so index g in both refers to the same award.
            tagViews.add(ivTagMvp);
            tagViews.add(ivTagGU);
            tagViews.add(ivTagZhan);
            tagViews.add(ivTagZhu);
            tagViews.add(ivTagFu);
            tagViews.add(ivTagChai);
            tagViews.add(ivTagBu);
            
        }
    }
}
