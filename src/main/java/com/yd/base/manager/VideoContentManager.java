/*
 * Loads video content for a builder's media id: the constructor copies the key and context from
 * the builder and calls requestAd at once. requestAd registers a wrapping listener, starts a
 * timeout and asks TaskHelper for a config with the builder's channel and optional vuid. A reply
 * carrying both an app id and a place id becomes a single-place Ration that goes to the inherited
 * requestAd under the "_video_content" suffix; a reply missing either is reported as a failure.
 * Page, video and failure events mark isResultReturn so the timeout stays silent, and destroy
 * cancels the timeout and drops the builder.
 */
package com.yd.base.manager;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.yd.base.builder.VideoContentBuilder;
import com.yd.base.interfaces.VideoContentListener;
import com.yd.base.rest.TaskHelper;
import com.yd.common.listener.TaskListener;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VideoContentManager extends AdViewManager {
    private VideoContentBuilder builder;
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;

    /**
     * The request starts during construction, so the builder must already carry its listener,
     * channel and context.
     */
    public VideoContentManager(VideoContentBuilder builder) {
        key = builder.getMediaId();
        this.builder = builder;
        contextRef = this.builder.getContextRef();
        requestAd();
    }

    private void releaseTimeout() {
        cancelTimeout();
    }

    /**
     * Wraps the builder's listener; fragment loads are forwarded without marking isResultReturn,
     * while page, video and failure events mark it.
     */
    private void setContentListener(final VideoContentListener listener) {
        VideoContentListener videoListener = new VideoContentListener() {
            @Override
            public void onPageStatus(int pageIndex, ContentItem contentItem) {
                isResultReturn = true;
                if (listener!=null){
                    listener.onPageStatus(pageIndex, contentItem);
                }
            }

            @Override
            public void onVideoStatus(int status, ContentItem contentItem) {
                isResultReturn = true;
                if (listener!=null){
                    listener.onVideoStatus(status, contentItem);
                }
            }

            @Override
            public void onAdFailed(YdError error) {
                isResultReturn = true;
                LogcatUtil.d("YdSDK-VideoCON", "onAdFailed: " + error);
                if (listener != null) {
                    listener.onAdFailed(error);
                }
            }

            @Override
            public void onFragmentLoad(Fragment fragment) {
                if (listener!=null){
                    listener.onFragmentLoad(fragment);
                }
            }
        };
        // The suffix matches the one passed with the ration below, so the adapter's events reach
        // this wrapper.
        setAdListener(key, "_video_content", videoListener);
    }

    private void cancelTimeout() {
        if (timeoutRunnable != null) {
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutHandler = null;
            }
            timeoutRunnable = null;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        releaseTimeout();
        // The config failure path checks for this null before reporting.
        builder = null;
    }

    public VideoContentBuilder getBuilder(){
        return builder;
    }

    /**
     * Can be called again: it re-registers the wrapper and replaces any earlier timeout before
     * posting a new one.
     */
    public void requestAd() {
        setContentListener(builder.getListener());
        releaseTimeout();

        // This Handler binds to the calling thread's Looper.
        timeoutHandler = new Handler();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isResultReturn) {
                    builder.getListener().onAdFailed(new YdError(7423, "拉取视频广告时间超时"));
                    LogcatUtil.d("YdSDK-Video", "已经超时：5s");
                    if (adapter != null) {
                        adapter.requestTimeout();
                    }
                } else {
                    cancelTimeout();
                }
            }
        };
        // maxTimeoutMs comes from the parent and is not set in this class.
        timeoutHandler.postDelayed(timeoutRunnable, maxTimeoutMs);

        Map<String, Object> params = new HashMap<>();
        params.put("channel",builder.getChannelId());
        // vuid is sent only when non-empty; channel is always sent.
        if (!TextUtils.isEmpty(builder.getVuid())){
            params.put("vuid",builder.getVuid());
        }

        TaskHelper.getInstance().requestConfig(params, new TaskListener() {
            @Override
            public void onSuccess(JSONObject object) {
                if (object==null){
                    // A null reply goes through the same failure path as a malformed one, so the
                    // listener gets the same error.
                    onFailed(new YdError("config response is error"));
                    return;
                }
                String appId = object.optString("app_id");
                String placeId = object.optString("place_id");
                // optInt gives 0 when advertiser_id is absent; only app_id and place_id are
                // required.
                int advertiserId = object.optInt("advertiser_id");
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placeId)){
                    onFailed(new YdError("config response is error"));
                    return;
                }
                AdPlace target = new AdPlace(appId,placeId);
                // A single ration with weight 100 and one place is the only candidate, so no
                // weighted choice is involved.
                Ration ration = new Ration();
                ration.advertiserId = advertiserId;
                ration.weight = 100;
                ration.typeKey = "快手_14";
                List<AdPlace> adPlaces = new ArrayList<>();
                adPlaces.add(target);
                ration.adplaces = adPlaces;

                requestAd(ration, "_video_content");
            }

            @Override
            public void onFailed(YdError error) {
                // Marking the result keeps the timeout from reporting a second failure.
                isResultReturn = true;
                if (builder!=null && builder.getListener()!=null){
                    builder.getListener().onAdFailed(error);
                }
            }
        });
    }
}
