package com.dh.platform.entities;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A purchase order of the platform: what the game sells (all fields as text), the URL it is posted
 * to, the order number the server gave (dhorder) and how many more uploads it gets (retryCount).
 * It is kept in the transaction database until the server confirms it.
 */
public class DHTransData {
   private long id;
   private String gameid;
   private String areaid;
   private String userid;
   private String username;
   private String roleid;
   private String proid;
   private String proname;
   private String pronum;
   private String price;
   private String channel;
   private String memo;
   private String sdkmemo;
   private String payurl;
   public String dhorder;
   public boolean isSDKOrder;
   public int retryCount;

   public long getId() {
      return id;
   }

   public void setId(long id) {
      this.id = id;
   }

   public String getGameid() {
      return gameid;
   }

   public void setGameid(String gameid) {
      this.gameid = gameid;
   }

   public String getAreaid() {
      return areaid;
   }

   public void setAreaid(String areaid) {
      this.areaid = areaid;
   }

   public String getUserid() {
      return userid;
   }

   public void setUserid(String userid) {
      this.userid = userid;
   }

   public String getUsername() {
      return username;
   }

   public void setUsername(String username) {
      this.username = username;
   }

   public String getRoleid() {
      return roleid;
   }

   public void setRoleid(String roleid) {
      this.roleid = roleid;
   }

   public String getProid() {
      return proid;
   }

   public void setProid(String proid) {
      this.proid = proid;
   }

   public String getProname() {
      return proname;
   }

   public void setProname(String proname) {
      this.proname = proname;
   }

   public String getPronum() {
      return pronum;
   }

   public void setPronum(String pronum) {
      this.pronum = pronum;
   }

   public String getPrice() {
      return price;
   }

   public void setPrice(String price) {
      this.price = price;
   }

   public String getChannel() {
      return channel;
   }

   public void setChannel(String channel) {
      this.channel = channel;
   }

   public String getMemo() {
      return memo;
   }

   public void setMemo(String memo) {
      this.memo = memo;
   }

   public String getSdkmemo() {
      return sdkmemo;
   }

   public void setSdkmemo(String sdkmemo) {
      this.sdkmemo = sdkmemo;
   }

   public String getPayurl() {
      return payurl;
   }

   public void setPayurl(String payurl) {
      this.payurl = payurl;
   }

   /** The fields that request a new order (the pay URL is where they go, not one of them). */
   public ConcurrentHashMap<String, String> getRequestOrderData() {
      ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
      put(map, "gameid", gameid);
      put(map, "areaid", areaid);
      put(map, "userid", userid);
      put(map, "username", username);
      put(map, "roleid", roleid);
      put(map, "proid", proid);
      put(map, "proname", proname);
      put(map, "pronum", pronum);
      put(map, "price", price);
      put(map, "channel", channel);
      put(map, "memo", memo);
      put(map, "sdkmemo", sdkmemo);
      return map;
   }

   /** The order's fields with the server's order number, to upload a paid order. */
   public ConcurrentHashMap<String, String> getServerData() {
      ConcurrentHashMap<String, String> map = getRequestOrderData();
      put(map, "dhorder", dhorder);
      return map;
   }

   private static void put(ConcurrentHashMap<String, String> map, String key, String value) {
      if (value != null) {
         map.put(key, value);
      }
   }

   @Override
   public String toString() {
      return "DHTransData{id=" + id + ", dhorder=" + dhorder + ", params=" + getRequestOrderData()
            + ", payurl=" + payurl + ", isSDKOrder=" + isSDKOrder + ", retryCount=" + retryCount + "}";
   }
}
