/*
 * Callback an adapter uses to hand a chosen CreditGoodInfo back to its host.
 */
package com.dh.m3g.tjl.creditstore.activity.myinterface;

import com.dh.m3g.tjl.creditstore.entities.CreditGoodInfo;

public interface ICreditFragmentforAdapterListener
{
    public void startCreditInfoActivity(CreditGoodInfo curGoodInfo) ;
}
