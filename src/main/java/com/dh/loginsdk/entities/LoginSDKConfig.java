package com.dh.loginsdk.entities;

import android.content.Context;

import com.google.gson.Gson;

/**
 * The login page's settings: the game's app id, key and registration code, its channels, and
 * whether the guest login is offered. The page reads them as JSON.
 */
public class LoginSDKConfig {
   private int appId;
   private String appKey;
   private String regCode;
   private String mainChannel;
   private String secoChannel;
   private boolean showTourist = true;

   public int getAppId() {
      return appId;
   }

   public void setAppId(int appId) {
      this.appId = appId;
   }

   public String getAppKey() {
      return appKey;
   }

   public void setAppKey(String appKey) {
      this.appKey = appKey;
   }

   public String getRegCode() {
      return regCode;
   }

   public void setRegCode(String regCode) {
      this.regCode = regCode;
   }

   public String getMainChannel() {
      return mainChannel;
   }

   public void setMainChannel(String mainChannel) {
      this.mainChannel = mainChannel;
   }

   public String getSecoChannel() {
      return secoChannel;
   }

   public void setSecoChannel(String secoChannel) {
      this.secoChannel = secoChannel;
   }

   public boolean isShowTourist() {
      return showTourist;
   }

   public void setShowTourist(boolean showTourist) {
      this.showTourist = showTourist;
   }

   public String toJson(Context context) {
      return new Gson().toJson(this);
   }
}
