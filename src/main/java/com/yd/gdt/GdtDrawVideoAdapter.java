/*
 * Loads a batch of native video ads through the com.qq.e SDK's NativeUnifiedAD and turns them into
 * views for the SDK's draw-video adapter. handle() reports the request for adCount ads and starts
 * the load with this class as the load listener. onADLoaded() stores the returned ad objects,
 * builds one inflated view per ad, passes all views to the listener and puts the first one into
 * container. Per-ad event and media listeners then forward exposure, click, start and error
 * events. The stored list is shared state that destroy() and resume() walk over, so it must hold
 * exactly the ads that were loaded.
 */
package com.yd.gdt;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewDrawVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.gdt.config.GDTManagerHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GdtDrawVideoAdapter extends AdViewDrawVideoAdapter implements NativeADUnifiedListener {
    private static final String TAG = GdtDrawVideoAdapter.class.getSimpleName();
    private NativeUnifiedAD mAdManager;
    private List<NativeUnifiedADData> adDataList;

    /**
     * The value becomes the registry key suffix, so this adapter registers under the prefix
     * followed by 12.
     */
    private static int networkType() {
        return 12;
    }

    public static void load(AdViewAdRegistry registry) {
        try {
            Class<?> clazz = Class.forName("com.qq.e.ads.nativ.NativeUnifiedAD");
            if (clazz != null) {
                registry.registerClass("广点通_" + networkType(), GdtDrawVideoAdapter.class);
            }
        } catch (ClassNotFoundException ignore) {
        }
    }

    /**
     * Called from each ad's event listener when the SDK reports an exposure.
     */
    void reportExposure() {
        ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
    }

    /**
     * The click is reported only when a listener is attached; without one, nothing is reported at
     * all.
     */
    void reportClick() {
        if (listener != null) {
            listener.onAdClick("");
            ReportHelper.getInstance().reportClick(key, uuid, ration);
        }
    }

    @Override
    public void handle() {
        if (isConfigDataReady()) {
            // The request is reported with adCount, the same number later passed to loadData.
            ReportHelper.getInstance().reportRequest(key, uuid, ration, adCount);
            // The list is created before loading starts, so onADLoaded always finds a list to fill
            // once handle() has passed the config check.
            adDataList = new ArrayList<>();
            if (adPlace != null) {
                GDTManagerHolder.init(activityRef.get(), adPlace.appId);
                mAdManager = new NativeUnifiedAD(activityRef.get(), adPlace.adPlaceId, this);
                // 视频广告最长时长为15秒
                mAdManager.setMaxVideoDuration(15);
                // The arguments 1 and 2 are passed through as they stand; their meaning is defined
                // by the SDK.
                mAdManager.setVideoADContainerRender(1);
                mAdManager.setVideoPlayPolicy(2);
                mAdManager.loadData(adCount);
                mAdManager.setBrowserType(BrowserType.Inner);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (adDataList != null) {
            // Every stored ad is released; nulls were removed when the list was filled, so this
            // loop does not meet a null entry.
            for (NativeUnifiedADData data : adDataList) {
                data.destroy();
            }
        }
    }

    @Override
    public void resume() {
        if (adDataList != null) {
            for (NativeUnifiedADData data : adDataList) {
                data.resume();
            }
        }
    }

    @Override
    protected void disposeError(YdError errorCode) {
        // Unlike the banner adapter, this path does not check isTimeout, so the listener hears
        // about the failure whenever one is reported.
        LogcatUtil.e("native-error-gdt == " + new YdError(errorCode.getCode(), errorCode.getMsg()));
        // "201" is prefixed as text, so SDK code 4011 is reported as "2014011".
        ReportHelper.getInstance().reportError(key, uuid, ration, "201" + errorCode.getCode(), errorCode.getMsg());
        if (listener != null)
            listener.onAdFailed(errorCode);
    }

    @Override
    public void onNoAD(AdError adError) {
        disposeError(new YdError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void requestTimeout() {
        // Only a report is sent here; the listener is not told of the timeout by this method.
        if (ration != null) {
            ReportHelper.getInstance().reportError(key, uuid, ration, "2017423", "拉取广告时间超时");
        }
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        // Results after a timeout are not shown or stored in adDataList; they are destroyed at once.
        if (!isTimeout) {
            // A null or empty batch is treated as an error with code 110, so the listener receives
            // onAdFailed instead of an empty view list.
            if (list == null || list.size() == 0) {
                disposeError(new YdError(110, "ad is null!"));
                return;
            }
            //广告展示上报
            ReportHelper.getInstance().reportDisplay(key, uuid, ration);
            if (adDataList != null) {
                adDataList.clear();
                adDataList.addAll(list);
                // The list is replaced rather than appended to, and null entries are removed so
                // destroy() and resume() can call each entry directly.
                adDataList.removeAll(Collections.singleton(null));
            }
            List<View> viewList = new ArrayList<>();
            // One entry per built view. No entry is added when the ad is null, or when the activity
            // is gone and no view exists.
            for (int i = 0; i < list.size(); i++) {
                // buildView() is always called with a null convertView here, so each ad gets a
                // freshly inflated layout.
                View view = buildView(null, list.get(i));
                if (view != null) {
                    viewList.add(view);
                }
            }
            // For example, a batch of 3 where one entry is null yields 2 views; only when all 3
            // fail does this branch fail the load. The stored ads stay in adDataList so destroy()
            // still releases them.
            if (viewList.size() == 0) {
                if (listener != null) {
                    listener.onAdFailed(new YdError("视图渲染失败"));
                }
                return;
            }
            if (listener != null) {
                // The listener receives every built view, while container below shows only the
                // first.
                listener.onAdViewLoaded(viewList);
            }
            if (container != null) {
                container.removeAllViews();
                // The manager hands the caller each view in a frame with its "AD" label: that frame is what goes in.
                View first = viewList.get(0).getParent() instanceof View ? (View) viewList.get(0).getParent() : viewList.get(0);
                container.addView(first, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Success is signalled only after the views have been delivered and the container
            // filled.
            onYdAdSuccess();
        } else if (list != null) {
            for (NativeUnifiedADData data : list) {
                if (data != null) {
                    data.destroy();
                }
            }
        }
    }

    /**
     * Caches the child views of one inflated layout; it is stored as the root view's tag so
     * buildView() can bind data without repeated lookups.
     */
    private static class ViewHolder {
        ImageView logo;
        Button download;
        TextView name;
        TextView desc;
        MediaView mediaView;
        RelativeLayout adInfoContainer;
        NativeAdContainer container;
    }

    /**
     * Returns null for a null ad, and also when the activity is gone, because nothing is inflated
     * then. Only the download button is registered as clickable with the SDK, and the ad is bound
     * to the layout's native container.
     */
    private View buildView(View convertView, NativeUnifiedADData adData) {
        if (adData == null) {
            return null;
        }
        if (activityRef != null && activityRef.get() != null && convertView == null) {
            convertView = LayoutInflater.from(activityRef.get()).inflate(R.layout.gdt_draw_video_layout, null, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.mediaView = convertView.findViewById(R.id.gdt_media_view);
            viewHolder.adInfoContainer = convertView.findViewById(R.id.ad_info_container);
            viewHolder.name = convertView.findViewById(R.id.text_title);
            viewHolder.desc = convertView.findViewById(R.id.text_desc);
            viewHolder.download = convertView.findViewById(R.id.btn_download);
            viewHolder.container = convertView.findViewById(R.id.native_ad_container);
            convertView.setTag(viewHolder);
        }
        // The tag check skips binding for any view that was not built with a ViewHolder.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(adData.getTitle());
            holder.desc.setText(adData.getDesc());
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(holder.download);
            // bindAdToView() comes before setAdListener(), so the event and media listeners are
            // attached to an ad that is already bound to its container.
            adData.bindAdToView(activityRef.get(), holder.container, null, clickableViews);

            setAdListener(holder, adData);
        }
        return convertView;
    }

    private void setAdListener(final ViewHolder holder, final NativeUnifiedADData ad) {
        if (holder == null || ad == null) {
            return;
        }
        ad.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                Log.d(TAG, "onADExposed: " + ad.getTitle());
                // Exposure and click go through the adapter's helpers, while errors go to
                // disposeError and so also reach the listener's onAdFailed.
                reportExposure();
            }

            @Override
            public void onADClicked() {
                Log.d(TAG, "onADClicked: " + ad.getTitle());
                reportClick();
            }

            @Override
            public void onADError(AdError error) {
                Log.d(TAG, "onADError error code :" + error.getErrorCode() + "  error msg: " + error.getErrorMsg());
                disposeError(new YdError(error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADStatusChanged() {
            }
        });

        VideoOption.Builder builder = new VideoOption.Builder();
        // The auto-play policy value 1 is passed as it stands; sound is left on both in auto-play
        // and on the detail page.
        builder.setAutoPlayPolicy(1);
        builder.setAutoPlayMuted(false); // 自动播放时不静音
        builder.setDetailPageMuted(false); // 广告详情页播放时不静音
        builder.setNeedCoverImage(true); // 需要封面图
        builder.setNeedProgressBar(false); // 是否显示视频进度条
        builder.setEnableDetailPage(true); // 控制是否可以点击广告详情页
        builder.setEnableUserControl(false); // 是否显示用户控制栏
        VideoOption option = builder.build();
        ad.bindMediaView(holder.mediaView, option, new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
                Log.d(TAG, "onVideoInit: ");
            }

            @Override
            public void onVideoLoading() {
                Log.d(TAG, "onVideoLoading: ");
            }

            @Override
            public void onVideoReady() {
                Log.d(TAG, "onVideoReady ");
            }

            @Override
            public void onVideoLoaded(int i) {
                Log.d(TAG, "onVideoLoaded: ");
            }

            @Override
            public void onVideoStart() {
                Log.d(TAG, "onVideoStart ");
                if (listener != null) {
                    // onAdShow is driven by video start, not by the exposure event, so an ad whose
                    // video never starts is reported as exposed but never shown.
                    listener.onAdShow();
                }
            }

            @Override
            public void onVideoPause() {
                Log.d(TAG, "onVideoPause: ");
            }

            @Override
            public void onVideoResume() {
                Log.d(TAG, "onVideoResume: ");
            }

            @Override
            public void onVideoCompleted() {
                Log.d(TAG, "onVideoCompleted: ");
            }

            @Override
            public void onVideoError(AdError error) {
                Log.d(TAG, "onVideoError: ");
                // A playback error after a successful load still reports an error and calls the
                // listener's onAdFailed.
                disposeError(new YdError(error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onVideoStop() {
                Log.d(TAG, "onVideoStop");
            }

            @Override
            public void onVideoClicked() {
                Log.d(TAG, "onVideoClicked");
                // Video clicks go to onYdAdClick only, while clicks on the download button go
                // through reportClick(), which reports the click.
                onYdAdClick("");
            }
        });
    }
}
