package com.dh.mengsanguoolex.richeditor.entity;

import com.dh.mengsanguoolex.richeditor.model.ISpanVmObject;

import java.util.List;

/**
 * Span payload for a vote in the editor: its deadline, options, title and how many options may be
 * chosen.
 */
public class VoteSpanObject implements ISpanVmObject {

    /**
     * 截止时间
     */
    private String dateTime;

    /**
     * 选项
     */
    private List<String> content;

    /**
     * 标题
     */
    private String title;

    /**
     * 最多可选数
     */
    private int choice;

    public VoteSpanObject(String dateTime, List<String> content, String title, int choice) {
        this.dateTime = dateTime;
        this.content = content;
        this.title = title;
        this.choice = choice;
    }

    public String getDateTime() {
        return dateTime;
    }

    public List<String> getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public int getChoice() {
        return choice;
    }

    @Override
    public String getType() {
        return "\u00e2\u01d2vote";
    }
}
