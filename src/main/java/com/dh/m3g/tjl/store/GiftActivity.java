/*
 * Shows one gift's details and lets the logged-in account claim a code for it. onCreate requests
 * the gift details and, when an account is logged in, also asks whether that account already holds
 * a code. The detail reply fills the views and reveals the content that findView hid. The query
 * and claim replies go through showCode, which swaps the claim button for the code panel.
 * mGiftInfo and mCodeInfo are set by these callbacks and later read by the open/download and copy
 * handlers. The claim button is disabled while a claim is pending and is re-enabled by several
 * reply codes.
 */
package com.dh.m3g.tjl.store;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.store.entities.CodeInfo;
import com.dh.m3g.tjl.store.entities.GiftInfo;
import com.dh.m3g.tjl.store.http.utils.HttpStoreHelper;
import com.dh.m3g.tjl.store.listener.LGetGiftDetailListener;
import com.dh.m3g.tjl.store.listener.LGetGiftListener;
import com.dh.m3g.tjl.store.listener.LQueryGiftListener;
import com.dh.m3g.tjl.store.utils.Utils;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.FileUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.mengsanguoolex.R;

import net.tsz.afinal.FinalBitmap;

public class GiftActivity extends BaseActivity {

    private ImageView floatImg;
    private TextView headTv;
    private View giftLayout;
    private View headLayout;
    private ImageView giftIcon;
    private TextView giftName;
    private TextView giftGetCount;
    private TextView giftContent;
    private TextView giftMethod;
    private TextView giftValidity;
    private Button getGiftBtn;
    private View getGiftLayout;
    private View giftCodeLayout;
    private TextView giftCode;
    private Button copyBtn;
    private Button gameBtn;
    /**
     * This is -1 when the intent carries no "giftid" extra. It is still sent to the server as
     * given.
     */
    private int giftId;

    private GiftInfo mGiftInfo;
    private CodeInfo mCodeInfo;

    /**
     * Fetched on the first copy and reused after that.
     */
    private ClipboardManager clipboardMgr;

    /**
     * This and serial are set only if an account is logged in during onCreate. Otherwise they stay
     * null, and a claim sends whatever they hold.
     */
    private String accountName;
    private String serial;

    private GetGiftListener getGiftListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_detail);
        giftId = getIntent().getIntExtra("giftid", -1);
        findView();

        HttpStoreHelper.getGiftDetail(this, giftId, new GetGiftDetailListener());

        // MData is initialized before the current account is read, so GetCurrLoginAccount works on
        // initialized data.
        if(MData.GetInstance().isRelease()){
            MData.GetInstance().Initialize(this);
        }

        AccountInfo account =  MData.GetInstance().GetCurrLoginAccount();
        if(account != null){
            accountName = account.mAccountName;
            serial = MData.GetInstance().GetSerialNumber();

            HttpStoreHelper.queryGift(this, giftId, accountName, serial, new QueryGiftListener());
        }
    }

    /**
     * When success is true and the code is non-empty, shows the code panel. The game button label
     * depends on whether the gift's package is installed, which needs mGiftInfo from the detail
     * reply. Otherwise the claim button is shown again and enabled only when success is false, so
     * showCode(true, "") leaves it disabled.
     */
    private void showCode(boolean success, String code){
        if(success && !TextUtils.isEmpty(code)){
            getGiftBtn.setVisibility(View.GONE);
            giftCodeLayout.setVisibility(View.VISIBLE);

            giftCode.setText(String.format(getString(R.string.gift_code), code));

            if(FileUtil.isInstallPackage(this, mGiftInfo.getApkname())){
                gameBtn.setText(R.string.open);
            } else{
                gameBtn.setText(R.string.down);
            }
        } else{
            giftCodeLayout.setVisibility(View.GONE);
            getGiftBtn.setVisibility(View.VISIBLE);
            boolean b = false;
            if(!success){
                b = true;
            }
            enableGetBtn(b);
        }
    }

    private void enableGetBtn(boolean enable){
        // The disabled state uses a plain background colour and also turns off clicks.
        getGiftBtn.setBackgroundResource(enable ? R.drawable.down_button_selector : R.color.main_bg);
        getGiftBtn.setClickable(enable);
    }

    private void findView(){
        ViewClickListener click = new ViewClickListener();
        ((Button) findViewById(R.id.header_back_btn)).setOnClickListener(click);
        headTv = (TextView) findViewById(R.id.header_context_tv);
        headTv.setText(R.string.gift_center);

        giftLayout = findViewById(R.id.linearLayout);
        headLayout = findViewById(R.id.detail_head);

        floatImg = (ImageView) findViewById(R.id.float_img);
        floatImg.setOnClickListener(click);

        giftIcon = (ImageView) findViewById(R.id.item_detail_icon);
        giftName = (TextView) findViewById(R.id.item_detail_name);
        giftGetCount = (TextView) findViewById(R.id.item_detail_count);
        giftContent = (TextView) findViewById(R.id.gift_content);
        giftMethod = (TextView) findViewById(R.id.gift_method);
        giftValidity = (TextView) findViewById(R.id.gift_validity);

        getGiftLayout = findViewById(R.id.get_gift_layout);
        getGiftBtn = (Button) findViewById(R.id.gift_detail_get);
        getGiftBtn.setOnClickListener(click);

        giftCodeLayout = findViewById(R.id.gift_code_layout);
        giftCodeLayout.setVisibility(View.GONE);
        giftCode = (TextView) findViewById(R.id.gift_code);
        copyBtn = (Button) findViewById(R.id.copy_code);
        copyBtn.setOnClickListener(click);

        gameBtn = (Button) findViewById(R.id.open_game);
        gameBtn.setOnClickListener(click);

        getGiftListener = new GetGiftListener();

        // Details and the claim area stay hidden until GetGiftDetailListener.OnSuccess calls
        // showContent(true).
        showContent(false);
    }

    private void showContent(boolean show){
        giftLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        getGiftLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * When the gift's package is installed, launches it. Otherwise opens AppItemActivity with the
     * download action, the package name in "memo" and a count of 1. Both paths finish this screen.
     */
    private void clickDownBtn(){
        if(FileUtil.isInstallPackage(this, mGiftInfo.getApkname())){
            FileUtil.openPackage(GiftActivity.this, mGiftInfo.getApkname());
            finish();
        } else{
            Intent intent = new Intent(this, AppItemActivity.class);
            intent.setAction("dianhun.action.down_app");
            intent.putExtra("memo", mGiftInfo.getApkname());
            intent.putExtra("count", 1);
            startActivity(intent);
            finish();
        }
    }

    private class ViewClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.header_back_btn:
                    finish();
                    break;
                case R.id.float_img:
                    clickDownBtn();
                    break;
                case R.id.gift_detail_get:
                    // When loginIfNeeded returns true, no request is sent and the button stays
                    // enabled.
                    if(CommonUtil.loginIfNeeded(GiftActivity.this)){
                        return;
                    }

                    // Disabled before the request so repeated taps cannot send a second claim
                    // before a reply re-enables the button.
                    enableGetBtn(false);
                    HttpStoreHelper.getGift(GiftActivity.this, giftId, accountName, serial, getGiftListener);
                    break;

                case R.id.open_game:
                    clickDownBtn();
                    break;

                case R.id.copy_code:
                    // mCodeInfo comes from the latest query or claim reply.
                    copyCode(mCodeInfo.getCdkey());
                    break;
            }
        }
    }

    private void copyCode(String code){
        if(clipboardMgr == null){
            clipboardMgr = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        }

        clipboardMgr.setText(code);
        UIHelper.ShowToast(this, R.string.copied);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The dialog is shown first, and then its window's content is replaced with the custom gift
     * layout. The close icon and both buttons only dismiss it. The copy button copies the code
     * through copyCode.
     */
    private void showDialog(String titleName, final String code) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_with_two_btn_close_btn_gift_layout);
        // A transparent window background leaves only the custom layout visible.
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(com.dh.paysdk.R.color.transparent)));

        TextView dialogTitle = ((TextView) window.findViewById(com.dh.paysdk.R.id.dialog_twobtn_title));
        dialogTitle.setText(titleName);
        TextView dialogContent = ((TextView) window.findViewById(R.id.dialog_gift_code));
        dialogContent.setText(String.format(getString(R.string.gift_code), code));

        Button copyBtn = (Button) window.findViewById(R.id.dialog_copy_code);
        ImageView imageButton = ((ImageView) window.findViewById(R.id.dialog_twobtn_close_imv));
        Button dialogBtn01 = ((Button) window.findViewById(com.dh.paysdk.R.id.dialog_btn01));
        Button dialogBtn02 = ((Button) window.findViewById(com.dh.paysdk.R.id.dialog_btn02));
        dialogBtn01.setText(R.string.cancel);
        dialogBtn02.setText(R.string.ok);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogBtn01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogBtn02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyCode(code);
            }
        });
    }

    private class GetGiftDetailListener extends LGetGiftDetailListener{
        @Override
        public void OnSuccess(GiftInfo info) {
            super.OnSuccess(info);
            mGiftInfo = info;
            headTv.setText(info.getGiftname());

            FinalBitmap finalBitmap = FinalBitmap.create(GiftActivity.this);
            // The floating download image appears only when the gift has a download URL and a
            // valid button image URL.
            if(!TextUtils.isEmpty(info.getDownurl()) && Utils.isImageUrl(info.getDownBtnUrl())){
                floatImg.setVisibility(View.VISIBLE);
                finalBitmap.display(floatImg, info.getDownBtnUrl());
            } else{
                floatImg.setVisibility(View.GONE);
            }
            if(Utils.isImageUrl(info.getBannerUrl())){
                // The banner image is drawn into the header layout view rather than into an
                // ImageView.
                finalBitmap.display(headLayout, info.getBannerUrl());
            }
            if(Utils.isImageUrl(info.getIconUrl())){
                finalBitmap.display(giftIcon, info.getIconUrl());
            }
            giftName.setText(info.getGiftname());
            giftGetCount.setText(String.format(getString(R.string.get_gift_count), info.getInitnum()));
            giftContent.setText(info.getGiftinfo());
            giftMethod.setText(info.getGiftuse());
            giftValidity.setText(info.getExlimit());
            showContent(true);
        }

        @Override
        public void OnFailure(int errorCode, String resultInfo) {
            super.OnFailure(errorCode, resultInfo);
        }
    }

    private class GetGiftListener extends LGetGiftListener{
        @Override
        public void OnSuccess(CodeInfo info) {
            super.OnSuccess(info);
            mCodeInfo = info;
            int resultCode = info.getResultCode();

            // Code 1 shows the new code and a success dialog. Code -1 shows the returned code with
            // the server's message. Codes -2 and -5 re-enable the claim button. Codes -3 and -4
            // only show a message and leave the button disabled. Code 88 and any unlisted code
            // re-enable the button and show server_busy.
            switch (resultCode){
                case 88:
                    enableGetBtn(true);
                    UIHelper.ShowToast(GiftActivity.this, R.string.server_busy);
                    break;
                case 1:
                    showCode(true, info.getCdkey());
                    showDialog(getString(R.string.dialog_gift_title_success), info.getCdkey());
                    break;
                case -1:
                    showCode(true, info.getCdkey());
                    UIHelper.ShowToast(GiftActivity.this, info.getResultInfo());
                    break;
                case -2:
                    enableGetBtn(true);
                    UIHelper.ShowToast(GiftActivity.this, info.getResultInfo());
                    break;
                case -3:
                    UIHelper.ShowToast(GiftActivity.this, info.getResultInfo());
                    break;
                case -4:
                    UIHelper.ShowToast(GiftActivity.this, info.getResultInfo());
                    break;
                case -5:
                    enableGetBtn(true);
                    break;
                default:
                    enableGetBtn(true);
                    UIHelper.ShowToast(GiftActivity.this, R.string.server_busy);
                    break;
            }
        }

        @Override
        public void OnFailure(int errorCode, String resultInfo) {
            super.OnFailure(errorCode, resultInfo);
            // On a request failure the button is re-enabled so the user can retry.
            enableGetBtn(true);

            UIHelper.ShowToast(GiftActivity.this, R.string.server_busy);
        }
    }

    private class QueryGiftListener extends LQueryGiftListener{
        @Override
        public void OnSuccess(CodeInfo info) {
            super.OnSuccess(info);
            CodeInfo mInfo = info;
            // The reply is stored whatever its code, so copy uses this cdkey until a claim reply
            // replaces it.
            mCodeInfo = mInfo;

            int resultCode = info.getResultCode();
            // Only -1 changes the screen, by showing the code the account already holds. Every
            // other code leaves the claim button as findView set it.
            switch (resultCode){
                case -1:
                    showCode(true, info.getCdkey());
                    break;
            }
        }

        @Override
        public void OnFailure(int errorCode, String resultInfo) {
            super.OnFailure(errorCode, resultInfo);
        }
    }
}
