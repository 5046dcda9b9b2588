package com.dh.loginsdk.db.entities;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * An account the login page saved on this device (uid, name, token and when it was saved).
 */
@Table(name = "dh_userinfo")
public class UserInfo {
   @Id
   private String uid;
   private String uname;
   private String token;
   private long time;

   public String getUid() {
      return uid;
   }

   public void setUid(String uid) {
      this.uid = uid;
   }

   public String getUname() {
      return uname;
   }

   public void setUname(String uname) {
      this.uname = uname;
   }

   public String getToken() {
      return token;
   }

   public void setToken(String token) {
      this.token = token;
   }

   public long getTime() {
      return time;
   }

   public void setTime(long time) {
      this.time = time;
   }
}
