/*
 * Setters only, so a post is assembled field by field and its values leave only through
 * serialisation; unset fields stay null.
 */
package com.dh.mengsanguoolex.bean;

import java.util.List;

/** 发帖请求的内容（转为 JSON 发送）。 */
public class PublishEntity {
    private String title;
    private String content;
    private String label;
    private List<String> image;
    private List<String> face;
    private List<String> bil;
    /**
     * Links and votes are lists of objects, so each becomes a nested object in the JSON.
     */
    private List<LinkEntity> link;
    private List<VoteEntity> votes;
    /**
     * version and os are plain strings set by the caller; nothing here fills them in.
     */
    private String version;
    private String os;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    public void setFace(List<String> face) {
        this.face = face;
    }

    public void setBil(List<String> bil) {
        this.bil = bil;
    }

    public void setLink(List<LinkEntity> link) {
        this.link = link;
    }

    public void setVotes(List<VoteEntity> votes) {
        this.votes = votes;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setOs(String os) {
        this.os = os;
    }
}
