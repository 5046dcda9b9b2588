package com.dh.m3g.tjl.signIn.dialog;

/** The choices offered on a set sign-in reminder: turn it off, or set another time. */
public class SignInRemindOpeDialog {

    public interface SignInRemindOpeListener {
        void close();

        void reset();
    }
}
