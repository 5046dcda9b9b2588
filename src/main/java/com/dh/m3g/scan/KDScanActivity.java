/*
 * Runs a QR scanning screen: once the camera permission is granted it hosts a capture fragment
 * with torch and close buttons, and it can also decode a QR code from a picture picked in the
 * gallery once the storage permission is granted. Both the live scan and the picked picture end in
 * handleText. It sends account login or binding codes to QRResultActivity when the current account
 * matches and is bound, and web addresses to a web view or the system viewer. Plain text goes to
 * the web view with text extras. The activity finishes once a code has been routed; WeGame logins
 * and thrown exceptions leave it open.
 */
package com.dh.m3g.scan;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.main.HomeActivity;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.qr.QRResultActivity;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.manager.PermissionManager;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.gyf.immersionbar.ImmersionBar;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.ImageUtil;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class KDScanActivity extends FragmentActivity {
    private static final String TAG = "KDScanActivity";
    private CaptureFragment captureFragment;
    private ImageView ivLight;
    /**
     * Torch state, static and so shared by every instance of this activity; initView resets it to
     * false each time the scanner is built, so the first tap switches the light on.
     */
    public static boolean isOpen = false;
    /**
     * Set by handleText: true for codes that are not account codes, which are opened as links or
     * text, and false for account codes, which go to QRResultActivity.
     */
    private Boolean isComeFromKD = false;
    /**
     * Request code that onActivityResult matches to recognise the gallery pick started by
     * openLocalAlbum.
     */
    public static final int REQUEST_PHOTO = 1122;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kd_scan);
        ImmersionBar.with(this).fullScreen(true).transparentStatusBar().init();

        // Maps each requested permission to the rationale text PermissionManager shows; here it
        // explains that the camera is needed for scanning.
        Map<String, String> permissionTextMap = new HashMap<String, String>();
        permissionTextMap.put(Manifest.permission.CAMERA, "● 相机\n为了您可以正常使用扫一扫，我们会申请您的相机权限\n");
        PermissionManager.getInstance().makePermissionRequest(this, new RxPermissions(this),
                new String[]{Manifest.permission.CAMERA}, permissionTextMap, new PermissionManager.OnCheckListener() {
            @Override
            public void onCheckPass() {
                KDLog.i(TAG, "初始化:: 相机权限 -> 通过");
                // The scanner UI is built only after the camera permission passes; both dialog
                // outcomes close the activity, so initView never runs without it.
                initView();
            }

            @Override
            public void onDialogSetting() {
                KDLog.i(TAG, "初始化:: 相机权限 -> 设置");
                finish();
            }

            @Override
            public void onDialogCancel() {
                KDLog.i(TAG, "初始化:: 相机权限 -> 取消");
                finish();
            }
        });
    }

    /**
     * @return void
     * @Title: initView
     * @Description: 初始化二维码控件
     */
    private void initView() {
        // A new fragment is built on each call, and the custom camera layout is passed as its
        // arguments before the commit below, while it is not yet attached.
        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.custom_scan_camera);

        /**
         * 扫描结果回调
         */
        captureFragment.setAnalyzeCallback(analyzeCallback);
        // replace() swaps out any fragment already in fl_container instead of stacking a second
        // one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, captureFragment).commit();

        ivLight = (ImageView) findViewById(R.id.ivLight);
        isOpen = false;

        ivLight.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips the torch through CodeUtils and swaps the icon to match, keyed on the static
            // isOpen flag.
            if (!isOpen) {
                CodeUtils.isLightEnable(true);
                isOpen = true;
                ivLight.setBackgroundResource(R.drawable.ic_scan_light_on);
            } else {
                CodeUtils.isLightEnable(false);
                isOpen = false;
                ivLight.setBackgroundResource(R.drawable.ic_scan_light_off);
            }
        }
        });

        /**
         * 关闭
         */
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
        });

        /**
         * 相册
         */
        findViewById(R.id.ivPhoto).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Storage permission is asked on every tap; unlike the camera case, a refusal only
            // logs and leaves the scanner running.
            Map<String, String> permissionTextMap = new HashMap<String, String>();
            permissionTextMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "● 存储\n为了您可以在本地相册选取您想要扫描的图片，我们会申请您的存储权限\n");
            PermissionManager.getInstance().makePermissionRequest(KDScanActivity.this, new RxPermissions(KDScanActivity.this),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionTextMap, new PermissionManager.OnCheckListener() {
                @Override
                public void onCheckPass() {
                    KDLog.i(TAG, "本地图册点击:: 存储权限 -> 通过");
                    openLocalAlbum();
                }

                @Override
                public void onDialogSetting() {
                    KDLog.i(TAG, "本地图册点击:: 存储权限 -> 设置");
                }

                @Override
                public void onDialogCancel() {
                    KDLog.i(TAG, "本地图册点击:: 存储权限 -> 取消");
                }
            });
        }
        });
    }

    /**
     * 打开本地图册
     */
    private void openLocalAlbum() {
        KDLog.i(TAG, "openLocalAlbum: 打开本地相册");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The picked image comes back to onActivityResult under REQUEST_PHOTO.
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    /**
     * 扫描结果处理
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
    @Override
    public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
        // Live-scan results go through the same handleText as gallery results.
        M3GLOG.logI(TAG, "解析结果--扫码::" + result);
        handleText(result);
    }

    @Override
    public void onAnalyzeFailed() {
        // A failed decode only shows a toast and keeps the scanner open.
        M3GLOG.logE(TAG, "解析失败！--扫码");
        Toast.makeText(KDScanActivity.this, "解析二维码失败!", Toast.LENGTH_LONG).show();
    }
    };

    /**
     * @param text :二维码信息
     * @return void
     * @Title: HandleText
     * @Description: 处理二维码信息
     */
    private void handleText(String text) {
        try {
            M3GLOG.logI(TAG, "处理扫描结果:" + text);
            // Account codes need a logged-in account that matches the KD user and is bound: a
            // WeGame login gets a toast and stays on the scanner, and a missing, mismatched or
            // unbound account is sent to HomeActivity instead of QRResultActivity.
            if (isAccountQrCode(text)) {
                if (UserInfoPreference.isWeGameLogin(KDScanActivity.this)) {//wegame 扫码
                    KDToast.showToast(this, "WeGame账号不支持扫码登录！");
                    return;
                }
                AccountInfo accountInfo = MData.GetInstance().GetCurrLoginAccount();
                if (checkKdUid(accountInfo) && CommonUtil.isBindOrNot(accountInfo)) {//KD已登录且已绑定
                    isComeFromKD = false;
                } else {
                    // finish() and return skip the link handling below.
                    startActivity(new Intent(KDScanActivity.this, HomeActivity.class));
                    finish();
                    return;
                }
            } else {//跳浏览器跳转
                isComeFromKD = true;
            }
            if (isComeFromKD) {
                Uri uri = Uri.parse(text);
                if (text.startsWith("http://") || text.startsWith("https://")) {//网址
                    if (text.endsWith(".apk") || text.endsWith(".jpg") || text.endsWith(".jpeg") || text.endsWith(".png") || text.endsWith(".gif") || text.endsWith(".bmp")) {
                        //如果是下载XXX结尾的文件
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        startActivity(intent);
                    } else {
                        //如果是网址
                        Intent intent = new Intent(KDScanActivity.this, InformationWebView.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("link", uri.toString());
                        bundle.putString("comeFromScanning", "comeFromScanning");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {//文字
                    // Plain text still travels in the link extra, marked by the title and isText
                    // extras.
                    Intent intent = new Intent(KDScanActivity.this, InformationWebView.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("link", uri.toString());
                    bundle.putString("title", "扫描结果");
                    bundle.putString("comeFromScanning", "comeFromScanning");
                    bundle.putString("isText", "isText");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(KDScanActivity.this, QRResultActivity.class);
                intent.putExtra("qr_url", text);
                startActivity(intent);
            }
            // Reached for every routed code; the WeGame and HomeActivity branches have already
            // returned.
            finish();
        } catch (Exception e) {
            // Any exception, e.g. from starting an activity, is only logged and leaves the scanner
            // open.
            e.printStackTrace();
            M3GLOG.logI(TAG, "处理扫描结果error:" + e.toString());
        }
    }

    private static boolean isAccountQrCode(String text) {
        Uri uri = Uri.parse(text.trim());
        if (uri.getScheme() == null) {
            uri = Uri.parse("http://" + text.trim());
        }
        String host = uri.getHost();
        String path = uri.getPath();
        // Opaque URIs such as mailto:x have no host and end here as non-account codes.
        if (host == null || path == null) {
            return false;
        }
        // Only the host is lowercased and the path is compared as written, so bind.qr.example/QR/
        // does not match; the login prefix has no trailing slash and also accepts paths like /qrx,
        // while the bind prefix needs /qr/.
        String target = host.toLowerCase(Locale.ROOT) + path;
        return target.startsWith("login.qr.example/qr") || target.startsWith("bind.qr.example/qr/");
    }

    /**
     * @param accountInfo
     * @return boolean
     * @Title: checkKdUid
     * @Description: 判断KD账号
     */
    private boolean checkKdUid(AccountInfo accountInfo) {
        // A zero account ID or a missing KD user or uid counts as not logged in.
        if (accountInfo == null || accountInfo.mAccountID == 0 || KDUserManager.user == null || KDUserManager.user.getUid() == null) {
            return false;
        }
        // The numeric ID is compared as its decimal string, e.g. 12345 against uid "12345".
        String currentID = accountInfo.mAccountID + "";
        return KDUserManager.user.getUid().equals(currentID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        KDLog.i(TAG, "onActivityResult() -> requestCode = " + requestCode + " ,resultCode = " + resultCode);
        // Only the gallery request that returns data is handled; resultCode is not consulted.
        if (requestCode == REQUEST_PHOTO && data != null) {
            Uri uri = data.getData();
            try {
                // ImageUtil turns the content URI into a file path before decoding; anything
                // thrown there or in decoding is only printed, with no toast.
                CodeUtils.analyzeBitmap(ImageUtil.getImageAbsolutePath(this, uri), new CodeUtils.AnalyzeCallback() {
                    @Override
                    public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                        M3GLOG.logI(TAG, "解析结果--本地图片::" + result);
                        // Gallery results follow the same routing as the live scan.
                        handleText(result);
                    }

                    @Override
                    public void onAnalyzeFailed() {
                        M3GLOG.logE(TAG, "解析失败！--本地图片");
                        Toast.makeText(KDScanActivity.this, "解析二维码失败!", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
