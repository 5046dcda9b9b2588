/*
 * Contract through which a host supplies the account id, that account's credit info and the
 * current fragment tag.
 */
package com.dh.m3g.tjl.creditstore.activity.myinterface;

import com.dh.m3g.tjl.creditstore.entities.CreditPerAccount;

public interface ICreditFragmentGetInfoFromHomeListener
{
    public int getAccountId() ;
    public CreditPerAccount getCurAccountCreditInfo() ;
    public String getCurFragmentTag() ;
}
