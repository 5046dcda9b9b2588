/*
 * Shows a small popup menu with an add-friend item and a batch-delete item and forwards each tap
 * to a listener. The constructor inflates the layout, hooks both items to this class and sizes the
 * window to its content. The window takes focus, closes on an outside touch and has a transparent
 * background. Without a listener, taps do nothing.
 */
package com.dh.m3g.control;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dh.mengsanguoolex.R;

public class ContactPopWinMenu extends PopupWindow implements View.OnClickListener{
    private Context context;
    private View llAddFriend;
    private View llBatchDeleteFriend;
    public ContactPopWinMenu(Context context){
        super(context);
        this.context = context;
        initalize();
    }

    private void initalize(){
        View mMenuView = LayoutInflater.from(context).inflate(R.layout.popwin_contact_operation_menu, null);
        llAddFriend = mMenuView.findViewById(R.id.add_friend);
        llBatchDeleteFriend = mMenuView.findViewById(R.id.batch_delete_friend);
        llAddFriend.setOnClickListener(this);
        llBatchDeleteFriend.setOnClickListener(this);
        setContentView(mMenuView);
        initWindow();
    }

    private void initWindow(){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A fully transparent background, so only the inflated content shows.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
    }


    /**
     * Centers the popup horizontally under the anchor, using the content view's measured width.
     */
    public void showAtBottom(View parent) {
        // The content has not been laid out before showing, so an unconstrained measure supplies
        // its width. For example, an anchor 300 wide and content 200 wide give an x offset of 50,
        // and wider content gives a negative offset.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        getContentView().measure(spec, spec);
        showAsDropDown(parent, (parent.getWidth() - getContentView().getMeasuredWidth()) / 2, 0);
    }

    @Override
    public void onClick(View view) {
        // Views with other ids are ignored.
        switch (view.getId()){
            case R.id.add_friend:
                if(itemClickListner != null){
                    itemClickListner.onAddFriend();
                }
                break;
            case R.id.batch_delete_friend:
                if(itemClickListner != null){
                    itemClickListner.onBatchDeleteFriend();
                }
                break;
        }
    }

    /**
     * Optional; while null, item taps are dropped.
     */
    private ItemClickListner itemClickListner;

    public void setOnItemClickListener(ItemClickListner itemClickListner){
        this.itemClickListner = itemClickListner;
    }

    /**
     * One callback per menu item, each invoked on the UI thread from onClick.
     */
    public interface ItemClickListner{
        void onAddFriend();
        void onBatchDeleteFriend();
    }
}
