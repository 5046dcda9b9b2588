package com.dh.m3g.mengsanguoolex;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseActivity;

import java.util.Calendar;

public class AboutUsActivity extends BaseActivity {

    private TextView verTxt;
    private TextView copyRight;
    private TextView uaTxt;
    private TextView paTxt;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        copyRight = findViewById(R.id.copy_right);
        //获取当前年份
        Calendar date = Calendar.getInstance();
        String year = String.valueOf(date.get(Calendar.YEAR));
        copyRight.setText("Copyright ©" + year);

        findViewById(R.id.about_return).setOnClickListener(view -> goBack());

        uaTxt = findViewById(R.id.about_us_user_agreement);
        // InformationWebView reads the page address from the "link" key of the extras bundle, and
        // both agreement entries use that same key.
        uaTxt.setOnClickListener(view -> {
            final Intent intent = new Intent(this, InformationWebView.class);
            final Bundle bundle = new Bundle();
            bundle.putString("link", "https://passport.game.example/xy.html");
            intent.putExtras(bundle);
            startActivity(intent);
        });
        // Same pattern as the user agreement entry, with only the address changed.
        paTxt = findViewById(R.id.about_us_privacy_agreement);
        paTxt.setOnClickListener(view -> {
            final Intent intent = new Intent(this, InformationWebView.class);
            final Bundle bundle = new Bundle();
            bundle.putString("link", "https://passport.game.example/privacy/1145588548.html");
            intent.putExtras(bundle);
            startActivity(intent);
        });

        verTxt = findViewById(R.id.about_us_version);
        PackageManager packageManager = getPackageManager();
        String versionName = "";
        // Looks up this app's own package to get its version name; if the lookup throws
        // NameNotFoundException, the label shows only "Ver " followed by an empty name.
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
            e.printStackTrace();
        }
        verTxt.setText("Ver " + versionName);
    }

    /**
     * 返回按钮的点击事件，点击后关闭当前activity
     */
    private void goBack() {
        finish();
    }
}
