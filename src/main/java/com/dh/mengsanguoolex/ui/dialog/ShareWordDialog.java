/*
 * Shows a centered dialog with a nickname, an image and text taken from a share response, and
 * opens the response's link in the in-app web view when the image is tapped. onCreate sets the
 * layout, binds the view fields, sizes the window and then fills the views, so initUI depends on
 * binding having assigned the fields first.
 */
package com.dh.mengsanguoolex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.net.ShareWordResp;
import com.dh.mengsanguoolex.manager.ActivityManager;

public class ShareWordDialog extends Dialog {

    private Context mContext;
    private ShareWordResp mWordResp;

    TextView tvTitle;
    ImageView ivIcon;
    TextView tvContent;
    ImageView ivClose;

    public ShareWordDialog(Context context, ShareWordResp wordResp) {
        super(context, R.style.KDM3G_Dialog_dark);
        mContext = context;
        this.mWordResp = wordResp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_word);
        // Binding must follow setContentView, because the fields are looked up in the inflated
        // layout. It must also come before initUI, which dereferences those fields.
        ButterKnife.bind(this);

        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog is 80% of the screen width, for example 864 px on a 1080 px wide display. The
        // transparent window background leaves only the layout visible.
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
        window.setAttributes(params);

        window.setGravity(Gravity.CENTER);

        this.setCanceledOnTouchOutside(false);

        initUI();
    }

    private void initUI() {
        // With no response, the views keep their layout defaults and no click listeners are set.
        // Because tapping outside is disabled, only the back key can then close the dialog.
        if (mWordResp == null) return;

        String title = mWordResp.getNick();
        String imgUrl = mWordResp.getImag();
        String content = mWordResp.getContent();
        final String url = mWordResp.getLink();
        tvTitle.setText(title);
        tvContent.setText(content);
        Glide.with(mContext).load(imgUrl)
                .fitCenter()
                .placeholder(R.drawable.ic_img_loading)
                .error(R.drawable.ic_img_loading_failure)
                .into(ivIcon);

        ivClose.setOnClickListener(v -> ShareWordDialog.this.dismiss());

        ivIcon.setOnClickListener(v -> {

            ActivityManager.getInstance().dealLogUpload();

            Intent intent = new Intent(mContext, InformationWebView.class);
            Bundle bundle = new Bundle();
            bundle.putString("link", url);
            intent.putExtras(bundle);
            mContext.startActivity(intent);

            ShareWordDialog.this.dismiss();
        });
    }
}
