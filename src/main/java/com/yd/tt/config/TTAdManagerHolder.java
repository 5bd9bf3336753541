/*
 * Runs the TT SDK's one-time initialization and persists the app id and download network types in
 * SPUtil under "tId" and "tDNType". Each instance from newInstance is new, but every instance
 * shares the static isInit, tAppId, isChange and tDNType state. init refuses to initialize when no
 * app id exists or once a different id has replaced a stored one; otherwise doInit runs the SDK
 * init a single time. get returns the SDK manager only after doInit has set isInit. The stored
 * download network string is parsed into an int array when the SDK config is built.
 */
package com.yd.tt.config;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;
import com.yd.config.utils.SPUtil;

import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TTAdManagerHolder {
    private static boolean isInit = false;
    private static String tAppId = "";
    /**
     * Becomes true when a non-empty stored id is replaced by a different one. No code here sets it
     * back, so from then on init keeps returning false.
     */
    private static boolean isChange = false;
    /**
     * Sentinel value: when it is passed, the stored download network types are left unchanged.
     */
    private final String NODOWNLOADNETWORKTYPE = "NODOWNLOADNETWORKTYPE";
    /**
     * null means the value has not yet been read from SPUtil; both accessors load it lazily.
     */
    private static String tDNType = null;

    public static TTAdManagerHolder newInstance() {
        TTAdManagerHolder holder = new TTAdManagerHolder();
        return holder;
    }

    public static TTAdManager get() {
        return !isInit ? null : TTAdSdk.getAdManager();
    }

    public boolean init(Context context, String appId) {
        return init(context, appId, NODOWNLOADNETWORKTYPE);
    }

    /**
     * Trace: stored "A", call with "B". tAppId is loaded as "A", and "B" differs, so "B" is
     * stored, isChange becomes true and the result is false; later calls with "B" still return
     * false. On a first run with nothing stored and "A", isChange stays false and doInit runs.
     */
    public boolean init(Context context, String appId, String downloadNetworkType) {
        boolean result = true;
        this.log("init appid:" + appId + ",downloadType:" + downloadNetworkType);
        this.setDownloadNetworkType(downloadNetworkType);

        if (TextUtils.isEmpty(tAppId)) {
            tAppId = SPUtil.getInstance().getString("tId", "");
            log("cacheId:"+tAppId);
        }

        if (!TextUtils.isEmpty(appId) && !TextUtils.equals(appId, tAppId)) {
            SPUtil.getInstance().putString("tId", appId);
            isChange = !TextUtils.isEmpty(tAppId);
            tAppId = appId;
        }

        if (isChange || TextUtils.isEmpty(tAppId)) {

            if (isChange) {
                this.log("tAppId is change:" + tAppId);
            } else {
                this.log("tAppId is empty:" + tAppId);
            }
            result = false;
        } else if (isInit) {
            this.log("inited");
        } else {
            this.log("init start");
            result = this.doInit(context, tAppId);
        }

        return result;
    }

    /**
     * isInit is set as soon as TTAdSdk.init returns without throwing, independent of the later
     * callbacks, which only log. An exception leaves isInit false, and false is returned.
     */
    private boolean doInit(Context context, String appId) {
        try {
            if (!isInit) {
                TTAdSdk.init(context
                        ,this.buildConfig(appId)
                ,new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        TTAdManagerHolder.this.log("success");
                    }

                    @Override
                    public void fail(int i, String s) {
                        TTAdManagerHolder.this.log("fail:code:" + i + ",msg:" + s);
                    }
                });
                SPUtil.getInstance().putString("tId", appId);
                isInit = true;
                this.log("init finish, appId:" + appId);
            }
        } catch (Exception e) {
            isInit = false;
            e.printStackTrace();
        } finally {
            return isInit;
        }
    }

    /**
     * Download network types are read when the config is built, so setDownloadNetworkType must run
     * before this, as init does.
     */
    private TTAdConfig buildConfig(String appId) {
        return (new TTAdConfig.Builder())
                .appId(appId)
                .useTextureView(true)
                .appName(DeviceUtil.getAppName())
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(LogcatUtil.isDebug)
                .directDownloadNetworkType(this.getDownloadNetworkType())
                .asyncInit(true)
                .build();
    }

    /**
     * null is treated as "", so passing null stores an empty string unless the stored value is
     * already empty.
     */
    private void setDownloadNetworkType(String downloadNetworkType) {
        if (downloadNetworkType == null) {
            downloadNetworkType = "";
        }

        if (!TextUtils.equals(this.NODOWNLOADNETWORKTYPE, downloadNetworkType)) {
            if (tDNType == null) {
                tDNType = SPUtil.getInstance().getString("tDNType", "");
            }

            if (!TextUtils.equals(downloadNetworkType, tDNType)) {
                tDNType = downloadNetworkType;
                SPUtil.getInstance().putString("tDNType", tDNType);
            }
        }

    }

    /**
     * Collects each single digit directly followed by ';'. "4;5;" gives {4,5} in HashSet order,
     * "14;" gives only 4, "4;4;" gives one 4, and "4;0;" returns null because a 0 is found. A
     * string with no digit before a semicolon falls through to the code below.
     */
    private int[] getDownloadNetworkType() {
        if (tDNType == null) {
            tDNType = SPUtil.getInstance().getString("tDNType", "");
        }

        int[] dnType = null;
        HashSet<String> digits = new HashSet<>();
        if (!TextUtils.isEmpty(tDNType)) {
            Pattern pattern = Pattern.compile("\\d(?=;)");
            Matcher matcher = pattern.matcher(tDNType);

            while (matcher.find()) {
                digits.add(matcher.group());
            }

            if (!digits.isEmpty()) {
                dnType = new int[digits.size()];
                int i = 0;

                for (String s : digits) {
                    int type = Integer.parseInt(s);
                    if (type == 0) {
                        return null;
                    }

                    if (i < digits.size()) {
                        dnType[i] = type;
                    }

                    ++i;
                }

                return dnType;
            }
        }

        if ("http://media.example:8081/yd3/mediaconfig/v/3".contains("203.0.113.46")) {
            return null;
        } else {
            return new int[]{4, 5};
        }
    }

    private void log(String s) {
        LogcatUtil.d("YdSDK-TT-Manager", s);
    }
}
