package com.dh.m3g.tjl.smallgamestore.http.entities;

import java.util.List;
import net.tsz.afinal.db.sqlite.ObjectJson;

/** The small games of the store: the address prefix of their pictures and the list. */
public class SGame extends ObjectJson {
    private int resultCode;
    private String prefix;
    private List<SGameInfo> gamelist;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public List<SGameInfo> getGamelist() {
        return gamelist;
    }

    public void setGamelist(List<SGameInfo> gamelist) {
        this.gamelist = gamelist;
    }
}
