/*
 * Wraps Android SharedPreferences for typed reads and writes on the preference file
 * "dh_sdk_setting", through one process-wide instance created on first request. Each setter
 * commits synchronously and returns whether the write succeeded. Each getter returns the caller's
 * default when the key is absent.
 */
package com.dh.log.base.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DHSPUtils {
	  
	private static final String ConfigName = "dh_sdk_setting";
	
    private static DHSPUtils appConfig = null;
    
	private Context mContext = null;  
    
    /**
     * Only the first context passed is kept and later arguments are ignored, so the first one
     * should live as long as the process, such as the application context.
     */
    public static DHSPUtils getInstance(Context context) {  
        if (appConfig == null) {  
            appConfig = new DHSPUtils();  
            appConfig.mContext = context;  
        }  
        return appConfig;  
    }  
    
	public SharedPreferences getSharedPreferences() {  
        return getSharedPreferences(ConfigName);  
    }  
    
    @SuppressWarnings("deprecation")
	public SharedPreferences getSharedPreferences(String preferenceName) {  
        // MODE_MULTI_PROCESS asks Android to re-check the file for changes made by other
        // processes. The flag is deprecated, hence the suppression.
        return mContext.getSharedPreferences(preferenceName, Context.MODE_MULTI_PROCESS);  
    }
    
    
    public  boolean setString(String key, String value) {  

        return getSharedPreferences().edit().putString(key, value).commit();  
    }
    
    public  String getString(String key, String defalutValue) {
         
        return getSharedPreferences().getString(key, defalutValue);         
    }
    
    public  boolean setInt(String key, int value) {  

        return getSharedPreferences().edit().putInt(key, value).commit();  
    }
    
    public  int getInt(String key, int defalutValue) {
         
        return getSharedPreferences().getInt(key, defalutValue);         
    }
    
    public  boolean setLong(String key, long value) {  

        return getSharedPreferences().edit().putLong(key, value).commit();  
    }
    
    public  long getLong(String key, long defalutValue) {
         
        return getSharedPreferences().getLong(key, defalutValue);         
    }

    public  boolean setBool(String key, boolean value) {  

        return getSharedPreferences().edit().putBoolean(key, value).commit();  
    }
    
    public  boolean getBool(String key, boolean defalutValue) {
         
        return getSharedPreferences().getBoolean(key, defalutValue);         
    }
}
