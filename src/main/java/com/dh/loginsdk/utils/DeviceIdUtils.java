/*
 * Returns one id for this install that stays the same from call to call: the first call makes a
 * random UUID and saves it, and later calls read the saved one back.
 */
package com.dh.loginsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This install's unique id: made once and kept in the login SDK's preferences.
 */
public class DeviceIdUtils {
   private static final String PREFS = "dh_loginsdk_device";
   private static final String KEY = "unique_id";

   /**
    * Synchronized, so two first calls in this process cannot each make and save a different id.
    */
   public static synchronized String getUniqueId(Context context) {
      SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
      String id = sp.getString(KEY, null);
      if (id == null) {
         // 32 hex characters: the UUID with its four dashes taken out.
         id = UUID.randomUUID().toString().replace("-", "");
         sp.edit().putString(KEY, id).apply();
      }
      return id;
   }
}
