/*
 * Order parsed from the game's JSON: every field has a getter, and only sdk_memo also has a
 * setter, so it is the one field this class lets change after parsing.
 */
package com.dh.platform.entities;

/**
 * What the game asks the platform to charge (ValroRia.pay parses it from the game's JSON).
 */
public class ValroRiaPayInfo {
    private String uid;
    private String uname;
    /**
     * The four int fields stay at Java's default 0 when nothing sets them, which reads the same as
     * a real 0.
     */
    private int areaId;
    private int roleId;
    private String proId;
    private String proName;
    private int proNum;
    private int price;
    private String memo;
    private String sdk_memo;
    private String cpOrderId;

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public int getAreaId() {
        return areaId;
    }

    public int getRoleId() {
        return roleId;
    }

    public String getProId() {
        return proId;
    }

    public String getProName() {
        return proName;
    }

    public int getProNum() {
        return proNum;
    }

    public int getPrice() {
        return price;
    }

    public String getMemo() {
        return memo;
    }

    public String getSdk_memo() {
        return sdk_memo;
    }

    public void setSdk_memo(String sdk_memo) {
        this.sdk_memo = sdk_memo;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    /**
     * Leaves out uname, proName, memo and sdk_memo, so logged orders show ids, counts and price
     * only.
     */
    @Override
    public String toString() {
        return "ValroRiaPayInfo [uid=" + uid + ", areaId=" + areaId + ", roleId=" + roleId + ", proId=" + proId
                + ", proNum=" + proNum + ", price=" + price + ", cpOrderId=" + cpOrderId + "]";
    }
}
