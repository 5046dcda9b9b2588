/*
 * Keeps a process-wide list of registered handlers and routes each log call to every handler whose
 * tag() equals the call's tag; registering one already present (by equals) has no effect.
 */
package com.dh.log;

import com.dh.log.base.info.DHBaseHandler;

import java.util.ArrayList;
import java.util.List;

public final class DHLogManager {
    private static List<DHBaseHandler> handlers = new ArrayList<DHBaseHandler>();

    public static void registerHander(DHBaseHandler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static void log(String res, String tag, String log, char priority) {
        // Calls with a tag no handler claims are dropped.
        for (DHBaseHandler handler : handlers) {
            if (handler.tag().equals(tag))
                handler.log(res, tag, log, priority);
        }
    }

    public static void log(String res, String tag, String logs) {
        for (DHBaseHandler handler : handlers) {
            if (handler.tag().equals(tag))
                handler.log(res, tag, logs);
        }
    }
}
