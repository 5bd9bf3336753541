/*
 * Downloads an APK over HTTP, either from a plain URL or from an ad description. When the download
 * finishes it installs the APK directly if allowed, or otherwise posts a notification whose tap
 * opens the install intent. One downloading flag is shared by both entry points. While it is set,
 * a new request only shows a toast; it is cleared when a download fails or completes. An optional
 * callback receives each download's start, progress, error and completion events. For ad
 * downloads, tracking URLs are reported at start, completion and install start, and a package
 * broadcast receiver reports install completion when the ad's package is added.
 */
package com.dorvanor.sdk.download;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorvanor.sdk.R;
import com.dorvanor.sdk.ad.AdInfo;
import com.dorvanor.sdk.ad.EventTracker;
import com.dorvanor.sdk.apk.ApkUtils;
import com.dorvanor.sdk.utils.ErrorLogger;
import com.dorvanor.sdk.utils.StorageUtils;

import java.io.File;

/**
 * 应用升级管理类
 */
public class AppUpdateManager {

    /**
     * Both entry points use this one notification ID, so a later install notification replaces an
     * earlier one that is still showing.
     */
    private final int notificationId = 1000;
    /**
     * Channel ID used on Android O and later; the channel is created the first time it is missing
     * and reused after that.
     */
    private final String channelId = "app_update_id";
    private final String channelName = "app_update_channel";

    /**
     * Held so the receiver can be unregistered later; it is null whenever no receiver is
     * registered.
     */
    private PackageInstallReceiver packageReceiver;
    private UpdateCallback callback;
    /**
     * Busy flag shared by downloadApk and downloadAd. It is set before a task starts and reset
     * only in onError and onComplete.
     */
    private boolean downloading = false;

    /**
     * Replaces any earlier callback; the callback may be null, and every listener method checks
     * for null before forwarding to it.
     */
    public void setCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    /**
     * 根据url 下载安装包
     */
    public void downloadApk(final Context context, String url) {
        // The listener works with the application context, which lives longer than the caller's
        // context.
        final Context appContext = context.getApplicationContext();
        // A null or empty URL does nothing and fires no callback.
        if (!TextUtils.isEmpty(url)) {
            if (downloading) {
                Toast.makeText(appContext, "应用下载中...", Toast.LENGTH_SHORT).show();
            } else {
                // The flag is set before download() is called, so a second call made during
                // start-up already sees the manager as busy.
                downloading = true;
                String downloadPath = StorageUtils.getDownloadDir(appContext);
                DownloadTask downloadTask = new HttpDownloadTask();
                String fileName = ApkUtils.getFileName(url);
                downloadTask.download(url, downloadPath + File.separator, fileName, new DownloadListener2() {

                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }
                        Toast.makeText(appContext, "应用开始下载", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onProgress(long total, long current) {
                        if (callback != null) {
                            // The listener supplies (total, current), but the callback receives
                            // them in the order (current, total).
                            callback.onProgress(current, total);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        if (callback != null) {
                            callback.onError(message);
                        }
                        downloading = false;
                    }

                    @Override
                    public boolean onComplete(File file) {
                        if (callback != null) {
                            callback.onComplete(file);
                        }
                        try {
                            // If the APK can be installed directly it is; otherwise a notification
                            // carries a pending intent for the install. Request code 0 with
                            // FLAG_UPDATE_CURRENT lets a newer intent's extras replace those of an
                            // existing matching pending intent.
                            if (ApkUtils.canInstallDirectly(appContext)) {
                                ApkUtils.installApk(appContext, file);
                            } else {
                                Intent intent = ApkUtils.getInstallIntent(appContext, file);
                                PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0,
                                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                showInstallNotification(appContext, "应用安装", "应用下载完成点击安装", pendingIntent, notificationId);
                            }
                        } catch (Exception e) {
                            // Install failures are only logged; the busy flag is still cleared
                            // below, so a new download can start.
                            ErrorLogger.log(e);
                        }
                        downloading = false;
                        return true;
                    }

                    @Override
                    public boolean onFileExists(File file) {
                        return false;
                    }
                });
            }
        }
    }

    /**
     * 下载广告apk
     */
    public void downloadAd(final Context context, final AdInfo adInfo) {
        final Context appContext = context.getApplicationContext();
        // A null ad, or one that is not a download type, is ignored silently without a toast or
        // callback.
        if (adInfo == null || !adInfo.isDownloadType()) {
            return;
        }
        if (downloading) {
            Toast.makeText(appContext, "应用下载中...", Toast.LENGTH_SHORT).show();
        } else {
            downloading = true;
            String url = adInfo.getDownloadUrl();
            // Ad APKs are saved in a subfolder of the download directory named by the ad's save
            // directory name.
            String adFileDir = StorageUtils.getDownloadDir(appContext) + File.separator + adInfo.getSaveDirName();
            DownloadTask downloadTask = new HttpDownloadTask();
            String fileName = ApkUtils.getFileName(url);
            downloadTask.download(url, adFileDir, fileName, new DownloadListener2() {
                @Override
                public void onStart() {
                    if (callback != null) {
                        callback.onStart();
                    }
                    // 上报下载开始
                    EventTracker.getInstance().report(appContext, adInfo.getDownloadStartTrackUrls(), 15201);
                    Toast.makeText(appContext, "应用开始下载", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onProgress(long total, long current) {
                    if (callback != null) {
                        callback.onProgress(current, total);
                    }
                }

                @Override
                public void onError(String message) {
                    if (callback != null) {
                        callback.onError(message);
                    }
                    downloading = false;
                }

                @Override
                public boolean onComplete(File file) {
                    if (callback != null) {
                        callback.onComplete(file);
                    }
                    // 上报下载完成
                    EventTracker.getInstance().report(appContext, adInfo.getDownloadCompleteTrackUrls(), 15202);
                    // The receiver is registered before installation starts, so a package-added
                    // broadcast from an immediate install is not missed.
                    registerPackageReceiver(appContext, adInfo);
                    // 上报开始安装
                    EventTracker.getInstance().report(context, adInfo.getInstallStartTrackUrls(), 15203);
                    try {
                        if (ApkUtils.canInstallDirectly(appContext)) {
                            ApkUtils.installApk(appContext, file);
                        } else {
                            Intent intent = ApkUtils.getInstallIntent(appContext, file);
                            PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0,
                                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            showInstallNotification(appContext, "应用安装", "应用下载完成点击安装", pendingIntent, notificationId);
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                    downloading = false;
                    return true;
                }

                @Override
                public boolean onFileExists(File file) {
                    return false;
                }
            });
        }
    }

    /**
     * 注册安装广播接收器
     */
    private void registerPackageReceiver(Context context, AdInfo adInfo) {
        // First drops any receiver left from an earlier ad, so only the newest ad's package is
        // watched. After a successful unregister the field is null, and a new receiver for this ad
        // is created.
        unregisterPackageReceiver(context);
        if (packageReceiver == null) {
            packageReceiver = new PackageInstallReceiver(adInfo);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: URI as their data, so the filter needs this
            // scheme in order to match them.
            filter.addDataScheme("package");
            // Registered on the application context, the same context that
            // unregisterPackageReceiver uses.
            context.getApplicationContext().registerReceiver(packageReceiver, filter);
        }
    }

    /**
     * 释放广播接收器
     */
    public void unregisterPackageReceiver(Context context) {
        // Any exception, for example from a receiver that is not registered, is swallowed. In that
        // case the field is left non-null.
        try {
            if (packageReceiver != null) {
                context.getApplicationContext().unregisterReceiver(packageReceiver);
                packageReceiver = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 展示安装通知
     */
    public void showInstallNotification(Context context, CharSequence title, CharSequence text, PendingIntent pi, int notifyId) {
        // Builds an auto-cancelling notification that fires the given pending intent when tapped.
        // Posting again with the same notifyId replaces the notification already shown.
        final NotificationManager nm = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        final Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.wgs_icon_download)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pi);

        // On Android O and later a notification without a channel is not shown, so a channel is
        // attached first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ensureNotificationChannel(channelName, nm, builder);
        }
        final Notification notification;
        // Before Jelly Bean the builder offers only getNotification(); later versions use build().
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.getNotification();
        } else {
            notification = builder.build();
        }

        nm.notify(notifyId, notification);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void ensureNotificationChannel(String channelName, NotificationManager nm, Notification.Builder builder) {
        // The channel is created only when missing. Its importance is fixed when it is first
        // created, so later calls simply reuse it.
        if (nm.getNotificationChannel(channelId) == null) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(channel);
        }
        builder.setChannelId(channelId);
    }


    /**
     * Stops event forwarding; any download already running continues and still clears the busy
     * flag.
     */
    public void clearCallback() {
        callback = null;
    }


    /**
     * An inner, non-static class, so onReceive can call the outer manager's
     * unregisterPackageReceiver and clear its field.
     */
    private class PackageInstallReceiver extends BroadcastReceiver {

        private AdInfo adInfo;

        public PackageInstallReceiver(AdInfo adInfo) {
            this.adInfo = adInfo;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only ACTION_PACKAGE_ADDED counts; REPLACED and REMOVED broadcasts match the filter
            // but are ignored here.
            if (adInfo == null || intent == null ||
                    !TextUtils.equals(Intent.ACTION_PACKAGE_ADDED, intent.getAction())) {
                return;
            }
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            // For data "package:com.example.app" the scheme-specific part is "com.example.app",
            // which is compared with the ad's package name.
            String packageName = uri.getSchemeSpecificPart();
            if (TextUtils.equals(packageName, adInfo.getPackageName())) {
                // 上报安装完成
                EventTracker.getInstance().report(context, adInfo.getInstallCompleteTrackUrls(), 15204);
                // Unregistering after the first match means install completion is reported at most
                // once for each receiver.
                unregisterPackageReceiver(context);
            }
        }
    }
}
