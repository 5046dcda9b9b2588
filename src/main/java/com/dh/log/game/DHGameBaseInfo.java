/*
 * Reads device, app and location details and returns them as strings keyed by tag names, extending
 * DHBaseInfo. The constructor runs once to decide whether to read a cached location; it stores the
 * result in latitude and longitude, and valueFromTag later reports them for dev_lon and dev_lat.
 * getTags names the tags, and valueFromTag resolves one tag at a time. Any tag that is missing,
 * empty or fails to resolve yields "" rather than null.
 */
package com.dh.log.game;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.dh.log.DHBaseInfo;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHDeviceUtils;
import com.dh.log.base.util.DHUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认数据
 *
 */
public class DHGameBaseInfo extends DHBaseInfo {

    // 纬度
    double latitude = 0.0;
    // 经度
    double longitude = 0.0;

    /**
     * Location is captured only here, so later valueFromTag calls report a fix taken at
     * construction time, or 0.0 for both coordinates if none was obtained.
     */
    public DHGameBaseInfo(Context context) {
        super(context);

        boolean hasPermission = false;
        PackageInfo packageInfo = null;
        // The outer catch swallows every failure in the permission and location steps, so
        // construction still completes and the coordinates stay at 0.0.
        try {
            try {
                PackageManager pm = context.getPackageManager();
                // The scan only confirms that the app's own package is found. If it throws,
                // packageInfo stays null and the location steps are skipped.
                List<PackageInfo> packages = pm.getInstalledPackages(0);
                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo p = packages.get(i);
                    if (context.getPackageName().equals(p.packageName)) {
                        packageInfo = p;
                    }
                }
            } catch (Exception e) {
                DHLogger.e("===============获取应用包信息失败");
            }

            if (packageInfo != null) {
                try {
                    // requestedPermissions lists the permissions declared in the manifest, not the
                    // ones granted. So hasPermission means that fine location is declared.
                    String[] permissions = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
                    if (permissions != null) {
                        for (String per : permissions) {
                            if (per.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                hasPermission = true;
                                DHLogger.d(String.valueOf(hasPermission));
                                break;
                            }
                        }
                    } else {
                        DHLogger.d("PackageInfo permissions is null");
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                DHLogger.d("PackageInfo is null");
            }

            int sdkVersion = android.os.Build.VERSION.SDK_INT;
            DHLogger.d(String.valueOf(sdkVersion));
            //sdk版本号小于23
            if (sdkVersion < Build.VERSION_CODES.M) {
                if (hasPermission) {
                    getLngAndLat();
                }
            }
            //sdk版本号大于等于23
            else if (sdkVersion >= Build.VERSION_CODES.M) {
                if (hasPermission) {
                    boolean ACCESS_FINE_LOCATION = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                    if (ACCESS_FINE_LOCATION) {
                        getLngAndLat();
                    } else {
                        DHLogger.d("ACCESS_FINE_LOCATION = PackageManager.PERMISSION_GRANTED");
                    }
                }
            }

        } catch (Exception ignore) {
        }
    }

    /**
     * Builds a new list on each call, so callers may change it. dev_os_custom and dev_osver_custom
     * have no case in valueFromTag and resolve to "". The switch also answers record_id,
     * record_time, session_id, account_id, account_name, account_type and ad_type, which are not
     * listed here.
     */
    @Override
    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        tags.add("dev_os");
        tags.add("dev_osver");
        tags.add("dev_res");
        tags.add("network_type");
        tags.add("dev_brand");
        tags.add("dev_model");
        tags.add("dev_mac");
        tags.add("dev_os_custom");
        tags.add("dev_osver_custom");
        tags.add("dev_language");
        tags.add("android_id");
        tags.add("dev_lon");
        tags.add("dev_lat");
        tags.add("source_name");
        tags.add("sdk_name");
        tags.add("dev_name");
        tags.add("cpu_model");
        tags.add("cpu_cores");
        tags.add("cpu_frequency");
        tags.add("gpu_model");
        tags.add("ram");
        tags.add("product_id");
        tags.add("pkg_name");
        tags.add("channel_name");
        tags.add("ad_id");
        tags.add("from_ch");
        tags.add("user_ip");
        tags.add("app_ver");
        tags.add("ad_channel");
        tags.add("ad_subchannel");
        tags.add("dev_serial");
        tags.add("LBCloudId");
        return tags;
    }

    /**
     * Starts from "". Tags with no case, and cases that only break (such as cpu_frequency,
     * gpu_model, ad_id, user_ip and the account tags), return "". A null result becomes "", and a
     * null tag throws inside the switch, is caught, and also yields "".
     */
    @Override
    public String valueFromTag(String tag) {
        String value = "";
        try {
            switch (tag) {
                case "record_id":
                    // record_id and session_id each get a fresh random string (length argument 32)
                    // on every call, so two lookups never reuse a value.
                    value = DHDeviceUtils.getStringRandom(32);
                    break;
                case "record_time":
                    value = DHDeviceUtils.getCurrentDate();
                    break;
                case "session_id":
                    value = DHDeviceUtils.getStringRandom(32);
                    break;
                case "dev_os":
                    value = "android";
                    break;
                case "dev_osver":
                    value = DHDeviceUtils.GetSystemVersionRelsase();
                    break;
                case "dev_res":
                    value = DHDeviceUtils.GetRatio(context);
                    break;
                case "network_type":
                    value = DHDeviceUtils.GetNetTypeName(context);
                    break;
                case "dev_brand": {
                    String tmp = DHDeviceUtils.GetBrand();
                    tmp = tmp.toLowerCase();
                    // The lowercased brand is kept only when compileExChar returns false;
                    // otherwise the value stays "". A null brand throws at toLowerCase and ends as
                    // "" in the catch.
                    if (!DHUtils.compileExChar(tmp)) {
                        value = tmp;
                    }
                    break;
                }
                case "dev_mac":
                    value = DHDeviceUtils.getMac(context);
                    break;
                case "dev_language":
                    value = DHDeviceUtils.getLanguage();
                    break;
                case "android_id":
                    // ANDROID_ID can come back null; the null check after the switch turns that
                    // into "".
                    value = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    break;
                case "dev_lon":
                    // Reports the coordinate captured by the constructor. With no fix,
                    // String.valueOf(0.0) gives "0.0", not "".
                    value = String.valueOf(longitude);
                    break;
                case "dev_lat":
                    value = String.valueOf(latitude);
                    break;
                case "source_name":
                    value = "dh_ods";
                    break;
                case "sdk_name":
                    value = "ods_dh";
                    break;
                case "dev_model": {
                    String tmp = DHDeviceUtils.GetPhoneModelName();
                    tmp = tmp.toLowerCase();
                    if (!DHUtils.compileExChar(tmp)) {
                        value = tmp;
                    }
                    break;
                }
                case "account_id":
                    break;
                case "account_name":
                    break;
                case "account_type":
                    break;
                case "dev_name":
                    value = Build.DEVICE;
                    break;
                case "cpu_model":
                    value = DHDeviceUtils.getCpuName();
                    break;
                case "cpu_cores":
                    value = String.valueOf(DHDeviceUtils.getCPUCoreNum());
                    break;
                case "cpu_frequency":
                    break;
                case "gpu_model":
                    break;
                case "ram":
                    value = DHDeviceUtils.getSTotalMemory();
                    break;
                case "product_id":
                    // product_id, channel_name, from_ch, ad_channel, ad_type, ad_subchannel and
                    // LBCloudId are each looked up through getMateValue under the key shown.
                    value = DHDeviceUtils.getMateValue(context, "dh_appId");
                    break;
                case "pkg_name":
                    value = context.getPackageName();
                    break;
                case "channel_name":
                    value = DHDeviceUtils.getMateValue(context, "dh_channelName");
                    break;
                case "ad_id":
                    break;
                case "from_ch":
                    value = DHDeviceUtils.getMateValue(context, "dh_channelId");
                    break;
                case "user_ip":
                    break;
                case "app_ver":
                    // app_ver takes whatever string getVersionCode returns; null is mapped to ""
                    // below.
                    value = DHDeviceUtils.getVersionCode(context);
                    break;
                case "ad_channel":
                    value = DHDeviceUtils.getMateValue(context, "dh_mainchannel");
                    break;
                case "ad_type":
                    value = DHDeviceUtils.getMateValue(context, "dh_adName");
                    break;
                case "ad_subchannel":
                    value = DHDeviceUtils.getMateValue(context, "dh_secochannel");
                    break;
                case "dev_serial":
                    value = DHDeviceUtils.GetSerial();
                    break;
                case "LBCloudId":
                    value = DHDeviceUtils.getMateValue(context, "LBCloudId");
                    break;
            }

            // Helpers may return null, and this keeps the method's promise of a non-null string.
            if (value == null) {
                value = "";
            }

        } catch (Exception ignore) {
            // This covers any exception, including a null tag in the switch or a null model name
            // at toLowerCase.
            value = "";
        }
        return value;
    }

    /**
     * Overwrites both coordinates only when the network provider holds a cached fix; otherwise the
     * previous values stay. It does not check permission itself, so a denied permission surfaces
     * as an exception that is swallowed.
     */
    public void getLngAndLatWithNetwork() {
        try {
            //从网络获取经纬度
            LocationManager locationManager = (LocationManager) context.
                    getSystemService(Context.LOCATION_SERVICE);
            // getLastKnownLocation returns only a cached fix and starts no new request, so it may
            // be null.
            Location networkLocation = locationManager.
                    getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (networkLocation != null) {
                latitude = networkLocation.getLatitude();
                longitude = networkLocation.getLongitude();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Prefers GPS when that provider is enabled. If GPS is enabled but has no cached fix, it falls
     * back to the network provider. When GPS is disabled, it reads the network provider directly
     * without checking whether that provider is enabled.
     */
    private void getLngAndLat() {
        try {
            LocationManager locationManager = (LocationManager) context.
                    getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Location gpsLocation = locationManager.
                        getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (gpsLocation != null) {
                    latitude = gpsLocation.getLatitude();
                    longitude = gpsLocation.getLongitude();
                } else {
                    getLngAndLatWithNetwork();
                }
            } else {
                // This mirrors getLngAndLatWithNetwork: the coordinates change only when a network
                // fix exists.
                Location networkLocation = locationManager.
                        getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (networkLocation != null) {
                    latitude = networkLocation.getLatitude();
                    longitude = networkLocation.getLongitude();
                }
            }
        } catch (Exception ignore) {
        }
    }

}
