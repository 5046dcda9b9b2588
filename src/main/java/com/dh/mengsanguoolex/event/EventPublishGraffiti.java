package com.dh.mengsanguoolex.event;

/**
 * 发布涂墙的结果（服务器的 CREATE_GRAFFITI_RET）：结果码、新涂墙 id、说明和所属单元 id。
 */
public class EventPublishGraffiti {

    private final int code;
    private final String id;
    private final String msg;
    private final String unitId;

    public EventPublishGraffiti(int code, String id, String msg, String unitId) {
        this.code = code;
        this.id = id;
        this.msg = msg;
        this.unitId = unitId;
    }

    public int getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "EventPublishGraffiti{code=" + code + ", id='" + id + "', msg='" + msg + "', unitId='" + unitId + "'}";
    }
}
