package com.dh.loginsdk.entities;

/**
 * What a successful login hands the game: the account, its id and token, and how it logged in.
 */
public class LoginReturn {
   private String account;
   private String accountId;
   private String token;
   private String loginType;
   private String guestid;
   private String mobileInfo;

   public String getAccount() {
      return account;
   }

   public void setAccount(String account) {
      this.account = account;
   }

   public String getAccountId() {
      return accountId;
   }

   public void setAccountId(String accountId) {
      this.accountId = accountId;
   }

   public String getToken() {
      return token;
   }

   public void setToken(String token) {
      this.token = token;
   }

   public String getLoginType() {
      return loginType;
   }

   public void setLoginType(String loginType) {
      this.loginType = loginType;
   }

   public String getGuestid() {
      return guestid;
   }

   public void setGuestid(String guestid) {
      this.guestid = guestid;
   }

   public String getMobileInfo() {
      return mobileInfo;
   }

   public void setMobileInfo(String mobileInfo) {
      this.mobileInfo = mobileInfo;
   }
}
