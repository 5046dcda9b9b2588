/*
 * Response pairing a user-topic object with a topic object kept in plateLabel; both are null until
 * set through their setters.
 */
package com.dh.mengsanguoolex.bean.net;

public class TopicDetailsResp {
    private UserTopicBean userTopic;
    private TopicBean plateLabel;

    public UserTopicBean getUserTopic() {
        return userTopic;
    }

    public void setUserTopic(UserTopicBean userTopic) {
        this.userTopic = userTopic;
    }

    public TopicBean getPlateLabel() {
        return plateLabel;
    }

    public void setPlateLabel(TopicBean plateLabel) {
        this.plateLabel = plateLabel;
    }
}
