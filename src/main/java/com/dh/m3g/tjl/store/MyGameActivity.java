/*
 * Lists the downloads whose state is INSTALLED, taken once from StoreAppManager's download list
 * into myGameList, which backs the adapter. When no game qualifies, a no-data view appears
 * instead, and its button closes the screen. Each row reads its name and icon from PackageManager,
 * using the DownInfo remark as the package name, and falls back to the stored name and a default
 * icon. The row's button launches that package, and tapping the row opens AppItemActivity with the
 * package name in "memo".
 */
package com.dh.m3g.tjl.store;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.store.data.StoreAppManager;
import com.dh.m3g.tjl.store.filedown.DownInfo;
import com.dh.m3g.tjl.util.FileUtil;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;

public class MyGameActivity extends BaseActivity {

    /**
     * Filled only in onCreate. Later changes to the download list do not reach this screen.
     */
    private ArrayList<DownInfo> myGameList;
    private StoreAppManager storeAppMgr;
    private ListView myGameListView;
    private MyGameAdapter adapter;

    private View nodataView;
    private Button reloadBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_my_game);

        myGameList = new ArrayList<DownInfo>();
        View head = findViewById(R.id.head_actionbar);
        Button btn = (Button) head.findViewById(R.id.header_back_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv = (TextView) head.findViewById(R.id.header_context_tv);
        tv.setText(R.string.game_list);

        myGameListView = (ListView)findViewById(R.id.store_my_game_listView);

        nodataView = findViewById(com.dh.paysdk.R.id.nodata_view);

        TextView nodataTv = (TextView) nodataView.findViewById(com.dh.paysdk.R.id.nodata_tv);
        nodataTv.setText(R.string.nogame);

        reloadBtn = (Button) findViewById(com.dh.paysdk.R.id.reload_btn);
        reloadBtn.setText(R.string.find_game);
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        storeAppMgr = StoreAppManager.getInstance(this);

        ArrayList<DownInfo> allDownList = storeAppMgr.getDownList();
        // getDownList is expected to return a non-null list here, since its size is read directly.
        if(allDownList.size() > 0){
            for(DownInfo info : allDownList){
                if(info.getState() == DownInfo.DownState.INSTALLED){
                    myGameList.add(info);
                }
            }
        }
        // The list and the no-data view are shown exclusively, chosen by whether any installed
        // game was found.
        if (myGameList.size()>0){
            nodataView.setVisibility(View.GONE);
            myGameListView.setVisibility(View.VISIBLE);
        }
        else{
            nodataView.setVisibility(View.VISIBLE);
            myGameListView.setVisibility(View.GONE);
        }

        adapter =new MyGameAdapter();
        myGameListView.setAdapter(adapter);
    }

    private class MyGameAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return myGameList.size();
        }

        @Override
        public Object getItem(int position) {
            return myGameList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row looks up all its child views once and stores them in a holder tag. A
            // recycled row reads the holder back from convertView.
            MyGameHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(MyGameActivity.this, R.layout.store_list_item, null);
                holder = new MyGameHolder();

                holder.appContent = convertView.findViewById(R.id.item_app_content);
                holder.appIcon = (ImageView) convertView.findViewById(R.id.item_app_icon);
                holder.appIconMark = (ImageView) convertView.findViewById(R.id.item_app_mark);
                holder.appIconMarkTv = (TextView) convertView.findViewById(R.id.item_mark_tv);
                holder.appName = (TextView) convertView.findViewById(R.id.item_app_name);
                holder.categoryView = (LinearLayout) convertView.findViewById(R.id.item_category);
                holder.appSummary = (TextView) convertView.findViewById(R.id.item_app_introduction);
                holder.appDown = (Button) convertView.findViewById(R.id.item_app_download);
                holder.progressLayout = (RelativeLayout) convertView.findViewById(R.id.item_app_downProgress);
                holder.itemSize = (TextView) convertView.findViewById(R.id.item_size);
                holder.netSpeed = (TextView) convertView.findViewById(R.id.net_speed);
                holder.appDownProgress = (ProgressBar) convertView.findViewById(R.id.item_app_progressBar);
                convertView.setTag(holder);
            }
            else {
                holder = (MyGameHolder) convertView.getTag();
            }
            final DownInfo downInfo = myGameList.get(position);

            // Set on every bind because the same row layout may be recycled.
            holder.appDown.setText(R.string.open);

            if(downInfo != null){
                String packageName = downInfo.getRemark();
                PackageManager packageManager = getPackageManager();

                try {
                    // Throws NameNotFoundException when the package is not on the device, which
                    // switches to the stored name and default icon.
                    PackageInfo p = packageManager.getPackageInfo(packageName, 0);
                    holder.appName.setText(p.applicationInfo.loadLabel(packageManager).toString().trim());
                    holder.appIcon.setImageDrawable(p.applicationInfo.loadIcon(packageManager));
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e(e.getLocalizedMessage());
                    holder.appName.setText(downInfo.getName());
                    holder.appIcon.setImageResource(R.drawable.icon_default);
                }

                // Category chips are rebuilt on each bind, so a recycled row does not keep the
                // previous entry's chips.
                holder.setCategory(MyGameActivity.this, downInfo.getTag());
                holder.appSummary.setText(downInfo.getIntro());

                // New listeners are set on each bind and capture this position's downInfo, so a
                // recycled row opens the right package.
                holder.appDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FileUtil.openPackage(MyGameActivity.this, downInfo.getRemark());
                    }
                });

                holder.appContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(MyGameActivity.this, AppItemActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("memo", downInfo.getRemark());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Holds the child views of one list row so getView does not repeat findViewById.
     */
    private final class MyGameHolder {
        public ImageView appIcon;
        public ImageView appIconMark;
        public TextView appIconMarkTv;
        public TextView appName;
        public TextView appSummary;
        public Button appDown;
        public ProgressBar appDownProgress;
        public TextView itemSize;
        public TextView netSpeed;
        public LinearLayout categoryView;
        public RelativeLayout progressLayout;

        public View appContent;

        /**
         * Builds one chip per comma-separated entry. Null or empty input leaves categoryView
         * empty.
         */
        public void setCategory(Context context, String categoryStr){
            categoryView.removeAllViews();
            if(TextUtils.isEmpty(categoryStr)){
                return;
            }

            // Only the whole string is trimmed, so "RPG, Card" gives the chips "RPG" and " Card".
            // Input made only of commas, such as ",,", splits into zero entries, so nothing is
            // added.
            String[] catArray = categoryStr.trim().split(",");
            if(context != null && catArray != null && catArray.length > 0){
                categoryView.removeAllViews();
                for(String category : catArray){
                    TextView tv = new TextView(context);
                    tv.setBackgroundResource(R.drawable.store_category);
                    tv.setText(category);
                    // This TextView.setTextSize overload takes scaled pixels.
                    tv.setTextSize(12);
                    tv.setTextColor(context.getResources().getColor(R.color.redff3b36));
                    tv.setGravity(Gravity.CENTER);
                    // Padding and margins here are raw pixels, not density-scaled.
                    tv.setPadding(10, 0, 10, 0);
                    categoryView.addView(tv);
                    // The params are built after addView because the parent assigns the TextView's
                    // default layout params there. They then get a 10-pixel right margin between
                    // chips.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(tv.getLayoutParams());
                    param.setMargins(0, 0, 10, 0);
                    tv.setLayoutParams(param);
                }
            }
        }
    }
}
