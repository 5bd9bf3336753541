/*
 * Builds and starts the system installer for a downloaded APK, then reports an install notice when
 * ad data is given. Above API 23 the file is shared as a FileProvider content Uri with a read
 * grant. On older versions it is made world-readable and passed as a file Uri.
 */
package com.yd.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.yd.common.helper.CommClickHelper;
import com.yd.common.pojo.AdInfoPoJo;

import java.io.File;
import java.io.IOException;

public class ApkUtils {

    /**
     * Runs chmod 644 so the installer, which runs as another app, can read the file. If the
     * command cannot start, the error is ignored and the file Uri is still returned.
     */
    private static Uri chmodAndGetUri(File apk) {
        try {
            String[] cmds = {"chmod", "644", apk.toString()};
            ProcessBuilder builder = new ProcessBuilder(cmds);
            Process process = builder.start();
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so code further up still sees the interruption.
                Thread.currentThread().interrupt();
            } finally {
                process.destroy();
            }
        } catch (IOException e) {
        }
        return Uri.fromFile(apk);
    }

    public static Intent getApkInStallIntent(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Above API 23 a file Uri given to another app is rejected, so a content Uri is used. The
        // authority must match a provider declared under the package name plus .update.provider.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".update.provider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(chmodAndGetUri(apk), "application/vnd.android.package-archive");
        }
        return intent;
    }

    /**
     * 安装APK
     */
    public static void installAPk(Context mContext, File file, AdInfoPoJo adInfo) {
        mContext.startActivity(getApkInStallIntent(mContext, file));
        if (adInfo != null) {
            // Sent once the installer activity has been started, not when installation finishes.
            CommClickHelper.getInstance().report(mContext, adInfo, CommConstant.REPORT_INSTALL_NOTICE);
        }
    }
}
