/*
 * Fades ViewPager pages in and out by setting each page's alpha from its offset from the centre.
 */
package com.zentevex.october.wangyiim;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * viewPager 翻页时的淡入淡出效果
 */
public class FadeInOutPageTransformer implements ViewPager.PageTransformer {
    @SuppressLint("NewApi")
    public void transformPage(View view, float position) {
        // Pages more than one width away are hidden.
        if (position < -1) {
            view.setAlpha(0);
        } else if (position < 0) {
            // Left page: position -0.25 gives alpha 0.75, reaching 0 at -1.
            view.setAlpha(position + 1f);
        } else if (position < 1) {
            // Right page: position 0.25 gives alpha 0.75; the centred page at 0 is fully opaque.
            view.setAlpha(1 - position);
        } else {
            view.setAlpha(0);
        }
    }
}
