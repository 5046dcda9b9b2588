package com.dh.mengsanguoolex.bean.net;

import java.util.List;

/** 一页帖子。 */
public class UserTopicBean {
    private List<ArticleBean> list;

    public List<ArticleBean> getList() {
        return list;
    }
}
