package com.dh.m3g.tjl.smallgamestore.http.entities;

/** A banner of the small-game store: its game and picture. */
public class SBannerInfo {
    private String gameid;
    private String pic;

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
