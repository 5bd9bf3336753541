/*
 * Finds the cellular network type of the default data subscription and reports LTE as 5G NR when
 * the service state shows an NR connection. getNetworkType first asks for the per-subscription
 * data network type through reflection and falls back to the device-wide type. If the result is
 * LTE, it calls upgradeIf5G, which reads the service state and passes its text to isNrConnected.
 * The 5G upgrade needs Android Q or later and READ_PHONE_STATE.
 */
package com.jd.ad.sdk.network;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jd.ad.sdk.http.NetworkInfo.NetworkType;

public class TelephonyUtils {

    public static final int MOBILE_5G_TYPE = TelephonyManager.NETWORK_TYPE_NR;
    public static final int ANDROID_Q_SDK_INT = Build.VERSION_CODES.Q;

    /**
     * Below Android N this returns INVALID_SUBSCRIPTION_ID, which both callers take as the signal
     * to use the device-wide TelephonyManager calls.
     */
    public static int getDefaultDataSubId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return SubscriptionManager.getDefaultDataSubscriptionId();
        }
        return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    }

    // Returns MOBILE_5G when the service state reports an NR connection, otherwise the given type.
    public static NetworkType upgradeIf5G(Context context, NetworkType networkType) {
        // Below Q, or without READ_PHONE_STATE, the given type comes back unchanged before any
        // service state is read.
        if (Build.VERSION.SDK_INT < ANDROID_Q_SDK_INT) {
            return networkType;
        }
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return networkType;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ServiceState ss = null;
        int defaultDataSubscriptionId = getDefaultDataSubId();
        if (defaultDataSubscriptionId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            ss = tm.getServiceState();
        } else {
            // Calls the per-subscriber service state method by reflection. Any result that is not
            // a ServiceState leaves ss null, so the device-wide service state is used instead.
            Object obj = ReflectUtils.invokeMethod(tm, "android.telephony.TelephonyManager",
                    "getServiceStateForSubscriber", new Class[]{int.class},
                    defaultDataSubscriptionId);
            if (obj instanceof ServiceState) {
                ss = (ServiceState) obj;
            }
            if (ss == null) {
                ss = tm.getServiceState();
            }
        }
        // The NR check works on the text form of ServiceState, not on a typed field.
        if (ss != null && isNrConnected(ss.toString())) {
            return NetworkType.MOBILE_5G;
        }
        return networkType;
    }

    public static int getNetworkType(final Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Stays 0, which is NETWORK_TYPE_UNKNOWN, if every lookup fails or throws.
        int type = 0;
        try {
            int defaultDataSubscriptionId = getDefaultDataSubId();
            if (defaultDataSubscriptionId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                type = tm.getNetworkType();
            } else {
                Object obj = ReflectUtils.invokeMethod(tm, "android.telephony.TelephonyManager", "getDataNetworkType",
                        new Class[]{int.class}, defaultDataSubscriptionId);
                if (obj instanceof Integer) {
                    type = (int) obj;
                }
                // An unknown result from the per-subscription call falls back to the device-wide
                // network type.
                if (type == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                    type = tm.getNetworkType();
                }
            }
        } catch (Throwable th) {
            // Any Throwable is swallowed and the type keeps whatever value it had, so a failed
            // lookup still reaches the LTE check below.
            th.printStackTrace();
        }
        // LTE with an NR connection is reported as 5G
        if (type == TelephonyManager.NETWORK_TYPE_LTE && !upgradeIf5G(context, NetworkType.MOBILE_4G).equals(NetworkType.MOBILE_4G)) {
            type = MOBILE_5G_TYPE;
        }
        return type;
    }

    /**
     * True only for non-empty text containing "nrState=NOT_RESTRICTED" or "nrState=CONNECTED". For
     * example, "...nrState=CONNECTED..." gives true, while "nrState=NONE" or null gives false.
     */
    public static boolean isNrConnected(String str) {
        return !TextUtils.isEmpty(str) && (str.contains("nrState=NOT_RESTRICTED") || str.contains("nrState=CONNECTED"));
    }

}
