/*
 * Models a page of wall comments as a two-level tree with no deeper nesting. The outer info list
 * holds InfoBean comments, and each comment holds a node list of NodeBean replies. Comments and
 * replies share the id, uid, nick, icon, ct and emoji fields, and replies add puid and pnick. On
 * InfoBean only give and giveNumber have setters, so those two can change in place while every
 * other field stays as loaded.
 */
package com.dh.mengsanguoolex.bean.net;

import java.util.List;

/** 一页涂墙评论。 */
public class GraffitiCommentResp {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    /** 涂墙评论：评论者、内容 ct、表情、时间 t（毫秒串）、点赞数 giveNumber、本人是否点赞 give（1 是）和回复 node。 */
    public static class InfoBean {
        private String id;
        private String uid;
        private String nick;
        private String icon;
        private String ct;
        private List<String> emoji;
        /**
         * t is a String, not a long, so it must be parsed before any time arithmetic.
         */
        private String t;
        private int give;
        private int giveNumber;
        private List<NodeBean> node;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getNick() {
            return nick;
        }

        public String getIcon() {
            return icon;
        }

        public String getCt() {
            return ct;
        }

        public List<String> getEmoji() {
            return emoji;
        }

        public String getT() {
            return t;
        }

        public int getGive() {
            return give;
        }

        /**
         * Both setters store the raw value with no check, and neither updates the other. A like
         * toggle therefore needs both calls, for example give 0 to 1 together with giveNumber 5 to
         * 6.
         */
        public void setGive(int give) {
            this.give = give;
        }

        public int getGiveNumber() {
            return giveNumber;
        }

        public void setGiveNumber(int giveNumber) {
            this.giveNumber = giveNumber;
        }

        /**
         * Null when a comment has no replies block, so check it before iterating.
         */
        public List<NodeBean> getNode() {
            return node;
        }

        /** 评论的回复：回复者、被回复者（p 开头）、内容和表情。 */
        public static class NodeBean {
            private String id;
            private String uid;
            private String nick;
            private String icon;
            private String puid;
            private String pnick;
            private String ct;
            private List<String> emoji;

            public String getId() {
                return id;
            }

            public String getUid() {
                return uid;
            }

            public String getNick() {
                return nick;
            }

            public String getIcon() {
                return icon;
            }

            public String getPuid() {
                return puid;
            }

            public String getPnick() {
                return pnick;
            }

            public String getCt() {
                return ct;
            }

            public List<String> getEmoji() {
                return emoji;
            }
        }
    }
}
