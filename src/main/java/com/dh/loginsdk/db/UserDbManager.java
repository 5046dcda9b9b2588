package com.dh.loginsdk.db;

import android.content.Context;

import com.dh.loginsdk.db.entities.UserInfo;

import net.tsz.afinal.FinalDb;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The accounts the login page keeps on this device, in the user database "dhuser.db".
 */
public class UserDbManager {
   private static UserDbManager instance;

   public static synchronized UserDbManager getInstance() {
      if (instance == null) {
         instance = new UserDbManager();
      }
      return instance;
   }

   private FinalDb getDb(Context context) {
      FinalDb.DaoConfig config = new FinalDb.DaoConfig();
      config.setContext(context);
      config.setDbName("dhuser.db");
      config.setDbVersion(1);
      config.setDebug(false);
      FinalDb db = FinalDb.create(config);
      db.checkTableExist(UserInfo.class);
      return db;
   }

   /** The saved accounts, the most recently saved first. */
   public List<UserInfo> getRecentUsers(Context context) {
      List<UserInfo> users = getDb(context).findAll(UserInfo.class);
      Collections.sort(users, new Comparator<UserInfo>() {
         @Override
         public int compare(UserInfo a, UserInfo b) {
            return Long.compare(b.getTime(), a.getTime());
         }
      });
      return users;
   }

   public UserInfo findUserById(Context context, String uid) {
      if (uid == null) {
         return null;
      }
      UserInfo key = new UserInfo();
      key.setUid(uid);
      return getDb(context).findByEntity(key);
   }

   /** Saves the account, replacing the one with the same uid. */
   public boolean saveUserInfo(Context context, UserInfo user) {
      return getDb(context).addOrUpdate(user);
   }

   public void deleteUserById(Context context, String uid) {
      UserInfo key = new UserInfo();
      key.setUid(uid);
      getDb(context).delete(key);
   }

   public void deleteAllUsers(Context context) {
      getDb(context).exeSQL("DELETE FROM dh_userinfo");
   }
}
