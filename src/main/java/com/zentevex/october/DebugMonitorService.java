/*
 * Declares an Android Service whose onBind always throws UnsupportedOperationException, so clients
 * cannot bind to it.
 */
package com.zentevex.october;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DebugMonitorService extends Service {
    public DebugMonitorService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
