/*
 * Holds one store app listing as a mutable, Serializable bean filled through setters. String
 * fields start as empty strings and int fields as 0, so an unset field is never null unless a
 * setter passes null, while pics and giftlist start null. getIconUrl and getBannerUrl build image
 * paths by prefixing imgaddr to a relative name. StoreAppDBHelper stores 14 of these fields and
 * rebuilds objects from them.
 */
package com.dh.m3g.tjl.store.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class AppInfo implements Serializable {

    /**
     * The value of corner is stored as an integer column, so these constants are what a query
     * returns.
     */
    public static final int CORNER_NONE = 0;//无角标
    public static final int CORNER_RED = 1;
    public static final int CORNER_GREEN = 2;
    public static final int CORNER_ORANGE = 3;

    private String pagename = "";
    private String gamename = "";
    private String filesize = "";
    private String tag = "";
    private int corner = CORNER_NONE;
    private String corname = "";
    private String intro = "";
    private String icon = "";
    private String imgaddr = "";
    private int appid = 0;
    private String apkname = "";
    private String apkaddr = "";
    private String downpage = "";
    private int downid = 0;
    /**
     * banner, desp, ver, uptime and initnum are not written by StoreAppDBHelper, so after a
     * database round trip they read as their defaults.
     */
    private String banner = "";
    private String desp = "";
    private String ver = "";
    private String uptime = "";
    private int initnum = 0;

    /**
     * Null until setPics is called; readers must check for null.
     */
    private ArrayList<Pics> pics;

    /**
     * Null until setGiftlist is called, including on objects rebuilt from the database.
     */
    private ArrayList<GiftInfo> giftlist;

    public String getPagename() {
        return pagename;
    }

    public void setPagename(String pagename) {
        this.pagename = pagename;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getCorner() {
        return corner;
    }

    public void setCorner(int corner) {
        this.corner = corner;
    }

    public String getCorname() {
        return corname;
    }

    public void setCorname(String corname) {
        this.corname = corname;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImgaddr() {
        return imgaddr;
    }

    public void setImgaddr(String imgaddr) {
        this.imgaddr = imgaddr;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getApkname() {
        return apkname;
    }

    public void setApkname(String apkname) {
        this.apkname = apkname;
    }

    public String getApkaddr() {
        return apkaddr;
    }

    public void setApkaddr(String apkaddr) {
        this.apkaddr = apkaddr;
    }

    public String getDownpage() {
        return downpage;
    }

    public void setDownpage(String downpage) {
        this.downpage = downpage;
    }

    public int getInitnum() {
        return initnum;
    }

    public void setInitnum(int initnum) {
        this.initnum = initnum;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public String getDesp() {
        return desp;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public ArrayList<Pics> getPics() {
        return pics;
    }

    public void setPics(ArrayList<Pics> pics) {
        this.pics = pics;
    }

    public ArrayList<GiftInfo> getGiftlist() {
        return giftlist;
    }

    public void setGiftlist(ArrayList<GiftInfo> giftlist) {
        this.giftlist = giftlist;
    }

    public int getDownid() {
        return downid;
    }

    public void setDownid(int downid) {
        this.downid = downid;
    }

    /**
     * Plain concatenation with no separator added: imgaddr "img/" and icon "a.png" give
     * "img/a.png", so imgaddr must end with its own separator.
     */
    public String getIconUrl(){
        return imgaddr + icon;
    }

    public String getBannerUrl(){
        return imgaddr + banner;
    }

    /**
     * Lists every scalar field but leaves out pics and giftlist.
     */
    @Override
    public String toString() {
        return "AppInfo{" +
                "pagename='" + pagename + '\'' +
                ", gamename='" + gamename + '\'' +
                ", filesize='" + filesize + '\'' +
                ", tag='" + tag + '\'' +
                ", corner=" + corner +
                ", corname='" + corname + '\'' +
                ", intro='" + intro + '\'' +
                ", icon='" + icon + '\'' +
                ", imgaddr='" + imgaddr + '\'' +
                ", appid=" + appid +
                ", apkname='" + apkname + '\'' +
                ", apkaddr='" + apkaddr + '\'' +
                ", downpage='" + downpage + '\'' +
                ", downid=" + downid +
                ", banner='" + banner + '\'' +
                ", desp='" + desp + '\'' +
                ", ver='" + ver + '\'' +
                ", uptime='" + uptime + '\'' +
                ", initnum=" + initnum +
                '}';
    }
}
