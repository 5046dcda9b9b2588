/*
 * Keeps a static stack of open activities that screens push and pop themselves. The app exits by
 * finishing all of them, then killing its background processes or its own process. The stack is
 * created on the first add, so every method checks it for null first.
 */
package com.dh.m3g.tjl.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.Stack;

/** The stack of open activities: screens add themselves, and the app closes them all to exit. */
public class AppManager {
    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        // There is no duplicate check. Adding the same activity twice stores it twice, and
        // removeActivity drops only the first occurrence.
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (activityStack != null) {
            activityStack.remove(activity);
        }
    }

    /** The activity added last, or null when none is open. */
    public Activity getCurrentActivity() {
        if (activityStack == null || activityStack.isEmpty()) {
            return null;
        }
        return activityStack.lastElement();
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            removeActivity(activity);
            // Skips finish for an activity that is already finishing, so a screen closing itself
            // is not finished twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        if (activityStack == null) {
            return;
        }
        for (Activity activity : activityStack) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop, not during it, so the loop never changes the stack it walks.
        activityStack.clear();
    }

    /** Closes every screen and the app's background work. */
    public void AppExit(Context context) {
        finishAllActivity();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Any exception, such as a SecurityException when the kill permission is missing, is
            // swallowed so that exit still completes.
            am.killBackgroundProcesses(context.getPackageName());
        } catch (Exception e) {
        }
    }

    /** Closes every screen and ends the process. */
    public void KillApp(Context context) {
        AppExit(context);
        // Runs after AppExit, so the screens are finished before the process goes away.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
