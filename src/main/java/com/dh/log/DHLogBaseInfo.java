/*
 * Supplies the fixed set of device, app and record fields for the base log JSON: getTags names
 * them and valueFromTag resolves each one, mostly through DHDeviceUtils and the stored Context.
 */
package com.dh.log;

import android.content.Context;
import android.provider.Settings;

import com.dh.log.base.util.DHDeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class DHLogBaseInfo extends DHBaseInfo {
    public DHLogBaseInfo(Context context) {
        super(context);
    }

    @Override
    public List<String> getTags() {
        // A new list of 20 tags is built on every call, and pairValue queries the values in this
        // order.
        List<String> tokens = new ArrayList<String>();
        tokens.add("dev_uuid");
        tokens.add("dev_os");
        tokens.add("dev_osver");
        tokens.add("dev_res");
        tokens.add("pkg_name");
        tokens.add("app_ver");
        tokens.add("network_type");
        tokens.add("dev_brand");
        tokens.add("dev_model");
        tokens.add("dev_imei");
        tokens.add("dev_mac");
        tokens.add("dev_language");
        tokens.add("record_id");
        tokens.add("record_time");
        tokens.add("session_id");
        tokens.add("source_name");
        tokens.add("sdk_name");
        tokens.add("sdk_ver");
        tokens.add("product_id");
        tokens.add("android_id");
        return tokens;
    }

    @Override
    public String valueFromTag(String tag) {
        // Values are computed on each call, not cached, so a second pairValue call queries
        // DHDeviceUtils again.
        switch (tag) {
            case "dev_uuid":
                // dev_uuid and sdk_ver are written as empty strings, but the key still appears in
                // the JSON.
                return "";
            case "dev_os":
                return "android";
            case "dev_osver":
                return DHDeviceUtils.GetSystemVersionRelsase();
            case "dev_res":
                return DHDeviceUtils.GetRatio(context);
            case "pkg_name":
                return context.getPackageName();
            case "app_ver":
                return DHDeviceUtils.getVersionCode(context);
            case "network_type":
                return DHDeviceUtils.GetNetTypeName(context);
            case "dev_brand":
                return DHDeviceUtils.GetBrand();
            case "dev_model":
                return DHDeviceUtils.GetPhoneModelName();
            case "dev_imei":
                return DHDeviceUtils.GetPhoneIMEI(context);
            case "dev_mac":
                return DHDeviceUtils.getMac(context);
            case "dev_language":
                return DHDeviceUtils.getLanguage();
            case "record_id":
                // record_id and session_id are obtained by separate getStringRandom(32) calls
                // rather than sharing one value.
                return DHDeviceUtils.getStringRandom(32);
            case "record_time":
                return DHDeviceUtils.getCurrentDate();
            case "session_id":
                return DHDeviceUtils.getStringRandom(32);
            case "source_name":
                return "dh_ods";
            case "sdk_name":
                return "ods_dh";
            case "sdk_ver":
                return "";
            case "product_id":
                // product_id is read through getMateValue under the key dh_appId using the
                // context.
                return DHDeviceUtils.getMateValue(context, "dh_appId");
            case "android_id":
                // android_id is read from the system secure settings via the content resolver.
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            default:
                // Unknown tags map to an empty string, so a tag added to getTags without a case
                // here still yields a key.
                return "";
        }
    }
}
