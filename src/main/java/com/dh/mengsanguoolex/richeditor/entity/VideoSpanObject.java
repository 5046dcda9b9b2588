/*
 * Holds a video's identifier and its player address, both changeable through setters. As an
 * ISpanVmObject it can be carried as the payload of a BaseImageSpanVm.
 */
package com.dh.mengsanguoolex.richeditor.entity;

import com.dh.mengsanguoolex.richeditor.model.ISpanVmObject;

public class VideoSpanObject implements ISpanVmObject {

    /**
     * 视频bv号
     */
    private String bliNo;

    /**
     * 视频链接地址
     */
    private String playerUrl;

    public VideoSpanObject(String bliNo, String playerUrl) {
        this.bliNo = bliNo;
        this.playerUrl = playerUrl;
    }

    public String getBliNo() {
        return bliNo;
    }

    public void setBliNo(String bliNo) {
        this.bliNo = bliNo;
    }

    public String getPlayerUrl() {
        return playerUrl;
    }

    public void setPlayerUrl(String playerUrl) {
        this.playerUrl = playerUrl;
    }

    /**
     * Returns the same fixed tag for every instance, whatever the fields hold, so a video payload
     * can be recognised by its type alone.
     */
    @Override
    public String getType() {
        return "\u00e2\u01d2video";
    }
}
