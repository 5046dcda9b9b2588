/*
 * Plain data holder for one comment, with a getter and setter per field and a toString that lists
 * every field.
 */
package com.dh.mengsanguoolex.bean;

public class CommentEntity {

    @Override
    public String toString() {
        // String fields print inside quotes and time without, so an unset graffitiId prints as
        // graffitiId='null' while an empty nick prints as nick=''.
        return "CommentEntity{" +
                "id='" + id + '\'' +
                ", graffitiId='" + graffitiId + '\'' +
                ", ct='" + ct + '\'' +
                ", pid='" + pid + '\'' +
                ", uid='" + uid + '\'' +
                ", puid='" + puid + '\'' +
                ", nick='" + nick + '\'' +
                ", pnick='" + pnick + '\'' +
                ", icon='" + icon + '\'' +
                ", picon='" + picon + '\'' +
                ", time=" + time +
                ", image='" + image + '\'' +
                ", emojiRemark='" + emojiRemark + '\'' +
                ", emojiName='" + emojiName + '\'' +
                '}';
    }

    /**
     * Most string fields start as an empty string, so their getters return "" rather than null
     * until a setter changes them.
     */
    private String id = "";
    /**
     * graffitiId has no default, so it is null until set.
     */
    private String graffitiId;  //涂鸦id
    private String ct="";   //评论内容
    private String pid = "";  //父级评论id
    private String uid = "";
    private String puid = "";
    private String nick = "";
    private String pnick = "";
    private String icon = "";
    private String picon = "";
    /**
     * Defaults to 0 when never set; this class fixes no unit for it.
     */
    private long time;
    /**
     * image, like graffitiId, starts as null rather than an empty string.
     */
    private String image;
    private String emojiRemark = "";
    private String emojiName = "";

    public String getId() {
        return id;
    }

    /**
     * Setters store the argument as given, so passing null replaces the empty-string default and
     * later getters return null.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getGraffitiId() {
        return graffitiId;
    }

    public void setGraffitiId(String graffitiId) {
        this.graffitiId = graffitiId;
    }


    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    /**
     * pid is "" in a new instance, so code checking for a parent should test for empty as well as
     * null.
     */
    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPnick() {
        return pnick;
    }

    public void setPnick(String pnick) {
        this.pnick = pnick;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPicon() {
        return picon;
    }

    public void setPicon(String picon) {
        this.picon = picon;
    }

    /**
     * Returns the stored long unchanged; 0 means it was never set or was set to 0.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }


    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getEmojiRemark() {
        return emojiRemark;
    }

    public void setEmojiRemark(String emojiRemark) {
        this.emojiRemark = emojiRemark;
    }

    public String getEmojiName() {
        return emojiName;
    }

    public void setEmojiName(String emojiName) {
        this.emojiName = emojiName;
    }
}
