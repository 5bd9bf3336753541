/*
 * Keeps one lazily created instance behind double-checked locking on a volatile field, and hands
 * out a single-thread scheduler. A new scheduler replaces the old one whenever it is null or
 * already shut down, so callers never receive a stopped executor.
 */
package com.yd.config.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ScheduledExecutorUtil {

    private static volatile ScheduledExecutorUtil instance = null;

    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public static ScheduledExecutorUtil getInstance() {
        if (instance == null) {
            synchronized (ScheduledExecutorUtil.class) {
                if (instance == null) {
                    instance = new ScheduledExecutorUtil();
                }
            }
        }
        return instance;
    }

    public synchronized ScheduledExecutorService getScheduler() {
        if (scheduler == null || scheduler.isShutdown()) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        return scheduler;
    }


}
