/*
 * Has setters only and no getters, so its private values can be read back only through reflection,
 * such as a field-based JSON serializer. Each setter stores its value as given.
 */
package com.dh.m3g.js.PostInfo;

/**
 * The signed-in user's details sent back to the page.
 */
public class PostInfoUserInfo {

    /**
     * Unset ints stay 0 and unset strings stay null, so a reply built without setResult carries
     * result 0.
     */
    private int result;
    private int uid;
    private String token;
    private String secheme;
    private int sex;
    private int areaId;
    private String nick;
    private String avatar;
    private String province;
    private String city;
    private String sign;

    public void setResult(int result) {
        this.result = result;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSecheme(String secheme) {
        this.secheme = secheme;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
