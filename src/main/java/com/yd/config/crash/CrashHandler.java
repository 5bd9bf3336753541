/*
 * Records uncaught exceptions to disk and later sends them to a crash-log endpoint. Once init
 * installs this object as the default uncaught exception handler, each crash goes through
 * buildCrashInfo and saveCrashLog. These turn the stack trace and a timestamp into one JSON line,
 * write it to a text file in the crash directory, and then pass the crash to the previous handler.
 * uploadCrashLog runs later on a background thread. It reads each saved file, adds app and device
 * details plus the stored channel and SDK version, and posts the result. init must run first
 * because the crash directory path is built from its context.
 */
package com.yd.config.crash;

import android.content.Context;

import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.DateUtil;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;
import com.yd.config.utils.YdConstant;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用程序异常处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * UncaughtException处理类
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * CrashHandler实例
     */
    private static CrashHandler instance = new CrashHandler();

    /**
     * 上下文
     */
    private Context context;

    /**
     * 渠道
     */
    private String channel;

    /**
     * sdk版本
     */
    private String sdkVersion;

    /**
     * 获取设备参数
     *
     * @return
     */
    private Map<String, Object> getDeviceInfo() {
        // deviceType and osType are always 1; the remaining entries come from DeviceUtil at the
        // moment the report is built.
        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("deviceType", 1);
        deviceInfo.put("osType", 1);
        deviceInfo.put("osVersion", DeviceUtil.getDeviceSystemVersion());
        deviceInfo.put("vendor", DeviceUtil.getDeviceMANUFACTURER());
        deviceInfo.put("model", DeviceUtil.getModel());
        deviceInfo.put("imei", DeviceUtil.getImei());
        deviceInfo.put("androidId", DeviceUtil.getAndroidID());
        // The string network code is remapped to a number, for example "1" becomes 100 and "4"
        // becomes 3. Any code outside "1" to "6" becomes 0.
        switch (DeviceUtil.getNetworkType()) {
            case "1":
                deviceInfo.put("connectionType", 100);
                break;
            case "2":
                deviceInfo.put("connectionType", 1);
                break;
            case "3":
                deviceInfo.put("connectionType", 2);
                break;
            case "4":
                deviceInfo.put("connectionType", 3);
                break;
            case "5":
                deviceInfo.put("connectionType", 4);
                break;
            case "6":
                deviceInfo.put("connectionType", 5);
                break;
            default:
                deviceInfo.put("connectionType", 0);
                break;
        }
        deviceInfo.put("ip", DeviceUtil.getIpAddress());
        deviceInfo.put("operateType", DeviceUtil.getOperators());
        return deviceInfo;
    }

    /**
     * 转成json对象
     *
     * @param str
     * @return
     */
    private JSONObject parseJson(String str) {
        // Malformed text leaves the result null, and uploadCrashFile then skips the file without
        // sending it.
        JSONObject object = null;
        try {
            object = new JSONObject(str);
        } catch (JSONException e) {
        }
        return object;
    }

    /**
     * 构造crash数据
     *
     * @param ext
     * @return
     * @throws IOException
     * @throws JSONException
     */
    private JSONObject buildCrashInfo(Throwable ext) throws IOException, JSONException {
        JSONObject extInfo = new JSONObject();
        // The time is taken from DateUtil as seconds when the report is built. It is independent
        // of the time used for the file name.
        String currentTimeSec = DateUtil.getCurrentTimeBySecond();
        ByteArrayOutputStream ba = new ByteArrayOutputStream();
        try {
            // The full stack trace, including causes, is written into the in-memory buffer.
            // Closing that buffer in finally does not discard its contents, so toString still
            // works afterwards.
            ext.printStackTrace(new PrintStream(ba));
        } finally {
            ba.close();
        }
        String exception = ba.toString();
        extInfo.put("crashTime", currentTimeSec);
        extInfo.putOpt("crashMsg", exception);
        return extInfo;
    }

    /**
     * 上传异常文件
     *
     * @param stringBuilder
     * @param file
     */
    private void uploadCrashFile(StringBuilder stringBuilder, File file) {
        // The whole file content is parsed as one JSON object, matching the single line that
        // saveCrashLog writes.
        JSONObject srcObject = this.parseJson(stringBuilder.toString());
        if (srcObject != null) {
            // optString returns an empty string for a missing key, so an incomplete record is
            // still sent.
            String crashTime = srcObject.optString("crashTime");
            String crashMsg = srcObject.optString("crashMsg");
            Map<String, Object> params = new HashMap<>();
            params.put("channel", channel);
            params.put("crash_time", crashTime);
            params.put("message", crashMsg);
            params.put("app_name", DeviceUtil.getAppName());
            // Name and code are joined with an underscore, for example version name 1.2 with code
            // 5 gives 1.2_5.
            params.put("app_version", DeviceUtil.getVersionName() + "_" + DeviceUtil.getVersionCode());
            params.put("sdk_version", this.sdkVersion);
            params.put("package_name", DeviceUtil.getMyPackageName());
            params.put("device_info", getDeviceInfo());
            // Both callbacks delete the file, so each saved report gets one send attempt whatever
            // the outcome.
            CrashHttpUtils.getInstance().doPost("https://logs.example:10443/log/crash", params, new HttpCallbackStringListener() {
                @Override
                public void onError(Exception e) {
                    if (file != null) {
                        file.delete();
                    }
                }

                @Override
                public void onSuccess(String response) {
                    if (file != null) {
                        file.delete();
                    }
                }
            });
        }
    }

    /**
     * 保存错误信息到文件中
     */
    private void saveCrashLog(final JSONObject ext) {
        if (ext != null) {
            try {
                // The directory path depends on the context that init stored.
                File docDir = new File(YdConstant.Crash.getPath(context));
                if (!docDir.exists()) {
                    docDir.mkdirs();
                }
                final String crashTime = DateUtil.getCurrentTimeBySecond();
                // The name uses second resolution. A second crash in the same second reuses the
                // name, and FileWriter replaces the earlier content.
                File file = new File(docDir.getPath() + File.separator + "crash" + crashTime + ".txt");
                PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(file)));
                // toString writes the JSON without line breaks, so the reader in uploadCrashLog
                // can concatenate lines without losing structure.
                writer.println(ext.toString());
                writer.close();
                LogcatUtil.i("save crash logs");
            } catch (Exception e) {
                // Failures are only logged so the crash can still reach the previous handler.
                LogcatUtil.e("dump crash info failed: " + e.getMessage());
            }
        }
    }

    /**
     * 获取CrashHandler实例
     *
     * @return
     */
    public static CrashHandler getInstance() {
        // The field is initialized eagerly when the class loads, so this branch runs only if it is
        // null.
        if (instance == null) {
            synchronized (CrashHandler.class) {
                instance = new CrashHandler();
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context, String channel, String sdkVersion) {
        this.context = context;
        this.channel = channel;
        this.sdkVersion = sdkVersion;
        // 获取系统默认的UncaughtException处理器
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 删除异常日志
     */
    public void removeCrashLog() {
        // Only files directly inside the crash directory are deleted; the directory itself stays.
        File file = new File(YdConstant.Crash.getPath(context));
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f != null && f.exists()) {
                        f.delete();
                    }
                }
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        // 捕获异常
        try {
            // Building and saving are wrapped together so that any failure still lets the crash be
            // forwarded below.
            JSONObject ext = buildCrashInfo(exception);
            saveCrashLog(ext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        exception.printStackTrace();
        // Forwarding lets the earlier handler finish crash processing. Without one, the process is
        // killed so it does not go on running after the crash.
        if (this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, exception);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 上传异常日志
     */
    public void uploadCrashLog() {
        try {
            // Each call creates its own single-thread executor for this one task.
            ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.execute(new Runnable() {
                @Override
                public void run() {
                    File file = new File(YdConstant.Crash.getPath(context));
                    if (file.exists()) {
                        File[] files = file.listFiles();
                        if (files != null) {
                            for (File f : files) {
                                StringBuilder sb = new StringBuilder();
                                try {
                                    InputStream is = new FileInputStream(f);
                                    InputStreamReader isr = new InputStreamReader(is);
                                    BufferedReader reader = new BufferedReader(isr);
                                    String line = "";
                                    while ((line = reader.readLine()) != null) {
                                        // readLine strips line breaks, which is harmless for the
                                        // one-line JSON format.
                                        sb.append(line);
                                    }
                                    // Empty files are not uploaded and stay on disk until
                                    // removeCrashLog runs.
                                    if (sb.length() > 0) {
                                        uploadCrashFile(sb, f);
                                    }
                                    // The stream is closed after uploadCrashFile returns. The post
                                    // runs through CrashHttpUtils, and the file is deleted in its
                                    // callbacks.
                                    is.close();
                                } catch (Exception e) {
                                    LogcatUtil.e("request upload crash failed: " + e.getMessage());
                                }
                            }
                        }
                    }
                }
            });
            // shutdown lets the submitted task run to completion and then ends the executor's
            // thread.
            scheduler.shutdown();
        } catch (Throwable t) {
            LogcatUtil.e(t.getMessage());
        }
    }

}
