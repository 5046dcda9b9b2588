/*
 * Backs the game ListView with the shared SGame list. Each row shows an icon, name, description,
 * support count and a new-game marker, and its support button sends a like request. View holders
 * cache row widgets, and the row position is written into the button's tag so one kind of click
 * listener can tell which game was pressed. Like responses update the matching SGameInfo entries
 * and call notifyDataSetChanged, so rows redraw from the model. One placeholder bitmap is shared
 * by all icons and released by destroy.
 */
package com.dh.m3g.tjl.smallgamestore.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.smallgamestore.http.entities.SGame;
import com.dh.m3g.tjl.smallgamestore.http.entities.SGameInfo;
import com.dh.m3g.tjl.smallgamestore.http.entities.SSupport;
import com.dh.m3g.tjl.smallgamestore.http.listener.SupportListener;
import com.dh.m3g.tjl.smallgamestore.http.utils.HttpSamllGameHelper;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.mengsanguoolex.R;

import net.tsz.afinal.FinalBitmap;

/**
 * 小游戏商店列表的适配器
 */
public class SGameListViewAdapter extends BaseAdapter {

    /**
     * The same object the activity fills, not a copy, so its in-place updates show up after
     * notifyDataSetChanged.
     */
    private SGame sGame;
    private Activity mActivity;
    private FinalBitmap fb;
    /**
     * Decoded on the first valid icon URL and shared by every row.
     */
    private Bitmap loadingIcon;

    public SGameListViewAdapter(Activity mActivity , SGame sGame ){
        this.mActivity = mActivity;
        this.sGame = sGame;
    }

    @Override
    public int getCount() {

        if(sGame == null || sGame.getGamelist() == null){
            return 0;
        }

        return sGame.getGamelist().size();
    }

    @Override
    public Object getItem(int position) {
        // No null check here; getCount returns 0 for a null list, so no item should be requested
        // then.
        return sGame.getGamelist().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     *  tag 工具类
     */
    private class SGameViewHolder {
        public Button sg_item_support;
        public ImageView sg_item_icon;
        public TextView sg_item_name;
        public TextView sg_item_tip;
        public ImageView sg_new_game;
    }

    @Override
    protected void finalize() throws Throwable {
        // Recycles the shared placeholder; getView decodes it again if it is needed later, so the
        // adapter stays usable.
        super.finalize();
        Log.d("SGameListViewAdapter finalize call -- " );

        if(loadingIcon != null && !loadingIcon.isRecycled()){
            loadingIcon.recycle();
        }

    }

    /**
     *  释放资源
     */
    public void destroy(){
        try {
            // Calls finalize directly so the bitmap is released at a known time instead of at
            // garbage collection; any Throwable is only printed.
            finalize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        SGameViewHolder holder;

        if(convertView == null){

            // Inflated with the parent for layout parameters but not attached, as ListView
            // requires; holder and listener are created once per row view.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.small_game_item_layout,parent,false);

            holder = new SGameViewHolder();

            holder.sg_item_icon = (ImageView) convertView.findViewById(R.id.sg_item_icon);
            holder.sg_item_name = (TextView) convertView.findViewById(R.id.sg_item_name);
            holder.sg_item_tip = (TextView) convertView.findViewById(R.id.sg_item_tip);
            holder.sg_item_support = (Button) convertView.findViewById(R.id.sg_item_support);
            holder.sg_new_game = (ImageView) convertView.findViewById(R.id.sg_new_game);

            holder.sg_item_support.setOnClickListener( new LOnBtnClickListener());

            convertView.setTag(holder);

        }else{
            holder = (SGameViewHolder) convertView.getTag();
        }

        // Set on every bind because a recycled row view moves to new positions;
        // LOnBtnClickListener reads it back.
        holder.sg_item_support.setTag(position);

        SGameInfo data = sGame.getGamelist().get(position);


        if(fb == null){
            fb = FinalBitmap.create(mActivity);
        }

        // The icon URL is prefix plus picture path; a rejected URL clears the image so a recycled
        // row does not keep another game's icon.
        String picPath = sGame.getPrefix() + data.getPic();

        if(StringUtil.isPicUrl(picPath)){

            if(loadingIcon == null || loadingIcon.isRecycled() )
                loadingIcon = BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.pre_loading_3);

            fb.display(holder.sg_item_icon,picPath,loadingIcon);
        }else{
            holder.sg_item_icon.setImageDrawable(null);
        }

        holder.sg_item_name.setText(data.getName());
        holder.sg_item_tip.setText(data.getDesp());
        // Concatenating with an empty string turns the count into text.
        holder.sg_item_support.setText( "" + data.getSupports());

        // Suppshow 1 shows the liked icon; any other value shows the normal one.
        if(data.getSuppshow() == 1){

            setLeftPic(holder.sg_item_support,R.drawable.sg_ic_like_checked);

        }else{
            setLeftPic(holder.sg_item_support,R.drawable.sg_ic_like_normal);
        }


        // Newflag 1 shows the marker; any other value removes it from layout with GONE.
        if(data.getNewflag() == 1){

            holder.sg_new_game.setVisibility(View.VISIBLE);

        }else{
            holder.sg_new_game.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     *  支持这个游戏
     */
    private void supportToGame(Button btn,int postion){

        Log.d("support to game --> " + postion);

        // Only the upper bound is checked; the position comes from the tag parsed in the click
        // listener.
        if(sGame.getGamelist().size() > postion){

            String gameId = sGame.getGamelist().get(postion).getGameid();

            // 请求服务器 执行点赞
            HttpSamllGameHelper.supportGame(mActivity,gameId,new LOnSupportListener(btn,gameId));

        }

    }


    /**
     *  给Button 设置左边图标
     */
    private void setLeftPic(Button btn , int iconId){

        if(btn == null ){
            return ;
        }

        Drawable drawable = mActivity.getResources().getDrawable(iconId);
        /// 这一步很重要啊 不然什么都看不到哦！
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btn.setCompoundDrawables(drawable, null, null, null); //设置左图标
    }

    /**
     *  点赞 按钮事件
     */
    private class LOnBtnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            if(v.getId() == R.id.sg_item_support){

                // The tag holds the Integer set in getView; it is checked as non-null and numeric
                // before parseInt, so a missing or odd tag is ignored.
                Object object = v.getTag();

                if(object == null)
                    return;

                String tempStr = object.toString();

                if(!StringUtil.isNum(tempStr))
                    return;

                int pos = Integer.parseInt(tempStr);
                supportToGame((Button) v,pos);

            }

        }
    }

    /**
     *  点赞
     */
    private class LOnSupportListener extends SupportListener{

        private String _gameId;
        private Button _btn;

        public LOnSupportListener(Button btn, String gameId) {
            this._gameId = gameId;
            this._btn = btn;
        }

        @Override
        public void OnSuccess(SSupport data) {
            super.OnSuccess(data);

            if(data == null)
                return;

            // Result code 0 means failure, 1 a new like, 2 an earlier like; other codes do
            // nothing. For code 1 every entry with this game id gains one support, e.g. 5 becomes
            // 6, and is marked liked. The pressed button changes icon at once, then
            // notifyDataSetChanged redraws all rows from the model.
            switch (data.getResultCode()){
                case 0:
                    UIHelper.ShowToast(mActivity,"操作失败，请稍后再试!");
                    break;
                case 1:
                    for(SGameInfo info : sGame.getGamelist()){

                        if(info.getGameid() != null && info.getGameid().equals(_gameId)){

                            info.setSupports(info.getSupports() + 1);
                            info.setSuppshow(1);
                        }
                    }

                    UIHelper.ShowToast(mActivity,"感谢您的喜欢!");
                    setLeftPic(_btn,R.drawable.sg_ic_like_checked);
                    notifyDataSetChanged();

                    break;
                case 2:
                    UIHelper.ShowToast(mActivity,"你已经支持过该游戏喽！");
                    // Code 2 only marks the entries liked; the count stays the same.
                    for(SGameInfo info : sGame.getGamelist()){
                        if(info.getGameid() != null && info.getGameid().equals(_gameId)){
                            info.setSuppshow(1);
                        }
                    }
                    notifyDataSetChanged();
                    break;
            }
        }

        @Override
        public void OnFailure(int code, String msg) {
            super.OnFailure(code, msg);
            Log.e("点赞失败");
        }
    }

}
