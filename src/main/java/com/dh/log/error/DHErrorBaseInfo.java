/*
 * Supplies the device and app fields attached to error reports. getTags lists the tag names to
 * fill, and valueFromTag turns one tag into a string from build data, system settings, the package
 * name, DHDeviceUtils helpers or fixed constants. The dev_lat and dev_lon tags read the latitude
 * and longitude fields. Those fields stay 0.0 until getLngAndLatWithNetwork, or the private
 * getLngAndLat, copies a last-known fix into them, so one of those calls must come first for a
 * real position. Lookup failures are absorbed, and valueFromTag returns an empty string rather
 * than throwing or returning null.
 */
package com.dh.log.error;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.dh.log.DHBaseInfo;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHDeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class DHErrorBaseInfo extends DHBaseInfo {

    /**
     * Stay 0.0 until a location lookup finds a last-known fix; a lookup that finds none leaves the
     * previous values in place, so dev_lat can still report "0.0".
     */
    double latitude = 0.0D;
    double longitude = 0.0D;

    public DHErrorBaseInfo(Context context) {
        super(context);

    }

    @Override
    public List<String> getTags() {
        // Builds a new list on each call; valueFromTag also answers tags absent from this list,
        // such as dev_lat, dev_res, record_id and session_id.
        List<String> tags = new ArrayList<>();

        tags.add("dev_os");
        tags.add("dev_osver");
        tags.add("network_type");
        tags.add("dev_brand");
        tags.add("dev_model");
        tags.add("dev_mac");
        tags.add("android_id");
        tags.add("source_name");
        tags.add("sdk_name");
        tags.add("product_id");
        tags.add("pkg_name");
        tags.add("from_ch");
        tags.add("app_ver");
        tags.add("dev_osver_orig");
        tags.add("dh_eng");
        tags.add("dev_serial");
        tags.add("LBCloudId");
        return tags;
    }

    @Override
    public String valueFromTag(String tag) {
        // Starts as "" so an unknown tag, which matches no case, or a matched tag whose case sets
        // nothing, yields an empty string.
        String value = "";
        try {
            // Dispatches on the tag's hash and then confirms with equals, so a tag gets a value
            // only when its hash hits a case and the string also matches exactly; a null tag
            // throws here and is caught below, giving "".
            switch (tag.hashCode()) {
                case 1559511669:
                    if (tag.equals("dev_lat")) {
                        value = "" + latitude;
                    }
                    break;
                case 1559512097:
                    if (tag.equals("dev_lon")) {
                        value = "" + longitude;
                    }
                    break;
                case 1100508581:
                    // not collected
                    if (tag.equals("dev_uuid")) {
                    }
                    break;
                case 809646507:
                    if (tag.equals("dev_osver_orig")) {
                        // Numeric API level, e.g. "30" on API level 30, alongside the release
                        // string that dev_osver reports.
                        value = "" + Build.VERSION.SDK_INT;
                    }
                    break;
                case 1559517558:
                    if (tag.equals("dev_res")) {
                        value = DHDeviceUtils.GetRatio(context);
                    }
                    break;
                case 993548233:
                    if (tag.equals("record_id")) {
                        // Generated on each call and not stored, so two lookups of record_id need
                        // not agree; session_id below works the same way.
                        value = DHDeviceUtils.getStringRandom(32);
                    }
                    break;
                case 1317448187:
                    if (tag.equals("record_time")) {
                        value = DHDeviceUtils.getCurrentDate();
                    }
                    break;
                case -1333075293:
                    if (tag.equals("dh_eng")) {
                        value = DHDeviceUtils.getMateValue(context, "dh_eng");
                    }
                    break;
                case 1665027034:
                    if (tag.equals("LBCloudId")) {
                        value = DHDeviceUtils.getMateValue(context, "LBCloudId");
                    }
                    break;
                case 270207856:
                    if (tag.equals("sdk_name")) {
                        value = "ods_dh";
                    }
                    break;
                case -84827089:
                    if (tag.equals("source_name")) {
                        value = "dh_ods";
                    }
                    break;
                case -21952446:
                    if (tag.equals("dev_language")) {
                        value = DHDeviceUtils.getLanguage();
                    }
                    break;
                case -261615907:
                    if (tag.equals("dev_brand")) {
                        // Lowercased so that, e.g., a brand reported as "Samsung" is sent as
                        // "samsung"; dev_model is lowercased the same way.
                        value = DHDeviceUtils.GetBrand().toLowerCase();
                    }
                    break;
                case 1091441164:
                    // not collected
                    if (tag.equals("account_type")) {
                    }
                    break;
                case -793610107:
                    if (tag.equals("app_ver")) {
                        value = DHDeviceUtils.getVersionCode(context);
                    }
                    break;
                case -251543937:
                    if (tag.equals("dev_model")) {
                        value = DHDeviceUtils.GetPhoneModelName().toLowerCase();
                    }
                    break;
                case -803333011:
                    // not collected
                    if (tag.equals("account_id")) {
                    }
                    break;
                case -19457365:
                    if (tag.equals("network_type")) {
                        value = DHDeviceUtils.GetNetTypeName(context);
                    }
                    break;
                case -81305529:
                    if (tag.equals("channel_name")) {
                        value = DHDeviceUtils.getMateValue(context, "dh_channelName");
                    }
                    break;
                case 1753008747:
                    if (tag.equals("product_id")) {
                        value = DHDeviceUtils.getMateValue(context, "dh_appId");
                    }
                    break;
                case 1661853540:
                    if (tag.equals("session_id")) {
                        value = DHDeviceUtils.getStringRandom(32);
                    }
                    break;
                case -249560427:
                    if (tag.equals("dev_osver")) {
                        value = DHDeviceUtils.GetSystemVersionRelsase();
                    }
                    break;
                case 955032926:
                    if (tag.equals("dev_serial")) {
                        value = DHDeviceUtils.GetSerial();
                    }
                    break;
                case 1091239261:
                    // not collected
                    if (tag.equals("account_name")) {
                    }
                    break;
                case 1559512613:
                    if (tag.equals("dev_mac")) {
                        value = DHDeviceUtils.getMac(context);
                    }
                    break;
                case -594329318:
                    if (tag.equals("from_ch")) {
                        value = DHDeviceUtils.getMateValue(context, "dh_channelId");
                    }
                    break;
                case -1335166386:
                    if (tag.equals("dev_os")) {
                        value = "android";
                    }
                    break;
                case 1139786014:
                    if (tag.equals("pkg_name")) {
                        value = context.getPackageName();
                    }
                    break;
                case 722989291:
                    if (tag.equals("android_id")) {
                        // Settings.Secure.getString returns null when the setting is absent, and
                        // the null check at the end turns that into "".
                        value = Settings.Secure.getString(context.getContentResolver(), "android_id");
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception from a lookup is logged under the 401 error tag and swallowed, and
            // value keeps whatever it held, normally "".
            DHLogger.d("track_catch", "401", "logHandlerBase error  " + e.toString());
        }
        // Helpers such as getMateValue or Settings may yield null, so this check guarantees
        // callers a non-null string.
        return value == null ? "" : value;
    }


    /**
     * Copies the network provider's last-known position into latitude and longitude without
     * requesting a fresh fix; a missing fix, or any exception such as lacking location permission,
     * leaves both fields unchanged.
     */
    public void getLngAndLatWithNetwork() {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                latitude = location.getLatitude(); //纬度
                longitude = location.getLongitude(); //经度
            }
        } catch (Exception e) {
        }
    }


    /**
     * Prefers the GPS provider when it is enabled and falls back to the network provider when GPS
     * has no cached fix; when GPS is disabled it reads the network fix directly.
     */
    private void getLngAndLat() {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    latitude = location.getLatitude(); //纬度
                    longitude = location.getLongitude(); //经度
                } else {
                    // No GPS fix is cached, so try the network provider before giving up.
                    getLngAndLatWithNetwork();
                }
            } else {
                //从网络获取位置
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                // As in getLngAndLatWithNetwork, no fix means the coordinates keep their previous
                // values.
                if (location != null) {
                    latitude = location.getLatitude(); //纬度
                    longitude = location.getLongitude(); //经度
                }

            }
        } catch (Exception e) {
            //报异常 说明应用没有获使用gps的权限
        }
    }

}
