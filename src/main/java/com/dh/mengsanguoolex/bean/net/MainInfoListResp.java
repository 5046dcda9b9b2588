/*
 * Response holding one user-topic object and a list of topics, with getters, setters and a
 * toString built from both parts.
 */
package com.dh.mengsanguoolex.bean.net;

import java.util.List;

public class MainInfoListResp {
    private UserTopicBean userTopicDTO;
    private List<TopicBean> top;

    public UserTopicBean getUserTopicDTO() {
        return userTopicDTO;
    }

    public void setUserTopicDTO(UserTopicBean userTopicDTO) {
        this.userTopicDTO = userTopicDTO;
    }

    public List<TopicBean> getTop() {
        return top;
    }

    public void setTop(List<TopicBean> top) {
        this.top = top;
    }

    @Override
    public String toString() {
        // Each part prints through its own toString; an unset part prints as null, e.g. top=null.
        return "MainInfoListResp{" +
                "userTopicDTO=" + userTopicDTO +
                ", top=" + top +
                '}';
    }
}
