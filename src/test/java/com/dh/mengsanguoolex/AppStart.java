package com.dh.mengsanguoolex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): the launcher activity that the manifest names, the disclaimer and the
 * welcome screen as the code goes through them, sign-in at the stand-in passport, then the main screen;
 * prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        if (launchers.isEmpty()) throw new AssertionError("no launcher activity in the manifest");
        launch.setClassName(app, launchers.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Class.forName(launchers.get(0).activityInfo.name);
        } catch (ClassNotFoundException e) {
            System.out.println("== launcher " + launchers.get(0).activityInfo.name + " is not in the build yet (pom.xml keeps it out)");
            return;
        }

        Intent next = throughWelcome(launch);
        if (next.getComponent().getClassName().endsWith(".WebLoginActivity")) {
            Activity login = open(next);
            while (shadowOf(app).getNextStartedService() != null) { } // started before the sign-in
            signIn(login);
            runStartedService(300);
            next = nextStarted(login, 300);
            if (next == null) {
                // signed in, but the chat server's answer that opens the main screen did not come:
                // the next start goes to the main screen, as the welcome screen decides
                System.out.println("== signed in; the app starts again");
                next = throughWelcome(launch);
            }
        }
        print(next.getComponent().getShortClassName(), open(next).getWindow().getDecorView());
    }

    /** The launcher, its disclaimer on the first start, and the welcome screen, up to the screen it opens. */
    private Intent throughWelcome(Intent launch) throws Exception {
        Activity welcome = open(launch);
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        if (disclaimer != null && disclaimer.isShowing() && disclaimer.findViewById(id("tv_yes")) != null) {
            print("disclaimer", disclaimer.getWindow().getDecorView());
            disclaimer.getWindow().getDecorView().findViewById(id("tv_yes")).performClick();
        }
        Intent next = nextStarted(welcome, 600);
        if (next == null) throw new AssertionError("the welcome screen started no screen");
        return next;
    }

    /** Signs in as a user does on the passport's page: the account is made first, on its register page. */
    private void signIn(Activity login) throws Exception {
        String user = "player" + System.nanoTime() % 100000, password = "secret";
        post("http://passport.game.example/register.aspx", "username=" + user + "&password=" + password);
        // the login page that the screen opened in its web view
        View web = findByClass(login.getWindow().getDecorView(), android.webkit.WebView.class);
        String page = null;
        for (int i = 0; i < 300 && page == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            page = shadowOf((android.webkit.WebView) web).getLastLoadedUrl();
            if (page == null) Thread.sleep(50);
        }
        print("sign-in page " + page, login.getWindow().getDecorView());
        Matcher token = Pattern.compile("token=([^&]+)").matcher(page);
        if (!token.find()) throw new AssertionError("no page token in " + page);
        String answer = post("http://passport.game.example/login_m.aspx?token=" + token.group(1),
                "username=" + user + "&password=" + password);
        Matcher callback = Pattern.compile("href=\"([^\"]+)\"").matcher(answer);
        if (!callback.find()) throw new AssertionError("sign-in refused: " + answer);
        // the browser goes on to the callback address, which the screen's client takes
        shadowOf((android.webkit.WebView) web).getWebViewClient()
                .shouldOverrideUrlLoading((android.webkit.WebView) web, callback.group(1));
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(type.getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    /** Lets the main thread and the app's own threads run until the activity starts the next screen (or null). */
    private Intent nextStarted(Activity from, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
            Thread.sleep(20);
        }
        return null;
    }

    /** Runs the service the sign-in starts (the chat connection) as the system would; Robolectric only records it. */
    private void runStartedService(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent s = shadowOf(app).getNextStartedService();
            if (s != null && s.getComponent() != null) {
                Class<? extends android.app.Service> type = Class.forName(s.getComponent().getClassName()).asSubclass(android.app.Service.class);
                Robolectric.buildService(type, s).create().startCommand(0, 1);
                System.out.println("== service " + type.getSimpleName());
                return;
            }
            Thread.sleep(20);
        }
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private static void print(String title, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + title);
        for (String t : texts) System.out.println("   " + t);
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static View findByClass(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findByClass(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return b.toString(StandardCharsets.UTF_8);
        }
    }
}
