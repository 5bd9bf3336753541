/*
 * Watches one view until it shows on screen, then calls exposure on the listener. registerView
 * starts a Handler loop. Message 1 checks visibility, retries after 1000 ms while the view is
 * hidden, and posts message 2 once it is visible. Message 2 stops pending checks and fires
 * exposure. destroy clears the listener field, which ends the loop at the next check and stops
 * exposure from firing.
 */
package com.yd.common.helper;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.yd.common.listener.VisibilityListener;

public class ViewVisibleHelper {

    private View view;
    private VisibilityListener listener;

    private boolean isViewVisible(View view) {
        if (view == null) {
            return false;
        }
        // Returns true if any part of the view is on screen; a fresh Rect is passed only to meet
        // the signature.
        return view.getGlobalVisibleRect(new Rect());
    }

    public void destroy() {
        if (null != view) {
            view = null;
        }
        if (null != listener) {
            listener = null;
        }
    }

    @SuppressLint("HandlerLeak")
    public void registerView(final View view, final VisibilityListener visibilityListener) {
        this.view = view;
        this.listener = visibilityListener;
        try {
            // A Handler built with no Looper binds to the calling thread's Looper. On a thread
            // without one the constructor throws, the exception is printed, and no check runs.
            Handler mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 1:
                            if (null == listener) {
                                break;
                            }
                            // Checks the view captured from this call, not the field, so clearing
                            // the field in destroy does not change which view is tested.
                            boolean visible = isViewVisible(view);
                            if (visible) {
                                sendEmptyMessageDelayed(2, 0);
                            } else {
                                sendEmptyMessageDelayed(1, 1000);
                            }
                            break;
                        case 2:
                            removeMessages(1);
                            // 每个注册的视图曝光各自的监听（字段只留最近一次注册，destroy 时置空）
                            if (null != listener) {
                                visibilityListener.exposure();
                            }
                        default:
                            break;
                    }
                }
            };
            mHandler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
