/*
 * Shows a dialog that rises from the bottom at full width, lists the banks from a PayInfo in two
 * groups, and starts a direct payment for the bank the user taps. newInstance stores the PayInfo
 * in the arguments and onCreate reads it back. onCreateView then builds the adapter from its bank
 * list and expands every group. A caller registers one IDHSDKCallback through setCallback. Cancel
 * taps, dialog cancellation and DirectChannel results all report to it as type 2, with code 0 for
 * success or 1 for failure. dismissDialog clears that callback, so results that arrive after it
 * are dropped.
 */
package com.dh.paysdk.pay.channel.unionpay;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.logsdk.log.Log;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.paysdk.pay.channel.direct.DirectChannel;
import com.dh.paysdk.pay.channel.unionpay.entities.BankInfo;
import com.dh.paysdk.pay.channel.unionpay.entities.PayInfo;

import java.io.Serializable;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public final class BankListDialog extends DialogFragment {

    /**
     * Area whose tap is treated as a user cancel; bound in onCreateView.
     */
    private View container;
    private ExpandableListView listView;

    /**
     * Set from the arguments in onCreate. onCreateView reads its bank list, and row clicks read
     * its image and redirect URL prefixes, so it must be set before the view is built.
     */
    PayInfo payInfo;
    /**
     * Receiver of results. It stays null until setCallback, and every report checks for null, so
     * an unset callback just drops results. dismissDialog sets it back to null.
     */
    IDHSDKCallback callback;

    /**
     * Loader for bank icons. It is created in onCreateView before the returned view is laid out,
     * because getChildView uses it for every row.
     */
    private FinalBitmap bitmapLoader;
    // 银行列表
    private BankListAdapter adapter;

    // 创建添加参数的对象
    public static BankListDialog newInstance(PayInfo payInfo) {

        // The PayInfo goes into the arguments bundle as a Serializable, under the key that
        // onCreate reads back.
        BankListDialog dialog = new BankListDialog();

        Bundle args = new Bundle();
        args.putSerializable("payInfo", payInfo);

        dialog.setArguments(args);
        return dialog;
    }

    // 1.在onCreate中获取参数payInfo
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across activity recreation. Fields not held in the
        // arguments, such as callback and bitmapLoader, therefore survive.
        setRetainInstance(true);

        Bundle args = getArguments();
        // With no arguments or no stored value, payInfo keeps its current value. The cast assumes
        // the stored object is a PayInfo.
        if (args != null) {
            Serializable astr = args.getSerializable("payInfo");
            if (astr != null) {
                payInfo = (PayInfo) astr;
            }
        }
    }

    // 2.在onCreateView中构建界面
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        View view = inflater.inflate(DHResourceUtils.getLayout("dh_bank_list", context), container, false);

        // Captured for the anonymous listeners below. They call notifyFailure before dismissDialog
        // because dismissDialog clears the callback; the reverse order would drop the cancel
        // report.
        final BankListDialog dialog = this;
        this.container = view.findViewById(DHResourceUtils.getId("dh_banklist_container", context));
        this.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("onClick cancel container");
                dialog.notifyFailure("user cancel");
                dialog.dismissDialog();
            }
        });

        listView = (ExpandableListView) view.findViewById(DHResourceUtils.getId("dh_banklist", context));

        View btn = view.findViewById(DHResourceUtils.getId("dh_paylist_btn", context));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("onClick cancel button");
                dialog.notifyFailure("user cancel");
                dialog.dismissDialog();
            }
        });

        // The adapter copies the banks into its own group lists, so later changes to
        // payInfo.banklist are not shown.
        adapter = new BankListAdapter(payInfo.banklist);
        listView.setAdapter(adapter);
        // 设置不能点击银行组
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Returning true consumes every group click, so groups can't be collapsed. Together
            // with the expandGroup loop below, this keeps all banks visible.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });


        // 加载银行图标
        bitmapLoader = FinalBitmap.create(context);
        // 刷新
        adapter.notifyDataSetChanged();

        // getGroupCount is always 2, so both groups are expanded even when one is empty. In that
        // case its header hides itself in getGroupView.
        int count = adapter.getGroupCount();
        if (count > 0) {
            for (int position = 0; position < count; position++) {
                listView.expandGroup(position);
            }
        }

        // These window settings run before the fragment installs the returned view as the dialog's
        // content, which requestWindowFeature requires.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 点击内容对话框背景透明
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 对话框从低部升起
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        // 可以取消
        getDialog().setCanceledOnTouchOutside(true);
        // 去除背景变暗
        getDialog().getWindow().setDimAmount(0f);
        // 动画效果
        getDialog().getWindow().getAttributes().windowAnimations = DHResourceUtils.getStyle("anim_from_bottom", context);
        // Lets back presses and outside touches cancel the dialog, which then passes through
        // onCancel and reports a user cancel.
        setCancelable(true);
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs only for cancellation. dismissDialog calls dismiss, which does not come here, so
        // button and container taps send their own cancel report and it is not doubled.
        super.onCancel(dialog);
        Log.d("onCancelDialog");
        notifyFailure("user cancel");
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.d("onStart");
        // Runs after super.onStart, once the dialog is showing, so the width applies to its
        // window.
        matchWidth();
    }

    private void matchWidth() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // Only the width is forced; the height stays as the window already had it.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    // 银行列表的适配器
    final class BankListAdapter extends BaseExpandableListAdapter {

        // 组的类型
        private static final int GROUP_OTHER = 0;
        /**
         * Group index for banks whose type is exactly "1". Every other type value falls into
         * GROUP_OTHER, at index 0.
         */
        private static final int GROUP_QUICK = 1;

        /**
         * getGroupCount returns this fixed count, so both groups always exist and their positions
         * equal the two index constants.
         */
        private final static int GROUP_COUNT = 2;

        // 组标题
        private ArrayList<String> groupNames = new ArrayList<String>(GROUP_COUNT);
        // 银行列表
        private ArrayList<ArrayList<BankInfo>> groupedBanks = new ArrayList<ArrayList<BankInfo>>(GROUP_COUNT);

        /**
         * Explicit reference to the enclosing dialog. Adapter methods and nested listeners use it
         * to reach its resources, payInfo and dismissDialog.
         */
        BankListDialog outer = BankListDialog.this;

        /**
         * Fills groupNames and groupedBanks in index order, so each group's title and banks share
         * its position. Example: types "1", "2", "1" give group 0 one bank and group 1 two banks,
         * each group keeping the input order.
         */
        public BankListAdapter(ArrayList<BankInfo> bankinfos) {
            //添加组标题
            groupNames.add("");
            groupNames.add("信用卡快捷支付");

            for (int i = 0; i < GROUP_COUNT; i++) {
                // 添加两个银行信息分组
                groupedBanks.add(new ArrayList<BankInfo>());
            }

            // 按照银行类型给银行分组
            for (BankInfo info : bankinfos) {
                // This is a string comparison and expects type to be non-null.
                if (info.type.equals("1")) {
                    // 将信用卡快捷支付的银行信息加入第二分组
                    groupedBanks.get(GROUP_QUICK).add(info);
                } else {
                    // 其余银行信息加入第一分组
                    groupedBanks.get(GROUP_OTHER).add(info);
                }
            }
        }

        @Override
        public int getGroupCount() {
            return GROUP_COUNT;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // groupPosition must be 0 or 1; any other value makes the list lookup throw.
            return groupedBanks.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupNames.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // An empty group yields null, which getChildView checks for. A non-empty group still
            // throws for an out-of-range childPosition.
            if (groupedBanks.get(groupPosition).size() == 0) {
                return null;
            }
            return groupedBanks.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // The id is the child's position within its group, so children in the two groups can
            // share an id.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            // A TextView is built only when no recycled header is offered. Its padding of 15 by 5
            // density-independent pixels is scaled by screen density, so at density 2.0 it is 30
            // by 10 px.
            if (convertView == null) {
                TextView tv = new TextView(parent.getContext());
                final DisplayMetrics dm = outer.getResources().getDisplayMetrics();

                tv.setPadding((int) (15 * dm.density), (int) (5 * dm.density),
                        (int) (15 * dm.density), (int) (5 * dm.density));
                convertView = tv;

            }
            final TextView groupView = (TextView) convertView;

            final String groupTitle = (String) getGroup(groupPosition);
            groupView.setText(groupTitle);

            int cc = getChildrenCount(groupPosition);
            // An empty group's header is set to GONE so it takes no space. A recycled header is
            // set back to VISIBLE when its group has banks.
            if (cc == 0) {
                groupView.setVisibility(View.GONE);
            } else {
                groupView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            final Context context = parent.getContext();
            BankItemHolder holder;
            // View-holder pattern: the child views are looked up once per inflated row and the
            // holder travels in the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(context, DHResourceUtils.getLayout("dh_pay_item", context), null);
                holder = new BankItemHolder();
                holder.rowView = convertView.findViewById(DHResourceUtils.getId("dh_pay_item", context));
                holder.icon = (ImageView) convertView.findViewById(DHResourceUtils.getId("dh_payitem_img", context));
                holder.titleView = (TextView) convertView.findViewById(DHResourceUtils.getId("dh_payitem_title", context));
                holder.descView = (TextView) convertView.findViewById(DHResourceUtils.getId("dh_payitem_desc", context));
                // The description line is hidden once, when the row is created, and nothing below
                // shows it again, so recycled rows keep it hidden.
                holder.descView.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (BankItemHolder) convertView.getTag();
            }

            final BankInfo child = (BankInfo) getChild(groupPosition, childPosition);
            if (child != null) {
                // The icon URL joins the image prefix, the bank id and .png directly: prefix P and
                // id 102 give P102.png.
                bitmapLoader.display(holder.icon, outer.payInfo.bankimgurl + child.id + ".png");
                holder.titleView.setText(child.name);

                // The listener is replaced on every bind, so a recycled row always pays with the
                // bank it currently shows.
                holder.rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // bank_type is appended with a leading &, so redicurl is expected to
                        // already carry a query string. Id 102 adds &bank_type=102.
                        String payUrl = outer.payInfo.redicurl + "&bank_type=" + child.id;
                        // 进行快捷支付
                        DirectChannel directChannel = DirectChannel.getInstance();
                        directChannel.pay(getActivity(), payUrl, new IDHSDKCallback() {
                            @Override
                            public void onDHSDKResult(int type, int code, String message) {
                                // Only type 2 results are handled. Success forwards code 0 and
                                // closes the dialog, which also clears callback. Any other code
                                // forwards 1 and leaves the dialog open, so another bank can be
                                // picked. The callback field is read when the result arrives, so a
                                // result that comes after dismissal is dropped.
                                if (type == 2) {// pay
                                    if (code == 0) {// ok
                                        if (callback != null) {
                                            callback.onDHSDKResult(2, 0, message);
                                        }
                                        outer.dismissDialog();
                                    } else {
                                        if (callback != null) {
                                            callback.onDHSDKResult(2, 1, message);
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Cached child views of one bank row, stored as that row's tag by getChildView.
     */
    static final class BankItemHolder {
        View rowView;
        ImageView icon;
        TextView titleView;
        TextView descView;
    }

    static final class GroupHolder {
        private TextView groupTitle;
    }

    /**
     * Logs, then reports type 2 with code 0. With no callback set, the call only logs.
     */
    private void notifySuccess(String msg) {
        Log.d("callbackOk: " + msg);

        if (callback != null) {
            callback.onDHSDKResult(2, 0, msg);
        }
    }

    /**
     * Logs, then reports type 2 with code 1. It is public so the view listeners can report
     * cancels; with no callback set, it only logs.
     */
    public void notifyFailure(String msg) {
        Log.d("callbackFail: " + msg);
        if (callback != null) {
            callback.onDHSDKResult(2, 1, msg);
        }
    }

    /**
     * Call setCallback before this, since results that arrive with no callback set are dropped.
     */
    public void showDialog(FragmentManager fm, String tag) {

        this.show(fm, tag);
    }

    /**
     * Dismisses first, then drops the callback, so any later DirectChannel result finds null and
     * is not delivered. Callers that need a report must send it before calling this.
     */
    public void dismissDialog() {
        // 消掉
        this.dismiss();
        if (callback != null) {
            callback = null;
        }
    }

    /**
     * Replaces any earlier callback. Results are not queued, so it must be set before they can
     * arrive.
     */
    public void setCallback(IDHSDKCallback callback) {
        this.callback = callback;
    }
}
