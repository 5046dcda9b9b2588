package com.dh.m3g.tjl.comparator;

import com.dh.m3g.tjl.entities.LoginDataLog;

import java.util.Comparator;

/** Newest sign-in first ("yyyy-MM-dd HH:mm:ss" times sort as text). */
public class LoginDataLogComparator implements Comparator<LoginDataLog> {
    @Override
    public int compare(LoginDataLog a, LoginDataLog b) {
        String ta = a.getTime() == null ? "" : a.getTime();
        String tb = b.getTime() == null ? "" : b.getTime();
        return tb.compareTo(ta);
    }
}
