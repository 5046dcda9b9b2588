/*
 * Holds one line of an order: the good's name, game and area as strings, a count, and an int
 * propState. Nothing here checks the count or gives propState's values any meaning.
 */
package com.dh.m3g.tjl.creditstore.entities;

public class CreditOrderDetailSub
{
    private String goodName ;
    private String goodGameName ;
    private String goodGameAera ;
    private int goodCount ;
    /**
     * Defaults to 0 until setPropState is called.
     */
    private int propState ;

    public String getGoodName()
    {
        return goodName;
    }

    public void setGoodName(String goodName)
    {
        this.goodName = goodName;
    }

    public int getGoodCount()
    {
        return goodCount;
    }

    public void setGoodCount(int goodCount)
    {
        this.goodCount = goodCount;
    }

    public String getGoodGameName()
    {
        return goodGameName;
    }

    public void setGoodGameName(String goodGameName)
    {
        this.goodGameName = goodGameName;
    }

    public String getGoodGameAera()
    {
        return goodGameAera;
    }

    public void setGoodGameAera(String goodGameAera)
    {
        this.goodGameAera = goodGameAera;
    }

    public int getPropState()
    {
        return propState;
    }

    public void setPropState(int propState)
    {
        this.propState = propState;
    }
}
