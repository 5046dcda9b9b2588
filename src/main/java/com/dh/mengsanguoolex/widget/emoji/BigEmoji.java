/*
 * Holds the fields of one big emoji and has no logic of its own. shortName and cover can be set
 * but have no getter.
 */
package com.dh.mengsanguoolex.widget.emoji;

/**
 * 大表情：本地的（resID 为 drawable）或网络下发的（isComeNet 为 true，logoFilePath 为已下载的图）。
 * isComeNet 未设时为 null，面板上不显示。
 */
public class BigEmoji {

    private String id;
    private String name;
    private String shortName;
    private String link;
    private String type;
    private String cover;
    private int coverNum;
    private String logoFilePath;
    /**
     * Drawable resource id, used for a local emoji.
     */
    private int resID;
    /**
     * Three states: null for a padding cell, true for a network emoji, false for a local drawable.
     * The getter returns the box, so a caller that unboxes it must check for null first.
     */
    private Boolean isComeNet;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getCoverNum() {
        return coverNum;
    }

    public void setCoverNum(int coverNum) {
        this.coverNum = coverNum;
    }

    public String getLogoFilePath() {
        return logoFilePath;
    }

    public void setLogoFilePath(String logoFilePath) {
        this.logoFilePath = logoFilePath;
    }

    public int getResID() {
        return resID;
    }

    public void setResID(int resID) {
        this.resID = resID;
    }

    public Boolean getIsComeNet() {
        return isComeNet;
    }

    /**
     * Takes a primitive, so once set the field cannot return to null through this setter.
     */
    public void setIsComeNet(boolean isComeNet) {
        this.isComeNet = isComeNet;
    }
}
