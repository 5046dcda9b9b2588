/*
 * Data holder with three ints and two strings, each exposed through a getter and setter.
 */
package com.dh.mengsanguoolex.bean.net;

public class WelcomeAdResp {

    /**
     * The ints default to 0 and the strings to null until set.
     */
    private int vote;
    /**
     * Accessor names drop the underscore: getLauchTime, getLauchImg and getLauchLink read
     * lauch_time, lauch_img and lauch_link.
     */
    private int lauch_time;
    private int huYaStatus;
    private String lauch_img;
    private String lauch_link;

    public int getLauchTime() {
        return lauch_time;
    }

    public void setLauchTime(int lauch_time) {
        this.lauch_time = lauch_time;
    }

    public String getLauchImg() {
        return lauch_img;
    }

    public void setLauchImg(String lauch_img) {
        this.lauch_img = lauch_img;
    }

    public String getLauchLink() {
        return lauch_link;
    }

    public void setLauchLink(String lauch_link) {
        this.lauch_link = lauch_link;
    }

    public int getVote() {
        return vote;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

    public int getHuYaStatus() {
        return huYaStatus;
    }

    public void setHuYaStatus(int huYaStatus) {
        this.huYaStatus = huYaStatus;
    }
}
