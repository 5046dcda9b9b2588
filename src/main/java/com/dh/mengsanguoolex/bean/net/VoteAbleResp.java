/*
 * Holds the vote flag as a string, so callers compare against "1" rather than an int; it is null
 * until set.
 */
package com.dh.mengsanguoolex.bean.net;

public class VoteAbleResp {
    // 0 不可投票; 1 可以投票
    private String isVote;

    public String getIsVote() {
        return isVote;
    }

    public void setIsVote(String isVote) {
        this.isVote = isVote;
    }

    @Override
    public String toString() {
        return "VoteAbleResp{" +
                "isVote='" + isVote + '\'' +
                '}';
    }
}
