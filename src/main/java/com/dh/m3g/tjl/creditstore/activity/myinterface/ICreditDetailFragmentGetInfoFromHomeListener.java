/*
 * Contract through which a host supplies an account id and its credit records, and takes refresh
 * requests.
 */
package com.dh.m3g.tjl.creditstore.activity.myinterface;

import com.dh.m3g.tjl.creditstore.entities.CreditRecord;

import java.util.List;

public interface ICreditDetailFragmentGetInfoFromHomeListener
{
    public int getAccountId() ;
    public List<CreditRecord> getCreditRecordList() ;
    public void OnRefreshCreditRecord() ;
}
