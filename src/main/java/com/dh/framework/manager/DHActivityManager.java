/*
 * Passes Activity lifecycle callbacks on to registered ActivityLifeCycle listeners. The host
 * forwards each event to the matching static method, which calls every listener in the order they
 * registered. The listener list is static and shared by all activities.
 */
package com.dh.framework.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : activity生命周期管理类，进行生命周期监听管理
 */
public class DHActivityManager {

    /**
     * The dispatch methods loop over this list with an enhanced for, so a listener must not
     * register or unregister during a dispatch, or ConcurrentModificationException is thrown.
     */
    private static List<ActivityLifeCycle> lives = new ArrayList<>();

    /**
     * Duplicates are found with equals, so registering the same listener twice keeps one entry.
     * The activity argument is not consulted.
     */
    public static void register(Activity activity, ActivityLifeCycle life)
    {
        if (!lives.contains(life))
            lives.add(life);
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    public static void unRegister(Activity activity, ActivityLifeCycle life)
    {
        if (lives.contains(life))
            lives.remove(life);
    }
    
    public static void onCreate(Activity activity)
    {
        // The size check only skips the loop when the list is empty. Here and in each sibling
        // method, listeners run in registration order.
        if (lives.size() > 0)
        {
            for (ActivityLifeCycle live : lives)
                live.onCreate(activity);
        }
    }
    
    public static void onStart(Activity activity)
    {
        if (lives.size() > 0)
        {
            for (ActivityLifeCycle live : lives)
                live.onStart(activity);
        }
    }
    
    public static void onResume(Activity activity)
    {
        if (lives.size() > 0)
        {
            for (ActivityLifeCycle live : lives)
                live.onResume(activity);
        }
    }

    public static void onRestart(Activity activity)
    {
        if (lives.size() > 0)
        {
            for (ActivityLifeCycle live : lives)
                live.onRestart(activity);
        }
    }
    
    public static void onPause(Activity activity)
    {
        if (lives.size() > 0)
        {
            for (ActivityLifeCycle live : lives)
                live.onPause(activity);
        }
    }

    public static void onStop(Activity activity)
    {
        if (lives.size() > 0)
        {
            for (ActivityLifeCycle live : lives)
                live.onStop(activity);
        }
    }
    
    public static void onDestroy(Activity activity)
    {
        if (lives.size() > 0)
        {
            for (ActivityLifeCycle live : lives)
                live.onDestroy(activity);
        }
    }
    
    /**
     * No Activity is passed in, so listeners receive only the new Configuration.
     */
    public static void onConfigurationChanged(Configuration newConfig)
    {
        if (lives.size() > 0)
        {
            for (ActivityLifeCycle live : lives)
                live.onConfigurationChanged(newConfig);
        }
    }
    
    /**
     * Request code, result code and Intent are passed unchanged to every listener.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        if (lives.size() > 0)
        {
            for (ActivityLifeCycle live : lives)
                live.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public static void onNewIntent(Activity activity, Intent intent)
    {
        if (lives.size() > 0)
        {
            for (ActivityLifeCycle live : lives)
                live.onNewIntent(activity, intent);
        }
    }

    /**
     * Implementers must provide all eleven callbacks.
     */
    public interface ActivityLifeCycle
    {
        void onCreate(Activity activity);
        void onStart(Activity activity);
        void onResume(Activity activity);
        void onRestart(Activity activity);
        void onPause(Activity activity);
        void onStop(Activity activity);
        void onDestroy(Activity activity);
        void onConfigurationChanged(Configuration newConfig);
        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
        void onNewIntent(Activity activity, Intent intent);
        void onBackPressed(Activity activity);
    }
}
