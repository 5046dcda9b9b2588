/*
 * Wraps one page of friends as M3FriendBean items. Each item is a flat set of read-only fields:
 * uid, nick and image strings plus four ints.
 */
package com.dh.mengsanguoolex.bean.net;

import java.util.List;

/** 一页梦三好友。 */
public class CampFriendListResp {
    private List<M3FriendBean> list;

    public List<M3FriendBean> getList() {
        return list;
    }

    /** 好友：排名、预备兵数、昵称、头像；num 1 为自己，code 为状态。 */
    public static class M3FriendBean {
        private int num;
        private String uid;
        private int ranking;
        private int reservists;
        private String nick;
        private String image;
        /**
         * num, ranking, reservists and code are plain ints with no range check. An absent one
         * reads 0, which a caller can't tell apart from a real 0.
         */
        private int code;

        public int getNum() {
            return num;
        }

        public String getUid() {
            return uid;
        }

        public int getRanking() {
            return ranking;
        }

        public int getReservists() {
            return reservists;
        }

        public String getNick() {
            return nick;
        }

        public String getImage() {
            return image;
        }

        public int getCode() {
            return code;
        }
    }
}
