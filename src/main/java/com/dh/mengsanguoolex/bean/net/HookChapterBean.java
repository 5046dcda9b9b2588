/*
 * Describes one map chapter: its id and name plus a list of CustomsMapsBean stages, each with an
 * id, name, image, a difficult string and three ints. To pair a stage with a
 * HookUserInfoResp.HookInfoBean entry, match mapId and the stage id as strings. Note that the
 * stage field is called customsId here but customId there.
 */
package com.dh.mengsanguoolex.bean.net;

import java.util.List;

/** 挂机章节：地图 id、名称和关卡。 */
public class HookChapterBean {
    private String mapId;
    private String mapName;
    private List<CustomsMapsBean> customsMaps;

    public String getMapId() {
        return mapId;
    }

    public String getMapName() {
        return mapName;
    }

    public List<CustomsMapsBean> getCustomsMaps() {
        return customsMaps;
    }

    /** 关卡：名称、图片、难度、所需魔力、每次消耗（分钟）和最多次数。 */
    public static class CustomsMapsBean {
        private String customsId;
        private String customsName;
        private String image;
        private String difficult;
        private int magic;
        private int cost;
        /**
         * magic, cost and max are ints with no range check, and an absent one reads 0.
         */
        private int max;

        public String getCustomsId() {
            return customsId;
        }

        public String getCustomsName() {
            return customsName;
        }

        public String getImage() {
            return image;
        }

        public String getDifficult() {
            return difficult;
        }

        public int getMagic() {
            return magic;
        }

        public int getCost() {
            return cost;
        }

        public int getMax() {
            return max;
        }
    }
}
