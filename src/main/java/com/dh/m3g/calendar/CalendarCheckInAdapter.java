/*
 * Drives a monthly sign-in grid: each DayEntity becomes a cell whose look depends on whether it is
 * in the active month, checked in, today, and carrying a gift. getView reuses cells through a
 * ViewHolder, so every branch must reset what a recycled cell may carry over. Clicks reach the
 * registered OnItemClickListener only for unchecked days that allow re-check-in and have a gift
 * id. updateView marks one entry checked in and repaints just that cell if it is on screen,
 * without rebuilding the grid.
 */
package com.dh.m3g.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.m3g.control.GlideImageLoader;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.sdk.M3GGridView;
import com.dh.mengsanguoolex.R;

import java.util.List;

/**
 * 日历适配器
 */
public class CalendarCheckInAdapter extends BaseAdapter {
	private static final String TAG = "CalendarCheckInAdapter";
    private static final int CONNECT_NET_TIMEOUT = 5000;
    private Context context;
    // 日期 List
    private List<DayEntity> list;
    private LayoutInflater inflater;
    // 定义Grid列表项的宽高
    AbsListView.LayoutParams params;

    /**
     * Set through setOnItemClickListener. getView attaches click handlers only while this is
     * non-null, so it must be set before the grid draws its cells.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener{
        public void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
    

    public CalendarCheckInAdapter(Context context, List<DayEntity> list, int numColumns) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / numColumns;
        params = new AbsListView.LayoutParams(width, width);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the child views of one cell and is stored as the cell's tag, so getView and
     * updateView can reach them without calling findViewById again.
     */
    private class ViewHolder{
    	RelativeLayout rlItemMain;
    	TextView tvDay;
    	ImageView ivIsCheckIn;
    	TextView tvGiftNum;
        ImageView ivCheckGift;
        ImageView ivCheckGiftBackground;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder mViewHolder;
    	// Only a brand-new cell is inflated and has its views looked up; a recycled cell hands
    	// back its holder from the tag.
    	if(convertView==null){
    		convertView = inflater.inflate(R.layout.game_sign_day_entity, null);
        	mViewHolder = new ViewHolder();
        	mViewHolder.rlItemMain = (RelativeLayout)convertView.findViewById(R.id.rl_day_item);
        	mViewHolder.tvDay = (TextView)convertView.findViewById(R.id.tv_day);
        	mViewHolder.tvGiftNum = (TextView)convertView.findViewById(R.id.tv_check_gift_num);
            mViewHolder.ivIsCheckIn = (ImageView)convertView.findViewById(R.id.tv_check_ok);
            mViewHolder.ivCheckGift = (ImageView)convertView.findViewById(R.id.tv_check_gift);
            mViewHolder.ivCheckGiftBackground = (ImageView) convertView.findViewById(R.id.tv_check_gift_background);

        	convertView.setTag(mViewHolder);
    	}else{
    		mViewHolder = (ViewHolder)convertView.getTag();
    	}
        final DayEntity temp = list.get(position);
        
        if (temp.isiActiveMonth()) {
        	mViewHolder.rlItemMain.setVisibility(View.VISIBLE);
        	
        	// Zero-pads to two digits: day 7 shows as 07, and day 12 as 12.
        	String day = temp.getDay() < 10 ? "0" + temp.getDay() : "" + temp.getDay();
        	mViewHolder.tvDay.setText(day);
        	// Clear the frame image, click listener and clickability first, since a recycled cell
        	// may still hold them from another day. The branches below set them again only where
        	// they apply.
        	mViewHolder.ivCheckGiftBackground.setImageDrawable(null);
        	mViewHolder.rlItemMain.setOnClickListener(null);
        	mViewHolder.rlItemMain.setClickable(false);
        	// Plain mode shows only whether the day is checked in, using a fixed icon instead of a
        	// gift image and hiding the count.
        	if(temp.isOnlyShowCheckOrNot()){
        		mViewHolder.ivIsCheckIn.setVisibility(View.INVISIBLE);
        		if(temp.isCheckIn()) {
        		    mViewHolder.rlItemMain.setBackgroundResource(R.color.game_sign_check_in);
                    mViewHolder.tvDay.setTextColor(context.getResources().getColor(com.dh.paysdk.R.color.white));
                    GlideImageLoader.loadDrawable(context, "ic_yqd", mViewHolder.ivCheckGift);
                } else {
        			mViewHolder.tvDay.setTextColor(context.getResources().getColor(R.color.black));
        			mViewHolder.rlItemMain.setBackgroundResource(R.color.game_sign_no_check);
        			GlideImageLoader.loadDrawable(context, "ic_wqd", mViewHolder.ivCheckGift);
        		}
        		mViewHolder.tvGiftNum.setVisibility(View.GONE);
        	} else {
        		if(temp.isCheckIn()){
        			// The check mark shows only for a checked-in day whose gift id is non-empty.
        			if(temp.getCheckInGiftId()!=null&&temp.getCheckInGiftId().length()>0){
        				mViewHolder.ivIsCheckIn.setVisibility(View.VISIBLE);
        			}else{
        				mViewHolder.ivIsCheckIn.setVisibility(View.INVISIBLE);
        			}
        			if(temp.isToday()){
                        mViewHolder.rlItemMain.setBackgroundResource(R.color.game_sign_check_in_today);
                    }else{
                        mViewHolder.rlItemMain.setBackgroundResource(R.color.game_sign_check_in);
                    }
        			mViewHolder.tvDay.setTextColor(context.getResources().getColor(com.dh.paysdk.R.color.white));
        		}else{
        			mViewHolder.tvDay.setTextColor(context.getResources().getColor(R.color.black));
        			mViewHolder.ivIsCheckIn.setVisibility(View.INVISIBLE);
        			mViewHolder.rlItemMain.setBackgroundResource(R.color.game_sign_no_check);
        			// A handler is attached only for an unchecked day that allows re-check-in, has
        			// a gift id and has a listener set. The isCheckIn test inside it re-reads the
        			// entity at click time, so a day that updateView marked checked in after
        			// drawing does not fire.
        			if(temp.isCanRecheckIn()&&temp.getCheckInGiftId()!=null){
        				if(mOnItemClickListener!=null)
        					mViewHolder.rlItemMain.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(!temp.isCheckIn())
							    		   mOnItemClickListener.onItemClick(v, position);
								}
							});
        			}
        		}

        		// With a gift id, the gift image URL is GoodsPath plus the id plus .jpg, and the
        		// frame image is picked by the entity's quality level. Without a gift id, the
        		// plain-mode icons are used and the background and text colors are set again.
        		if(temp.getCheckInGiftId()!=null){
        			String gift_url = NetResources.GoodsPath + temp.getCheckInGiftId() + ".jpg";
        			GlideImageLoader.loadWithHolderNoAnimation(context, gift_url, mViewHolder.ivCheckGift, R.color.game_sign_no_check, R.color.game_sign_no_check);
                    GlideImageLoader.load(context,"http://app.game.example/h5/msdata/msimg/border/level_"+temp.getQuality()+"@2x.png",mViewHolder.ivCheckGiftBackground);
        		} else{
        			if(temp.isCheckIn()) {
        			    mViewHolder.rlItemMain.setBackgroundResource(R.color.game_sign_check_in);
                        mViewHolder.tvDay.setTextColor(context.getResources().getColor(com.dh.paysdk.R.color.white));
                        GlideImageLoader.loadDrawable(context, "ic_yqd", mViewHolder.ivCheckGift);
                    } else {
            			mViewHolder.tvDay.setTextColor(context.getResources().getColor(R.color.black));
            			mViewHolder.rlItemMain.setBackgroundResource(R.color.game_sign_no_check);
            			GlideImageLoader.loadDrawable(context, "ic_wqd", mViewHolder.ivCheckGift);
            		}
        		}

        		// A count of zero or less hides the number.
        		if(temp.getGiftCount()>0){
        			mViewHolder.tvGiftNum.setVisibility(View.VISIBLE);
        			mViewHolder.tvGiftNum.setText(temp.getGiftCount()+"");
        		} else{
        			mViewHolder.tvGiftNum.setVisibility(View.GONE);
        		}
        	}
        } else {
        	// Outside the active month the whole inner layout is hidden, so none of its views need
        	// resetting.
        	mViewHolder.rlItemMain.setVisibility(View.GONE);
        }
		return convertView;
    }

	/**
	 * Marks the entry at index as checked in and, when index lies between the grid's first and
	 * last visible positions, redraws only that child. The child is found at index minus the first
	 * visible position: with positions 7 to 41 visible, index 10 is child 3. A negative index or
	 * null grid returns at once, and any exception, such as an index past the list end, is printed
	 * and swallowed.
	 */
	public void updateView(int index, M3GGridView gridView) {
		if(index<0)
			return;
		if(gridView==null)
			return;
		try {
			int firstVisiblePos = gridView.getFirstVisiblePosition();
			int lastVisiblePos = gridView.getLastVisiblePosition();
			DayEntity temp= list.get(index);
			temp.setCheckIn(true);
			list.set(index, temp);

			if(index >= firstVisiblePos && index <= lastVisiblePos) {
				View view = gridView.getChildAt(index - firstVisiblePos);

				if (view != null){
				    ViewHolder mViewHolder = (ViewHolder)view.getTag();
				    String day = temp.getDay() < 10 ? "0" + temp.getDay() : "" + temp.getDay();
                    mViewHolder.tvDay.setText(day);

                    // With the flag set above, this branch shows the check mark and the checked
                    // colors; unlike getView, it does not require a gift id for the mark.
                    if(temp.isCheckIn()){
                        mViewHolder.ivIsCheckIn.setVisibility(View.VISIBLE);
                        if(temp.isToday()){
                            mViewHolder.rlItemMain.setBackgroundResource(R.color.game_sign_check_in_today);
                        }else{
                            mViewHolder.rlItemMain.setBackgroundResource(R.color.game_sign_check_in);
                        }
                        mViewHolder.tvDay.setTextColor(context.getResources().getColor(com.dh.paysdk.R.color.white));
                    }
				    String gift_url = NetResources.GoodsPath + temp.getCheckInGiftId() + ".jpg";
                    GlideImageLoader.loadWithHolderNoAnimation(context, gift_url, mViewHolder.ivCheckGift, R.color.game_sign_no_check, R.color.game_sign_no_check);
                    GlideImageLoader.load(context,"http://app.game.example/h5/msdata/msimg/border/level_"+temp.getQuality()+"@2x.png",mViewHolder.ivCheckGiftBackground);

                    if(temp.getGiftCount()>0){
                        mViewHolder.tvGiftNum.setVisibility(View.VISIBLE);
                        mViewHolder.tvGiftNum.setText(temp.getGiftCount()+"");
                    } else{
                        mViewHolder.tvGiftNum.setVisibility(View.GONE);
                    }
				}
            }
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
