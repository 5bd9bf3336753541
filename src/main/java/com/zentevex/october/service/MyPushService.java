/*
 * Extends the igexin PushService only to log when the service starts and when it is destroyed,
 * leaving all push handling to the SDK.
 */
package com.zentevex.october.service;

import android.content.Intent;
import android.util.Log;

import com.igexin.sdk.PushService;

public class MyPushService extends PushService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("cid","推送服务起来了");
        return super.onStartCommand(intent, flags, startId);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("cid","推送服务挂掉了");
    }

}
