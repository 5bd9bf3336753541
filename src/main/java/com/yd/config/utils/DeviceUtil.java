/*
 * Gathers device, app, network and screen facts and offers small view helpers, all as static
 * methods that read one shared Context. setContext must run first: until it does, most methods
 * return a fallback such as 0, "" or an empty rect instead of touching Android services. Package
 * lookups go through getPackageInfo or getAppMetaDate, network answers through getNetworkType, and
 * touch checks through getAllChildren, inRangeOfView and getStatusBarHeight. The screen size from
 * getScreenPx is computed once and kept in a static array shared by all callers. Most lookups
 * swallow failures and return the same fallbacks rather than throwing.
 */
package com.yd.config.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceUtil {
    /**
     * Read by every context-dependent method; set only through setContext and null until then.
     */
    private static Context context;
    /**
     * Cached width and height in pixels, filled on the first getScreenPx call made with a non-null
     * context and never refreshed afterwards.
     */
    private static int[] screenPx;

    /**
     * Returns this app's own PackageInfo, or null when no context is set or the lookup throws;
     * callers treat null as a reason to return their default.
     */
    private static PackageInfo getPackageInfo() {
        PackageInfo packageInfo = null;
        if (context != null)
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null)
                    packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        return packageInfo;
    }

    private static String ipIntToString(int i) {
        StringBuilder stringBuilder = new StringBuilder();
        return stringBuilder.append(i & 255).append(".").append(i >> 8 & 255).append(".").append(i >> 16 & 255).append(".").append(i >> 24 & 255).toString();
    }

    /**
     * True only when the package lookup succeeds; the GET_UNINSTALLED_PACKAGES flag also lets
     * packages removed with their data kept count as present. A null or empty name or no context
     * gives false.
     */
    public static boolean checkApkExist(String str) {
        boolean bool = false;
        if (context != null && str != null && !"".equals(str))
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    packageManager.getApplicationInfo(str, PackageManager.GET_UNINSTALLED_PACKAGES);
                    bool = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // package not installed
            }
        return bool;
    }

    /**
     * URL-decodes as UTF-8; null, empty and malformed input such as a stray "%" all give "" rather
     * than an exception.
     */
    public static String decode(String str) {
        String str1 = "";
        if (TextUtils.isEmpty(str))
            return str1;
        try {
            str1 = URLDecoder.decode(str, "utf-8");
        } catch (Exception e) {

        }
        return str1;
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel; e.g. 10.3 dp at density 2.0 is
     * 20.6 + 0.5 = 21.1, giving 21.
     */
    public static int dip2px(float dpValue) {
        if (context == null)
            return 0;
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * URL-encodes as UTF-8, so a space becomes "+"; null or empty input and encoder failures give
     * "".
     */
    public static String encode(String str) {
        String str1 = "";
        try {
            if (!TextUtils.isEmpty(str))
                str1 = URLEncoder.encode(str, "utf-8");
        } catch (Exception e) {

        }
        return str1;
    }

    /**
     * Builds a depth-first pre-order list of every descendant, each child followed by its own
     * subtree; the root itself is not included and a plain View gives an empty list.
     */
    public static ArrayList<View> getAllChildren(View view) {
        ArrayList<View> arrayList = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View view1 = viewGroup.getChildAt(i);
                arrayList.add(view1);
                arrayList.addAll(getAllChildren(view1));
            }
        }
        return arrayList;
    }

    public static String getAndroidID() {
        return (context == null) ? "" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Reads the meta-data entries of this app's manifest; null when there is no context, the
     * lookup fails or the app declares no entries.
     */
    public static Bundle getAppMetaDate() {
        Bundle bundle = null;
        if (context != null)
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo != null)
                        bundle = applicationInfo.metaData;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        return bundle;
    }

    /**
     * Uses the label from the package's ApplicationInfo, or "" when the package info can't be
     * read.
     */
    public static String getAppName() {
        if (context == null)
            return "";
        PackageInfo packageInfo = getPackageInfo();
        return (packageInfo == null) ? "" : context.getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString();
    }

    /**
     * Looks up key in the manifest meta-data and stringifies the value whatever its type, so an
     * integer value 3 comes back as "3"; a missing key or bundle gives "".
     */
    public static String getChannelName(String key) {
        if (context == null)
            return "";
        Bundle bundle = getAppMetaDate();
        return (bundle != null && bundle.get(key) != null) ? bundle.get(key).toString() : "";
    }

    /**
     * Maps the getNetworkType code to a number: "2" to "5" lose one, so "4" becomes 3, Wi-Fi "1"
     * becomes 100, and "0", "" or "6" match no case and stay 0.
     */
    public static int getConnectionType() {
        int i = 0;
        String str = getNetworkType();
        switch (str) {
            case "2":
            case "3":
            case "4":
            case "5":
                i = Integer.valueOf(str) - 1;
                break;
            case "1":
                i = 100;
                break;
        }
        return i;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceMANUFACTURER() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getDpi() {
        return (context == null) ? 0 : context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Reads the subscriber ID; any exception, such as a missing permission, leaves "". Unlike
     * getImei, a null from the service is returned as is.
     */
    public static String getIMSI() {
        String str = "";
        if (context != null)
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                str = (telephonyManager == null) ? "" : telephonyManager.getSubscriberId();
            } catch (Exception e) {

            }
        return str;
    }

    /**
     * Returns the device ID, turning a null answer and any exception into "".
     */
    @SuppressLint("MissingPermission")
    public static String getImei() {
        String str = "";
        if (context == null)
            return str;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            str = (telephonyManager == null) ? "" : telephonyManager.getDeviceId();
            if (str == null)
                str = "";
        } catch (Exception exception) {

        }
        return str;
    }

    public static String getIpAddress() {
        String str = "0.0.0.0";
        if (context == null)
            return str;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled() && wifiManager.getConnectionInfo().getIpAddress() != 0)
            return ipIntToString(wifiManager.getConnectionInfo().getIpAddress());
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface networkInterface = enumeration.nextElement();
                Enumeration<InetAddress> enumeration1 = networkInterface.getInetAddresses();
                while (enumeration1.hasMoreElements()) {
                    String str1;
                    InetAddress inetAddress = enumeration1.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        str1 = inetAddress.getHostAddress();
                        return str1;
                    }
                }
            }
        } catch (SocketException socketException) {
            socketException.printStackTrace();
        }
        return str;
    }

    /**
     * Returns "" when there is no context, Wi-Fi service or connection info; otherwise the string
     * WifiInfo reports.
     */
    public static String getMacAddress() {
        if (context == null)
            return "";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null)
            return "";
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return (wifiInfo == null) ? "" : wifiInfo.getMacAddress();
    }

    /**
     * Height in pixels of the default display, read fresh on each call, unlike the cached
     * getScreenPx.
     */
    public static int getMobileHeight() {
        if (context == null)
            return 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Same lookup as getMobileHeight, returning the width instead.
     */
    public static int getMobileWidth() {
        if (context == null)
            return 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Reads the package name back through PackageManager; "" without a context or when the lookup
     * fails.
     */
    public static String getMyPackageName() {
        if (context == null)
            return "";
        String str = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            str = (packageManager == null) ? "" : packageManager.getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Classifies the active connection as a string code: "" without a context, "0" when
     * disconnected or unknown, "1" for Wi-Fi, and "3", "4", "5" or "6" for mobile data by radio
     * generation.
     */
    public static String getNetworkType() {
        if (context == null)
            return "";
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                return "1";
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String str = networkInfo.getSubtypeName();
                // Known subtypes are matched by constant first: the 2G group gives "3", the 3G
                // group "4", LTE "5" and NR "6".
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "3";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "4";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "5";
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return "6";
                }
                // Subtypes with no constant match fall back to the subtype name: TD-SCDMA, WCDMA,
                // CDMA2000 or LTE give "4", NR gives "6", anything else "0"; e.g. a name of
                // "wcdma" matches case-insensitively and yields "4".
                return (!str.equalsIgnoreCase("TD-SCDMA") && !str.equalsIgnoreCase("WCDMA") && !str.equalsIgnoreCase("CDMA2000") && !str.equalsIgnoreCase("LTE")) ? (str.equalsIgnoreCase("NR") ? "6" : "0") : "4";
            }
        }
        return "0";
    }

    public static String getOSLevel() {
        return Build.VERSION.SDK;
    }

    /**
     * Classifies the carrier by the leading digits of the subscriber ID: 46000 or 46002 give "1",
     * 46001 gives "3", 46003 gives "2", any other ID "4", and no context, no service, an empty ID
     * or an exception "0".
     */
    public static String getOperators() {
        if (context == null)
            return "0";
        String str = "0";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null)
                return "0";
            String str1 = telephonyManager.getSubscriberId();
            if (str1 == null || str1.equals(""))
                return "0";
            if (str1.startsWith("46000") || str1.startsWith("46002"))
                return "1";
            if (str1.startsWith("46001"))
                return "3";
            if (str1.startsWith("46003"))
                return "2";
            return "4";
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * Returns 1 for portrait, 2 for landscape, and 0 for any other value or no context.
     */
    public static int getOrientation() {
        int i = 0;
        if (context != null) {
            int j = context.getResources().getConfiguration().orientation;
            if (j == Configuration.ORIENTATION_LANDSCAPE) {
                i = 2;
            } else if (j == Configuration.ORIENTATION_PORTRAIT) {
                i = 1;
            }
        }
        return i;
    }

    /**
     * Looks up a resource of the given type, e.g. "drawable", by name in this app's package; 0
     * when not found or without a context.
     */
    public static int getResIdFromFileName(String type, String fileName) {
        return (context == null) ? 0 : context.getResources().getIdentifier(fileName, type, getMyPackageName());
    }

    /**
     * Formats width and height in pixels joined by "x", e.g. "1080x2340", from the current
     * resource metrics.
     */
    public static String getResolution() {
        if (context == null)
            return "";
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (displayMetrics == null) ? "" : (displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);
    }

    /**
     * Returns the cached array itself, so later rotations are not reflected and a caller writing
     * into it changes what every other caller sees. Without a context a fresh {0, 0} is returned
     * and nothing is cached.
     */
    public static int[] getScreenPx() {
        if (context == null)
            return new int[]{0, 0};
        if (screenPx == null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            screenPx = new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
        }
        return screenPx;
    }

    /**
     * Builds a rect from the origin to the default display's width and height, recomputed on each
     * call.
     */
    public static Rect getScreenRect() {
        if (context == null)
            return new Rect(0, 0, 0, 0);
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        return new Rect(0, 0, width, height);
    }

    /**
     * Reads the system "status_bar_height" dimension, 0 when that identifier isn't found. Needs
     * setContext to have run, since context is used here without a null check.
     */
    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Joins language and country with "-", e.g. "zh-CN"; a locale with no country gives "en-". API
     * 24 and later read the first entry of the locale list, older versions the single locale
     * field.
     */
    public static String getSysLanguage() {
        if (context == null)
            return "";
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * Creates a throwaway WebView only to read its default user-agent string and destroys it right
     * away; any exception leaves "".
     */
    public static String getUserAgent() {
        String str = "";
        try {
            if (context != null) {
                WebView webView = new WebView(context);
                str = webView.getSettings().getUserAgentString();
                webView.destroy();
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return str;
    }

    /**
     * getPackageInfo is called twice, once to test for null and once to read the field; 0 without
     * a context or package info.
     */
    public static int getVersionCode() {
        return (context == null || getPackageInfo() == null) ? 0 : getPackageInfo().versionCode;
    }

    /**
     * Same double lookup as getVersionCode, with "" as the fallback.
     */
    public static String getVersionName() {
        return (context == null || getPackageInfo() == null) ? "" : getPackageInfo().versionName;
    }

    /**
     * Hides the keyboard attached to the view's window; does nothing without a context or a view.
     */
    public static void hideIMM(View view) {
        if (context == null || view == null)
            return;
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null && view != null)
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // True if the touch lies within the view, with or without the status bar offset
    public static boolean inRangeOfView(View paramView, MotionEvent paramMotionEvent) {
        // The view's position in its window is compared with the event coordinates twice, once as
        // is and once shifted up by the status bar height, edges included. Example: a view at y
        // 200 with height 100 and a 60 px bar gives ranges 200..300 and 140..240, so a touch at y
        // 150 still counts.
        boolean noStatusBar;
        boolean addStatusBar;
        int[] location = new int[2];
        paramView.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        if (paramMotionEvent.getX() < x || paramMotionEvent.getX() > (x + paramView.getWidth()) ||
                paramMotionEvent.getY() < y || paramMotionEvent.getY() > (y + paramView.getHeight())) {
            noStatusBar = true;
        } else {
            noStatusBar = false;
        }
        if (paramMotionEvent.getX() < x || paramMotionEvent.getX() > (x + paramView.getWidth()) ||
                paramMotionEvent.getY() < (y - getStatusBarHeight()) || paramMotionEvent.getY() > (y - getStatusBarHeight() + paramView.getHeight())) {
            addStatusBar = true;
        } else {
            addStatusBar = false;
        }
        return !noStatusBar || !addStatusBar;
    }

    /**
     * True when the package has a launcher intent, so an installed package without a launchable
     * activity gives false.
     */
    public static boolean isAppInstalled(String paramString) {
        return (context.getPackageManager().getLaunchIntentForPackage(paramString) != null);
    }

    /**
     * Uses isAvailable rather than isConnected, so a network that could connect but hasn't yet
     * still counts; any exception gives false.
     */
    public static boolean isConnectInternet() {
        boolean flag = false;
        if (context == null)
            return flag;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            flag = (networkInfo != null) && networkInfo.isAvailable();
            return flag;
        } catch (Exception exception) {
            return flag;
        }
    }

    /**
     * Compares only the size bits of screenLayout, so both LARGE and XLARGE count as a tablet.
     */
    public static boolean isTablet() {
        boolean flag = false;
        if (context != null)
            flag = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        return flag;
    }

    /**
     * Finds the last TextView in getAllChildren order whose text contains viewText and checks the
     * touch against it; no match, or any Throwable such as one from a null viewText, gives false.
     */
    public static boolean isViewRange(MotionEvent event, View parentView, String viewText) {
        boolean flag = false;
        try {
            ArrayList<View> arrayList = getAllChildren(parentView);
            View view = null;
            // The loop does not stop at the first match; each later match replaces view.
            for (int i = 0; i < arrayList.size(); i++)
                view = (arrayList.get(i) instanceof TextView && ((TextView) arrayList.get(i)).getText().toString().contains(viewText)) ? arrayList.get(i) : view;
            if (view != null)
                flag = inRangeOfView(view, event);
        } catch (Throwable throwable) {

        }
        return flag;
    }

    /**
     * Divides by density and rounds to nearest, e.g. 45 px at density 3.0 is 15 + 0.5, giving 15.
     */
    public static int px2dip(float pxValue) {
        if (context == null)
            return 0;
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Every context-dependent method reads this value; until it is called they return their
     * fallback values.
     */
    public static void setContext(Context paramContext) {
        context = paramContext;
    }

    /**
     * Focuses the view first, then forces the keyboard open for it.
     */
    public static void showIMM(View view) {
        if (context == null || view == null)
            return;
        view.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

}
