/*
 * Represents one body element as a type string plus three payload fields. The class itself does
 * not tie type to any payload, so content, link and vote can each be null whatever type says.
 */
package com.dh.mengsanguoolex.bean.net;

/** 帖子正文的一个元素：type 为文字、图片、表情、视频、链接或投票；content 为其内容，link、vote 为链接和投票。 */
public class EditorElement {
    private String type;
    private String content;
    private LinkBean link;
    private VoteBean vote;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public LinkBean getLink() {
        return link;
    }

    public VoteBean getVote() {
        return vote;
    }
}
