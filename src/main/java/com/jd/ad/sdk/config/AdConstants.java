/*
 * Holds the shared constants of the ad SDK: protocol, database, version and cache names, numeric
 * ad-type codes, and small enums for platforms, events and user actions. The AdType enum carries
 * the numeric codes, toAdType turns a code back into its enum, and AD_TYPE_NAMES gives a display
 * name for the same codes. Most fields are public and non-final, so any class can change them at
 * runtime. The cache names are computed once, when the class is first loaded.
 */
package com.jd.ad.sdk.config;

import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.network.Utils;
import com.jd.ad.sdk.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe: 常量定义类
 */
public class AdConstants {

    public static final int MAX_RETRY_COUNT = 4;
    public static final int DEFAULT_STATUS = 0;
    public static final int DEFAULT_LEVEL = 1;
    public static String DB_NAME = "jaddb.db";
    public static int DB_VERSION = 1;
    public static String PROTOCOL_VERSION = "3.6";
    public static String INIT_DATA_URL = "https://sdk-api.example/ansdk/v1/initData";

    /**
     * Built once at class initialization from the normalized, lower-cased app id after the
     * "jadyunsdk" prefix, so an app id set after this class loads never reaches the name.
     */
    public static String SDK_CACHE_NAME = StringUtils.newBuilder("jadyunsdk")
            .append(Utils.normalize(JadYunSdk.getAppId()).toLowerCase()).toString();

    /**
     * Same construction as SDK_CACHE_NAME with the "jadcrash" prefix, and likewise fixed at class
     * load time.
     */
    public static String CRASH_CACHE_NAME = StringUtils.newBuilder("jadcrash")
            .append(Utils.normalize(JadYunSdk.getAppId()).toLowerCase()).toString();

    public static int CONFIG_VERSION = 1;
    public static String SDK_VERSION = "1.2.6";

    public static int PRODUCT_CODE = 1;
    public static String PRODUCT_NAME = "Audience";
    public static int SDK_CHANNEL = 1;
    public static int flags;
    public static String CHARSET_NAME = "UTF-8";
    public static boolean isInitialized = false;
    public static String GOOGLE_PLAY_PACKAGE = "com.android.vending";
    public static String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static String SDK_PACKAGE = "com.jd.ad.sdk";

    /**
     * Each code from 1 to 6 gives the AdType whose code field equals it, for example 4 gives
     * INTERSTITIAL. Zero, negative values and anything above 6 give UNKNOWN, so
     * toAdType(t.getCode()) returns t for every constant.
     */
    public static AdType toAdType(int code) {
        AdType adType;
        switch (code) {
            case 1:
                adType = AdType.SPLASH;
                break;
            case 2:
                adType = AdType.FEED;
                break;
            case 3:
                adType = AdType.FEED_VIDEO;
                break;
            case 4:
                adType = AdType.INTERSTITIAL;
                break;
            case 5:
                adType = AdType.BANNER;
                break;
            case 6:
                adType = AdType.REWARDED_VIDEO;
                break;
            default:
                adType = AdType.UNKNOWN;
                break;
        }
        return adType;
    }

    public enum AdPlatform {
        UNKNOWN,
        AN,
        TIKTOK;

        AdPlatform() {
        }
    }

    public enum EventType {
        UNKNOWN,
        REQUEST,
        RESPONSE,
        EXPOSURE,
        CLICK,
        EXCEPTION,
        SDK_INIT;

        EventType() {
        }
    }

    public enum ActionType {
        UNKNOWN,
        AD,//点击广告
        SKIP,//点击跳过
        CLOSE,//点击关闭
        AUTO0;//自动关闭

        ActionType() {
        }
    }

    /**
     * Keys 0 to 6 are the same numbers as the AdType codes, so a code from getCode() looks up its
     * name here.
     */
    public static Map<Integer, String> AD_TYPE_NAMES = new HashMap<Integer, String>();

    static {
        AD_TYPE_NAMES.put(0, "UnKnown");
        AD_TYPE_NAMES.put(1, "Splash");
        AD_TYPE_NAMES.put(2, "Feed");
        AD_TYPE_NAMES.put(3, "FeedVideo");
        AD_TYPE_NAMES.put(4, "Interstitial");
        AD_TYPE_NAMES.put(5, "Banner");
        AD_TYPE_NAMES.put(6, "RewardedVideo");
    }

    public interface LogFlags {
        int ENABLED = 1;
        int DISABLED = 2;
    }

    /**
     * These ids count from zero with UNKNOWN last, so they are not interchangeable with AdType
     * codes or AD_TYPE_NAMES keys; for example SPLASH is 0 here but 1 in AdType.
     */
    public interface AdTypeIds {
        int SPLASH_TYPE = 0;
        int FEED_TYPE = 1;
        int FEED_VIDEO_TYPE = 2;
        int INTERSTITIAL_TYPE = 3;
        int BANNER_TYPE = 4;
        int REWARDED_VIDEO_TYPE = 5;
        int UNKNOWN_TYPE = 6;
    }

    public enum AdType {
        UNKNOWN(0),
        SPLASH(1),
        FEED(2),
        FEED_VIDEO(3),
        INTERSTITIAL(4),
        BANNER(5),
        REWARDED_VIDEO(6);
        /**
         * Public and non-final, so it can be reassigned through any constant; toAdType and
         * AD_TYPE_NAMES both assume the values set in the constructor.
         */
        public int code;

        AdType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
