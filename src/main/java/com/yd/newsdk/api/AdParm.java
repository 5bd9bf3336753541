/*
 * Holds the chained-setter parameters of one ad request: context, activity, media id, vuid, size,
 * ad count and delay. Setting an activity keeps only a weak reference to it and stores its
 * application context, and count and delay fall back to defaults when unset.
 */
package com.yd.newsdk.api;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

import java.lang.ref.WeakReference;

/**
 * 广告请求所需参数
 */
@Keep
public class AdParm {
    /**
     * Defaults returned when count or delayTime is zero or negative.
     */
    private static final int DELAYTIME = 5, COUNT = 1;

    private Context context;
    private WeakReference<Activity> aRef;

    private String mediaId, vuid;
    private int width, height;
    private int count;
    private int delayTime;

    public WeakReference<Activity> getaRef() {
        return aRef;
    }

    public Activity getActivity() {
        return aRef != null ? aRef.get() : null;
    }

    /**
     * aRef must still hold its activity, since its application context is read at once.
     */
    public AdParm setaRef(WeakReference<Activity> aRef) {
        this.aRef = aRef;
        setContext(aRef.get().getApplicationContext());
        return this;
    }

    public AdParm setActivity(Activity activity) {
        // Weak so the parameters do not keep the activity alive; the application context kept
        // alongside outlives it.
        this.aRef = new WeakReference<>(activity);
        setContext(activity.getApplicationContext());
        return this;
    }

    public Context getContext() {
        return context;
    }

    public AdParm setContext(Context context) {
        this.context = context;
        return this;
    }

    public String getMediaId() {
        return mediaId;
    }

    public AdParm setMediaId(String mediaId) {
        this.mediaId = mediaId;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public AdParm setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public AdParm setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getCount() {
        // An unset (0) or negative count reads as 1, e.g. setCount(-3) gives 1.
        return count <= 0 ? COUNT : count;
    }

    public AdParm setCount(int count) {
        this.count = count;
        return this;
    }

    public int getDelayTime() {
        return delayTime <= 0 ? DELAYTIME : delayTime;
    }

    public AdParm setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public String getVuid() {
        return vuid;
    }

    public AdParm setVuid(String vuid) {
        this.vuid = vuid;
        return this;
    }
}
