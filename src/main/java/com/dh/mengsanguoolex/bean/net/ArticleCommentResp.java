/*
 * Wraps one page of comments as a single list. getList returns the stored reference itself, so it
 * is null when the list was never set.
 */
package com.dh.mengsanguoolex.bean.net;

import java.util.List;

/** 一页帖子评论。 */
public class ArticleCommentResp {
    private List<ArticleCommentBean> list;

    public List<ArticleCommentBean> getList() {
        return list;
    }
}
