/*
 * Static helpers that read device and network facts from Android system services and Build
 * constants, returning compact codes or strings. Each method is independent of the others and
 * shares no state. Most methods catch failures and return a default value instead. Phone-state
 * reads (subscriber id, device id) first consult AdHubs' custom controller if one is set, and skip
 * the read when the controller disallows phone state.
 */
package com.drabenix.ads.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.drabenix.ads.AdHubs;

public class DeviceInfo {

    /**
     * 获取运营商类型
     */
    public static int getCarrierType(Context context) {
        // 0 is returned when no carrier code matches or a read fails; 1, 2 and 3 come from the
        // code checks below.
        int carrierType = 0;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String IMSI = null;
            // With no custom controller the subscriber id is always read. With one, it is read
            // only when the controller allows phone state; otherwise IMSI stays null and the SIM
            // operator path is used.
            if (AdHubs.getCustomController() != null) {
                if (AdHubs.getCustomController().isCanUsePhoneState()) {
                    IMSI = getSubscriberIdOrNull(telephonyManager);
                }
            } else {
                IMSI = getSubscriberIdOrNull(telephonyManager);
            }
            if (IMSI == null) {
                // This fallback runs when no subscriber id is available and checks only a SIM in
                // the READY state. Its operator code must match exactly: "46001" gives 2, while
                // "460011" gives 0.
                if (TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState()) {
                    String operator = telephonyManager.getSimOperator();
                    if (null != operator) {
                        if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
                            // 中国移动
                            carrierType = 1;
                        } else if (operator.equals("46001")) {
                            // 中国联通
                            carrierType = 2;
                        } else if (operator.equals("46003")) {
                            // 中国电信
                            carrierType = 3;
                        }
                    }
                }
            } else {
                // Subscriber ids are matched by prefix, because the operator code is followed by
                // further digits; an id starting "46003" gives 3.
                if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
                    // 中国移动
                    carrierType = 1;
                } else if (IMSI.startsWith("46001")) {
                    // 中国联通
                    carrierType = 2;
                } else if (IMSI.startsWith("46003")) {
                    // 中国电信
                    carrierType = 3;
                }

            }
        } catch (SecurityException e) {

        } catch (Exception e) {
            e.printStackTrace();
        }
        return carrierType;
    }

    /**
     * Turns a permission refusal into null, so getCarrierType falls back to the SIM operator
     * instead of jumping to its outer catch and returning 0.
     */
    private static String getSubscriberIdOrNull(TelephonyManager telephonyManager) {
        try {
            return telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }


    /**
     * 获取网络类型
     */
    public static int getNetworkType2(Context context) {
        // Codes are 4 for connected Wi-Fi, 6 for the listed 2G types, 1 for the listed 3G types
        // and 2 for LTE. Unknown or any unlisted type gives 5, since the switch has no default.
        int type = 5;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi is checked first, so a device on both Wi-Fi and mobile data reports 4. A null
        // result, as on a device without Wi-Fi, counts as not connected.
        if (netInfo != null && netInfo.isConnected()) {
            type = 4;
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            switch (telephonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    type = 5;
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE://2g
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    type = 6;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA://3g
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    type = 1;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE://4g
                    type = 2;
                    break;
            }
        }
        return type;
    }

    /**
     * 获取电池量
     */

    public static float getBatteryLevel(Context context) {
        // Starts at 1 and stays 1 if anything throws, for example when the sticky intent is null;
        // a missing level or scale gives 50 instead.
        float batteryPercentage = 1;
        try {
            // Registering a null receiver only returns the last sticky battery broadcast without
            // subscribing, so nothing needs unregistering.
            Intent batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            int LevelRaw = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int ScaleRaw = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (LevelRaw == -1 || ScaleRaw == -1) {
                batteryPercentage = 50;
            } else {
                // Scaled to a percentage: level 45 of scale 100 gives 45.0, and level 3 of scale 4
                // gives 75.0.
                batteryPercentage = ((float) LevelRaw / ScaleRaw) * 100;
            }
        } catch (Throwable t) {
        }
        return batteryPercentage;
    }

    /**
     * 获取设备id
     */
    public static String getDeviceId(Context context) {
        // Stays empty when the controller disallows phone state, when the read is refused or
        // fails, or when the id is null or all zeros.
        String deviceId = "";
        TelephonyManager tm = (TelephonyManager) context
                .getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Only an installed controller that disallows phone state blocks the read; with no
            // controller the id is read.
            if (null != AdHubs.getCustomController() && !AdHubs.getCustomController().isCanUsePhoneState()) {
                deviceId = "";
            } else {
                deviceId = tm.getDeviceId();
            }

            if (deviceId == null || deviceId.equals("000000000000000")) {
                deviceId = "";
            }
        } catch (SecurityException e) {

        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Returns Build.BRAND, or an empty string if reading it throws.
     */
    public static String getBrand() {

        String Brand = "";
        try {
            Brand = android.os.Build.BRAND;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Brand;
    }


    public static String getModel() {
        String phoneModel = "";
        try {
            phoneModel = android.os.Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneModel;
    }

    public static String getOsVersion() {
        String osVersion = "";
        try {
            int version = android.os.Build.VERSION.SDK_INT;
            String Release = android.os.Build.VERSION.RELEASE;
            // Formats the API level, then the release in parentheses: level 30 with release "11"
            // gives "30(11)". Crash reports in CrashHandler use release_level instead.
            osVersion = version + "(" + Release + ")";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return osVersion;
    }

    /**
     * 1-phone 、2-tablet
     */

    public static String getDeviceType(Context context) {
        // Only SecurityException is caught here; any other failure, such as a null
        // TelephonyManager, propagates to the caller.
        String deviceType = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            // A radio type of NONE is read as "2", and any phone radio type as "1".
            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                deviceType = "2";
            } else {
                deviceType = "1";
            }
        } catch (SecurityException e) {
            // When the telephony read is refused, screen size decides instead: large or xlarge
            // layouts give "2", and smaller or undefined sizes give "1".
            int screenSize = (context.getResources().getConfiguration().screenLayout) & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE
                    || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                deviceType = "2";
            } else {
                deviceType = "1";
            }
        }

        return deviceType;
    }
}
