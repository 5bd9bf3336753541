/*
 * Polls for phone-state permission and then sends the DAU report. checkoutDau runs it on a Timer
 * every 2000 ms. It reports with state 1 once the permission is granted, or with state 0 after
 * repeated denial, and cancels itself either way.
 */
package com.yd.common.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.TimerTask;

class PhonePermissionPoller extends TimerTask {

    int attempts = 0;
    final CommReportHelper helper;
    final Context context;

    PhonePermissionPoller(CommReportHelper helper, Context context) {
        this.helper = helper;
        this.context = context;
    }

    @Override
    public void run() {
        // Below API 23 (M) there are no runtime permissions, so the first run reports at once with
        // state 1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                context.getApplicationContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            helper.reportDau(1);
            cancel();
        } else {
            attempts++;
            // Runs happen at 0, 2, 4, 6, 8 and 10 seconds; the sixth denied run pushes attempts to
            // 6, sends state 0 and stops the timer.
            if (attempts > 5) {
                helper.reportDau(0);
                cancel();
            }
        }
    }
}
