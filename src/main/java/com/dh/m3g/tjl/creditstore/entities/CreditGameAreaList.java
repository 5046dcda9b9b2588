/*
 * Holds the area choices for one good in one game, with a placeholder area (id 0, a prompt name)
 * at index 0 after construction and after each setGameAreaList. Both rebuild the list as
 * placeholder followed by the real areas. getDefaultAreaPosition maps defaultGameArea back to its
 * index, so a selector can preselect it.
 */
package com.dh.m3g.tjl.creditstore.entities;

import java.util.ArrayList;
import java.util.List;

public class CreditGameAreaList
{
    private CreditPerGameTab game ;
    private String goodId ;
    private CreditGameArea defaultGameArea ;
    private ArrayList<CreditGameArea> gameAreaList ;

    public CreditGameAreaList()
    {
        goodId = "" ;
        gameAreaList = new ArrayList<CreditGameArea>() ;

        // The default starts as the placeholder, so a fresh list reports position 0.
        defaultGameArea = getVoidGameArea() ;

        gameAreaList.clear() ;
        gameAreaList.add(defaultGameArea) ;
    }

    /**
     * Builds a new placeholder on each call; equals lets these separate instances match one
     * another.
     */
    public CreditGameArea getVoidGameArea()
    {
        CreditGameArea creditGameArea = new CreditGameArea() ;
        creditGameArea.setGameAeraId(0);
        creditGameArea.setGameAeraName("请选择大区");

        return creditGameArea ;
    }

    public CreditPerGameTab getGame()
    {
        return game;
    }

    public void setGame(CreditPerGameTab game)
    {
        this.game = game;
    }

    public String getGoodId()
    {
        return goodId;
    }

    public void setGoodId(String goodId)
    {
        this.goodId = goodId;
    }

    public CreditGameArea getDefaultGameArea()
    {
        return defaultGameArea;
    }

    public void setDefaultGameArea(CreditGameArea defaultGameArea)
    {
        this.defaultGameArea = defaultGameArea;
    }

    public ArrayList<CreditGameArea> getGameAreaList()
    {
        return gameAreaList;
    }

    public void setGameAreaList(List<CreditGameArea> gameAreaList)
    {
        // Replaces rather than merges; e.g. passing two areas leaves size 3 with the placeholder
        // first.
        this.gameAreaList.clear() ;
        this.gameAreaList.add(getVoidGameArea()) ;
        this.gameAreaList.addAll(gameAreaList);
    }

    public int getDefaultAreaPosition()
    {
        // Linear search by equals; the first match wins, so duplicates report the earliest index.
        for(int i=0; i< gameAreaList.size(); i++)
        {
            if(gameAreaList.get(i).equals(defaultGameArea))
            {
                return i ;
            }
        }

        // A default not in the list falls back to 0, the placeholder slot.
        return 0 ;
    }

    @Override
    public String toString() {
        return "CreditGameAreaList{" +
                "game=" + game +
                ", goodId='" + goodId + '\'' +
                ", defaultGameArea=" + defaultGameArea +
                ", gameAreaList=" + gameAreaList +
                '}';
    }
}
