/*
 * Defines the column names used in log records as string constants and resolves a caller's key, in
 * any letter case, to the matching constant. getTag uses reflection over the nested holder class:
 * it walks the declared fields, compares names case-insensitively and reads the static value, so
 * adding a constant makes it resolvable with no other change.
 */
package com.dh.log.base.info;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * The table define.
 */
public class DHBaseTable {

	/**
	 * Every constant's value is identical to its own field name, and getTag relies on that: it
	 * matches on the name but returns the value, so a field whose value differed from its name
	 * would be found by one spelling and return another. Keep field names distinct after
	 * lowercasing, or which match wins depends on reflection order.
	 */
	public final static class BaseTable {
		public final static String user_id = "user_id";
		public final static String user_ip = "user_ip";
		public final static String dev_mac = "dev_mac";
		public final static String dev_imei = "dev_imei";
		public final static String dev_brand = "dev_brand";
		public final static String dev_model = "dev_model";
		public final static String dev_language = "dev_language";
		public final static String dev_res = "dev_res";
		public final static String dev_ram = "dev_ram";
		public final static String dev_os = "dev_os";
		public final static String dev_os_custom = "dev_os_custom";
		public final static String dev_uuid = "dev_uuid";
		public final static String pkg_name = "pkg_name";
		public final static String app_ver = "app_ver";
		public final static String sdk_ver = "sdk_ver";
		public final static String scene = "scene";
		public final static String timestamp = "timestamp";
		public final static String dev_name = "dev_name";
		public final static String dev_serial = "dev_serial";
		public final static String dev_cpu = "dev_cpu";
		public final static String dev_osver = "dev_osver";
		public final static String dev_osver_custom = "dev_osver_custom";
		public final static String network_type = "network_type";
		public final static String gps_info = "gps_info";
		public final static String dev_lat = "dev_lat";
		public final static String dev_lon = "dev_lon";
		public final static String dev_gpu = "dev_gpu";
		/**
		 * One of the two mixed-case names: getTag("rssi") returns "RSSI", so the output keeps the
		 * upper-case spelling.
		 */
		public final static String RSSI = "RSSI";
		public final static String last_logintime = "last_logintime";
		/**
		 * getTag("lbcloudid") resolves to "LBCloudId", keeping this mixed casing in the output.
		 */
		public final static String LBCloudId = "LBCloudId";
		public final static String ad_type = "ad_type";
		public final static String ad_channel = "ad_channel";
		public final static String ad_id = "ad_id";
		public final static String ad_subchannel = "ad_subchannel";
		public final static String channel_name = "channel_name";
		public final static String source_name = "source_name";
		public final static String server_id = "server_id";
		public final static String zid = "zid";
		public final static String hot_name = "hot_name";
		public final static String role_id = "role_id";
		public final static String role_name = "role_name";
		public final static String role_level = "role_level";
		public final static String role_sex = "role_sex";
		public final static String vip_level = "vip_level";
		public final static String gmoney = "gmoney";
		public final static String online_durt_tt = "online_durt_tt";
		public final static String record_id = "record_id";
		public final static String record_time = "record_time";
		public final static String account_type = "account_type";
		public final static String account_id = "account_id";
		public final static String account_name = "account_name";
		public final static String log_type = "log_type";
		public final static String session_id = "session_id";
		public final static String dh_eng = "dh_eng";
		public final static String product_id = "product_id";
		public final static String from_ch = "from_ch";
		public final static String android_id = "android_id";
		public final static String scene_id = "scene_id";
		public final static String third_account_id = "third_account_id";
		public final static String third_account_name = "third_account_name";
		public final static String dev_cpu_useinfo = "dev_cpu_useinfo";
		public final static String dev_power = "dev_power";
		public final static String ram = "ram";
		public final static String ping = "ping";
		public final static String ping_taobao_avg = "ping_taobao_avg";
		public final static String ping_baidu_avg = "ping_baidu_avg";
		public final static String ping_baidu_max = "ping_baidu_max";
		public final static String ping_taobao_max = "ping_taobao_max";
		public final static String dev_ram_use = "dev_ram_use";
		public final static String cpu_cores = "cpu_cores";
		public final static String cpu_model = "cpu_model";
		public final static String gpu_model = "gpu_model";
		public final static String cpu_frequency = "cpu_frequency";
		public final static String fps = "fps";
		public final static String dev_osver_orig = "dev_osver_orig";
	}

	/**
	 * Looks up a column name by comparing the lowercased key with each lowercased field name, so
	 * "Dev_IMEI" returns "dev_imei". Lowercasing is locale-independent, so mixed-case fields such
	 * as RSSI also match.
	 */
	public static String getTag(String key)
	{
		// A null or empty key skips the search and falls through to the empty-string result.
		if(!TextUtils.isEmpty(key))
		{
			// Only fields declared directly on BaseTable are searched. Every constant there is
			// static, so field.get(null) below reads it without an instance.
			Field[] fields = BaseTable.class.getDeclaredFields();
			for(Field field : fields)
			{
				field.setAccessible(true); 
				if(key.toLowerCase(Locale.ROOT).equals(field.getName().toLowerCase(Locale.ROOT)))
				{
					try {
						// The cast to String holds for every constant here. A match with an empty
						// value does not return, and the loop keeps looking.
						String fval = (String) field.get(null);
						if(!TextUtils.isEmpty(fval))
						{
							return fval;
						}
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					
				} 
				
			}
		}
		
		// An unknown key such as "user_name" also ends here, so callers cannot tell it apart from
		// an empty key.
		return "";
	}
	
}
