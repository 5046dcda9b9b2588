/*
 * Holds a player's idle-task state: identity, level, state, magic, an int time, a long dayTime and
 * a list of HookInfoBean tasks. Each task keeps a long startTime and endTime, so its progress can
 * be derived against dayTime. For example, startTime 0, endTime 600000 and dayTime 300000 put a
 * task halfway, with 300000 left.
 */
package com.dh.mengsanguoolex.bean.net;

import java.util.List;

/** 挂机信息：玩家、挂机状态、剩余时间、魔力和各挂机项；dayTime 为服务器当前时间（毫秒）。 */
public class HookUserInfoResp {
    private String nick;
    private int areaid;
    private int level;
    private String userImage;
    private int state;
    private int magic;
    /**
     * time is an int while dayTime and the task times are longs, so arithmetic that mixes them
     * widens to long.
     */
    private int time;
    private long dayTime;
    private List<HookInfoBean> infos;

    public String getNick() {
        return nick;
    }

    public int getAreaid() {
        return areaid;
    }

    public int getLevel() {
        return level;
    }

    public String getUserImage() {
        return userImage;
    }

    public int getState() {
        return state;
    }

    public int getMagic() {
        return magic;
    }

    public int getTime() {
        return time;
    }

    public long getDayTime() {
        return dayTime;
    }

    public List<HookInfoBean> getInfos() {
        return infos;
    }

    /** 一项挂机：地图、关卡、次数、每次消耗，起止时间（毫秒）；no 为挂机序号。 */
    public static class HookInfoBean {
        /**
         * A string, so ordering tasks by it compares text, for example "10" sorts before "2".
         */
        private String no;
        private String mapId;
        private String customId;
        private String customName;
        private int customCount;
        private int cost;
        private long startTime;
        private long endTime;

        public String getNo() {
            return no;
        }

        public String getMapId() {
            return mapId;
        }

        public String getCustomId() {
            return customId;
        }

        public String getCustomName() {
            return customName;
        }

        public int getCustomCount() {
            return customCount;
        }

        public int getCost() {
            return cost;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }
}
