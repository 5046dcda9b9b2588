package com.dh.mengsanguoolex.bean.net;

import java.util.List;

/** 帖子中的投票：标题、选项、最多可选数、截止时间和投票人的选择。 */
public class VoteBean {
    private String id;
    private String title;
    private int choice;
    private String dateTime;
    private List<ItemBean> content;
    private List<UserVotes> userVotes;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getChoice() {
        return choice;
    }

    public String getDateTime() {
        return dateTime;
    }

    public List<ItemBean> getContent() {
        return content;
    }

    public List<UserVotes> getUserVotes() {
        return userVotes;
    }

    /** 投票选项：内容和票数。 */
    public static class ItemBean {
        private String content;
        private int number;

        public String getContent() {
            return content;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }

    /** 本人在某投票中的选择：isVote 为 "0" 未投，content 为所选各项。 */
    public static class UserVotes {
        private String voteId;
        private String isVote;
        private List<String> content;

        public String getVoteId() {
            return voteId;
        }

        public String getIsVote() {
            return isVote;
        }

        public List<String> getContent() {
            return content;
        }
    }
}
