/*
 * Serializable pair of a game type id and game name, so a tab's game can be passed whole;
 * CreditGameAreaList keeps one as its game.
 */
package com.dh.m3g.tjl.creditstore.entities;

import java.io.Serializable;

public class CreditPerGameTab implements Serializable
{
    private int GameTypeId ;
    private String GameName ;

    public int getGameTypeId()
    {
        return GameTypeId;
    }

    public void setGameTypeId(int gameTypeId)
    {
        GameTypeId = gameTypeId;
    }

    public String getGameName()
    {
        return GameName;
    }

    public void setGameName(String gameName)
    {
        GameName = gameName;
    }
}
