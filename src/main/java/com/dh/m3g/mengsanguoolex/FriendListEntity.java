/*
 * Represents one entry of a friend or chat list as a User subtype: it holds its own identity
 * fields plus chat fields such as the last message text, its time, content type and unread count.
 * Building from a User keeps that object and copies each value its toBundle exposes through the
 * setters, so overridden fields land here and the rest go to the inherited setters. Getters read
 * the local fields, getNick choosing the remark, then the nickname, then the uid. toUser hands
 * back this same object.
 */
package com.dh.m3g.mengsanguoolex;

import android.os.Bundle;

import com.dh.m3g.common.User;

import java.io.Serializable;

public class FriendListEntity extends User implements Serializable {
    /**
     * Fixed so that serialized instances stay readable as long as the field layout is compatible.
     */
    private static final long serialVersionUID = 5715572885545041057L;

    /**
     * Defaults to an empty string so that getNick's last fallback yields "" rather than null when
     * no uid was ever set.
     */
    private String uid = "";// UserPrimary
    private String avatar;// 头像
    private String nick;
    private String sex;
    private String lastRecord;// 最后一条消息内容
    private long time;// 最后一条记录产生的时间
    private int contentType;// 内容类型
    private int userType;
    private int unRead;
    /**
     * Starts empty so getNick skips the remark until a non-empty one is set.
     */
    private String remark = "";// 聊天备注
    private String sign = "";
    /**
     * Never filled by init; only setFirst writes it.
     */
    private String first;// 昵称首字母
    private int areaId;
    private int privacy;

    private User user = null;

    public FriendListEntity() {
    }

    /**
     * Any exception during init is printed and swallowed, so the entity can come out partly
     * filled.
     */
    public FriendListEntity(User user) {
        try {
            this.user = user;
            init(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies only the keys present in the bundle, so an absent key keeps the current value (uid
     * stays "" if "uid" is missing). A null user or a null bundle changes nothing, and an
     * exception part way through keeps the values already copied.
     */
    public void init(User userEntity) {
        if (userEntity == null) {
            return;
        }
        try {
            Bundle bundle = userEntity.toBundle();
            if (bundle != null) {
                if (bundle.containsKey("uid")) {
                    setUid(bundle.getString("uid"));
                }
                if (bundle.containsKey("remark")) {
                    setRemark(bundle.getString("remark"));
                }
                if (bundle.containsKey("nick")) {
                    setNick(bundle.getString("nick"));
                }
                if (bundle.containsKey("areaId")) {
                    setAreaId(bundle.getInt("areaId"));
                }
                if (bundle.containsKey("avatar")) {
                    setAvatar(bundle.getString("avatar"));
                }
                if (bundle.containsKey("sex")) {
                    setSex(bundle.getString("sex"));
                }
                // Age, country, province, city and the later keys without a matching override here
                // are stored through the inherited User setters, not in this class's fields.
                if (bundle.containsKey("age")) {
                    setAge(bundle.getInt("age"));
                }
                if (bundle.containsKey("sign")) {
                    setSign(bundle.getString("sign"));
                }
                if (bundle.containsKey("country")) {
                    setCountry(bundle.getString("country"));
                }
                if (bundle.containsKey("province")) {
                    setProvince(bundle.getString("province"));
                }
                if (bundle.containsKey("city")) {
                    setCity(bundle.getString("city"));
                }
                if (bundle.containsKey("msgPush")) {
                    setMsgPush(bundle.getInt("msgPush"));
                }
                if (bundle.containsKey("privacy")) {
                    setPrivacy(bundle.getInt("privacy"));
                }
                if (bundle.containsKey("email")) {
                    setEmail(bundle.getString("email"));
                }
                if (bundle.containsKey("phone")) {
                    setPhone(bundle.getString("phone"));
                }
                // Longitude and latitude are read as doubles and distance as an int, so each key's
                // type must match what toBundle put there.
                if (bundle.containsKey("longitude")) {
                    setLongitude(bundle.getDouble("longitude"));
                }
                if (bundle.containsKey("latitude")) {
                    setLatitude(bundle.getDouble("latitude"));
                }
                if (bundle.containsKey("distance")) {
                    setDistance(bundle.getInt("distance"));
                }
                if (bundle.containsKey("isFriend")) {
                    setIsFriend(bundle.getBoolean("isFriend"));
                }
                if (bundle.containsKey("gid")) {
                    setGid(bundle.getInt("gid"));
                }
                if (bundle.containsKey("online")) {
                    setOnline(bundle.getInt("online"));
                }
                if (bundle.containsKey("lastlogintime")) {
                    setLastLoginTime(bundle.getString("lastlogintime"));
                }
                if (bundle.containsKey("firstname")) {
                    setFirstName(bundle.getString("firstname"));
                }
                if (bundle.containsKey("fullname")) {
                    setFullName(bundle.getString("fullname"));
                }
                if (bundle.containsKey("type")) {
                    setType(bundle.getInt("type"));
                }
                if (bundle.containsKey("relationship")) {
                    setRelationship(bundle.getInt("relationship"));
                }
                if (bundle.containsKey("attention")) {
                    setAttention(bundle.getInt("attention"));
                }
                if (bundle.containsKey("fans")) {
                    setFans(bundle.getInt("fans"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Picks a display name in this order: remark, then nickname, then uid. For example, remark
     * "Lee" with nick "x" gives "Lee", while remark "" and nick "" with uid "42" gives "42".
     */
    @Override
    public String getNick() {
        if (remark != null && remark.length() > 0) {
            return remark;// 有备注取备注
        }
        if (nick != null && nick.length() > 0) {
            return nick;
        } else {
            return uid;// 无昵称取id
        }
    }

    /**
     * Ignores the remark and uid: it returns the nickname untrimmed when it has any non-space
     * character, otherwise an empty string, so a nickname of only spaces gives "".
     */
    @Override
    public String getNickReally() {
        if (nick != null && nick.trim().length() > 0) {
            return nick;
        } else if (nick != null && nick.trim().length() > 0) {
            return nick;
        } else {
            return "";
        }
    }

    @Override
    public void setNick(String nick) {
        this.nick = nick;
    }

    @Override
    public String getSign() {
        return sign;
    }

    @Override
    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Text of the most recent message, paired with time and contentType for the list row.
     */
    public String getLastRecord() {
        return lastRecord;
    }

    public void setLastRecord(String lastRecord) {
        this.lastRecord = lastRecord;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String getSex() {
        return sex;
    }

    @Override
    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Count of unread messages, stored exactly as given by setUnRead.
     */
    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    @Override
    public String getRemark() {
        return remark;
    }

    /**
     * A non-empty remark takes over the name that getNick returns.
     */
    @Override
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    @Override
    public int getAreaId() {
        return areaId;
    }

    @Override
    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    @Override
    public int getPrivacy() {
        return privacy;
    }

    @Override
    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    /**
     * Returns this object rather than the User passed to the constructor, so callers get the
     * overridden getters, such as getNick with its remark fallback.
     */
    public User toUser() {
        return this;
    }
}
