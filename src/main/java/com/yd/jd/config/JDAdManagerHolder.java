/*
 * Sets up the ad SDK once per process, using the Application taken from the process's
 * ActivityThread by reflection, an app ID from the caller, debug logging that follows
 * LogcatUtil.isDebug, and a controller that supplies the device IMEI and OAID.
 */
package com.yd.jd.config;

import android.app.Application;

import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.JadYunSdkConfig;
import com.jd.ad.sdk.widget.JadCustomController;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;
import com.yd.config.utils.OaidUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class JDAdManagerHolder {
    /**
     * Becomes true only after JadYunSdk.init has been called, so a call that finds no Application
     * leaves it false and a later call tries again.
     */
    public static boolean sInit = false;

    public static void init(String appId) {
        if (!sInit) {
            Application application = getApplication();
            if (application != null) {
                JadYunSdkConfig config = new JadYunSdkConfig.Builder()
                        .setAppId(appId)
                        .setEnableLog(LogcatUtil.isDebug) // 是否打印日志，最好是在 debug 包有启用
                        .setCustomController(new JadCustomController() {
                            @Override
                            public String getDevImei() {
                                return DeviceUtil.getImei();
                            }

                            @Override
                            public String getOaid() {
                                return OaidUtils.getOaid();
                            }
                        })
                        .build();
                JadYunSdk.init(application, config);
                sInit = true;
                LogcatUtil.d("YdSDK-JD", "init finish, appId: " + appId + "，oaid:" + OaidUtils.getOaid());
            }
        }
    }

    /**
     * Calls the static ActivityThread.currentActivityThread() and reads its private
     * mInitialApplication field; any reflection failure is printed and null is returned, which
     * makes init skip setup.
     */
    private static Application getApplication() {
        Application application = null;
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");

            Field initialApplicationField = activityThreadClass.getDeclaredField("mInitialApplication");
            Method currentActivityThreadMethod = activityThreadClass.getMethod("currentActivityThread", new Class[0]);
            Object activityThread = currentActivityThreadMethod.invoke(null, new Object[0]);
            // Needed because mInitialApplication is not public; without it the read throws and the
            // method returns null.
            initialApplicationField.setAccessible(true);
            application = (Application) initialApplicationField.get(activityThread);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return application;
    }
}
