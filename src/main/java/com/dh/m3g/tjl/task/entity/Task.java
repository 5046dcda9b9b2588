package com.dh.m3g.tjl.task.entity;

/** A task of the task list: what it is, where it belongs, its prize, and whether the prize was taken (haveGet). */
public class Task {
    private int taskId;
    private int taskConfigId;
    private String taskName;
    private String taskDescript;
    private String taskImg;
    private int taskType;
    private int taskBelong;
    private int platformtype;
    private int prizetype;
    private int prizecount;
    private int haveGet;
    private String memo;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getTaskConfigId() {
        return taskConfigId;
    }

    public void setTaskConfigId(int taskConfigId) {
        this.taskConfigId = taskConfigId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskDescript() {
        return taskDescript;
    }

    public void setTaskDescript(String taskDescript) {
        this.taskDescript = taskDescript;
    }

    public String getTaskImg() {
        return taskImg;
    }

    public void setTaskImg(String taskImg) {
        this.taskImg = taskImg;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getTaskBelong() {
        return taskBelong;
    }

    public void setTaskBelong(int taskBelong) {
        this.taskBelong = taskBelong;
    }

    public int getPlatformtype() {
        return platformtype;
    }

    public void setPlatformtype(int platformtype) {
        this.platformtype = platformtype;
    }

    public int getPrizetype() {
        return prizetype;
    }

    public void setPrizetype(int prizetype) {
        this.prizetype = prizetype;
    }

    public int getPrizecount() {
        return prizecount;
    }

    public void setPrizecount(int prizecount) {
        this.prizecount = prizecount;
    }

    public int getHaveGet() {
        return haveGet;
    }

    public void setHaveGet(int haveGet) {
        this.haveGet = haveGet;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
