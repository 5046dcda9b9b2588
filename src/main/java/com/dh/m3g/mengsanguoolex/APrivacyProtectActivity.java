/*
 * Shows a privacy menu of seven entries plus a return button. The binding class wires each view's
 * click to onClick, which either finishes the screen or opens PrivacyWebActivity through
 * jump2WebPage with a title and a web address.
 */
package com.dh.m3g.mengsanguoolex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseActivity;
import com.dh.mengsanguoolex.ui.PrivacyWebActivity;

/**
 * 隐私保护
 */
public class APrivacyProtectActivity extends BaseActivity {

    /**
     * Assigned by APrivacyProtectActivity_ViewBinding from privacy_protect_return, and set back to
     * null when that binding is unbound.
     */
    ImageView btnReturn;

    /**
     * Rows item_1 to item_7 are filled and cleared by the binding class the same way; onClick
     * matches on view ids, so these fields are never read here.
     */
    LinearLayout btnItem1;
    LinearLayout btnItem2;
    LinearLayout btnItem3;
    LinearLayout btnItem4;
    LinearLayout btnItem5;
    LinearLayout btnItem6;
    LinearLayout btnItem7;


    /**
     * Public because the binding's click listeners call it. It dispatches on the clicked view's
     * id, and an id with no case does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.privacy_protect_return:
                //返回
                finish();
                break;
            case R.id.item_1:
                //个人信息收集清单
                jump2WebPage("个人信息收集清单",
                        "https://passport.alpha.example/privacy/gameCollectInfo.html?appid=YOUR_APP_ID");
                break;
            case R.id.item_2:
                //个人信息第三方共享清单
                jump2WebPage("个人信息第三方共享清单",
                        "https://passport.alpha.example/privacy/gameThirdSdk.html?appid=YOUR_APP_ID");
                break;
            case R.id.item_3:
                //用户协议
                jump2WebPage("用户协议",
                        "https://passport.beta.example/xy.html");
                break;
            case R.id.item_4:
                //隐私政策
                jump2WebPage("隐私政策",
                        "https://passport.alpha.example/privacy/gamePrivacy.html?appid=YOUR_APP_ID");
                break;
            case R.id.item_5:
                //隐私政策（摘要）
                jump2WebPage("隐私政策（摘要）",
                        "https://passport.alpha.example/privacyAbstract/index.html?appid=YOUR_APP_ID");
                break;
            case R.id.item_6:
                //儿童隐私保护指引
                jump2WebPage("儿童隐私保护指引",
                        "https://passport.alpha.example/childrenPrivacy/YOUR_APP_ID.html");
                break;
            case R.id.item_7:
                //权限申请和使用说明
                jump2WebPage("权限申请和使用说明",
                        "https://passport.alpha.example/privacy/gamePermission.html?appid=YOUR_APP_ID");
                break;
        }
    }

    /**
     * Packs the page address under key "link" and the heading under key "title" in one Bundle, so
     * the receiving activity has to read those same keys.
     */
    private void jump2WebPage(String title, String link) {
        Intent intent = new Intent(this, PrivacyWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Layout resource handed to BaseActivity. It must contain privacy_protect_return and item_1 to
     * item_7, because the binding class looks each one up as required.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_protect;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }
}
