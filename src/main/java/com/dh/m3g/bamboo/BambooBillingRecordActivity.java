/*
 * Shows the logged-in user's bamboo billing history as a paged list, with the balance passed in by
 * the caller at the top. onCreate reads that balance, builds the views and shows a waiting dialog,
 * then builds an MD5 token once and requests page 0. Each load-more pull increments mPageIndex and
 * requests the next page, while isLoading stops overlapping requests. Page 0 creates the adapter
 * and later pages append to it, and an empty page or a network error turns off load-more. Requests
 * are tagged with the activity so onDestroy can cancel them.
 */
package com.dh.m3g.bamboo;

import SystemBarTintManager.BaseActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.control.M3GListView;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.entity.BambooBillEntity;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.net.GenericsCallback;
import com.dh.m3g.net.JsonGenericsSerializator;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.task.PostJSONDataTask;
import com.dh.m3g.util.KDUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.M3GTime;
import com.dh.m3g.util.Utils;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.utils.KDToast;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;

/**
 * 充值纪录
 *
 */
public class BambooBillingRecordActivity extends BaseActivity {

    private static String TAG = "BambooBillingRecordActivity";

    private TextView myBambooGoldTv;
    private ImageView retBtn;
    private ImageView noDataBg;
    private M3GListView listView;

    /**
     * Balance text taken from the "myGold" intent extra; it is shown only when non-empty.
     */
    private String myGold;
    private String uid;
    private String token;
    private String areaId;
    private String postData;
    /**
     * Seconds timestamp computed once in initData; the same value and the token built from it are
     * reused for every page request.
     */
    private int sec;
    int currentPosition = 0;
    /**
     * Zero-based page number that goes into the URL; 0 decides both whether a new adapter is built
     * and whether the no-data image replaces the list.
     */
    private int mPageIndex = 0;
    private BambooBillRecordListAdapter mgaAdapter;
    private PostJSONDataTask pTask;
    private M3GWaitingProgressDialog waitDg;
    /**
     * Set just before a request starts and cleared in both callbacks, so only one page request
     * runs at a time.
     */
    private Boolean isLoading = false;

    private M3GListView.IXListViewListener lvOnReflashAndLoadMore = new M3GListView.IXListViewListener() {
        // Left empty because pull-to-refresh is turned off in initView.
        public void onRefresh() {
        }

        public void onLoadMore() {
            // Pulls that arrive while a page is still loading are dropped, and the page number is
            // not advanced for them.
            if (!isLoading) {
                mPageIndex++;
                loadData();
            }
        }
    };

    /**
     * 接收消息Handler
     */
    private Handler handler = new Handler() {
        // Registered with ManageHandler under this class name only between onResume and onPause.
        public void handleMessage(Message msg) {
            Bundle params = msg.getData();
            int arg = msg.what;
        }
    };
    private boolean isEidtTextClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFirst();
        initView();
        initData();
    }

    private void initFirst() {
        setContentView(R.layout.bamboo_billing_record_layout);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Reads the balance from the intent extras under the key "myGold".
            myGold = bundle.getString("myGold");
        }
    }

    private void initView() {
        noDataBg = (ImageView) findViewById(R.id.bamboo_bill_nodata_iv);
        myBambooGoldTv = (TextView) findViewById(R.id.bamboo_bill_record_sum);
        listView = (M3GListView) findViewById(R.id.bamboo_bill_record_m3glistview);
        // Only load-more is enabled here; refresh and pulling are turned off, which matches the
        // empty onRefresh.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setCanPullEnable(false);
        listView.setXListViewListener(lvOnReflashAndLoadMore);
        retBtn = (ImageView) findViewById(R.id.bamboo_bill_record_return);
        retBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        waitDg = new M3GWaitingProgressDialog(this);
        // Shown before any data arrives; cancelling it closes the activity instead of leaving an
        // empty screen.
        waitDg.show(true, false);
        waitDg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

    }


    private void initData() {
        if (myGold != null && myGold.length() > 0) {
            myBambooGoldTv.setText(myGold);
        }
        // With no logged-in uid or token, nothing is requested, and the waiting dialog stays up
        // until the user cancels it.
        if (KDUserManager.loginUser != null && KDUserManager.loginUser.getUid() != null
                && KDUserManager.loginUser.getToken() != null) {
            uid = KDUserManager.loginUser.getUid();
            // Milliseconds are cut to whole seconds, e.g. 1234567890123 ms becomes 1234567890.
            sec = (int) (System.currentTimeMillis() / 1000);
            // "10037" is the same app id appended to the request URL in loadData, so the token and
            // the URL match.
            token = getKDToken("10037", sec);
            loadData();
        }
    }


    private void loadData() {
        int networkType = ((KDApplication) getApplicationContext()).getNetworkType();
        // With no network the request is skipped: a toast and the no-data image are shown, the
        // dialog closes, and isLoading is never set.
        if (networkType <= 0) {
            KDToast.showToast(BambooBillingRecordActivity.this, R.string.netError);
            noDataImageShow();
            waitDg.dismiss();
            return;
        }
        // The app id is appended before the placeholders are replaced, so the template must
        // contain uidValue, pageValue, tokenValue and timeValue; e.g. on page 2 "pageValue"
        // becomes "2".
        String url = NetResources.BambooBillRecordSelectUrl + "10037";
        url = url.replace("uidValue", uid).replace("pageValue", mPageIndex + "").replace("tokenValue", token).replace("timeValue", sec + "");
        // Set before the asynchronous call so that a load-more pull during the request is ignored.
        isLoading = true;
        M3GLOG.logI(TAG, "url=" + url);
        // Tagging with this activity lets onDestroy cancel the request through cancelTag.
        OkHttpUtils
                .get()
                .url(url)
                .tag(this)
                .build()
                .execute(new GenericsCallback<BambooBillEntity>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        M3GLOG.logI(TAG, "竹笋明细查询返回error");
                        // On page 0 this replaces the list with the no-data image; on later pages
                        // it only stops further load-more pulls.
                        noDataImageShow();
                        listView.stopLoadMore();
                        waitDg.dismiss();
                        isLoading = false;
                    }

                    @Override
                    public void onResponse(BambooBillEntity response, int id) {
                        isLoading = false;
                        // A null body ends the load without showing the no-data image, so
                        // load-more stays enabled.
                        if (response == null) {
                            waitDg.dismiss();
                            listView.stopLoadMore();
                            return;
                        }
                        // Result 1 counts as success; any other result shows the server message as
                        // a toast and leaves the current list as it is.
                        if (response.getResult() == 1) {
                            List<BambooBillEntity.ListEntity> list = response.getList();
                            if (list != null && list.size() > 0) {
                                // Page 0 builds the adapter over the returned list; later pages
                                // add their rows into that same list object, then refresh the
                                // view.
                                if (mPageIndex == 0) {
                                    mgaAdapter = new BambooBillRecordListAdapter(
                                            BambooBillingRecordActivity.this,
                                            list
                                    );
                                    listView.setAdapter(mgaAdapter);
                                } else {
                                    mgaAdapter.addMoreItem(list);
                                    mgaAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty page marks the end of the data: load-more is switched
                                // off, and on page 0 the no-data image is shown.
                                noDataImageShow();
                            }
                            isLoading = false;
                            waitDg.dismiss();
                            listView.stopLoadMore();
                        } else {
                            KDToast.showToast(BambooBillingRecordActivity.this, response.getMsg());
                            M3GLOG.logI(TAG, "竹笋明细查询返回结果：" + response.getResult() + response.getMsg());
                            waitDg.dismiss();
                            listView.stopLoadMore();
                        }
                    }
                });

    }


    private void noDataImageShow() {
        // On later pages the rows already loaded stay visible; only paging is stopped.
        if (mPageIndex == 0) {
            listView.setVisibility(View.GONE);
            noDataBg.setVisibility(View.VISIBLE);
        }
        listView.setPullLoadEnable(false);
    }


    /**
     * 设置状态栏是否透明
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit, so the other window flags keep their
            // values.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    private void goBack() {
        this.finish();
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    protected void onStart() {
        isEidtTextClicked = false;
        super.onStart();
    }

    protected void onPause() {
        super.onPause();
        // Unregisters the handler while the activity is not in front; onResume registers it again
        // under the same key.
        ManageHandler.removeHandler(BambooBillingRecordActivity.class.getName());
    }

    protected void onResume() {
        super.onResume();
        ManageHandler.addHandler(BambooBillingRecordActivity.class.getName(), handler);
    }

    @Override
    protected void onDestroy() {
        ManageHandler.removeHandler(BambooBillingRecordActivity.class.getName());
        super.onDestroy();
        // Cancels any request still tagged with this activity, so its callbacks no longer update
        // this screen after it is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * 隐藏软键盘
     */
    private void closeSoftInputForEidtTextOutter() {
        // The keyboard is hidden only when the flag is set, and the flag is then cleared; onStart
        // also resets it.
        if (isEidtTextClicked) {
            closeSoftInput();
            isEidtTextClicked = false;
        }
    }

    /**
     * 关闭软键盘
     */
    private void closeSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any exception here, such as when no view has focus, is caught and printed instead of
            // closing the app.
            imm.hideSoftInputFromWindow(BambooBillingRecordActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String getKDToken(String appId, int sec) {
        // Returns null for a blank app id or when there is no logged-in user with a uid and token.
        if (appId == null || appId.trim().length() <= 0 || KDUserManager.loginUser == null || KDUserManager.loginUser.getUid() == null || KDUserManager.loginUser.getToken() == null) {
            return null;
        } else {
            // Joined with no separators, e.g. appId "10037", uid "u1", sec 100 and token "t" give
            // "10037u1100t", and its MD5 is returned.
            String md5Value = appId + KDUserManager.loginUser.getUid() + sec + KDUserManager.loginUser.getToken();
            // This pipe-joined string is only logged and plays no part in the returned value.
            String createToken = appId + "|" + KDUserManager.loginUser.getUid() + "|" + sec;
            M3GLOG.logI(TAG, createToken);
            return KDUtil.MD5(md5Value);
        }
    }


    /**
     * 竹笋充值记录的适配器
     *
     */
    public class BambooBillRecordListAdapter extends BaseAdapter {

        /**
         * Holds the caller's list itself, so addMoreItem grows the list the activity passed in on
         * page 0.
         */
        private List<BambooBillEntity.ListEntity> list = null;
        private Context context;
        LayoutInflater inflater;
        public RelativeLayout rlItem;

        public BambooBillRecordListAdapter(Context context, List<BambooBillEntity.ListEntity> qc_list) {
            this.list = qc_list;
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        /**
         * Does nothing when the list is null; callers must call notifyDataSetChanged afterwards,
         * as loadData does.
         */
        public void addMoreItem(List<BambooBillEntity.ListEntity> moreList) {
            if (list != null) {
                list.addAll(moreList);
            }
        }

        @Override
        public int getCount() {
            if (list == null) {
                return 0;
            } else {
                return list.size();
            }
        }

        @Override
        public Object getItem(int position) {
            if (list == null) {
                return null;
            } else {
                return list.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row view is inflated only when no recycled view is given; its holder is kept
            // in the view tag so later calls can skip the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.bamboo_bill_record_item, null);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.bamboo_bill_record_image_iv);
                holder.tv_today = (TextView) convertView.findViewById(R.id.bamboo_item_today);
                holder.tv_date = (TextView) convertView.findViewById(R.id.bamboo_item_date);
                holder.tv_bamboo = (TextView) convertView.findViewById(R.id.bamboo_bill_record_bamboo_tv);
                holder.tv_msg = (TextView) convertView.findViewById(R.id.bamboo_bill_record_msg_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            //列表(充值成功时,是正数,代表加一个正数的数;充值扣费时为扣掉一个负数的数,为负数时,显示的是扣掉那么多数)
            BambooBillEntity.ListEntity entity = list.get(position);
            //日期转化成:今天和某月某日
            Long timeSteamp = Utils.convertStringToLong(entity.getTime(), System.currentTimeMillis());
            // An entry from today shows the "today" label with a time-of-day format; any other day
            // hides the label and shows month and date.
            if (M3GTime.isTheSameDay(timeSteamp)) {
                //今天
                holder.tv_today.setVisibility(View.VISIBLE);
                holder.tv_date.setText(M3GTime.convertToMinAndSec(timeSteamp));
            } else {
                holder.tv_today.setVisibility(View.GONE);
                holder.tv_date.setText(M3GTime.convertToMonthAndDate(timeSteamp));
            }
            //加
            if (entity.getBamboo() > 0) {
                holder.iv_icon.setImageResource(R.mipmap.ic_add);
                holder.tv_bamboo.setTextColor(getResources().getColor(R.color.bill_add_text));
                // Positive amounts get a "+" prefix, e.g. 50 is shown as "+50" with the add icon
                // and color.
                holder.tv_bamboo.setText("+" + entity.getBamboo());
            } else {
                //减
                holder.tv_bamboo.setTextColor(getResources().getColor(R.color.bill_sub_text));
                // Zero and negative amounts are printed as they are, e.g. -30 is shown as "-30"
                // and 0 as "0", both with the subtract icon.
                holder.tv_bamboo.setText("" + entity.getBamboo());
                holder.iv_icon.setImageResource(R.mipmap.ic_subtract);
            }
            //充值信息
            if (entity.getMsg() == null || entity.getMsg().length() == 0) {
                // The message line is hidden for a null or empty message, so a reused row does not
                // keep the previous entry's text.
                holder.tv_msg.setVisibility(View.GONE);
            } else {
                holder.tv_msg.setVisibility(View.VISIBLE);
                holder.tv_msg.setText(entity.getMsg());
            }

            return convertView;

        }
    }


    /**
     * Keeps the row's child views, stored in each row view's tag by getView.
     */
    public static class ViewHolder {
        private ImageView iv_icon;
        private TextView tv_today;
        private TextView tv_date;
        private TextView tv_bamboo;
        private TextView tv_msg;
    }
}
