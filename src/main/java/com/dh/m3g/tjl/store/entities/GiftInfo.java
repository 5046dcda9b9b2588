/*
 * Holds one gift listing and is built only through its 15-argument constructor, since there is no
 * no-arg constructor. The fields have no defaults, so every value, including null, is exactly what
 * the caller passed. The three URL helpers prefix imgaddr to a relative image name.
 */
package com.dh.m3g.tjl.store.entities;

public class GiftInfo {
    private int giftid;
    private String giftname;
    private String icon;
    private String giftinfo;
    private String gifturl;
    private String apkname;
    private String banner;
    private String downbtn;
    private int appid;
    private int downid;
    private String giftuse;
    private String exlimit;
    private String downurl;
    private int initnum;
    private String imgaddr;

    /**
     * Arguments are assigned by position: appid and downid are neighbouring ints, as are several
     * runs of Strings, so swapped arguments compile without error.
     */
    public GiftInfo(int giftid, String giftname, String icon, String giftinfo, String gifturl, String apkname, String banner, String downbtn, int appid, int downid, String giftuse, String exlimit, String downurl, int initnum,String imgaddr) {
        this.giftid = giftid;
        this.giftname = giftname;
        this.icon = icon;
        this.giftinfo = giftinfo;
        this.gifturl = gifturl;
        this.apkname = apkname;
        this.banner = banner;
        this.downbtn = downbtn;
        this.appid = appid;
        this.downid = downid;
        this.giftuse = giftuse;
        this.exlimit = exlimit;
        this.downurl = downurl;
        this.initnum = initnum;
        this.imgaddr = imgaddr;
    }

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getGiftinfo() {
        return giftinfo;
    }

    public void setGiftinfo(String giftinfo) {
        this.giftinfo = giftinfo;
    }

    public String getGifturl() {
        return gifturl;
    }

    public void setGifturl(String gifturl) {
        this.gifturl = gifturl;
    }

    public String getApkname() {
        return apkname;
    }

    public void setApkname(String apkname) {
        this.apkname = apkname;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getDownbtn() {
        return downbtn;
    }

    public void setDownbtn(String downbtn) {
        this.downbtn = downbtn;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public int getDownid() {
        return downid;
    }

    public void setDownid(int downid) {
        this.downid = downid;
    }

    public String getGiftuse() {
        return giftuse;
    }

    public void setGiftuse(String giftuse) {
        this.giftuse = giftuse;
    }

    public String getExlimit() {
        return exlimit;
    }

    public void setExlimit(String exlimit) {
        this.exlimit = exlimit;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public int getInitnum() {
        return initnum;
    }

    public void setInitnum(int initnum) {
        this.initnum = initnum;
    }

    public String getImgaddr() {
        return imgaddr;
    }

    public void setImgaddr(String imgaddr) {
        this.imgaddr = imgaddr;
    }

    /**
     * Concatenates with no separator, and a null part becomes the text "null": imgaddr null and
     * downbtn "b.png" give "nullb.png".
     */
    public String getDownBtnUrl(){
        return imgaddr + downbtn;
    }

    /**
     * Built the same way as getDownBtnUrl, from imgaddr followed by banner.
     */
    public String getBannerUrl(){
        return imgaddr + banner;
    }

    /**
     * Built the same way, from imgaddr followed by icon.
     */
    public String getIconUrl(){
        return imgaddr + icon;
    }
}
