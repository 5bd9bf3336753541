/*
 * A ViewPager whose touch handling swallows IllegalArgumentException from the base class, printing
 * the stack trace instead of letting the exception escape.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GongyiShowViewPager extends ViewPager {

    public GongyiShowViewPager(Context context) {
        super(context);
    }

    public GongyiShowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the base call throws, false is returned, so the touch is reported as not handled.
        boolean handled = false;
        try {
            handled = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On an exception the pager reports no interception, which leaves the event to its
        // children.
        boolean intercepted = false;
        try {
            intercepted = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return intercepted;
    }
}
