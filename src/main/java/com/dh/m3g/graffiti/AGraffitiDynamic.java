/*
 * Shows a list of graffiti comments and replies addressed to the user, loaded from the local
 * database, and opens the matching graffiti detail screen when a row is tapped. init runs from
 * onCreate: it loads the rows, binds the adapter and registers a handler under this class name.
 * Each onResume posts UpdateAdapter to that handler, which reloads the rows from the database and
 * refreshes the list. The static isOpen flag is true from init or onResume until onStop or
 * onDestroy.
 */
package com.dh.m3g.graffiti;

import SystemBarTintManager.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.bean.GraffitiDynamicEntity;
import com.dh.m3g.control.M3GNotification;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.mengsanguoolex.MainFrameActivity;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：涂鸦动态流<br>
 */
public class AGraffitiDynamic extends BaseActivity
{
    /**
     * Set true in init and onResume and false in onStop and onDestroy, so it reads true only while
     * the screen is between being shown and being stopped.
     */
    public static boolean isOpen = false;
    private LayoutInflater mInflater;

    private ImageLoader mImageLoader;
    /**
     * 数据库对像
     */
    private BSDataBaseOperator dbOperator;
    /**
     * 动态列表
     */
    private ListView lvDynamic;
    /**
     * 动态数据
     */
    private List<GraffitiDynamicEntity> listDynamic = new ArrayList<GraffitiDynamicEntity>();
    /**
     * 动态数据Adapter
     */
    private DynamicListAdapter adapterDynamic;
    /**
     * 更新动态列表的消息编号
     */
    public static final int UpdateAdapter = 0;

    /**
     * Runs on the thread that builds the activity, so the database reload and the list refresh
     * happen there and not on a background thread.
     */
    final Handler aGraffitiDynamicHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            msg.getData();
            switch (msg.what)
            {
                case UpdateAdapter:
                    // The adapter is set in init during onCreate, so this check only skips
                    // refreshes that arrive before that.
                    if (null != lvDynamic.getAdapter())
                    {
                        M3GLOG.logI(getClass().getName(),
                                "更新动态消息", "cjj");
                        // Replacing the outer field is enough for the adapter to see the new rows,
                        // because getCount and getView read listDynamic directly rather than a
                        // copy.
                        listDynamic = dbOperator.getGraffitiDynamicList(0, Integer.MAX_VALUE);
                        adapterDynamic = (DynamicListAdapter) lvDynamic.getAdapter();
                        adapterDynamic.notifyDataSetChanged();
                        lvDynamic.setAdapter(adapterDynamic);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graffiti_dynamic_activity);
        init();
    }

    /**
     * 功能描述：初始化<br>
     *
     * @return void<br>
     */
    private void init()
    {
        // Also set in onResume, because onStop clears it while the activity instance survives.
        isOpen = true;
        mImageLoader = ImageLoader.getInstance();
        mInflater = LayoutInflater.from(this);
        dbOperator = new BSDataBaseOperator(AGraffitiDynamic.this);
        // Loaded before the adapter is attached, so the first layout pass already has rows to
        // show.
        listDynamic = dbOperator.getGraffitiDynamicList(0, Integer.MAX_VALUE);
        ImageView ivReturn = (ImageView) this.findViewById(R.id.graffiti_dynamic_msg_return);
        ivReturn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        lvDynamic = (ListView) this.findViewById(R.id.graffiti_dynamic_listview);

        adapterDynamic = new DynamicListAdapter();
        lvDynamic.setAdapter(adapterDynamic);

        // Registered under the class name, so onResume and other code can find this handler
        // through ManageHandler; onDestroy removes it.
        ManageHandler.addHandler(AGraffitiDynamic.class.getName(), aGraffitiDynamicHandler);

        // Runs once per creation, telling the main frame to refresh its chat message view.
        updateMainMessageView();
    }

    /**
     * 功能描述：更新主界面消息<br>
     *
     * @return void<br>
     */
    private void updateMainMessageView()
    {
        Handler handlerMain = ManageHandler.getHandler(MainFrameActivity.class
                .getName());
        // When the main frame has no registered handler, nothing is sent.
        if (null != handlerMain)
        {
            Message messageMain = new Message();
            messageMain.what = MainFrameActivity.MSG_NOTIFY_MESSAGE_CHATVIEW;
            handlerMain.sendMessage(messageMain);
        }
    }

    /**
     * 更新涂鸦提示
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        M3GNotification notification = new M3GNotification(AGraffitiDynamic.this);
        // Clears the notification with id 1 each time the screen comes to the front.
        notification.removeNotification(1);
        isOpen = true;
        Handler graffitiHandle = ManageHandler.getHandler(AGraffitiDynamic.class
                .getName());
        // The handler is registered in init during onCreate, which runs before onResume, so the
        // reload normally happens on every resume.
        if (null != graffitiHandle)
        {
            Message msg = new Message();
            msg.what = UpdateAdapter;
            graffitiHandle.sendMessage(msg);
        }
    }

    class DynamicListAdapter extends BaseAdapter
    {
        /**
         * These view references are overwritten in each getView call and only point at the row
         * being bound during that call.
         */
        private ImageView ivAvatar;
        private TextView tvNick;
        private TextView tvContent;
        private TextView tvTime;

        @Override
        public int getCount()
        {
            return (null == listDynamic) ? 0 : listDynamic.size();
        }

        @Override
        public Object getItem(int i)
        {
            return null;
        }

        @Override
        public long getItemId(int i)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            final GraffitiDynamicEntity gd = listDynamic.get(position);

            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.graffiti_dynamic_item, null);
            }
            // Recycled rows get their tag reset on every bind, so the click listener always reads
            // the position this row currently shows.
            convertView.setTag(position);
            convertView.setOnClickListener(mOnClickListener);
            ivAvatar = (ImageView) convertView.findViewById(R.id.dynamic_avatar);
            tvNick = (TextView) convertView.findViewById(R.id.dynamic_nick);
            tvTime = (TextView) convertView.findViewById(R.id.dynamic_time);
            tvContent = (TextView) convertView.findViewById(R.id.dynamic_content);

            mImageLoader.displayImage(gd.avatar, ivAvatar,
                    KDApplication.dioCircleAvatarOptions);

            tvNick.setText(gd.nick);
            // The isreply flag chooses between the reply prefix and the comment prefix shown
            // before the comment text.
            String content = gd.isreply ? ("回复你: " + gd.comment) : ("评论你: " + gd.comment);

            tvContent.setText(content);

            // gd.time is subtracted from System.currentTimeMillis, so it is treated as epoch
            // milliseconds.
            long timelen = System.currentTimeMillis() - gd.time;
            tvTime.setText(getTimeString(timelen));

            return convertView;
        }

        /**
         * Whole seconds are compared against fixed bounds, with integer division for each count.
         * For example, 5,400,000 ms gives 5400 s, which gives 5400/3600 = 1 hour. 100,000 s falls
         * between 86,400 and 172,800, which gives yesterday. Any value under 60 s, including a
         * negative one from a future time, gives one minute.
         */
        private String getTimeString(long timelen)
        {
            long second = timelen / 1000;
            String timestr = "1分钟前";
            if (second < 60)
            {
                timestr = "1分钟前";
            }
            else if (second < 3600)
            {
                timestr = second / 60 + "分钟前";
            }
            else if (second < 86400)
            {
                timestr = second / 3600 + "小时前";
            }
            else if (second < 86400 * 2)
            {
                timestr = "昨天";
            }
            else
            {
                timestr = second / 86400 + "天前";
            }
            return timestr;
        }

        public View.OnClickListener mOnClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                switch (view.getId())
                {
                    // Only views whose id is dynamic_item_layout are handled, so the row layout's
                    // root must carry that id for taps to open the detail screen.
                    case R.id.dynamic_item_layout:
                        // The position comes from the tag that getView set, not from getItem,
                        // which returns null.
                        int pos = (Integer) view.getTag();
                        GraffitiDynamicEntity gd = listDynamic.get(pos);
                        M3GLOG.logW(getClass().getName(),
                                "gd.avatar=" + gd.avatar, "cjj");
                        Intent intent = new Intent(AGraffitiDynamic.this, GraffitiDetailActivity.class);
                        // SINGLE_TOP reuses an instance of the detail activity that is already on
                        // top of the stack instead of stacking a second one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // The extras carry the row position, the graffiti id, this class name as
                        // the source, and the author's uid, nick and avatar path.
                        Bundle bData = new Bundle();
                        bData.putInt("pos", pos);
                        bData.putString("graffitiid", gd.graffitiid);
                        bData.putString("from", AGraffitiDynamic.class.getName());
                        bData.putString("replyPersonUid", gd.uid);
                        bData.putString("replyPersonNick", gd.nick);
                        bData.putString("imageUriPath", gd.avatar);
                        bData.putString("DynName", gd.nick);
                        intent.putExtras(bData);
                        startActivity(intent);
                        break;
                }
            }
        };
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Cleared here as well as in onDestroy, so the flag drops as soon as the screen is no
        // longer visible.
        isOpen = false;
    }

    @Override
    protected void onDestroy()
    {
        isOpen = false;
        // Removing the handler before super.onDestroy means ManageHandler no longer hands it out
        // for this finished activity.
        ManageHandler.removeHandler(AGraffitiDynamic.class.getName());
        super.onDestroy();
    }
}
