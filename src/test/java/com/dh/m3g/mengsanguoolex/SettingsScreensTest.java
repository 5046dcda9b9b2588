/*
 * Covers the settings page and the pages it opens: which rows start which activity, the confirm
 * dialogs for clearing the cache, exiting and deactivating the account, and how the notify-time
 * page changes the stored sound settings. Two helpers build a page through setup() from a plain
 * intent and read an int setting with -1 when it is absent. Signed-in state lives in the
 * application's preferences and database, so each test that needs it sets the login user and flag
 * itself before opening the page. Confirm dialogs are found as Robolectric's latest shown dialog
 * and answered through their positive button.
 */
package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dh.m3g.sharepreferences.SettingPreference;
import com.dh.mengsanguoolex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The settings page, opened from the "my" tab, and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * setup() runs the full start of the activity, so its layout and click listeners exist before
     * the test clicks anything.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * The -1 default lets a missing key fail an assertEquals against 0 or 1 instead of passing by
     * chance.
     */
    private static int setting(String key) {
        return new SettingPreference().getInt(RuntimeEnvironment.getApplication(), key, -1);
    }

    /** Signed out: no exit button; the update line names both networks; the rows open their pages. */
    @Test
    public void settingsShowTheStoredChoicesAndOpenTheirPages() {
        ASettingActivity activity = open(ASettingActivity.class);
        // With no sign-in set up, the exit button is expected to be gone.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_system_exit).getVisibility());
        assertEquals("2G/3G/4G /WIFI", ((TextView) activity.findViewById(R.id.lsetting_update_text_word)).getText().toString());
        // In a fresh run the sound box starts ticked.
        assertTrue(((CheckBox) activity.findViewById(R.id.setting_notify_sound)).isChecked());

        // getNextStartedActivity takes each started intent off Robolectric's queue, so each click
        // is checked against its own start in turn.
        activity.findViewById(R.id.setting_notify_time_setting).performClick();
        assertEquals(ASettingNotifyTimeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.lsetting_about).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.lsetting_feedback).performClick();
        assertEquals(AFeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Clearing the cache asks first; confirmed, it is cleared. */
    @Test
    public void clearingTheCacheIsConfirmedFirst() {
        ASettingActivity activity = open(ASettingActivity.class);
        activity.findViewById(R.id.lsetting_clear_cache).performClick();
        // The dialog that the click shows is the latest one Robolectric recorded.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要清除图片/网页缓存么？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The success toast is posted to the main looper, so the looper is idled before the latest
        // toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals("缓存清除成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isShowing());
    }

    /** "Never disturb" mutes sound and shock; the settings page then keeps the user's ticks apart from what is in force. */
    @Test
    public void neverDisturbMutesWhatTheSettingsTick() {
        ASettingNotifyTimeActivity time = open(ASettingNotifyTimeActivity.class);
        // On a fresh run the first option's mark is the visible one.
        assertEquals(View.VISIBLE, time.findViewById(R.id.setting_notify_time_iv1).getVisibility());
        // Choosing the "none" row moves the mark to the third option and stores 0 under
        // setting_sound.
        time.findViewById(R.id.settting_notify_time_ll_none).performClick();
        assertEquals(View.VISIBLE, time.findViewById(R.id.setting_notify_time_iv3).getVisibility());
        assertEquals(View.GONE, time.findViewById(R.id.setting_notify_time_iv1).getVisibility());
        assertEquals(0, setting("setting_sound"));

        ASettingActivity settings = open(ASettingActivity.class);
        CheckBox sound = settings.findViewById(R.id.setting_notify_sound);
        // The box still shows ticked after the mute, so it does not follow setting_sound.
        assertTrue(sound.isChecked());
        // Each click flips setting_sound_for_show between 0 and 1, while setting_sound stays 0 as
        // long as the mute is in force.
        sound.performClick();
        assertEquals(0, setting("setting_sound_for_show"));
        sound.performClick();
        assertEquals(1, setting("setting_sound_for_show"));
        assertEquals(0, setting("setting_sound"));

        time = open(ASettingNotifyTimeActivity.class);
        // Choosing the "close" row brings setting_sound back to 1.
        time.findViewById(R.id.settting_notify_time_ll_close).performClick();
        assertEquals(1, setting("setting_sound"));
    }

    /** Signed in, the exit asks first; confirmed, the account that the sign-in saved is deleted. */
    @Test
    public void exitDeletesTheSavedAccount() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Builds a signed-in state by hand: a login user on KDUserManager, the user written to the
        // local database, and the login flag set.
        com.dh.m3g.common.LoginInfo login = new com.dh.m3g.common.LoginInfo();
        login.setUid("30001");
        login.setUsername("zhao yun");
        com.dh.m3g.common.KDUserManager.loginUser = login;
        com.dh.m3g.common.User user = new com.dh.m3g.common.User();
        user.setUid("30001");
        user.setNick("Zhao Yun");
        // After this call the database must hold exactly one saved login entry, which the
        // confirmed exit is then expected to delete.
        com.dh.m3g.common.KDUserManager.fillManagerUserInfoSaveLocalDB(user, app);
        com.dh.m3g.database.BSDataBaseOperator saved = new com.dh.m3g.database.BSDataBaseOperator(app);
        assertEquals(1, saved.getLoginInfoList().size());
        // With the flag set, the exit button that the next click needs is expected to be shown.
        com.dh.m3g.sharepreferences.UserInfoPreference.setIsLogin(app, true);

        ASettingActivity activity = open(ASettingActivity.class);
        activity.findViewById(R.id.btn_system_exit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(saved.getLoginInfoList().isEmpty());
    }

    /** Marked signed in with no session object left, the confirmed exit still resets the friends' sync time for the next account. */
    @Test
    public void exitWithoutASessionResetsTheFriendsSyncTime() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // No login user object, yet the flag says signed in, so the exit runs without a session.
        com.dh.m3g.common.KDUserManager.loginUser = null;
        com.dh.m3g.sharepreferences.UserInfoPreference.setIsLogin(app, true);
        // Seeds a nonzero friends sync time, so a reset to 0 can be seen after the exit.
        com.dh.m3g.sharepreferences.UserInfoPreference.putLongNoLogin(app, "user_info_no_login", "key_friend_time_stamp", 1234L);

        ASettingActivity activity = open(ASettingActivity.class);
        activity.findViewById(R.id.btn_system_exit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(0L, com.dh.m3g.sharepreferences.UserInfoPreference.getLongNoLogin(app, "user_info_no_login", "key_friend_time_stamp"));
    }

    /** 注销账号, confirmed, signs the user out to the sign-in page, where that account's sign-in is refused afterwards. */
    @Test
    public void deactivatingTheAccountSignsOutAndItsSignInIsRefused() throws Exception {
        // ChatLink makes an account and signs it in; its uid, username and token are replayed
        // later into the sign-in callback.
        org.json.JSONObject account = com.dh.m3g.service.ChatLink.account("Ma Su");
        com.dh.m3g.service.ChatLink.signedIn(account);
        ASettingActivity settings = open(ASettingActivity.class);
        settings.findViewById(R.id.lsetting_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deactivation finishes later, so the test polls for the success toast before checking the
        // login flag.
        com.dh.m3g.service.ChatLink.await(() -> "注销成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(com.dh.m3g.sharepreferences.UserInfoPreference.isLogin(settings));

        // The page then starts the web sign-in activity, which is built from that same intent.
        Intent next = shadowOf(settings).getNextStartedActivity();
        com.dh.mengsanguoolex.ui.login.WebLoginActivity login = Robolectric.buildActivity(
                com.dh.mengsanguoolex.ui.login.WebLoginActivity.class, next).setup().get();
        // getView returns the platform WebView inside the X5WebView; its shadow records loads and
        // holds the WebViewClient.
        android.webkit.WebView web = ((com.dh.m3g.tencent.x5utils.X5WebView) login.findViewById(R.id.login_webView)).getView();
        // Waits until the page has loaded a URL, so its WebViewClient is in place before the
        // callback is fed to it.
        com.dh.m3g.service.ChatLink.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Feeds the client a callback URL with the deactivated account's uid, username and token,
        // as if the sign-in page had redirected there.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://auth.app.vendor.example/login.aspx?mod=callbackLogin&uid="
                + account.getString("uid") + "&username=" + account.getString("username") + "&token=" + account.getString("token") + "&vtjl=1&logintype=dh");
        // The refused sign-in must show the failure toast and leave the login flag false.
        com.dh.m3g.service.ChatLink.await(() -> "登录失败！请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(com.dh.m3g.sharepreferences.UserInfoPreference.isLogin(login));
    }

    /** The about page shows the app's version; the user agreement opens in the web page. */
    @Test
    public void aboutShowsTheVersionAndOpensTheAgreement() {
        AboutUsActivity activity = open(AboutUsActivity.class);
        assertEquals("Ver 7.7.0", ((TextView) activity.findViewById(R.id.about_us_version)).getText().toString());
        activity.findViewById(R.id.about_us_user_agreement).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InformationWebView.class.getName(), next.getComponent().getClassName());
        // The agreement's address is handed to the web page in the "link" extra.
        assertEquals("https://passport.game.example/xy.html", next.getStringExtra("link"));
    }
}
