/*
 * Carries an article's full detail as read-only state: author strings, a title, a body made of
 * EditorElement items, plain image strings, VoteBean polls, a label, a long timestamp, four int
 * counters and three int flags. Every getter returns the stored reference directly, so a caller
 * that edits a returned list also changes the list held here. Object fields that were never filled
 * stay null and numbers stay 0, so an absent flag reads the same as a real 0.
 */
package com.dh.mengsanguoolex.bean.net;

import java.util.List;

/** 帖子详情：作者、正文元素、图片、投票、话题标签、时间和计数；isFollow、isPosts、giveTopic 为本人是否关注作者、收藏、点赞（1 是）。 */
public class ArticleDetailsResp {
    private String uid;
    private String nick;
    private String useImage;
    private String title;
    private List<EditorElement> contents;
    private List<String> image;
    private List<VoteBean> votes;
    private String label;
    private long time;
    private int pv;
    private int cv;
    private int gv;
    private int postsNum;
    private int isFollow;
    private int isPosts;
    private int giveTopic;

    public String getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getUseImage() {
        return useImage;
    }

    public String getTitle() {
        return title;
    }

    public List<EditorElement> getContents() {
        return contents;
    }

    public List<String> getImage() {
        return image;
    }

    public List<VoteBean> getVotes() {
        return votes;
    }

    public String getLabel() {
        return label;
    }

    public long getTime() {
        return time;
    }

    public int getPv() {
        return pv;
    }

    public int getCv() {
        return cv;
    }

    public int getGv() {
        return gv;
    }

    public int getPostsNum() {
        return postsNum;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public int getIsPosts() {
        return isPosts;
    }

    public int getGiveTopic() {
        return giveTopic;
    }
}
