/*
 * Carries one event-bus message about the graffiti wall view, with messageIndex holding one of the
 * seven codes 0 to 6 declared below. Each constructor fills a different group of fields: the first
 * sets topic, showNum, type and the go-to-top flag, the second a praised item, the third a
 * commented item. Fields a constructor does not set stay null, 0 or false, so a receiver should
 * read only the ones that match the index.
 */
package com.dh.m3g.eventbusclass;

import com.dh.m3g.graffiti.GetGraffitiReturn;

import java.util.List;

public class EventBusGraffitiViewManager {
    public int messageIndex;
    public static final int MsgGraffitiRefreshTopic = 0;
    public static final int MessageShowGotoTopBtn = 1;//显示回到顶部按钮
    public static final int MessageGotoTop = 2;//回到列表顶部
    public static final int MessageResetGotoTopBtnState = 3;//重置回到顶部按钮重置状态
    public static final int MessageRefreshGraffiti = 4;//刷新涂鸦墙
    public static final int MessageUpdatePraise = 5;//更新点赞
    public static final int MessageUpdateComment = 6;//更新评论

    public List<String> topic;
    public int showNum;
    public int type;
    public boolean isShowGotoTopBtn;
    public GetGraffitiReturn.ItemGraffiti itemGraffitiPraise;
    public GetGraffitiReturn.ItemGraffitiBase itemGraffitiComment;

    public EventBusGraffitiViewManager(int messageIndex, List<String> topic, int showNum, int type, boolean isShowGotoTopBtn) {
        this.messageIndex = messageIndex;
        this.type = type;
        this.topic = topic;
        this.showNum = showNum;
        this.isShowGotoTopBtn = isShowGotoTopBtn;
    }

    public EventBusGraffitiViewManager(int messageIndex, GetGraffitiReturn.ItemGraffiti itemGraffitiPraise, int type) {
        this.messageIndex = messageIndex;
        this.itemGraffitiPraise = itemGraffitiPraise;
        this.type = type;
    }

    public EventBusGraffitiViewManager(int messageIndex, GetGraffitiReturn.ItemGraffitiBase itemGraffitiComment, int type) {
        this.messageIndex = messageIndex;
        this.itemGraffitiComment = itemGraffitiComment;
        this.type = type;
    }
}
