/*
 * Shared constants for the framework: the log tag, mode and return codes, request ids, user-facing
 * message strings, and a Language enum that maps each constant to a lowercase locale tag.
 */
package com.dh.framework.constant;

public abstract class DHConst
{
    public static final String LOG_TAG = "DHUnion";

    public static final int MODE_OVERSEA = 0;
    public static final int MODE_DOMESTIC = 1;
    public static final int RET_OK = 0;
    public static final int RET_FAIL = 1;

    public static final int REQ_INIT = 0;
    public static final int REQ_EXIT = 3;

    /**
     * Declaration order is part of the contract, because getName(int) looks up by ordinal; for
     * example getName(2) returns "zh-cn" (DEFAULT 0, EN_US 1, ZH_CH 2), and inserting a constant
     * shifts every later index.
     */
    public enum Language
    {
        DEFAULT("default"),
        EN_US("en-us"),
        ZH_CH("zh-cn"),
        ZH_TW("zh-tw"),
        KO_KR("ko-kr"),
        IN_ID("in-id"),
        DE_DE("de-de"),
        ES_ES("es-es"),
        FR_FR("fr-fr"),
        JA_JP("ja-jp"),
        PT_PT("pt-pt"),
        RU_RU("ru-ru"),
        TH_TH("th-th");

        ;

        Language(String name)
        {
            this.localeTag = name;
        }

        public static String getName(int index)
        {
            for (Language l : Language.values())
            {
                if (l.ordinal() == index)
                {
                    return l.localeTag;
                }
            }

            // Any index outside 0 to 12 falls through to an empty string rather than throwing.
            return "";
        }

        public String getName()
        {
            return localeTag;
        }

        /**
         * Enum constants are process-wide singletons, so this change affects every later getName
         * call in the app.
         */
        public void setName(String name)
        {
            localeTag = name;
        }

        private String localeTag;
    }

    /* Messages */
    public static final String MSG_OK = "operation ok";
    public static final String MSG_FAIL = "operation fail";
    public static final String MSG_FAIL_CONTEXT_NULL = "no context referenced";
    public static final String MSG_FAIL_INIT_PARAMS = "init params fail";
    public static final String MSG_NET_FAIL = "device has no active network";
}
