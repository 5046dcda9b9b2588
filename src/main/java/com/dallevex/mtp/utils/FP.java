package com.dallevex.mtp.utils;

import java.util.Collection;

/**
 * Emptiness checks: null counts as empty.
 */
public class FP {
    public static boolean empty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean empty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
