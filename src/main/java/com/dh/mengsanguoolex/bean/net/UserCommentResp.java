package com.dh.mengsanguoolex.bean.net;

import java.util.List;

/** 一页本人的评论。 */
public class UserCommentResp {
    private List<UserCommentBean> list;

    public List<UserCommentBean> getList() {
        return list;
    }

    /** 本人的一条评论：所评帖子 id、内容、被回复的内容、类型和时间。 */
    public static class UserCommentBean {
        private String id;
        private int type;
        private String content;
        private String replyContent;
        private long time;

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public long getTime() {
            return time;
        }
    }
}
