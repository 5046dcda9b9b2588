/*
 * Mutable vote with an empty constructor and one that sets every field.
 */
package com.dh.mengsanguoolex.bean;

import java.util.List;

/** 发帖时创建的投票：标题、选项、最多可选数和截止时间。 */
public class VoteEntity {
    private String title;
    private List<String> content;
    /**
     * The most options a voter may pick; an int, so unset means 0.
     */
    private int choice;

    /**
     * Deadline kept as text; it is not parsed or checked here.
     */
    private String dateTime;

    public VoteEntity() {
    }

    /**
     * Argument order differs from field order: dateTime first, then content, title and choice.
     */
    public VoteEntity(String dateTime, List<String> content, String title, int choice) {
        this.dateTime = dateTime;
        this.content = content;
        this.title = title;
        this.choice = choice;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public int getChoice() {
        return choice;
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
