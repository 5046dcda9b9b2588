/*
 * A plain bean for one home list row: a type flag, text fields, picture addresses and a list of
 * Pics. No accessor has any logic, so each getter returns exactly what was set. Objects stay null
 * until set, and infotype starts at 0, which reads as a news row.
 */
package com.dh.m3g.tjl.main.home.entity;

import java.util.ArrayList;

/** A row of the home news list: news (infotype 0) or an app recommendation (1). */
public class NewsInfo {
    private int infotype;
    private String title;
    private String cont;
    private String intro;
    private String icon;
    private String showpic;
    private String addtime;
    private String gameName;
    private String apkName;
    /**
     * getPics returns this same list, so a caller that edits it edits the row.
     */
    private ArrayList<Pics> pics;

    public int getInfotype() {
        return infotype;
    }

    /**
     * Nothing limits infotype to 0 or 1; any other value is kept as given.
     */
    public void setInfotype(int infotype) {
        this.infotype = infotype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCont() {
        return cont;
    }

    public void setCont(String cont) {
        this.cont = cont;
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

    public String getShowpic() {
        return showpic;
    }

    public void setShowpic(String showpic) {
        this.showpic = showpic;
    }

    public String getAddtime() {
        return addtime;
    }

    /**
     * addtime is stored as text, with no parsing or format check.
     */
    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public ArrayList<Pics> getPics() {
        return pics;
    }

    public void setPics(ArrayList<Pics> pics) {
        this.pics = pics;
    }
}
