/*
 * Small screen-measurement helpers; each returns 0 when given a null context.
 */
package com.yd.s2s.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceUtil {

    /**
     * dp转化成px
     *
     * @param dip dp值
     * @return 转化得到的px值
     */
    public static int dip2px(Context context, float dip) {
        if (context != null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 gives
            // 27.5 + 0.5, which becomes 28.
            return (int) (dip * scale + 0.5f);
        }
        return 0;
    }

    public static int getScreenWidth(Context context) {
        int width = 0;
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            width = outMetrics.widthPixels;
        }
        return width;
    }
}
