/*
 * Serializable description of one store item: its id and name, image addresses, stock and
 * purchase-limit counts, original and activity prices, time-limit flags and close times, and tip
 * text. It is a passive bean: no method computes or checks anything, so any rule tying stock,
 * limits and prices together is up to the code that reads them. Implementing Serializable lets an
 * instance be written out whole by Java serialization; any new field must itself be serializable
 * or marked transient to keep that working.
 */
package com.dh.m3g.tjl.creditstore.entities;

import java.io.Serializable;

public class CreditGoodInfo implements Serializable
{
    private String goodId ;                     //商品id

    private String goodName ;                   //商品名称

    private String goodIconUrl ;                //商品类型图标地址

    private String goodMarkUrl ;                //商品标签地址

    private int goodRemainCount ;               //商品库存数量

    /**
     * Setters for this and the next counts accept any int, including negatives, and nothing
     * enforces how limit, bought and maximum counts relate.
     */
    private int goodLimitBuyCount ;             //商品可购买数量

    private int goodLimitHadBuyCount ;          //商品已购买数量

    /**
     * Prices are ints, so only whole values can be stored.
     */
    private int goodPrice ;                     //商品原价格

    private int goodBuyMaxCount ;               //商品最大可购买数量

    private boolean goodLimitBuyIsTime ;        //商品是否限时购买

    /**
     * Close times are kept as raw strings; no parsing or format check happens here.
     */
    private String goodLimitBuyCloseTime ;      //商品限时购买关闭时间

    private int goodActivityPrice ;             //商品活动价格

    private String goodActivityPriceCloseTime ; //商品活动价格关闭时间

    private String goodTips ;                   //商品说明提示

    public String getGoodId()
    {
        return goodId;
    }

    public void setGoodId(String goodId)
    {
        this.goodId = goodId;
    }

    public String getGoodName()
    {
        return goodName;
    }

    public void setGoodName(String goodName)
    {
        this.goodName = goodName;
    }

    public String getGoodIconUrl()
    {
        return goodIconUrl;
    }

    public void setGoodIconUrl(String goodIconUrl)
    {
        this.goodIconUrl = goodIconUrl;
    }

    public String getGoodMarkUrl()
    {
        return goodMarkUrl;
    }

    public void setGoodMarkUrl(String goodMarkUrl)
    {
        this.goodMarkUrl = goodMarkUrl;
    }

    public int getGoodRemainCount()
    {
        return goodRemainCount;
    }

    public void setGoodRemainCount(int goodRemainCount)
    {
        this.goodRemainCount = goodRemainCount;
    }

    public int getGoodLimitBuyCount()
    {
        return goodLimitBuyCount;
    }

    public void setGoodLimitBuyCount(int goodLimitBuyCount)
    {
        this.goodLimitBuyCount = goodLimitBuyCount;
    }

    public int getGoodLimitHadBuyCount()
    {
        return goodLimitHadBuyCount;
    }

    public void setGoodLimitHadBuyCount(int goodLimitHadBuyCount)
    {
        this.goodLimitHadBuyCount = goodLimitHadBuyCount;
    }

    public int getGoodPrice()
    {
        return goodPrice;
    }

    public void setGoodPrice(int goodPrice)
    {
        this.goodPrice = goodPrice;
    }

    public int getGoodBuyMaxCount()
    {
        return goodBuyMaxCount;
    }

    public void setGoodBuyMaxCount(int goodBuyMaxCount)
    {
        this.goodBuyMaxCount = goodBuyMaxCount;
    }

    /**
     * The is-prefix form means bean-style readers see a boolean property named goodLimitBuyIsTime.
     */
    public boolean isGoodLimitBuyIsTime()
    {
        return goodLimitBuyIsTime;
    }

    public void setGoodLimitBuyIsTime(boolean goodLimitBuyIsTime)
    {
        this.goodLimitBuyIsTime = goodLimitBuyIsTime;
    }

    public String getGoodLimitBuyCloseTime()
    {
        return goodLimitBuyCloseTime;
    }

    public void setGoodLimitBuyCloseTime(String goodLimitBuyCloseTime)
    {
        this.goodLimitBuyCloseTime = goodLimitBuyCloseTime;
    }

    public int getGoodActivityPrice()
    {
        return goodActivityPrice;
    }

    public void setGoodActivityPrice(int goodActivityPrice)
    {
        this.goodActivityPrice = goodActivityPrice;
    }

    public String getGoodActivityPriceCloseTime()
    {
        return goodActivityPriceCloseTime;
    }

    public void setGoodActivityPriceCloseTime(String goodActivityPriceCloseTime)
    {
        this.goodActivityPriceCloseTime = goodActivityPriceCloseTime;
    }

    public String getGoodTips()
    {
        return goodTips;
    }

    public void setGoodTips(String goodTips)
    {
        this.goodTips = goodTips;
    }
}
