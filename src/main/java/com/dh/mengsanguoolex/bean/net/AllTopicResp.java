/*
 * Read-only wrapper of a TopicBean list, null when none was set.
 */
package com.dh.mengsanguoolex.bean.net;

import java.util.List;

/** 全部话题。 */
public class AllTopicResp {
    private List<TopicBean> list;

    public List<TopicBean> getList() {
        return list;
    }
}
