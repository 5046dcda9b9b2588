/*
 * Response wrapper pairing user info with recruit info, each null until its setter is called and
 * returned as stored by its getter.
 */
package com.dh.mengsanguoolex.bean.net;

public class CampBaseResp {
    private CampUserBean userinfo;
    private CampRecruitBean recruitinfo;

    public CampUserBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(CampUserBean userinfo) {
        this.userinfo = userinfo;
    }

    public CampRecruitBean getRecruitinfo() {
        return recruitinfo;
    }

    public void setRecruitinfo(CampRecruitBean recruitinfo) {
        this.recruitinfo = recruitinfo;
    }
}
