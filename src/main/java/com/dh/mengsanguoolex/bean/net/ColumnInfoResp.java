/*
 * Bundles three column lists for one page: usrColumns, hots and columns. HotsBean and ColumnsBean
 * declare the same eight fields in the same order, and UsrColumnsBean has those eight plus a news
 * list. The three are separate classes with no shared parent, so code that handles all of them
 * must treat each type on its own or copy fields across. Getters return the stored references, and
 * an absent list is null rather than empty.
 */
package com.dh.mengsanguoolex.bean.net;

import java.util.List;

/** 专栏页：我关注的、热门推荐和全部专栏。 */
public class ColumnInfoResp {
    /**
     * Each of the three lists can be null on its own, so each needs its own null check before it
     * is iterated.
     */
    private List<UsrColumnsBean> usrColumns;
    private List<HotsBean> hots;
    private List<ColumnsBean> columns;

    public List<UsrColumnsBean> getUsrColumns() {
        return usrColumns;
    }

    public List<HotsBean> getHots() {
        return hots;
    }

    public List<ColumnsBean> getColumns() {
        return columns;
    }

    /** 我关注的专栏及其最新文章。 */
    public static class UsrColumnsBean {
        /**
         * These first eight fields match HotsBean and ColumnsBean field for field. A change to one
         * set should be made in all three classes to keep them aligned.
         */
        private String id;
        private String uid;
        private String nick;
        private String imag;
        private String content;
        /**
         * number, status and type are plain ints with no range given here, and an absent one reads
         * 0.
         */
        private int number;
        private int status;
        private int type;
        /**
         * Holds this column's own articles as the nested NewsBean type, which has only seven
         * string fields and no nick or pv.
         */
        private List<NewsBean> news;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getNick() {
            return nick;
        }

        public String getImag() {
            return imag;
        }

        public String getContent() {
            return content;
        }

        public int getNumber() {
            return number;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public List<NewsBean> getNews() {
            return news;
        }

        /** 专栏的最新文章。 */
        public static class NewsBean {
            private String id;
            private String uid;
            private String title;
            private String type;
            private String imag;
            private String link;
            private String shareLogo;

            public String getId() {
                return id;
            }

            public String getUid() {
                return uid;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public String getImag() {
                return imag;
            }

            public String getLink() {
                return link;
            }

            public String getShareLogo() {
                return shareLogo;
            }
        }
    }

    /** 热门专栏。 */
    public static class HotsBean {
        /**
         * Same fields as ColumnsBean, but a separate type, so a HotsBean can't be placed in a
         * ColumnsBean list or passed where one is expected.
         */
        private String id;
        private String uid;
        private String nick;
        private String imag;
        private String content;
        private int number;
        private int status;
        private int type;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getNick() {
            return nick;
        }

        public String getImag() {
            return imag;
        }

        public String getContent() {
            return content;
        }

        public int getNumber() {
            return number;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }
    }

    /** 专栏。 */
    public static class ColumnsBean {
        /**
         * Same eight fields as HotsBean, in the same order, with no shared type between them.
         */
        private String id;
        private String uid;
        private String nick;
        private String imag;
        private String content;
        private int number;
        private int status;
        private int type;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getNick() {
            return nick;
        }

        public String getImag() {
            return imag;
        }

        public String getContent() {
            return content;
        }

        public int getNumber() {
            return number;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }
    }
}
