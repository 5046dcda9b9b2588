package com.dh.m3g.tjl.smallgamestore.http.entities;

import net.tsz.afinal.db.sqlite.ObjectJson;

/** The answer to a like of a small game (resultCode). */
public class SSupport extends ObjectJson {
    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
