/*
 * Builds a centred dialog in one of three layouts, chosen by the mode passed to the constructor:
 * one button, two buttons, or two buttons plus a close image. Each constructor sets cancelling,
 * inflates the chosen layout at 11/12 of the display width, then looks up the title, content, top
 * background and button views. The public setters and getters act on those looked-up views, so
 * each works only with the views the chosen layout provides.
 */
package com.dh.m3g.tjl.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.m3g.tjl.util.UIHelper;
import com.dh.mengsanguoolex.R;

@Deprecated
public class DialogNotice extends Dialog {
    private Context context;
    private DialogNoticeMode mode = DialogNoticeMode.TwoBtn;

    private TextView dialog_text_title;
    private TextView dialog_text_content;
    private RelativeLayout dialog_top_bg;
    private Button btn01;
    private Button btn02;

    private ImageView btn_close_imv;

    public enum DialogNoticeMode {
        OneBtn, TwoBtn, TwoBtnAndClose
    }

    public DialogNotice(Context context, DialogNoticeMode mode, boolean isWantSetCancelable) {
        super(context, R.style.DialogWithTwoBtn);
        this.context = context;

        // One flag controls both back-key and touch-outside cancelling.
        setCanceledOnTouchOutside(isWantSetCancelable);
        setCancelable(isWantSetCancelable);

        switch (mode) {
            case OneBtn:
                setDialogViewWithLayout(R.layout.dialog_with_one_btn_layout);
                FindViewWithOneBtn();
                break;
            case TwoBtn:
                setDialogViewWithLayout(R.layout.dialog_with_two_btn_layout);
                FindViewWithTwoBtn();
                break;
            case TwoBtnAndClose:
                setDialogViewWithLayout(R.layout.dialog_with_two_btn_close_btn_layout);
                FindViewWithTwoBtnAndClose();
                break;
        }
    }

    public DialogNotice(Context context, DialogNoticeMode mode, int theme
            , boolean isWantSetCancelable) {
        super(context, theme);
        this.context = context;

        // Only touch-outside cancelling is set here; back-key cancelling keeps the Dialog default.
        setCanceledOnTouchOutside(isWantSetCancelable);

        switch (mode) {
            case OneBtn:
                setDialogViewWithLayout(R.layout.dialog_with_one_btn_layout);
                FindViewWithOneBtn();
                break;
            case TwoBtn:
                setDialogViewWithLayout(R.layout.dialog_with_two_btn_layout);
                FindViewWithTwoBtn();
                break;
            case TwoBtnAndClose:
                setDialogViewWithLayout(R.layout.dialog_with_two_btn_close_btn_layout);
                FindViewWithTwoBtnAndClose();
                break;
        }
    }

    private void setDialogViewWithLayout(int layoutResID) {
        // The layout is inflated with a null parent, so its root layout params are dropped, and
        // the window attributes below set the width.
        setContentView(LayoutInflater.from(context).inflate(layoutResID, null));
        getWindow().setGravity(Gravity.CENTER);

        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The width is 11/12 of the display width, for example 990 px on a 1080 px display; the
        // height keeps the window's own value.
        p.width = UIHelper.getDisplay(context).widthPixels * 11 / 12;
        getWindow().setAttributes(p);
    }

    void FindViewWithOneBtn() {
        // These IDs come from com.dh.paysdk.R; only the close image uses this app's R.
        // findViewById returns null for any ID missing from the inflated layout.
        btn01 = (Button) findViewById(com.dh.paysdk.R.id.dialog_btn01);
        dialog_top_bg = (RelativeLayout) findViewById(com.dh.paysdk.R.id.dialog_twobtn_top_bg);
        dialog_text_title = (TextView) findViewById(com.dh.paysdk.R.id.dialog_twobtn_title);
        dialog_text_content = (TextView) findViewById(com.dh.paysdk.R.id.dialog_twobtn_content);
    }

    void FindViewWithTwoBtn() {
        btn01 = (Button) findViewById(com.dh.paysdk.R.id.dialog_btn01);
        btn02 = (Button) findViewById(com.dh.paysdk.R.id.dialog_btn02);

        dialog_top_bg = (RelativeLayout) findViewById(com.dh.paysdk.R.id.dialog_twobtn_top_bg);
        dialog_text_title = (TextView) findViewById(com.dh.paysdk.R.id.dialog_twobtn_title);
        dialog_text_content = (TextView) findViewById(com.dh.paysdk.R.id.dialog_twobtn_content);
    }

    void FindViewWithTwoBtnAndClose() {
        btn01 = (Button) findViewById(com.dh.paysdk.R.id.dialog_btn01);
        btn02 = (Button) findViewById(com.dh.paysdk.R.id.dialog_btn02);
        dialog_top_bg = (RelativeLayout) findViewById(com.dh.paysdk.R.id.dialog_twobtn_top_bg);
        dialog_text_title = (TextView) findViewById(com.dh.paysdk.R.id.dialog_twobtn_title);
        dialog_text_content = (TextView) findViewById(com.dh.paysdk.R.id.dialog_twobtn_content);

        // Only this mode looks up the close image; the other modes leave btn_close_imv null, which
        // setBtnCloseListener checks for.
        btn_close_imv = (ImageView) findViewById(R.id.dialog_twobtn_close_imv);
    }

    public void closeDialog() {
        // Dismisses only while the dialog is showing, so repeated calls do nothing.
        if (isShowing())
            dismiss();
    }

    public void setTitlText(String text) {
        // The title view is used without a null check, unlike the top background in setTopBg.
        dialog_text_title.setText(text);
    }

    public void setContentText(String text) {
        dialog_text_content.setText(text);
    }

    public void setContentText(CharSequence text) {
        dialog_text_content.setText(text);
    }

    public void setTopBg(int resID) {
        if (null != dialog_top_bg) {
            dialog_top_bg.setBackgroundResource(resID);
        }
    }

    public Button getBtn01() {
        return btn01;
    }

    /**
     * btn02 is looked up only in the two-button modes. In OneBtn it stays null, and neither btn02
     * setter can be used.
     */
    public Button getBtn02() {
        return btn02;
    }

    public void setBtn01ClickListener(String label, View.OnClickListener onClickListener) {
        btn01.setText(label);
        btn01.setOnClickListener(onClickListener);
    }

    public void setBtn02ClickListener(String label, View.OnClickListener onClickListener) {
        btn02.setText(label);
        btn02.setOnClickListener(onClickListener);
    }

    public void setBtn01ClickListener(int resId, View.OnClickListener onClickListener) {
        btn01.setText(resId);
        btn01.setOnClickListener(onClickListener);
    }

    public void setBtn02ClickListener(int resId, View.OnClickListener onClickListener) {
        btn02.setText(resId);
        btn02.setOnClickListener(onClickListener);
    }

    public void setBtnCloseListener(View.OnClickListener onCloseClick) {
        // A null listener is ignored here rather than clearing one set earlier.
        if (null != btn_close_imv && null != onCloseClick) {
            btn_close_imv.setOnClickListener(onCloseClick);
        }
    }
}
