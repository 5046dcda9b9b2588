/*
 * Bean for one order: credit type and amount, order id and time strings, and a list of per-item
 * CreditOrderDetailSub lines. The list is stored by reference, so later changes the caller makes
 * to it show through getOrderDetail.
 */
package com.dh.m3g.tjl.creditstore.entities;

import java.util.List;

public class CreditOrderDetail
{
    private int creditType ;
    private int credit ;
    private String goodOrder ;
    private String goodOrderTime ;
    /**
     * Null until setOrderDetail runs; readers should allow for that.
     */
    private List<CreditOrderDetailSub> orderDetail ;


    public int getCreditType()
    {
        return creditType;
    }

    public void setCreditType(int creditType)
    {
        this.creditType = creditType;
    }

    public int getCredit()
    {
        return credit;
    }

    public void setCredit(int credit)
    {
        this.credit = credit;
    }

    public String getGoodOrder()
    {
        return goodOrder;
    }

    public void setGoodOrder(String goodOrder)
    {
        this.goodOrder = goodOrder;
    }

    public String getGoodOrderTime()
    {
        return goodOrderTime;
    }

    public void setGoodOrderTime(String goodOrderTime)
    {
        this.goodOrderTime = goodOrderTime;
    }

    public List<CreditOrderDetailSub> getOrderDetail()
    {
        return orderDetail;
    }

    public void setOrderDetail(List<CreditOrderDetailSub> orderDetail)
    {
        this.orderDetail = orderDetail;
    }
}
