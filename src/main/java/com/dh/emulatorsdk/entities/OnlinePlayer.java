/*
 * Holds an online count and a list of players, with read-only getters that return the fields
 * directly.
 */
package com.dh.emulatorsdk.entities;

import java.util.ArrayList;

import net.tsz.afinal.db.sqlite.ObjectJson;

public class OnlinePlayer extends ObjectJson {
    private static final long serialVersionUID = 1083458743376951141L;

    private int OnlineNum = 0;
    /**
     * This field has no initializer, so getPlayers returns null until something else fills it.
     */
    private ArrayList<Player> Players;
    public boolean isReserve = false;

    public int getOnlineNum() {
        return OnlineNum;
    }

    public ArrayList<Player> getPlayers() {
        return Players;
    }
}
