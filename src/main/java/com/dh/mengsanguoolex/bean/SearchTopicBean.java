/*
 * Mutable holder for one topic name; getName returns null until setName is called.
 */
package com.dh.mengsanguoolex.bean;

/** 话题搜索的一项：话题名。 */
public class SearchTopicBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
