/*
 * Catches uncaught exceptions for the whole process, records them, and then passes control on.
 * After init installs the single shared instance as the default handler, each crash goes from
 * uncaughtException to handleException. That method starts a helper thread which turns the
 * throwable and its causes into one text, uploads it as JSON with app and device details, and
 * appends it to a time-named log file. The crashing thread waits about a second, then hands the
 * crash to the handler that was installed before init, or kills the process if there was none.
 */
package com.drabenix.ads.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.drabenix.ads.config.AppConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static CrashHandler instance = new CrashHandler();
    /**
     * Holds the handler that was the default before init, so crashes still reach it after
     * reporting; it is null if none was set.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }


    /**
     * Call this once: a second call would store this handler as its own predecessor, and the
     * delegation step would then call back into itself.
     */
    public void init(Context context) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Keeps the application context rather than the caller's, so a passed-in Activity is not
        // held after it ends.
        this.context = context.getApplicationContext();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Any failure while reporting, even an Error, is caught here so the crash still reaches
        // the previous handler below.
        try {
            handleException(throwable);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Without a previous handler, the process is ended directly instead of returning to a
        // thread that has already died.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Builds a JSON body and posts it. The body holds the app id, package, version name and code,
     * and a fixed SDK string. It also holds a nested device object with the OS release and API
     * level joined by an underscore, the manufacturer, the model and the CPU ABI. JSON, package
     * lookup and network failures are printed and swallowed, so writing the log file still
     * follows.
     */
    private void postCrashReport(String crashMessage) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            JSONObject jsonAll = new JSONObject();
            JSONObject jsonDevice = new JSONObject();
            jsonAll.put("appId",AppConfig.getInstance().getAppId());
            jsonAll.put("packageName", context.getPackageName());
            jsonAll.put("versionName", packageInfo.versionName);
            jsonAll.put("versionCode", String.valueOf(packageInfo.versionCode));
            jsonAll.put("sdkVersion", "4.43.0");
            jsonDevice.put("osVersion", android.os.Build.VERSION.RELEASE + "_" + android.os.Build.VERSION.SDK_INT);
            jsonDevice.put("vendor", android.os.Build.MANUFACTURER);
            jsonDevice.put("model", android.os.Build.MODEL);
            jsonDevice.put("cpu", android.os.Build.CPU_ABI);
            jsonAll.put("device", jsonDevice);
            jsonAll.put("crashMessage", crashMessage);
            String paramters = jsonAll.toString();
           String response = HttpUtil.post("http://crash-report.example:45600/mb/sdk/crash/v1", paramters.getBytes());
            if (response!=null){
                AdLogger.log("tracer", "post:" + response);
            }
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns false only for a null throwable. Otherwise it starts reporting on a new thread and
     * returns true after about a second, whether or not the upload and file write have finished.
     */
    private boolean handleException(final Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Gives the helper thread a Looper before reporting; loop() then keeps this thread
                // alive after reportCrash returns.
                Looper.prepare();
                reportCrash(throwable);
                Looper.loop();
            }
        }).start();
        // give the reporting thread time to upload and write the log
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Collects the full trace text first, then uploads it and writes it to disk in that order, so
     * a slow upload delays the file write.
     */
    private void reportCrash(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        // Walks the cause chain, appending each cause's trace after the top-level one.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String crashMessage = stringWriter.toString();
        postCrashReport(crashMessage);
        writeLogFile(crashMessage);
    }

    private void writeLogFile(String content) {
        try {
            // Skips writing unless external storage is mounted, and also when init never set a
            // context.
            String state = Environment.getExternalStorageState();
            if (! state.equals(Environment.MEDIA_MOUNTED)){
                Log.e("CrashHandler", "sdcard unmounted,skip dump exception");
                return;
            }
            if (context == null){
                return;
            }
            File storagePath  = StorageDirs.getStorageDir(context);
            AdLogger.log("AdHubs","CrashHandler storagePath == "+storagePath);
            if ( storagePath != null){
                // Logs go under the storage directory in Drabenix/log/, which mkdirs creates along
                // with any missing parent folders on first use.
                String logPath = storagePath.getPath()+"/Drabenix/log/";
                File logDir = new File(logPath);
                if (!logDir.exists()) {
                    logDir.mkdirs();
                }
                long current= System.currentTimeMillis();
                // The file name carries the time to the second, so two crashes within one second
                // share a file; the writer opens in append mode, so neither entry overwrites the
                // other.
                String time=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(current));
                File file = new File(logPath + "crash_"+ time + ".trace");
                file.createNewFile();
                FileWriter writer = new FileWriter(file,true);
                BufferedWriter bufferWriter = new BufferedWriter(writer);
                bufferWriter.write(time);
                bufferWriter.write("\r\n");
                bufferWriter.write("------------------crash----------------------");
                bufferWriter.write("\r\n");
                bufferWriter.write(content);
                bufferWriter.write("\r\n");
                bufferWriter.write("-------------------end-----------------------");
                bufferWriter.newLine();
                bufferWriter.close();
                writer.close();
            }

        } catch (Exception e) {
            // Any Exception ends here without the success log, while an Error caught below is only
            // printed and the success message is still logged.
            Log.e("CrashHandler", "write crash log failed", e);
            return;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        AdLogger.log("tracer","writeLog ok");
    }
}
