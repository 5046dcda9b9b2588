/*
 * Static helpers for screen units, PackageManager lookups and uppercase MD5 hex digests.
 * getSignature combines the last two by hashing a package name with its signing certificates.
 * Lookup failures are caught and printed, and the methods return a fallback value instead of
 * throwing.
 */
package com.dh.m3g.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class AppUtils {
	
    /**
     * Adding 0.5 before the int cast rounds to nearest for non-negative values: density 1.5 and dp
     * 15 give 22.5 + 0.5 = 23.
     */
    public static int dpToPx(float density, float dp) {
        return (int) (dp * density + 0.5f);
    }
    
    /**
     * 获得当前应用版本名
     */
    public static String getCurrentVersionName(Context context) {
    	Context appContext = context.getApplicationContext();
        return getVersionName(appContext, appContext.getPackageName());
    }
    
    public static String getVersionName(final Context context, final String appPackageName) {
    	// Stays "" and is returned as is when the package is not found.
    	String versionName = "";
    	try {
			Context appContext = context.getApplicationContext();
			PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appPackageName, 0);
			versionName = packageInfo.versionName;
			return versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return versionName;
		}
    }
    
    public static String md5(String string) {
        if (string == null) {
            return null;
        }
        
        MessageDigest messagedigest;
		try {
			messagedigest = MessageDigest.getInstance("MD5");
			messagedigest.reset();
	    	messagedigest.update(string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
        
        byte[] bytes = messagedigest.digest();
        StringBuffer stringbuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns a signed byte such as -1 into 255 ("ff"). A one-digit result
            // such as "a" for 0x0A is padded to "0a", so the 16-byte digest always yields 32
            // characters.
            String hex = Integer.toHexString(bytes[i] & 0xff);
            if (hex.length() == 1) {
                stringbuffer.append("0");
            }
            stringbuffer.append(hex);
        }
        
        return stringbuffer.toString().toUpperCase();
    }
    
    public static String getSignature(String packageName, Context context) {
    	// Returns null for a null or blank name or a null context, but returns "" if the lookup
    	// below throws, since signature keeps its initial value.
    	if (packageName == null || packageName.trim().length() <= 0 || context == null) {
    		return null;
    	}
    	String signature = "";
    	try {
    		PackageManager pm = context.getPackageManager();
			PackageInfo pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			DebugLog.debug(AppUtils.class.getName(), "packageName=" + pkgInfo.packageName, "dev");
			Signature[] signatures = pkgInfo.signatures;
			StringBuilder sb = new StringBuilder();
			for (Signature s : signatures) {
				sb.append(s.toCharsString());
			}
			signature = sb.toString();
			// Hashes the package name followed by the concatenated signature strings, so the same
			// certificates under a different package name give a different value.
			signature = md5(packageName + signature);
			DebugLog.debug(AppUtils.class.getName(), "~signature=" + signature, "dev");
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return signature;
    }
    
    /**
     * 获取指定应用versionCode
     */
    public static int getVersionCode(Context context, String appPackageName) {
    	// Returns 0 if the package is missing or any other exception occurs.
    	int versionCode = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appPackageName, 0);
			versionCode = packageInfo.versionCode;
			return versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return versionCode;
		}
    }
    
    public static boolean isPackageInstalled(String packageName, Context context) {
        boolean installed  =false;
        if (packageName == null || packageName.trim().length() <= 0 || context == null) {
            return installed;
        }
        try{
        	// Scans the whole installed list rather than looking up one package; returns false for
        	// bad input or if the scan throws.
        	List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
            for(PackageInfo info : packageInfos){
                if(packageName.equals(info.packageName)){
                    installed  =true;
                    break;
                }
            }
        }catch (Exception e) {
        	e.printStackTrace();
		}
        
        return installed;
    }

}
