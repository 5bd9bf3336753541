/*
 * Base class for video content adapters. initAdapter copies the key, result flag and
 * "_video_content" listener from the VideoContentManager, takes the first ad place and reads the
 * content type from the manager's builder. onYdAdSuccess always marks the result returned but runs
 * onSuccess only when a listener is set.
 */
package com.yd.base.adapter;

import android.app.Activity;
import android.content.Context;

import com.yd.base.interfaces.VideoContentListener;
import com.yd.base.manager.AdViewManager;
import com.yd.base.manager.VideoContentManager;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;

public abstract class VideoContentAdapter extends AdViewAdapter {

    protected AdPlace adPlace;
    /**
     * Stays -1 until initAdapter reads the builder's content type.
     */
    protected int contentType=-1;
    protected VideoContentListener listener;

    @Override
    protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException.
        this.activityRef = new WeakReference<Activity>((Activity) context);
        this.key = ((VideoContentManager) adViewManagerReference.get()).key;
        this.ration = ration;
        this.isResultReturn = ((VideoContentManager) adViewManagerReference.get()).isResultReturn;
        this.listener = (VideoContentListener) adViewManager.getAdInterface(key, "_video_content");
        // adPlace is taken here rather than in a readiness check, so the ration must already hold
        // an ad place when the adapter is initialised.
        this.adPlace=this.ration.adplaces.get(0);
        contentType=((VideoContentManager) adViewManagerReference.get()).getBuilder().getContentType();
    }

    protected abstract void disposeError(YdError error);

    protected void onYdAdSuccess(){
        this.isResultReturn = true;
        if (this.listener != null){
            this.onSuccess();
        }
    }
}
