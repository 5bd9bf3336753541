/*
 * Static device helpers (tablet-size check, phone number, SIM slot count) plus an instance-based
 * emulator check. readSysProperty reads system properties through CommandUtil via getProperty,
 * probes camera flash, sensors and /proc/self/cgroup, and tallies suspicious findings. It
 * optionally reports the raw readings to an EmulatorCheckCallback and treats a tally above 3 as an
 * emulator; checkIsRunningInEmulator only delegates to it.
 */
package com.zentevex.october;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lahm.library.CommandUtil;
import com.lahm.library.EmulatorCheckCallback;

public class DeviceUtils {
    /**
     * TAG定义一个全局属性
     */
    private static final String TAG = "";

    /**
     * 判断屏幕是不是PAD大小
     *
     * @param context
     * @return
     */
    public static boolean isPad(Context context) {
        // Keeps only the size bits of screenLayout; the size constants rise from small to xlarge,
        // so >= LARGE accepts large and xlarge screens.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @SuppressLint("HardwareIds")
    public static String getNativePhoneNumber(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String nativePhoneNumber = "";
        // Returns the empty string only when all three permissions are denied; holding any one of
        // them is enough to go on and call getLine1Number.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return nativePhoneNumber;
        }
        nativePhoneNumber = telephonyManager.getLine1Number();
        return nativePhoneNumber;
    }

    //获取手机的SIM卡数量
    public static String getNativePhoneCount(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String nativePhoneNumber;
        // getPhoneCount exists from API 23 (M); older devices are reported as having one slot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            nativePhoneNumber = "" + telephonyManager.getPhoneCount();

        } else {
            nativePhoneNumber = "1";
        }

        return nativePhoneNumber;
    }

    /**
     * 主要是为给外部创建class使用
     *
     * @return
     */
    public static DeviceUtils getInstance() {
        DeviceUtils deviceUtils = new DeviceUtils();
        return deviceUtils;
    }

    /**
     * <pre>
     *  @param context
     *  @param callback 回调返回消息或者判定结果
     *  @return 判定结果
     * </pre>
     */
    public boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        return readSysProperty(context, callback);
    }

    /**
     * 到这一步了就开始读系统属性了
     *
     * @param context
     * @param callback
     * @return
     */
    public boolean readSysProperty(Context context, EmulatorCheckCallback callback) {
        boolean result = false;// 结果

        // Fails fast before any probe, since the flash and sensor checks below dereference the
        // context.
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        // 疑点
        int suspectCount = 0;
        //开始判断
        //获取基带信息
        String baseBandVersion = getProperty("gsm.version.baseband");
        // getProperty turns empty output into null, so a missing or blank property counts as
        // suspicious here and in the checks below.
        if (baseBandVersion == null || baseBandVersion.contains("1.0.0.0")) {
            suspectCount++;
        }

        //获取配置版本号信息
        String buildFlavor = getProperty("ro.build.flavor");

        if (buildFlavor == null || buildFlavor.contains("vbox") ||
                buildFlavor.contains("sdk_gphone")) {
            suspectCount++;
        }

        //获取主板信息
        String productBoard = getProperty("ro.product.board");

        if (productBoard == null || (productBoard.contains("android") | productBoard.contains(
                "goldfish"))) {
            suspectCount++;
        }

        //获取硬件平台信息
        String boardPlatform = getProperty("ro.board.platform");

        if (boardPlatform == null || boardPlatform.contains("android")) {
            suspectCount++;
        }

        //获取硬件信息
        String hardWare = getProperty("ro.hardware");

        // A ttvm or nox hardware name adds 10, which alone pushes the tally past the threshold of
        // 3; only the first matching branch applies.
        if (hardWare == null) {
            suspectCount++;
        } else if (hardWare.toLowerCase().contains("ttvm")) {
            suspectCount = suspectCount + 10;
        } else if (hardWare.toLowerCase().contains("nox")) {
            suspectCount = suspectCount + 10;
        }

        String sensorNum = "sensorNum";
        String cameraFlash;
        boolean isSupportCameraFlash = context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        if (!isSupportCameraFlash) {// 支持camera的flash为真机的feature
            suspectCount++;
        }
        cameraFlash = isSupportCameraFlash ? "support CameraFlash" : "unsupport CameraFlash";

        int sensorSize = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).
                getSensorList(Sensor.TYPE_ALL).size();
        // Fewer than 7 sensors of any type adds one point; the count is also kept for the report
        // as sensorNum followed by the number, e.g. sensorNum5.
        if (sensorSize < 7) {
            suspectCount++;
        }
        sensorNum = sensorNum + sensorSize;

        // Null output from reading the cgroup file counts as suspicious; the raw text goes into
        // the report unchanged.
        String filter = CommandUtil.getSingleInstance().exec("cat /proc/self/cgroup");
        if (filter == null) {
            suspectCount++;
        }


        // The callback, if given, gets every reading joined by pipes between fixed start and end
        // markers, with null properties appearing as the text null.
        if (callback != null) {
            StringBuffer sb = new StringBuffer();
            sb.append("ceshi start|")
                    .append(baseBandVersion)
                    .append("|").append(buildFlavor)
                    .append("|").append(productBoard)
                    .append("|").append(boardPlatform)
                    .append("|").append(hardWare)
                    .append("|").append(cameraFlash)
                    .append("|").append(sensorNum)
                    .append("|").append(filter)
                    .append("|end");

            callback.findEmulator(sb.toString());
        }


        //当数大于3时，判定为模拟器环境
        if (suspectCount > 3) {
            result = true;
        }

        return result;
    }


    /**
     * @param propName
     * @return getPropName的实现
     */
    private String getProperty(String propName) {
        String s = CommandUtil.getSingleInstance().getProperty(propName);
        // Maps both null and empty command output to null so callers need only a null check.
        if (TextUtils.isEmpty(s)) {
            s = null;
        }

        return s;
    }

}
