/*
 * Pairs an account id with its points balance; both ints are 0 until their setters run.
 */
package com.dh.m3g.tjl.creditstore.entities;

public class CreditPerAccount
{
    private int Points ;
    private int accountId ;

    public int getPoints()
    {
        return Points;
    }

    public void setPoints(int points)
    {
        Points = points;
    }

    public int getAccountId()
    {
        return accountId;
    }

    public void setAccountId(int accountId)
    {
        this.accountId = accountId;
    }
}
