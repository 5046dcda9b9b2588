package com.dh.m3g.tjl.signIn.entities;

/** Today's sign-in reward: the credit that signing in today gives (resultInfo). */
public class SignCredit {
    private int resultCode;
    private int resultInfo;

    public int getResultInfo() {
        return resultInfo;
    }
}
