/*
 * Plain holder for a game role's int id and name, with no logic beyond getters and setters.
 */
package com.dh.m3g.tjl.creditstore.entities;

public class CreditGameRole
{
    private int GameUserId ;
    private String GameUserName ;

    public int getGameUserId()
    {
        return GameUserId;
    }

    public void setGameUserId(int gameUserId)
    {
        GameUserId = gameUserId;
    }

    public String getGameUserName()
    {
        return GameUserName;
    }

    public void setGameUserName(String gameUserName)
    {
        GameUserName = gameUserName;
    }
}
