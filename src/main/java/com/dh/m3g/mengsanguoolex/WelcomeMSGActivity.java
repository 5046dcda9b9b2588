/*
 * Startup screen that either hands an incoming link straight to InformationWebView or shows a
 * launch ad before opening MainFrameActivity. On a normal start, initData reads the ad cached in
 * preferences and fetches the current ad on a background task; the result comes back through
 * handler, is cached if it changed, and drives initUi. initUi either schedules the main page after
 * 500 ms or shows the image and starts a LoadingRunable countdown thread, which the skip button,
 * the ad tap and the back key interrupt. On first install it also uploads device info on a raw
 * thread and sets a preference flag once the server answers with code 1.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.phoneinfo.PhoneInfomation;
import com.dh.m3g.sharepreferences.SettingPreference;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.tjl.app.AppManager;
import com.dh.m3g.util.KDUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.StringUtils;
import com.dh.m3g.util.SystemUtils;
import com.dh.mengsanguoolex.R;
import com.dh.pushsdk.DHPushSDKHelper;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeMSGActivity extends Activity {

    private static final String TAG = "WelcomeMSGActivity";

    /**
     * Message codes routed through handler, so work started on background threads finishes on the
     * main thread.
     */
    private static final int MSG_FIRST_UPLOAD = 1;
    private static final int MSG_GOTO_MAIN = 2;
    private static final int MSG_PRASE_LAUNCH_INFO = 3;

    /**
     * Built on the main thread by upLoadFirstLoginInfo and then read by the upload runnable, so it
     * must be fully assigned before that thread starts.
     */
    private String uploadUrl;
    private String windowsWebviewUrl = "";
    /**
     * Null whenever no countdown is running; each path that leaves the ad screen early interrupts
     * it and sets it back to null.
     */
    private Thread countDownThread = null;
    private LinearLayout llJumpClosePage;
    private TextView tvSecTime = null;
    /**
     * Countdown length in seconds; initUi replaces it with the ad's launch_time, falling back to
     * 3.
     */
    private int adTime = 3;
    // Launch ad info cached from the previous start
    private String cacheLaunchImg = null;
    /**
     * All three stay null when nothing is cached; initData fills them before the request starts,
     * so the fallback paths in the handler and praseLaunchInfo can use them.
     */
    private String cacheLaunchLink = null;
    private String cacheLaunchTime = null;

    private ImageView imgDefaultBg;
    /**
     * Set by the countdown thread after it has queued MSG_GOTO_MAIN, so its own final gotoHomePage
     * call does not open the main page a second time.
     */
    private boolean isGotoMain = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setContentView so the startup screen has no status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Opened from a desktop shortcut or an external link: go straight to the web view
        Intent intent = getIntent();
        if (intent != null) {
            Bundle b = intent.getExtras();
            // A "link" extra bypasses the launch screen entirely.
            if (b != null && b.containsKey("link")) {
                windowsWebviewUrl = b.getString("link");
                // Default title passed on when the caller gives no "title" extra.
                String title = "\u53e3\u888b\u68a6\u4e09\u56fd";
                if (b.containsKey("title")) {
                    title = b.getString("title");
                }
                M3GLOG.logI(WelcomeMSGActivity.class.getName(),
                        "\u684c\u9762\u5feb\u6377\u65b9\u5f0f\u6253\u5f00\u94fe\u63a5\uff1a" + windowsWebviewUrl, "cjj");
                // An empty link falls through to the ACTION_VIEW check and then to a normal
                // startup.
                if (windowsWebviewUrl.length() > 0) {
                    Intent intentAd = new Intent(WelcomeMSGActivity.this,
                            InformationWebView.class);
                    Bundle bundleInfo = new Bundle();
                    bundleInfo.putString("link", windowsWebviewUrl);
                    bundleInfo.putString("noShare", "noShare");
                    bundleInfo.putString("title", title);
                    bundleInfo.putString("from", "IsGamePage");
                    bundleInfo.putBoolean("isCanCollection", false);
                    intentAd.putExtras(bundleInfo);
                    WelcomeMSGActivity.this.startActivity(intentAd);
                    // Returning here skips the layout, the push setup and the device upload for
                    // this start.
                    return;
                }
            }

            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                try {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        String s = uri.toString();
                        // Decoding first turns an encoded fragment back into JSON text Gson can
                        // read.
                        s = StringUtils.StringURLDecoder(s);
                        // The JSON parameters follow the '#' of the URL
                        int pos = s.indexOf("#");
                        if (pos > 0) {
                            s = s.substring(pos + 1);
                            M3GLOG.logI(TAG, "\u63a5\u6536\u5230\u5916\u90e8\u4fe1\u606f\u6253\u5f00jsonUrl\uff1a" + s);
                            Gson gson = new Gson();
                            // Gson fills OpenWithWebView by matching JSON keys to its field names,
                            // so keys such as link, isFullScreen and showMoreBtn must match
                            // exactly.
                            OpenWithWebView openWithWebView = gson.fromJson(s,
                                    OpenWithWebView.class);
                            if (openWithWebView != null) {
                                String link = openWithWebView.getLink();
                                if (!link.isEmpty()) {

                                    Intent intentAd = new Intent(
                                            WelcomeMSGActivity.this,
                                            InformationWebView.class);
                                    Bundle bundleInfo = new Bundle();
                                    bundleInfo.putString("link", link);
                                    // The share and more button is hidden unless the JSON sets
                                    // showMoreBtn to true.
                                    if (!openWithWebView.isShowMoreBtn()) {
                                        bundleInfo.putString("noShare",
                                                "noShare");
                                    }
                                    if (openWithWebView.isIsFullScreen()) {
                                        bundleInfo.putBoolean("isFullScreen",
                                                true);
                                    } else {
                                        bundleInfo.putBoolean("isFullScreen",
                                                false);
                                    }
                                    intentAd.putExtras(bundleInfo);
                                    WelcomeMSGActivity.this
                                            .startActivity(intentAd);
                                    return;
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        setContentView(R.layout.activity_welcome);

        imgDefaultBg = (ImageView) findViewById(R.id.welcome_default_bg);

        initData();

        SettingPreference sharePreference = new SettingPreference();
        // The default of 1 keeps push enabled until the setting is saved as something other than
        // 1.
        boolean isOpenMsgPush = sharePreference.getInt(
                WelcomeMSGActivity.this,
                "setting_msg_push",
                1) == 1;
        if (isOpenMsgPush) {
            DHPushSDKHelper.getInstance().setSdkIsTest(
                    WelcomeMSGActivity.this, false);
            // App id and key of the push service
            DHPushSDKHelper.getInstance().setAppInfo(
                    WelcomeMSGActivity.this,
                    0,
                    "PUSH_APP_KEY");
            DHPushSDKHelper.getInstance().startTCPService(this);
        }
        // The upload repeats on every start until praseUpload records a successful reply.
        if (!isUploadPhoneInfo()) {
            upLoadFirstLoginInfo();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppManager.getInstance().addActivity(WelcomeMSGActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(WelcomeMSGActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Stopping the countdown first keeps it from also triggering the main page later.
            if (countDownThread != null && countDownThread.isAlive()) {
                countDownThread.interrupt();
                countDownThread = null;
            }
            gotoHomePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initData() {
        // Load the cached launch ad, then request the current one
        String cache_launch_img_json = UserInfoPreference.getStringNoLogin(
                this, "user_info", "launch_image_json");
        // Blank or missing cache leaves all three cache fields null.
        if (cache_launch_img_json != null
                && cache_launch_img_json.trim().length() > 0) {
            try {
                JSONObject json = new JSONObject(cache_launch_img_json);
                if (json.has("launch_img")) {
                    cacheLaunchImg = json.getString("launch_img");
                }

                if (json.has("launch_link")) {
                    cacheLaunchLink = json.getString("launch_link");
                }

                if (json.has("launch_time")) {
                    cacheLaunchTime = json.getString("launch_time");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // The request parameters come from NetResources.makeRequestParam for this device.
        String url = NetResources.M3G_LAUNCH_AD
                + NetResources.makeRequestParam(this);
        M3GLOG.logD(TAG, "\u542f\u52a8\u9875\u5e7f\u544aurl=" + url);
        GetJSONDataTask task = new GetJSONDataTask();
        task.setRequestUrl(url);
        task.setTaskCallBack(new TaskCallBack() {

            @Override
            public void callBackResult(String result) {
                // Posting to handler moves parsing and the UI work onto the main thread that
                // handler belongs to.
                Message message = new Message();
                message.what = MSG_PRASE_LAUNCH_INFO;
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
        task.start();

    }

    /**
     * Parses the launch ad info, caches it if it changed and shows it.
     *
     * @param result
     */
    private void praseLaunchInfo(String result) {
        String launch_img = null;
        String launch_link = null;
        String launch_time = null;
        try {
            JSONObject json = new JSONObject(result);
            // The response keys are read as "lauch_*", while the cache uses "launch_*"; a link is
            // read only when an image is present.
            if (json.has("lauch_img")) {
                launch_img = json.getString("lauch_img");
                if (json.has("lauch_link")) {
                    launch_link = json.getString("lauch_link");
                }

            }

            if (json.has("lauch_time")) {
                launch_time = json.getString("lauch_time");
            }

            // The cache is rewritten when any field present in the response differs; e.g. cached
            // image a.jpg and time 3 with a response of a.jpg and time 5 stores all three new
            // values. Fields absent from the response never trigger a write.
            if ((launch_img != null && !launch_img.equals(cacheLaunchImg))
                    || (launch_link != null && !launch_link
                            .equals(cacheLaunchLink))
                    || (launch_time != null && !launch_time
                            .equals(cacheLaunchTime))) {
                UserInfoPreference.putStringNoLogin(this, "user_info",
                        "launch_image_json", makeLauchImageInfoToJson(
                                launch_img, launch_link, launch_time));
            }

            // The request may finish after the activity is gone, so the UI is built only while it
            // still exists.
            if (!KDUtil.isActDestroy(this)) {
                initUi(launch_img, launch_link, launch_time);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            if (!KDUtil.isActDestroy(this)) {
                initUi(cacheLaunchImg, cacheLaunchLink, cacheLaunchTime);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void initUi(final String launch_img, final String launch_link,
            String launch_time) {
        // Without an image the main page opens after 500 ms and no countdown or skip button is set
        // up.
        if (launch_img != null && launch_img.length() > 0) {
            Glide.with(this).load(launch_img).centerCrop().into(imgDefaultBg);
            tvSecTime = (TextView) findViewById(R.id.welcome_jump_time_btn);
            llJumpClosePage = (LinearLayout) findViewById(R.id.welcome_close_box);
            llJumpClosePage.setVisibility(View.VISIBLE);
            llJumpClosePage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (countDownThread != null && countDownThread.isAlive()) {
                        countDownThread.interrupt();
                        countDownThread = null;
                    }
                    gotoHomePage();

                }
            });
            if (launch_time != null && launch_time.length() > 0) {
                // The value must be a decimal integer string, e.g. "5" gives a five-second
                // countdown.
                adTime = Integer.parseInt(launch_time);
            } else {
                adTime = 3;
            }
            // Tapping the ad opens its link
            imgDefaultBg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    gotoAdWebview(launch_link);

                }
            });

            // The countdown runs off the main thread and pushes each second's label back through
            // handler.
            countDownThread = new Thread(new LoadingRunable());
            countDownThread.start();
        } else {
            handler.sendEmptyMessageDelayed(MSG_GOTO_MAIN, 500);
        }

    }

    /**
     * Builds the JSON that caches the launch ad info.
     *
     * @param launchImg
     * @param launchLink
     * @param launchTime
     * @return
     */
    private String makeLauchImageInfoToJson(String launchImg,
            String launchLink, String launchTime) {
        // JSONObject.put with a null value stores no key, so null fields are absent from the cache
        // and initData leaves them null.
        JSONObject json = new JSONObject();
        String result = null;
        try {
            json.put("launch_img", launchImg);
            json.put("launch_link", launchLink);
            json.put("launch_time", launchTime);
            // Stays null if any put throws, which then stores null as the cached JSON.
            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Opens the ad link and stops the countdown.
     */
    public void gotoAdWebview(String link) {
        try {
            // An empty link opens nothing, but the countdown below is still stopped.
            if (link.length() > 0) {
                Intent intent = new Intent(WelcomeMSGActivity.this,
                        InformationWebView.class);
                Bundle bundle = new Bundle();
                bundle.putString("link", link);
                bundle.putString("noShare", "noShare");
                bundle.putString("from", "WelcomeMSGActivity");
                intent.putExtras(bundle);
                WelcomeMSGActivity.this.startActivity(intent);
            }
            if (countDownThread != null && countDownThread.isAlive()) {
                countDownThread.interrupt();
                countDownThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the main page.
     */
    public void gotoHomePage() {
        Intent intent = new Intent(WelcomeMSGActivity.this,
                MainFrameActivity.class);
        // CLEAR_TOP reuses an existing MainFrameActivity in the task and removes activities above
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        WelcomeMSGActivity.this.startActivity(intent);
    }

    private void upLoadFirstLoginInfo() {
        PhoneInfomation pi = new PhoneInfomation(this);

        Display display;
        display = this.getWindowManager().getDefaultDisplay();
        // Screen size in pixels, sent as the w and h parameters.
        int width = display.getWidth();
        int height = display.getHeight();

        PackageManager pm = this.getPackageManager();
        String av = null;
        try {
            // If the package lookup fails, av stays null and is appended as the text "null".
            av = pm.getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        uploadUrl = "https://api.example/index.php?c=mobile_interface&m=get_mobile_info&imei=";
        uploadUrl += pi.getIMEI();
        uploadUrl += "&os=andr";
        uploadUrl += "&w=" + width;
        uploadUrl += "&h=" + height;
        uploadUrl += "&ty=" + pi.getPhoneModel();
        uploadUrl += "&av=" + av;
        uploadUrl += "&sub=" + SystemUtils.getAppPublicChannel(this);
        uploadUrl += "&ov=" + pi.getOSVersion();
        uploadUrl += "&nt=" + pi.getNetworkType();
        // The key parameter is the Base64 encoding of a string combining the OS version and the
        // IMEI; Base64.DEFAULT may end it with a newline.
        String key = pi.getOSVersion() + "SALT" + pi.getIMEI();
        uploadUrl += "&key=" + new String(Base64.encode(key.getBytes(), Base64.DEFAULT));

        // Spaces anywhere in the URL, such as in a phone model name, become underscores so the GET
        // URL carries no spaces.
        uploadUrl = uploadUrl.replaceAll(" ", "_");
        M3GLOG.logD(WelcomeMSGActivity.class.getName(), "\u9996\u6b21\u5b89\u88c5\uff0c\u4e0a\u62a5\u53c2\u6570\uff1a"
                + uploadUrl, "zsy");
        new Thread(runnable).start();
    }

    /**
     * Whether the device info has already been uploaded.
     *
     * @return
     */
    public Boolean isUploadPhoneInfo() {
        SharedPreferences pref = getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install counts as not yet uploaded.
        return pref.getBoolean("app_upload_phone_info", false);
    }

    /**
     * Marks the device info as uploaded.
     */
    public void uploadPhoneInfoOk() {
        SharedPreferences pref = getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("app_upload_phone_info", true);
        // commit writes synchronously, so the flag is saved before the method returns.
        editor.commit();
    }

    /**
     * Created during activity construction on the main thread, so it is bound to the main looper
     * and its messages run on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            switch (msg.what) {
            case MSG_FIRST_UPLOAD:
                if (b != null) {
                    String result = b.getString("uploadPhoneInfo");
                    M3GLOG.logD(TAG, "\u9996\u6b21\u5b89\u88c5\uff0c\u4e0a\u62a5\u53c2\u6570\u8fd4\u56de\uff1a" + result);
                    praseUpload(result);
                }
                break;
            case MSG_GOTO_MAIN:
                gotoHomePage();
                break;
            case MSG_PRASE_LAUNCH_INFO:
                // The launch-ad callback always attaches a bundle, so the result key is read
                // directly.
                String result = b.getString("result");
                M3GLOG.logD(TAG, "\u6570\u636e\u8fd4\u56de\uff1a" + result);
                // A null or empty result means the request gave nothing usable.
                if (result == null || result.length() == 0) {
                    // No response: fall back to the cached launch ad
                    initUi(cacheLaunchImg, cacheLaunchLink, cacheLaunchTime);
                } else {
                    praseLaunchInfo(result);
                }
                break;
            default:
                break;
            }
        }

    };

    /**
     * Counts the ad time down and then opens the main page.
     */
    private class LoadingRunable implements Runnable {
        @Override
        public void run() {
            try {
                if (tvSecTime != null) {
                    // With adTime 3 it shows 3, waits a second, shows 2, waits, shows 1 and queues
                    // MSG_GOTO_MAIN at once, so the main page opens about two seconds after start.
                    for (int sec = adTime; sec > 0; sec--) {
                        final int tempSec = sec;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                tvSecTime.setText(tempSec + "");
                            }
                        });

                        // The last second sends the navigation message instead of sleeping again.
                        if (sec == 1) {
                            handler.sendEmptyMessage(MSG_GOTO_MAIN);
                            isGotoMain = true;

                        }
                        if (sec > 1) {
                            Thread.sleep(1000);
                        }
                    }
                } else {
                    // Without the countdown label it only waits 500 ms, then the check below opens
                    // the main page from this thread.
                    Thread.sleep(500);
                }
                // An interrupt during a sleep jumps to the catch, so an interrupted countdown
                // never reaches this navigation.
                if (!isGotoMain) {
                    gotoHomePage();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    // Uploads the device info on first install
    private Runnable runnable = new Runnable() {
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            String result = null;
            try {
                URL url = new URL(uploadUrl);
                conn = (HttpURLConnection) url.openConnection();
                // Limits only connecting; reading the body has no timeout set here.
                conn.setConnectTimeout(30000);
                conn.setRequestMethod("GET");
                conn.connect();
                is = conn.getInputStream();

                byte[] bt = new byte[10240];
                int n = 0;
                int len = 0;
                // Reads into the buffer at offset len; when 10240 bytes fill it, it grows to 20480
                // and reading continues where it stopped, so bodies of any length fit.
                while ((n = is.read(bt, len, bt.length - len)) != -1) {
                    len += n;
                    if (len == bt.length) {
                        bt = Arrays.copyOf(bt, len * 2);
                    }
                }

                // Bytes are decoded with the platform default charset.
                result = new String(bt, 0, len);
                is.close();
                is = null;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The stream is still open here only when an exception skipped the close above.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            // Null or empty replies are dropped, so the flag stays unset and the upload runs again
            // next launch.
            if (result != null) {
                if (result.length() != 0) {
                    Bundle b = new Bundle();
                    b.putString("uploadPhoneInfo", result);
                    Message msg = new Message();
                    msg.what = MSG_FIRST_UPLOAD;
                    msg.setData(b);
                    handler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * Parses the upload response and marks success.
     *
     * @param result
     */
    private void praseUpload(String result) {
        if (result != null) {
            if (result.length() != 0) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Only code 1 marks success; any other code, or a missing code, which throws
                    // JSONException, leaves the upload pending.
                    int code = json.getInt("code");
                    if (code == 1) {
                        uploadPhoneInfoOk();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Target type for the deep link fragment; Gson sets the private fields directly by name, and
     * fields absent from the JSON keep false or null.
     */
    private class OpenWithWebView {
        private String link;
        private boolean isFullScreen;
        private boolean showMoreBtn;
        private boolean landscape;
        private String state;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        /**
         * Getter name kept as is; the shown code reads the flag only through this method.
         */
        public boolean isIsFullScreen() {
            return isFullScreen;
        }

        public void setIsFullScreen(boolean isFullScreen) {
            this.isFullScreen = isFullScreen;
        }

        public boolean isShowMoreBtn() {
            return showMoreBtn;
        }

        public void setShowMoreBtn(boolean showMoreBtn) {
            this.showMoreBtn = showMoreBtn;
        }

        public boolean isLandscape() {
            return landscape;
        }

        public void setLandscape(boolean landscape) {
            this.landscape = landscape;
        }

    }

}
