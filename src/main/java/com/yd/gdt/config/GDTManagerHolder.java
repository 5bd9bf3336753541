/*
 * Initializes the GDTADManager singleton with the given context and media id, then returns the
 * static isInit flag.
 */
package com.yd.gdt.config;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;

public class GDTManagerHolder {
    private static boolean isInit = false;

    public static boolean init(Context context, String mediaId) {
        GDTADManager.getInstance().initWith(context, mediaId);
        return isInit;
    }
}
