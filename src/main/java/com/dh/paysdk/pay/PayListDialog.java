/*
 * Shows a bottom-anchored, full-width list of payment methods and turns the user's choice into a
 * reported result. newInstance packs the order JSON and the item list into the fragment arguments,
 * onCreate reads them back, and the inner adapter renders one row per item. Tapping a row posts
 * the order, with that item's cmd added, to the SDK action URL; a successful reply hands the
 * returned data to PayManager, and outcomes go to the callback set through setCallback with 0 for
 * success and 1 for failure. The cancel button, the container view, the back key and an outside
 * touch each report "user cancel".
 */
package com.dh.paysdk.pay;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.logsdk.log.Log;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.paysdk.DHPaySDKHelper;
import com.dh.paysdk.support.http.PayActionSender;
import com.dh.paysdk.support.http.PayBaseCallback;
import com.dh.paysdk.entities.PayItem;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayListDialog extends DialogFragment {
    private ListView listView;
    private View container;
    private FinalBitmap bitmapLoader;
    private PayItemAdapter adapter;
    private String payInfo;
    private ArrayList<PayItem> payList;

    /**
     * Both values travel in the arguments bundle so the platform can hand them back when it
     * re-creates the fragment; the list is stored as a Serializable.
     */
    public static PayListDialog newInstance(String payInfo, ArrayList<PayItem> paytypedata) {
        // 新建一个Fragment对象
        final PayListDialog dialog = new PayListDialog();

        // 设置参数
        final Bundle args = new Bundle();
        args.putString("payInfo", payInfo);
        args.putSerializable("payList", paytypedata);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Retaining the instance keeps the callback field, which is not in the bundle, across
     * configuration changes. Without arguments payList stays null, which the adapter treats as an
     * empty list, and a missing payInfo becomes an empty string.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        final Bundle arguments = getArguments();
        if (arguments != null) {
            payList = (ArrayList<PayItem>) arguments.get("payList");
            payInfo = arguments.getString("payInfo", "");
        }
    }

    /**
     * Inflates the layout, wires the two cancel paths and styles the dialog window; the window
     * calls run here, before DialogFragment installs this view as the dialog content, which
     * requestWindowFeature needs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        final View view = inflater.inflate(DHResourceUtils.getLayout("dh_pay_list", context), container, false);

        final PayListDialog dialog = this;

        this.container = view.findViewById(DHResourceUtils.getId("dh_paylist_container", context));
        // A tap on the container reports a cancel and then closes the dialog.
        this.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("onClick cancel container");
                dialog.callbackFail("user cancel");
                dialog.dismissDialog();
            }
        });
        listView = (ListView) view.findViewById(DHResourceUtils.getId("dh_paylist", context));
        // Same order as the container: report first, then dismiss, because dismissDialog clears
        // the callback and a report made after it would be dropped.
        view.findViewById(DHResourceUtils.getId("dh_paylist_btn", context)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("onClick cancel button");
                dialog.callbackFail("user cancel");
                dialog.dismissDialog();
            }
        });

        adapter = new PayItemAdapter();
        listView.setAdapter(adapter);
        bitmapLoader = FinalBitmap.create(context);

        // No title bar, a transparent background, bottom gravity and zero dim amount make the list
        // appear as a sheet over an undimmed screen.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setDimAmount(0.0f);

        int animStyle = DHResourceUtils.getStyle("anim_from_bottom", context);

        getDialog().getWindow().getAttributes().windowAnimations = animStyle;
        setCancelable(true);

        return view;
    }

    /**
     * Runs when the dialog is cancelled by the back key or an outside touch, both enabled in
     * onCreateView; the callback is not cleared here, so a reply still in flight can reach it.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.d("onCancelDialog");
        callbackFail("user cancel");
    }

    /**
     * Width is set in onStart, once the dialog window is in place, so the sheet spans the screen
     * instead of wrapping its content.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d("onStart");
        final Window window = getDialog().getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    private void setFullWidth() {
        final Window window = getDialog().getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    private void callbackOk(String strMsg) {
        Log.d("callbackOk: " + strMsg);
        dismissDialog();
        if (callback != null) {
            callback.onDHSDKResult(2, 0, strMsg);
        }
    }

    /**
     * Reports failure with code 1 but leaves the dialog open, so the user can pick another method;
     * with no callback only the log line remains.
     */
    public void callbackFail(String strMsg) {
        Log.d("callbackFail: " + strMsg);
        if (callback != null) {
            callback.onDHSDKResult(2, 1, strMsg);
        }
    }

    public void showDialog(FragmentManager fmgr, String tag) {
        show(fmgr, tag);
    }

    /**
     * After dismissing, the callback is cleared so the fragment sends no further results; anything
     * that must be reported has to go out before this call.
     */
    public void dismissDialog() {
        dismiss();
        if (callback != null) {
            callback = null;
        }
    }

    /**
     * Kept outside the arguments bundle; only setRetainInstance in onCreate carries it across
     * configuration changes.
     */
    IDHSDKCallback callback;

    public void setCallback(IDHSDKCallback cb) {
        callback = cb;
    }

    final class PayItemAdapter extends BaseAdapter {
        /**
         * Holds the cmdLink from the most recent result-1 reply; it is shared by every row of this
         * adapter.
         */
        String cmdLink = "";

        @Override
        public int getCount() {
            // A null list yields zero rows, so getView is not asked for any position.
            if (payList == null)
                return 0;

            return payList.size();
        }

        @Override
        public Object getItem(int position) {
            return getPayItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private PayItem getPayItem(int position) {
            if (payList == null)
                return null;

            return payList.get(position);
        }

        /**
         * Uses the view-holder pattern: a new row is inflated once with its child views cached in
         * the tag, and a recycled convertView reuses that holder. Each bind resets icon, text and
         * click listener, so a recycled row does not keep the previous item's data or action.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Activity activity = getActivity();
            ViewHolder holder = null;
            View view = null;
            if (convertView == null) {
                view = View.inflate(activity, DHResourceUtils.getLayout("dh_pay_item", activity), null);
                holder = new ViewHolder();
                holder.itemView = view.findViewById(DHResourceUtils.getId("dh_pay_item", activity));
                holder.icon = (ImageView) view.findViewById(DHResourceUtils.getId("dh_payitem_img", activity));
                holder.title = (TextView) view.findViewById(DHResourceUtils.getId("dh_payitem_title", activity));
                holder.desc = (TextView) view.findViewById(DHResourceUtils.getId("dh_payitem_desc", activity));
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            final PayItem payItem = getPayItem(position);
            if (payItem != null) {
                bitmapLoader.display(holder.icon, payItem.imgurl);
                holder.title.setText(payItem.payname);
                holder.desc.setText(payItem.info);

                // payItem is captured per bind, so the click starts the item currently shown at
                // this position.
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startPay(payItem);
                    }
                });
            }

            return view;
        }

        /**
         * Gives the anonymous callbacks inside startPay a handle to the dialog.
         */
        final PayListDialog getOuter() {
            return PayListDialog.this;
        }

        final class ViewHolder {
            View itemView;
            ImageView icon;
            TextView title;
            TextView desc;
        }

        /**
         * A cmd of -1 stops here and reports "server busy, try later" without a request;
         * payItem.cmd must parse as an integer, since Integer.valueOf throws otherwise. Any other
         * cmd is added to a JSON object parsed from payInfo, together with an empty paychannel,
         * and posted to the action URL from DHPaySDKHelper.
         */
        public void startPay(PayItem payItem) {
            final PayItemAdapter itemAdapter = this;
            int cmd = -1;
            if (Integer.valueOf(payItem.cmd) == cmd) {
                getOuter().callbackFail("server busy, try later");
            } else {
                JSONObject jsonobj = null;
                // If payInfo is not valid JSON the error is only logged, jsonobj stays null and an
                // empty body is posted.
                try {
                    jsonobj = new JSONObject(getOuter().payInfo);
                    jsonobj.put("paychannel", "");
                    jsonobj.put("cmd", payItem.cmd);
                } catch (JSONException e) {
                    new DHException(e).log();
                }
                PayActionSender.post(getOuter().getActivity(), DHPaySDKHelper.getInstance().getPayAPIListInfo().getSdkcp_actionurl(),
                        jsonobj != null ? jsonobj.toString() : "",
                        new PayBaseCallback(getOuter().getActivity()) {
                            @Override
                            public void onResponse(String strMsg) {
                                super.onResponse(strMsg);
                                Log.d(strMsg);
                                // A reply such as
                                // {"result":1,"data":...,"orderid":...,"cmdLink":...} starts the
                                // channel payment; 2 and 3 map to fixed failure messages, and a
                                // missing result reads as 0 through optInt and lands in default.
                                try {
                                    final JSONObject jsonobj = new JSONObject(strMsg);
                                    final int result = jsonobj.optInt("result");
                                    switch (result) {
                                        case 1:
                                            final String data = jsonobj.optString("data");
                                            final String orderId = jsonobj.optString("orderid");
                                            cmdLink = jsonobj.optString("cmdLink");
                                            // PayManager gets the link and order id before pay
                                            // receives the data string.
                                            PayManager.getInstance().init(cmdLink, orderId);
                                            PayManager.getInstance().pay(itemAdapter.getOuter().getActivity(), data, new IDHSDKCallback() {

                                                // Success reports code 0 and closes the dialog;
                                                // failure reports code 1 and keeps it open for
                                                // another attempt. Both branches send first argument
                                                // 2 whatever i was.
                                                public void onDHSDKResult(int i, int j, String s) {
                                                    if (j == 0) {
                                                        if (itemAdapter.getOuter().callback != null) {
                                                            itemAdapter.getOuter().callback.onDHSDKResult(2, 0, s);
                                                        }
                                                        itemAdapter.getOuter().dismissDialog();
                                                    } else {
                                                        if (itemAdapter.getOuter().callback != null) {
                                                            itemAdapter.getOuter().callback.onDHSDKResult(2, 1, s);
                                                        }
                                                    }
                                                }
                                            });
                                            break;
                                        case 2:
                                            itemAdapter.getOuter().callbackFail("already payed");
                                            break;
                                        case 3:
                                            itemAdapter.getOuter().callbackFail("invalid pay params");
                                            break;

                                        default:
                                            itemAdapter.getOuter().callbackFail("no result type defined");
                                            break;
                                    }
                                } catch (JSONException e) {
                                    new DHException(e).log();
                                    itemAdapter.getOuter().callbackFail(e.getLocalizedMessage());
                                }
                            }
                            // Transport failures are reported with the throwable, error number and
                            // message joined into one string.
                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                itemAdapter.getOuter().callbackFail("Throwable: " + t.toString() + ", errorNo: " + errorNo + ", strMsg: " + strMsg);
                            }
                        });
            }
        }
    }
}
