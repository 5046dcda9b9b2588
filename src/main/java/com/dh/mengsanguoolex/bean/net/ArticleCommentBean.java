/*
 * Comment with replies nested in node; only giveNumber and giveComment have setters, so these two
 * can change in place while the rest stays as received.
 */
package com.dh.mengsanguoolex.bean.net;

import java.util.List;

/** 帖子评论：评论者、内容 ct、时间、回复数 number、点赞数 giveNumber 和本人是否点赞 giveComment（1 是），以及回复 node。 */
public class ArticleCommentBean {
    private String id;
    private String topicId;
    private String uid;
    private String nick;
    private String icon;
    private String ct;
    private long time;
    /**
     * number is a separate count, so it need not equal the size of node.
     */
    private int number;
    private int giveNumber;
    /**
     * E.g. liking sets giveComment 0 to 1 and giveNumber 7 to 8.
     */
    private int giveComment;
    private List<ArticleCommentNode> node;

    public String getId() {
        return id;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getIcon() {
        return icon;
    }

    public String getCt() {
        return ct;
    }

    public long getTime() {
        return time;
    }

    public int getNumber() {
        return number;
    }

    public int getGiveNumber() {
        return giveNumber;
    }

    public void setGiveNumber(int giveNumber) {
        this.giveNumber = giveNumber;
    }

    public int getGiveComment() {
        return giveComment;
    }

    public void setGiveComment(int giveComment) {
        this.giveComment = giveComment;
    }

    public List<ArticleCommentNode> getNode() {
        return node;
    }
}
