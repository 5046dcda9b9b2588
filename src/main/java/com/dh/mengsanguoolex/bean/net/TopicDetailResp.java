package com.dh.mengsanguoolex.bean.net;

import java.util.List;

/** 涂墙话题详情。 */
public class TopicDetailResp {
    private int result;
    private TpBean tp;
    private List<GlBean> gl;
    private List<UiBean> ui;

    public int getResult() {
        return result;
    }

    public TpBean getTp() {
        return tp;
    }

    public List<GlBean> getGl() {
        return gl;
    }

    public List<UiBean> getUi() {
        return ui;
    }

    /** 话题：浏览数和动态数。 */
    public static class TpBean {
        private String pv;
        private int count;

        public String getPv() {
            return pv;
        }

        public int getCount() {
            return count;
        }
    }

    /** 话题下的一条涂墙。 */
    public static class GlBean {
        private String id;
        private String uid;
        private String topic;
        private String ct;
        private List<String> img;
        private String loc;
        private String city;
        private long time;
        private int flag;
        private int pv;
        private int top;
        private int pr;
        private int pc;
        private int cc;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getTopic() {
            return topic;
        }

        public String getCt() {
            return ct;
        }

        public List<String> getImg() {
            return img;
        }

        public String getLoc() {
            return loc;
        }

        public String getCity() {
            return city;
        }

        public long getTime() {
            return time;
        }

        public int getFlag() {
            return flag;
        }

        public int getPv() {
            return pv;
        }

        public int getTop() {
            return top;
        }

        public int getPr() {
            return pr;
        }

        public int getPc() {
            return pc;
        }

        public int getCc() {
            return cc;
        }
    }

    /** 涂墙发布者。 */
    public static class UiBean {
        private String uid;
        private String nick;
        private String icon;
        private int sex;
        private int type;
        private int at;

        public String getUid() {
            return uid;
        }

        public String getNick() {
            return nick;
        }

        public String getIcon() {
            return icon;
        }

        public int getSex() {
            return sex;
        }

        public int getType() {
            return type;
        }

        public int getAt() {
            return at;
        }
    }
}
