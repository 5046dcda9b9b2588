/*
 * Base activity that registers each instance with AppManager on create and removes it on destroy,
 * so the shared manager can finish every tracked activity when Home is pressed or the app exits.
 * The Back key obeys the allowDestroy flag, which subclasses can set. When a permission request
 * with code 0 returns and verifyPermissions rejects the results, it builds a notice dialog that
 * lists the missing phone and storage permissions. Its close button kills the app, and its second
 * button either opens the app's system settings page and exits, or requests the missing
 * permissions again with code 0, which brings the result back into the same handler.
 */
package com.dh.m3g.tjl.widget;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.app.AppManager;
import com.dh.m3g.tjl.util.PermissionUtil;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;

/**
 * <p>
 * 封装基础类功能,功能包含退出系统等
 * </p>
 */
public class BaseActivity extends AbstractBaseActivity {

    /**
     * 是否允许全屏
     */
    private boolean allowFullScreen = true;

    /**
     * 是否允许退出系统
     */
    private boolean allowDestroy = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //允许全屏
        allowFullScreen = true;
        //添加到Activity栈中
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //从Activity栈中移除
        AppManager.getInstance().finishActivity(this);
        // System.gc is only a hint to the runtime; the catch logs any exception so it cannot
        // escape onDestroy.
        try {
            System.gc();
        } catch (Exception e) {
            Log.e("gc fail -- >>  " + e.getMessage());
        }
    }

    /**
     * 描述: 是否允许全屏<br/>
     * 返回: boolean<br/>
     */
    public boolean isAllowFullScreen() {
        // onCreate resets allowFullScreen to true, so a value set before creation is overwritten.
        return allowFullScreen;
    }

    /**
     * 描述: 设置是否允许全屏<br/>
     * 参数: @param allowFullScreen
     * 返回: void<br/>
     */
    public void setAllowFullScreen(boolean allowFullScreen) {
        this.allowFullScreen = allowFullScreen;
    }

    /**
     * 描述: 设置允许退出<br/>
     * 参数: @param allowDestroy
     * 返回: void<br/>
     */
    public void setAllowDestroy(boolean allowDestroy) {
        // When this is false, onKeyDown swallows Back key presses.
        this.allowDestroy = allowDestroy;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for Back skips super.onKeyDown, so the default Back handling never
        // starts and the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 不允许返回键返回时阻止并返回
            if (!allowDestroy)
                return false;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            // 按home键时关掉所有activity
            AppManager.getInstance().finishAllActivity();
        }
        // Home still reaches the superclass after all activities have been finished.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty results array means the request was interrupted, so no dialog is shown.
        if (grantResults.length == 0) {
            return;
        }
        // Only request code 0 is handled here; other codes fall through with no action.
        if (requestCode == 0) {
            if (!PermissionUtil.verifyPermissions(grantResults)) {
                String permission_error = "权限设置路径: 系统设置->应用->口袋梦三国->权限;\n\n";
                ArrayList<String> basicPermission = new ArrayList<>();
                boolean allowShowPermissionRationasePhone = false;
                // Each missing permission group adds a line to the message and adds its
                // permissions to the list used for a new request.
                if (!PermissionUtil.hasSelfPermission(BaseActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                    permission_error += "电话权限: 保证统军令正常运行, 维护账号安全;\n\n";
                    basicPermission.add(Manifest.permission.READ_PHONE_STATE);
                    // After a denial, a false rationale result means the system will no longer
                    // prompt, so only the settings page can grant it.
                    allowShowPermissionRationasePhone = !PermissionUtil.shouldShowPermissionRational(BaseActivity.this, Manifest.permission.READ_PHONE_STATE);
                }
                boolean allowShowPermissionRationaseStorage = false;
                // Storage counts as missing if either read or write is absent, and both are then
                // requested together.
                if (!PermissionUtil.hasSelfPermission(BaseActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        || !PermissionUtil.hasSelfPermission(BaseActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permission_error += "存储权限: 存储软件以及账户信息;\n\n";
                    basicPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    basicPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // This flag is true unless the system would show a rationale for both storage
                    // permissions.
                    allowShowPermissionRationaseStorage = !(PermissionUtil.shouldShowPermissionRational(BaseActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            && PermissionUtil.shouldShowPermissionRational(BaseActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE));
                }

                final DialogNotice dialogNotice = new DialogNotice(BaseActivity.this, DialogNotice.DialogNoticeMode.TwoBtn, false);
                dialogNotice.setTitlText(getString(R.string.permission_warning));
                dialogNotice.setContentText(getString(R.string.permission_null_crash) + permission_error);
                dialogNotice.setBtn01ClickListener(R.string.close, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogNotice.closeDialog();
                        // Close kills the whole app instead of only dismissing the dialog.
                        AppManager.getInstance().KillApp(getApplicationContext());
                    }
                });
                // The anonymous listener below needs a final reference to capture this list.
                final ArrayList<String> finalBasicPermission = basicPermission;

                // 用户已拒绝且不再提示时只能去系统设置中开启
                if (allowShowPermissionRationasePhone || allowShowPermissionRationaseStorage) {
                    dialogNotice.setBtn02ClickListener(R.string.setting, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The package: URI opens the details page for this app's own package.
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                            dialogNotice.closeDialog();
                            // The app exits right after the settings page is launched.
                            AppManager.getInstance().AppExit(getApplicationContext());
                        }
                    });
                } else {
                    dialogNotice.setBtn02ClickListener(R.string.next_step, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Requesting again with code 0 routes the result back into this
                            // method, so the dialog reappears while any permission is still
                            // denied.
                            PermissionUtil.requestPermissions(BaseActivity.this, finalBasicPermission.toArray(new String[finalBasicPermission.size()]), 0);
                            dialogNotice.closeDialog();
                        }
                    });
                }
                dialogNotice.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
