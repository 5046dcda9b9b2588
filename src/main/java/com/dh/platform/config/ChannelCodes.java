/*
 * Translates between channel name strings and numeric codes, using two separate tables.
 * ChannelTypeCodec and ChannelIdCodec each turn the int given to their constructor into a name
 * with getChannel, and turn a name back into an int with parseChannelId. The two tables agree on
 * all 0, google 1, naver 5 and esoul 6 but differ at 2: type 2 is mol while id 2 is facebook, and
 * only the type table has huaweioversea 3 and onestore 4. An unknown code gives "" and an unknown
 * name gives -2.
 */
package com.dh.platform.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class ChannelCodes {
    public static final String ALL_CHANNEL = "all";
    public static final String GOOGLE_CHANNEL = "google";
     public static final String FACEBOOK_CHANNEL = "facebook";
     public static final String NAVER_CHANNEL = "naver";
     public static final String ESOUL_CHANNEL = "esoul";
    public static final String MOL_CHANNEL = "mol";
    public static final String HUAWEI_OVERSEA_CHANNEL = "huaweioversea";
    public static final String ONESTORE_CHANNEL = "onestore";

    /**
     * Source retention means the compiler discards these marker annotations; they have no effect
     * at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChannelSourceMarker {}

    public static class ChannelTypeCodec {


        public static final int ALL = 0;
        public static final int GOOGLE = 1;
        public static final int NAVER = 5;
        public static final int ESOUL = 6;
        /**
         * Returned by parseChannelId for any unmatched name, including null, since equals on a
         * constant string returns false for null.
         */
        public static final int NULL = -2;
        public static final int MOL = 2;
        public static final int HUAWEI_OVERSEA = 3;
        public static final int ONESTORE = 4;

        /**
         * The no-arg constructor leaves this at 0, so getChannel on such an instance returns
         * "all".
         */
        private int channelType;

        public ChannelTypeCodec(int channelType) {
            this.channelType = channelType;
        }

        public ChannelTypeCodec() {
        }

        public String getChannel() {
            String channel = "";
            switch (channelType) {
                case ALL:
                    channel = ALL_CHANNEL;
                    break;
                case GOOGLE:
                    channel = GOOGLE_CHANNEL;
                    break;
                case NAVER:
                    channel = NAVER_CHANNEL;
                    break;
                case ESOUL:
                    channel = ESOUL_CHANNEL;
                    break;
                case MOL:
                    channel = MOL_CHANNEL;
                    break;

                case HUAWEI_OVERSEA:
                    channel = HUAWEI_OVERSEA_CHANNEL;
                    break;
                case ONESTORE:
                    channel = ONESTORE_CHANNEL;
                    break;
                default:
                    channel = "";
                    break;
            }
            return channel;
        }

        /**
         * Ignores the stored channelType and only maps the argument; for example "mol" gives 2,
         * while "facebook" gives -2 because this table has no facebook entry.
         */
        public int parseChannelId(String channel){
            if(ALL_CHANNEL.equals(channel)){
                return ChannelTypeCodec.ALL;
            }else if(GOOGLE_CHANNEL.equals(channel)){
                return ChannelTypeCodec.GOOGLE;
            }else if(NAVER_CHANNEL.equals(channel)){
                return ChannelTypeCodec.NAVER;
            }else if(ESOUL_CHANNEL.equals(channel)){
                return ChannelTypeCodec.ESOUL;
            }
             else if(MOL_CHANNEL.equals(channel)){
                return ChannelTypeCodec.MOL;
            }
            else if(HUAWEI_OVERSEA_CHANNEL.equals(channel)){
                return ChannelTypeCodec.HUAWEI_OVERSEA;
            }
            else if(ONESTORE_CHANNEL.equals(channel)){
                return ChannelTypeCodec.ONESTORE;
            }
            else{
                return ChannelTypeCodec.NULL;
            }
        }
    }

    public static class ChannelIdCodec {


        public static final int ALL = 0;
        public static final int GOOGLE = 1;
        public static final int FACEBOOK = 2;
        public static final int NAVER = 5;
        public static final int ESOUL = 6;
        public static final int NULL = -2;

        /**
         * Defaults to -1, so a no-arg instance's getChannel returns "" rather than "all" as
         * ChannelTypeCodec does.
         */
        private int channelId = -1;
        public ChannelIdCodec() {
        }
        public ChannelIdCodec(int channelId){
            this.channelId = channelId;
        }

        public String getChannel() {
            String channel = "";
            switch (channelId) {
                case ALL:
                    channel = ALL_CHANNEL;
                    break;
                case GOOGLE:
                    channel = GOOGLE_CHANNEL;
                    break;
                case FACEBOOK:
                    channel = FACEBOOK_CHANNEL;
                    break;
                case NAVER:
                    channel = NAVER_CHANNEL;
                    break;
                case ESOUL:
                    channel = ESOUL_CHANNEL;
                    break;
                default:
                    channel = "";
                    break;
            }
            return channel;
        }

        /**
         * For example "facebook" gives 2 here, while "mol", "huaweioversea" and "onestore" all
         * give -2 because this table lacks them.
         */
        public int parseChannelId(String channel){
            if(ALL_CHANNEL.equals(channel)){
                return ChannelIdCodec.ALL;
            }else if(GOOGLE_CHANNEL.equals(channel)){
                return ChannelIdCodec.GOOGLE;
            }else if(FACEBOOK_CHANNEL.equals(channel)){
                return ChannelIdCodec.FACEBOOK;
            }else if(NAVER_CHANNEL.equals(channel)){
                return ChannelIdCodec.NAVER;
            }else if(ESOUL_CHANNEL.equals(channel)){
                return ChannelIdCodec.ESOUL;
            }
            else{
                return ChannelIdCodec.NULL;
            }
        }
    }

    /**
     * Also kept only in source; nothing in the shown code reads it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChannelMarker {}
}
