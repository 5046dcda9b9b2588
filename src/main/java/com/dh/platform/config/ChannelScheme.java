/*
 * Defines the key names under which each channel's settings are looked up in the framework's
 * config bundle, grouping the keys for one channel in one nested class. Most keys carry a
 * lower-case channel prefix such as "qq_" or "huawei_", but some do not, such as the upper-case
 * Facebook, Google and Naver keys, the dotted Lenovo keys and "isCP". Bundle keys are matched
 * exactly and by case, so a config entry must use the string as written here. DhKeys is the only
 * group that extends another type, so it may expose more keys than the ones it declares.
 */
package com.dh.platform.config;

import com.dh.framework.config.DHScheme;
import com.dh.plugin.DHPluginScheme;

/**
 * The nested key classes are inner classes, but their members are compile-time constants, so they
 * are referenced through the type name, as in DhKeys.APP_ID, with no instance needed.
 */
public class ChannelScheme extends DHScheme {



    /**
     * Keys for the base platform configuration. ValroRia2dianhun reads APP_ID, MAIN_CHANNEL and
     * SECO_CHANNEL with getInt, APP_KEY and REG_CODE with getString, and IS_CP and CENTER with
     * getBoolean. An entry stored under another type is read as the default, not converted.
     */
    public class DhKeys extends DHPluginScheme.Platform {


        public static final String SERVER_ID = "dh_serverId";

        public static final String APP_KEY = "dh_appKey";

        /**
         * Also kept in a static field and sent as "appid" on the passport page address.
         */
        public static final String APP_ID = "dh_appId";

        public static final String CHANNEL_ID = "dh_channelId";

        public static final String REG_CODE = "dh_regCode";

        /**
         * When true, tourist login is hidden and pay goes through CPayInfo instead of PayInfo.
         */
        public static final String IS_CP = "isCP";

        public static final String OPEN_PAY = "openPay";

        public static final String IS_LANDSCAPE = "isLandScape";

        /**
         * The stored string is spelled as shown, and config entries must match that exact text.
         */
        public static final String GAME_ACTIVITY_NAME = "gameAcitivityName";

        /**
         * Passed to the login config as a decimal string and to both pay info types as an int.
         */
        public static final String MAIN_CHANNEL = "dh_mainchannel";

        public static final String SECO_CHANNEL = "dh_secochannel";

        public static final String SIGNIN_TYPE = "dh_signinType";

        public static final String PAY_TYPE = "dh_payType";

        public static final String GUEST = "dh_guest";

        public static final String CENTER_LOGOUT = "dh_center_logout";

        /**
         * A false value skips float-ball setup entirely and makes showFloat and hideFloat do
         * nothing.
         */
        public static final String CENTER = "dh_center";

        public static final String GUEST_CHANNEL_ID = "dh_guestChannelId";

    }

    /**
     * The CHANNEL_ID of QqKeys, WechatKeys and SinaKeys is read as an int with a default of -1.
     * Only a value above 0 makes ValroRia2dianhun init that channel, so 0 or a missing key
     * leaves it off.
     */
    public final class QqKeys {

        public static final String APP_ID = "qq_appId";

        public static final String CHANNEL_ID = "qq_channelId";

    }

    /**
     * Follows the same rule as QqKeys: only a channel id above 0 starts WeChat in init.
     */
    public final class WechatKeys {

        public static final String APP_ID = "wechat_appId";

        public static final String CHANNEL_ID = "wechat_channelId";

    }


    public final class EmptyKeys {

    }

    public final class MzKeys {

        public static final String APP_KEY = "mz_appKey";

        public static final String APP_ID = "mz_appId";

    }


    public final class M4399Keys {

        public static final String APP_KEY = "m4399_appKey";

    }

    public final class HuliKeys {

        public static final String APP_ID = "huli_appId";

    }

    public final class MiKeys {

        public static final String APP_ID = "mi_appId";

        public static final String APP_KEY = "mi_appKey";

    }

    public final class MhrKeys {

        public static final String GAME_ID = "mhr_gameId";

    }

    public final class BaiduKeys {

        public static final String APP_ID = "baidu_appId";

        public static final String APP_KEY = "baidu_appKey";

    }

    public final class HuaweiKeys {

        public static final String APP_KEY = "huawei_appKey";

        public static final String APP_SECRET = "huawei_appSecret";

        public static final String CURRENCY_CODE = "huawei_currencyCode";

        public static final String COUNTRY_CODE = "huawei_countryCode";

    }

    public final class XcsKeys {

        public static final String APP_ID = "xcs_appId";

    }

    public final class GmKeys {

        public static final String GAME_ID = "gm_gameId";

    }

    public final class OppoKeys {

        public static final String APP_KEY = "oppo_appKey";

        public static final String APP_SECRET = "oppo_appSecret";

    }

    public final class OuwanKeys {

        public static final String APP_ID = "ouwan_appId";

        public static final String SECURITY_KEY = "ouwan_securityKey";

    }


    public final class VivoKeys {

        public static final String APP_ID = "vivo_appId";

    }

    public final class WdjKeys {

        public static final String APP_ID = "wdj_appId";

        public static final String SECURITY_KEY = "wdj_securityKey";

    }

    public final class FacebookKeys {

        /**
         * Uses an upper-case form without a channel prefix, unlike the lower-case prefixed keys.
         */
        public static final String CHANNEL_ID = "FACEBOOK_CHANNELID";

    }

    public final class GoogleKeys {

        public static final String CHANNEL_ID = "GOOGLE_CHANNELID";

        public static final String SERVER_CLIENT_ID = "GOOGLE_SERVER_CLIENTID";

    }

    public final class NaverKeys {

        /**
         * Puts an underscore before ID, unlike "GOOGLE_CHANNELID" and "FACEBOOK_CHANNELID".
         */
        public static final String CHANNEL_ID = "NAVER_CHANNEL_ID";

        public static final String OAUTH_CLIENT_ID = "NAVER_OAUTH_CLIENT_ID";

        public static final String OAUTH_CLIENT_SECRET = "NAVER_OAUTH_CLIENT_SECRET";

    }

    public final class ItoolsKeys {

        public static final String APP_ID = "itools_appId";

        public static final String APP_KEY = "itools_appKey";

    }

    public final class HmKeys {

        public static final String KEY = "hm_Key";

    }

    public final class Sy37Keys {

        public static final String APP_KEY = "sy37_appKey";

    }


    public final class MumayiKeys {

        public static final String APP_KEY = "mumayi_appKey";

    }

    public final class AnzhiKeys {

        public static final String APP_KEY = "anzhi_appKey";

        public static final String SECRET = "anzhi_secret";

    }

    public final class OnestoreKeys {

        public static final String APP_ID = "onestore_appId";

        /**
         * Uses snake case for the channel id, unlike "qq_channelId" and "wechat_channelId".
         */
        public static final String CHANNEL_ID = "onestore_channel_id";

    }

    public final class KugouKeys {

        public static final String APP_ID = "kugou_appId";

        public static final String APP_KEY = "kugou_appKey";

        public static final String GAME_ID = "kugou_gameId";

        /**
         * Begins the merchant id with a capital M, while PipawKeys and DownjoyKeys use
         * "merchantId"; the case must match.
         */
        public static final String MERCHANT_ID = "kugou_MerchantId";

        public static final String CODE = "kugou_code";

    }

    public final class LenovoKeys {

        /**
         * Dotted key names with no underscore prefix; they must be entered exactly like this.
         */
        public static final String APP_ID = "lenovo.open.appid";

        public static final String APP_KEY = "lenovo.appkey";

    }

    public final class PaojiaoKeys {

        public static final String APP_ID = "paojiao_appId";

        public static final String APP_KEY = "paojiao_appKey";

    }

    public final class PipawKeys {

        public static final String APP_ID = "pipaw_appId";

        public static final String MERCHANT_ID = "pipaw_merchantId";

        public static final String MERCHANT_APP_ID = "pipaw_merchantAppId";

    }

    public final class PywKeys {

        public static final String GAME_KEY = "pyw_gameKey";

    }

    public final class AmigoKeys {

        public static final String API_KEY = "amigo_apiKey";

        public static final String SECRET_KEY = "amigo_secretKey";

    }

    public final class AppChinaKeys {

        public static final String PRIVATE_KEY = "appchina_privateKey";

        public static final String PUBLIC_KEY = "appchina_publicKey";

        public static final String APP_ID = "appchina_appId";

        public static final String LOGIN_ID = "appchina_loginId";

        public static final String LOGIN_KEY = "appchina_loginKey";

    }

    public final class DownjoyKeys {

        public static final String APP_KEY = "downjoy_appKey";

        public static final String APP_ID = "downjoy_appId";

        public static final String MERCHANT_ID = "downjoy_merchantId";

    }

    public final class JuleKeys {

        public static final String GAME_ID = "jule_gameId";

    }

    public final class JuKeys {

        public static final String GAME_ID = "ju_gameId";

        public static final String CP_ID = "ju_cpId";



    }

    public final class CoolpadKeys {

        public static final String APP_ID = "coolpad_appId";

        public static final String APP_KEY = "coolpad_appKey";

    }

    public final class DydKeys {

        public static final String APP_ID = "dyd_appId";

        public static final String APP_KEY = "dyd_appKey";

    }

    public final class ShunwangKeys {

        public static final String SITE_ID = "shunwang_siteId";

        public static final String GAME_ID = "shunwang_gameId";

        public static final String RSA_KEY = "shunwang_rsaKey";

        public static final String MD5_KEY = "shunwang_md5Key";

    }

    public final class SogouKeys {

        public static final String APP_KEY = "sogou_appKey";

        public static final String GID = "sogou_gid";

    }

    public final class PptvKeys {

        public static final String GID = "pptv_gid";

    }

    public final class GuopanKeys {

        public static final String APP_ID = "guopan_appId";

        public static final String APP_KEY = "guopan_appKey";

    }

    public final class CstvKeys {

        public static final String APP_ID = "cstv_appId";

        public static final String APP_KEY = "cstv_appKey";

        public static final String APP_SECRET = "cstv_appSecret";

    }

    public final class SnailKeys {

        public static final String APP_KEY = "snail_appKey";

        public static final String APP_ID = "snail_appId";

    }

    public final class QxzKeys {

        public static final String APP_ID = "qxz_appId";

    }

    public final class UcKeys {

        public static final String GAME_ID = "uc_gameId";

    }

    /**
     * As an interface, its fields are implicitly public static final, so they are used the same
     * way as the class constants.
     */
    public interface JrttKeys {


        String CLIENT_ID = "jrtt_clientID";

        String CLIENT_SECRET = "jrtt_clientSecret";

        String PAY_KEY = "jrtt_payKey";

    }

    public interface NubiaKeys {


        String APP_ID = "nubia_appID";

        String APP_KEY = "nubia_appKey";

    }
    public interface AiqiyiKeys {

        /**
         * The prefix in the string is "aqiyi_", and that string is what the lookup uses.
         */
        String GAME_ID = "aqiyi_gameID";

    }

    public final class MeituKeys {

        public static final String APP_ID = "meitu_appId";

        public static final String APP_KEY = "meitu_appKey";

    }

    public final class HuaweiPayKeys {

        /**
         * Shares the "huawei_" prefix with HuaweiKeys, but none of the seven key strings in the
         * two groups are the same.
         */
        public static final String APP_ID = "huawei_appId";

        public static final String CP_ID = "huawei_cpId";

        public static final String PRIVATE_KEY = "huawei_privateKey";

    }


    public final class DhCrossKeys {

        public static final String CROSS_LOGIN = "dh_crossLogin";

        public static final String CROSS_PAY = "dh_crossPay";

    }

    public final class ThirdPartyIdKeys {

        /**
         * Distinct from QqKeys.APP_ID and WechatKeys.APP_ID, so a value stored under one of these
         * keys is not found through the others.
         */
        public static final String WX_APP_ID = "WX_APP_ID";

        public static final String QQ_APP_ID = "QQ_APP_ID";

        public static final String OFFER_ID = "OFFER_ID";

    }

    public final class MolKeys {

        /**
         * Begins with "Mol_" in mixed case, unlike the lower-case prefixes of most groups.
         */
        public static final String SECRET_KEY = "Mol_Secret_Key";
        public static final String OPEN_LEVEL = "Mol_Open_Level";
        public static final String APPLICATION_CODE = "Mol_Application_Code";


    }

    public final class SinaKeys {

        /**
         * Read as an int with a -1 default; only a value above 0 makes init start the Sina
         * channel.
         */
        public static final String CHANNEL_ID = "sina_channelId";

        public static final String APP_KEY = "sina_appKey";

        public static final String REDIRECT_URL = "sina_redirectUrl";

        public static final String SCOPE = "sina_scope";

    }

}
