/*
 * Bean for one credit history entry: a string id, an int type, mode and title strings, an int
 * amount and a time string. It only holds values; amount sign, type codes and time format are not
 * checked here. Lists of these reach a detail view through getCreditRecordList of the detail
 * listener contract.
 */
package com.dh.m3g.tjl.creditstore.entities;

public class CreditRecord
{
    private String creditId ;
    private int creditType ;
    private String creditMode ;
    private String creditTitle ;
    private int credit ;
    /**
     * Kept as a raw string; no parsing happens here.
     */
    private String creditTime ;

    public String getCreditId()
    {
        return creditId;
    }

    public void setCreditId(String creditId)
    {
        this.creditId = creditId;
    }

    public String getCreditMode()
    {
        return creditMode;
    }

    public void setCreditMode(String creditMode)
    {
        this.creditMode = creditMode;
    }

    public String getCreditTitle()
    {
        return creditTitle;
    }

    public void setCreditTitle(String creditTitle)
    {
        this.creditTitle = creditTitle;
    }

    public int getCredit()
    {
        return credit;
    }

    public void setCredit(int credit)
    {
        this.credit = credit;
    }

    public String getCreditTime()
    {
        return creditTime;
    }

    public void setCreditTime(String creditTime)
    {
        this.creditTime = creditTime;
    }

    public int getCreditType()
    {
        return creditType;
    }

    public void setCreditType(int creditType)
    {
        this.creditType = creditType;
    }
}
