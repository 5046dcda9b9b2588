/*
 * Carries one announcement content string, adding it to whatever ObjectJson supplies.
 */
package com.dh.m3g.tjl.creditstore.entities;

import net.tsz.afinal.db.sqlite.ObjectJson;

public class CreditRollMsg extends ObjectJson
{
    private String AnnContent ;

    public String getAnnContent()
    {
        return AnnContent;
    }

    public void setAnnContent(String annContent)
    {
        AnnContent = annContent;
    }
}
