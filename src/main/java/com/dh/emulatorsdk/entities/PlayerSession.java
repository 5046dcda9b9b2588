/*
 * A player's session record: player id, session text, app id, IP and sign. Strings default to
 * empty rather than null, and the app id defaults to -1 while the player id defaults to 0.
 * PlayerID can be read but not set, while Sign can be set but not read.
 */
package com.dh.emulatorsdk.entities;

import net.tsz.afinal.db.sqlite.ObjectJson;

public class PlayerSession extends ObjectJson {
    private static final long serialVersionUID = 6815039445995135580L;

    private int PlayerID = 0;
    private String Session = "";
    private int AppId = -1;
    private String IP = "";
    private String Sign = "";

    public void setSign(String sign) {
        this.Sign = sign;
    }

    public int getPlayerID() {
        return PlayerID;
    }

    public String getSession() {
        return Session;
    }

    public void setSession(String session) {
        this.Session = session;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String ip) {
        this.IP = ip;
    }

    public int getAppId() {
        return AppId;
    }

    public void setAppId(int appId) {
        this.AppId = appId;
    }
}
