/*
 * Shows a list of background images in rows of two and passes the image the user taps to
 * ZoneBgSetter.updateZoomBg. The first row always holds the two built-in defaults, and later rows
 * arrive page by page from a JSON request. loadingUsedHero starts a GetJSONDataTask whose callback
 * posts the raw text as a message with what 1 to the handler. The handler parses it with
 * praseDataFromJson, appends the rows to BgListAdapter and clears the isLoading flag that blocks
 * overlapping requests. Two buttons check storage or camera permission before handing off to
 * ZoneBgSetter, and activity results are forwarded to an optional OnZoneBgSetterListener.
 */
package com.dh.m3g.mengsanguoolex;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.location.LocationClient;
import com.dh.m3g.control.M3GListView;
import com.dh.m3g.friendcircle.ZoneBgSetter;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.interfaces.OnZoneBgSetterListener;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseActivity;
import com.dh.mengsanguoolex.manager.PermissionManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseMyBackgroundActivity extends BaseActivity {
    private static final String TAG = "ChooseMyBackgroundActivity";
    private M3GListView listView;
    private LinearLayout chooseLocalImageBtn;
    private LinearLayout choosePhotoImageBtn;
    private ImageView retBtn;
    private BgListAdapter mgabg;
    private ImageLoader mImageLoader;
    public LocationClient mLocationClient = null;

    /**
     * 是否在前台
     */
    public static Boolean inFront;

    private final String albumdefault1 = "http://img.studio.example/img/albumbg/albumdefault1.png";
    private final String albumdefault2 = "http://img.studio.example/img/albumbg/albumdefault2.png";

    /**
     * Page number appended to the request URL. initView sets it to 0 and onLoadMore raises it by
     * one for each further page.
     */
    private int mPageIndex = 0;
    /**
     * True from the moment a request starts until the handler has processed its result. It keeps a
     * second request from starting and keeps onLoadMore from skipping page numbers.
     */
    private Boolean isLoading = false;

    private M3GListView.IXListViewListener lvOnReflashAndLoadMore;

    private Handler handler;

    /**
     * The listener and the handler are built here, at construction, so both exist before initView
     * attaches the listener and before any callback can post a result.
     */
    public ChooseMyBackgroundActivity()
    {
        lvOnReflashAndLoadMore = new M3GListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The page number only moves while no request is running. If page 0 is still
                // loading, further scroll triggers leave mPageIndex at 0 instead of jumping ahead.
                if(!isLoading)
                {
                    mPageIndex ++;
                    loadingUsedHero(mPageIndex);
                }
            }
        };

        // The no-argument Handler binds to the looper of the thread that constructs the activity,
        // so handleMessage runs there and can touch the list views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();// 获取Message携带的数据
                switch (msg.what) {
                    case MSG_FIRST: {
                    } break;
                    // Messages with what 1 come from the TaskCallBack in loadingUsedHero, carrying
                    // the response text under the "result" key.
                    case 1: {
                        String result = "";
                        if (bundle.containsKey("result")) {
                            result = bundle.getString("result");
                            M3GLOG.logI(this.getClass().getName(),"bg.result=" + result, "cjj");
                        }
                        if(result != null && result.length() > 0)
                        {
                            List<TwoItem> bgList = praseDataFromJson(result);
                            if(bgList == null || bgList.size() == 0)
                            {
                                // 加载完成 不再显示
                            }
                            else
                            {
                                mgabg.addMoreItem(bgList);
                                mgabg.notifyDataSetChanged();
                            }
                            // A page that parses to at most five rows (ten images), or that fails
                            // to parse (null), is treated as the last page and all pulling is
                            // switched off. For example, 12 URLs give 6 rows and load-more stays
                            // on, while 9 URLs give 5 rows and it stops.
                            if(bgList == null || bgList.size() <= 5)
                            {
                                listView.setPullLoadEnable(false);
                                listView.setPullRefreshEnable(false);
                                listView.setCanPullEnable(false);
                            }
                        }
                        else
                        {
                            // An empty or missing response also ends paging, so no further pages
                            // are requested.
                            listView.setPullLoadEnable(false);
                            listView.setPullRefreshEnable(false);
                            listView.setCanPullEnable(false);
                        }
                        // This runs for every result, empty or not, so the next onLoadMore can
                        // start a request. stopLoadMore ends the list's load-more state.
                        isLoading = false;
                        listView.stopLoadMore();
                    } break;
                    // A message with what 3 (MSG_CLOSE_ACTIVITY) closes the activity. MSG_FIRST is
                    // accepted but does nothing.
                    case MSG_CLOSE_ACTIVITY: {
                        finish();
                    }
                }
            }
        };
    }

    public static final int MSG_FIRST = 0;
    public static final int MSG_CLOSE_ACTIVITY = 3;

    @Override
    protected int getLayoutId()
    {
        return R.layout.choose_my_background_activity;
    }

    @Override
    public void initView(Bundle savedInstanceState)
    {
        initView();
    }

    /**
     * The list is configured and given its adapter before the first request. This lets the handler
     * append page 0 to an adapter that already exists.
     */
    private void initView()
    {
        inFront = true;
        listView = (M3GListView)findViewById(R.id.used_hero_m3glistview);

        // Only load-more paging is used; pull-to-refresh and pulling are off from the start.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setCanPullEnable(false);
        listView.setXListViewListener(lvOnReflashAndLoadMore);

        retBtn = (ImageView)findViewById(R.id.choose_bg_return);
        retBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        mPageIndex = 0;

        // The list starts with one row holding the two default background URLs. getView shows
        // local drawables for this row but reports these URLs when an image is tapped.
        List<TwoItem> bgList = new ArrayList<>();

        TwoItem twoItem = new TwoItem();
        twoItem.imageUrl1 = albumdefault1;
        twoItem.imageUrl2 = albumdefault2;

        bgList.add(twoItem);

        mgabg = new BgListAdapter(this, bgList);
        listView.setAdapter(mgabg);

        loadingUsedHero(mPageIndex);

        chooseLocalImageBtn = ( LinearLayout)findViewById(R.id.choose_local_image_ll);
        chooseLocalImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  先判断权限
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                Map<String, String> permissionTips = new HashMap<>();
                permissionTips.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        "● 存储\n为了您可以在本地相册选取您想要的图片,我们会申请您的存储权限\n");
                // Storage permission is required before ZoneBgSetter.showSelectImageType is called
                // with 1. The cancel and settings callbacks do nothing, so a refusal leaves the
                // screen unchanged.
                PermissionManager.getInstance().makePermissionRequest(
                        ChooseMyBackgroundActivity.this,new RxPermissions(ChooseMyBackgroundActivity.this), permissions,
                        permissionTips, new PermissionManager.OnCheckListener() {
                            @Override
                            public void onCheckPass() {
                                ZoneBgSetter.getInstance().showSelectImageType(ChooseMyBackgroundActivity.this, 1);
                            }
                            @Override
                            public void onDialogCancel() {}
                            @Override
                            public void onDialogSetting() {}
                        });
            }
        });
        choosePhotoImageBtn = ( LinearLayout)findViewById(R.id.take_photo_image_ll);
        choosePhotoImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  先判断权限
                String[] permissions = {Manifest.permission.CAMERA};
                Map<String, String> permissionTips = new HashMap<>();
                permissionTips.put(Manifest.permission.CAMERA,
                        "● 相机\n为了您可以通过相机拍照获得相应的图片,我们会申请您的相机权限\n");
                // The camera button follows the same flow with CAMERA permission and type 0.
                PermissionManager.getInstance().makePermissionRequest(
                        ChooseMyBackgroundActivity.this, new RxPermissions(ChooseMyBackgroundActivity.this),
                        permissions, permissionTips, new PermissionManager.OnCheckListener() {
                            @Override
                            public void onCheckPass() {
                                //通过权限检查,执行真正的逻辑
                                ZoneBgSetter.getInstance().showSelectImageType(ChooseMyBackgroundActivity.this, 0);
                            }
                            @Override
                            public void onDialogCancel() {
                            }

                            @Override
                            public void onDialogSetting() {
                            }
                        });
            }
        });

        View v = findViewById(R.id.refresh_root_ll);
        v.setVisibility(View.GONE);
    }

    /**
     * Starts one page request unless one is already running. The page is appended to
     * NetResources.GetBackgroundUrl as text, so page 2 requests GetBackgroundUrl followed by "2".
     */
    private void loadingUsedHero(int pageIndex)
    {

        if(isLoading == true)
        {
            return;
        }

        isLoading = true;

        String url = NetResources.GetBackgroundUrl + pageIndex;
        GetJSONDataTask task = new GetJSONDataTask();
        task.setRequestUrl(url);
        task.setTaskCallBack(new TaskCallBack() {
            @Override
            public void callBackResult(String result) {
                //发消息是为了向UI传值
                Message msg = new Message();
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
        task.start();
    }

    private void goBack()
    {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The handler is registered with ManageHandler under this class's name only between
        // onResume and onPause. It is removed again in onDestroy.
        ManageHandler.removeHandler(ChooseMyBackgroundActivity.class.getName());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        ManageHandler.addHandler(ChooseMyBackgroundActivity.class.getName(), handler);
    }

    @Override
    protected void onDestroy()
    {
        ManageHandler.removeHandler(ChooseMyBackgroundActivity.class.getName());
        super.onDestroy();
    }

    /**
     * Adapter over the shared row list that the handler extends. Its constructor also fills the
     * activity's mImageLoader field.
     */
    public class BgListAdapter extends BaseAdapter {
        private List<TwoItem> list = null;
        public RelativeLayout rlItem;
        LayoutInflater inflater;

        DisplayImageOptions fightFcOptions;

        public BgListAdapter(Context context, List<TwoItem> list) {
            super();
            this.list = list;
            inflater = LayoutInflater.from(context);
            mImageLoader = ImageLoader.getInstance();
            fightFcOptions = KDApplication.getDioFriendcircleOptions();
        }

        /**
         * Appends to the adapter's own list in place. Callers must still call
         * notifyDataSetChanged, as the handler does. With a null list, nothing is added.
         */
        public void addMoreItem(List<TwoItem> newLists)
        {
            if (list != null)
                list.addAll(newLists);
        }

        @Override
        public int getCount() {
            return (list == null) ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return (list == null) ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.userinfo_choose_background_listitem, null);
                holder = new ViewHolder();

                holder.iv1 = (ImageView) convertView.findViewById(R.id.photo_image_iv1);
                holder.iv2 = (ImageView) convertView.findViewById(R.id.photo_image_iv2);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TwoItem bg = list.get(position);

            String url1 = bg.imageUrl1;
            String url2 = bg.imageUrl2;

            if(url1 != null && url1.length() > 0)
            {
                String resourceUrl1 = url1;
                if(position == 0)
                {
                    resourceUrl1 = "drawable://" + R.drawable.album_default_1;
                }

                mImageLoader.displayImage(resourceUrl1, holder.iv1, fightFcOptions);
                // For row 0 the tap reports the remote default URL, not the drawable URI that was
                // displayed.
                final String urlOnClick1 = position == 0 ? albumdefault1 : resourceUrl1;
                holder.iv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZoneBgSetter.getInstance().updateZoomBg(ChooseMyBackgroundActivity.this, urlOnClick1);
                    }
                });
            }
            if(url2 != null && url2.length() > 0)
            {
                String resourceUrl2 = url2;
                if(position == 0)
                {
                    resourceUrl2 = "drawable://" + R.drawable.album_default_2;
                }

                mImageLoader.displayImage(resourceUrl2, holder.iv2, fightFcOptions);
                final String urlOnClick2 = position == 0 ? albumdefault2 : resourceUrl2;
                holder.iv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZoneBgSetter.getInstance().updateZoomBg(ChooseMyBackgroundActivity.this, urlOnClick2);
                    }
                });
            }
            else
            {
                holder.iv2.setImageDrawable(null);
                holder.iv2.setOnClickListener(null);
            }

            return convertView;
        }
    }

    class ViewHolder {
        public ImageView iv1;
        public ImageView iv2;
    }

    /**
     * One list row. Both URLs default to "", which getView treats as an absent image.
     */
    class TwoItem
    {
        String imageUrl1 = "";
        String imageUrl2 = "";
    }

    /**
     * Returns null on null input or unparsable JSON, and an empty list when there is no "list"
     * key. Consecutive URLs are paired into rows, e.g. 5 URLs give 3 rows and the last row holds
     * only the fifth.
     */
    public List<TwoItem> praseDataFromJson(String newLevelData)
    {
        List<TwoItem> bgList = new ArrayList<>();
        if(newLevelData == null)
            return  null;

        try {
            JSONObject jsonObject = new JSONObject(newLevelData);

            if(jsonObject.has("list"))
            {
                JSONArray baseJson = jsonObject.getJSONArray("list");

                // 每两张图片组成一行
                for(int i = 0; i < baseJson.length(); i ++)
                {
                    // Even indexes start a new row in the twoItem field, and odd indexes complete
                    // that row and add it. For example, URLs a, b, c give row (a, b) and then row
                    // (c, "").
                    if(i % 2 == 0)
                    {
                        twoItem = new TwoItem();
                        twoItem.imageUrl1 = baseJson.getString(i);
                    }
                    else
                    {
                        twoItem.imageUrl2 = baseJson.getString(i);

                        bgList.add(twoItem);
                    }
                }
                // An odd count leaves the last half-filled row unadded by the loop, so it is added
                // here.
                if(baseJson.length() % 2 == 1)
                {
                    bgList.add(twoItem);
                }
            }
            return bgList;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Holds the row being built across loop iterations in praseDataFromJson.
     */
    TwoItem twoItem;

    /**
     * Optional receiver of activity results, set through setZoneBgSetterListener. When it returns
     * true, onActivityResult stops there.
     */
    private OnZoneBgSetterListener mZoneBgSetterListener = null;

    public void setZoneBgSetterListener(OnZoneBgSetterListener zoneBgSetterListener){
        this.mZoneBgSetterListener = zoneBgSetterListener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if (null != mZoneBgSetterListener){
            if (mZoneBgSetterListener.onActivityResult(this, requestCode, resultCode, data)){
                return;
            }
        }
    }
}
