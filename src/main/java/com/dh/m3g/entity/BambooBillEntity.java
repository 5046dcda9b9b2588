package com.dh.m3g.entity;

import java.util.List;

/**
 * The bamboo bill (BambooBillingRecordActivity, op=my_bamboo): result (1 = ok, else msg says why)
 * and one page of the user's bamboo changes (list), read from JSON by the field names.
 */
public class BambooBillEntity {

    private int result;
    private String msg;
    private List<ListEntity> list;

    public int getResult() { return result; }
    public String getMsg() { return msg; }
    public List<ListEntity> getList() { return list; }

    /** One change: when (time, milliseconds as text), how much (bamboo, got > 0, spent < 0) and what for (msg). */
    public static class ListEntity {
        private String time;
        private int bamboo;
        private String msg;

        public String getTime() { return time; }
        public int getBamboo() { return bamboo; }
        public String getMsg() { return msg; }
    }
}
