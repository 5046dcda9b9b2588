package com.dh.m3g.tjl.entities;

import java.util.List;
import net.tsz.afinal.db.sqlite.ObjectJson;

/** The sign-in log answer of the server: code 0, and rows of [time, platform, IP, place]. */
public class LoginLog extends ObjectJson {
    private int code;
    private List<List<Object>> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<List<Object>> getData() {
        return data;
    }

    public void setData(List<List<Object>> data) {
        this.data = data;
    }
}
