package com.duowan.live.one.util;

import com.dh.framework.manager.ExecutorManager;

/**
 * Runs work off the main thread, on the framework's pool.
 */
public class ThreadPoolFactory {
    public static void run(Runnable runnable) {
        ExecutorManager.post(runnable);
    }
}
