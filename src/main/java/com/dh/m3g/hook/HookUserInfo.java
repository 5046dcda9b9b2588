/*
 * Holds a user's treasure-hunt status as plain fields with getters and setters and no logic of its
 * own. HookMapInfoAdapter reads state, level and magic from one instance and compares the user
 * against every map row. The state also decides whether those values are shown at all.
 */
package com.dh.m3g.hook;

import java.util.List;

/**
 * 挖宝信息
 */
public class HookUserInfo {

    /**
     * The possible values of state. HookMapInfoAdapter tests state only against STATE_NOT_ALLOW,
     * which makes it show "--" in place of the user's level, magic and count.
     */
    public static final int STATE_NOT_ALLOW = -1;
    public static final int STATE_NONE = 0;
    public static final int STATE_HOOKING = 1;
    public static final int STATE_HOOK_FINISH = 2;
    public static final int STATE_BF_HOOKING = 3;

	/**
	 * 当前挖宝状态，取值见STATE_*常量
	 * */
    private int state;
    private int hookId;
    /**
     * 挖宝结束终间，还有多少时间，如果挖宝已结束，time为0，time单位为秒
     * */
    private int time;
	/**
	 * 插旗数
     * 
     * */
    private int flag;
    private int bamboo;
    /**
     * Compared with each map's magic in HookMapInfoAdapter; a lower value here is drawn in the
     * highlight color.
     */
    private int magic;
    /**
     * Compared the same way with each map's level; equal values are not highlighted.
     */
    private int level;
    private int buy;
    private int maxBuy;
    /**
     * The element type is Object, so whatever fills this list decides what its entries are;
     * nothing here casts or reads them.
     */
    private List <Object> list;
    private String key;
    private String uid;
    private String msg;
    private int maxtime;
    /**
	 * 秘密武器秘钥价格
     * 
     * */
    private int keyNum;
    /**
	 * 是否可以使用秘密武器秘钥
     * 
     * */
    private int psw;
	private int recTime;
    /**
     * 挖宝1小时所需愤怒值
     * */
    private int price;

    /**
     * 当前系统时间
     * */
    private long curSystemTime;

    public int getBamboo() {
        return bamboo;
    }
    public void setBamboo(int bamboo) {
        this.bamboo = bamboo;
    }
    public int getState() {
        return state;
    }
    public void setState(int state) {
        this.state = state;
    }
    public int getHookId() {
        return hookId;
    }
    public void setHookId(int hookId) {
        this.hookId = hookId;
    }
    public int getTime() {
        return time;
    }
    public void setTime(int time) {
        this.time = time;
    }
    public int getMagic() {
        return magic;
    }
    public void setMagic(int magic) {
        this.magic = magic;
    }
    public int getLevel() {
        return level;
    }
    public void setLevel(int level) {
        this.level = level;
    }
    public List<Object> getList() {
        return list;
    }
    public void setList(List<Object> list) {
        this.list = list;
    }
    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public int getFlag() {
        return flag;
    }
    public void setFlag(int flag) {
        this.flag = flag;
    }
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
    public int getMaxtime() {
        return maxtime;
    }
    public void setMaxtime(int maxtime) {
        this.maxtime = maxtime;
    }

    public long getCurSystemTime() {
        return curSystemTime;
    }

    public void setCurSystemTime(long curSystemTime) {
        this.curSystemTime = curSystemTime;
    }
    
    public int getBuy() {
		return buy;
	}
	public void setBuy(int buy) {
		this.buy = buy;
	}
	public int getMaxBuy() {
		return maxBuy;
	}
	public void setMaxBuy(int maxBuy) {
		this.maxBuy = maxBuy;
    }
    
    /**
     * The accessors for keyNum and psw are spelled getkeyNum and getPSW, so bean-style lookups see
     * the property names keyNum and PSW rather than the field names.
     */
    public int getkeyNum() {
		return keyNum;
	}

	public void setkeyNum(int keyNum) {
		this.keyNum = keyNum;
	}

	public int getPSW() {
		return psw;
	}

	public void setPSW(int psw) {
		this.psw = psw;
	}

	public int getRecTime() {
		return recTime;
	}

	public void setRecTime(int recTime) {
		this.recTime = recTime;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
}
