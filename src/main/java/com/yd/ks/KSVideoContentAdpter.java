/*
 * Bridges KsAdSDK content pages to the base video-content adapter. handle reads the placement,
 * reports the request for most keys, initialises the SDK and, depending on contentType, loads
 * either a content page or a feed page whose fragment is handed to listener.onFragmentLoad. For
 * the content page, SDK video and page callbacks are translated into numeric status codes plus
 * VideoContentListener.ContentItem copies. A video play error goes straight to listener.onAdFailed
 * rather than through disposeError.
 */
package com.yd.ks;

import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsFeedPage;
import com.kwad.sdk.api.KsScene;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.VideoContentAdapter;
import com.yd.base.interfaces.VideoContentListener;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.ks.config.KSAdManagerHolder;

public class KSVideoContentAdpter extends VideoContentAdapter{

    /**
     * Joined to the prefix literal to form the registry key, giving a key ending in 14; the reward
     * adapter uses 5, so the two register under different keys.
     */
    private static int networkType() {
        return 14;
    }

    /**
     * Registration depends on the draw-ad class being loadable; a ClassNotFoundException only logs
     * its message and leaves the adapter unregistered.
     */
    public static void load(AdViewAdRegistry adViewConfiguration) {
        LogcatUtil.d("YdSDK-KS-VideContent", "load");
        try {
            Class<?> cls = Class.forName("com.kwad.sdk.api.KsDrawAd");
            if (null != cls) {
                adViewConfiguration.registerClass("快手_" + networkType(), KSVideoContentAdpter.class); //注册当前AdapterClass
            }
        } catch (ClassNotFoundException e) {
            LogcatUtil.d("YdSDK-KS-VideContent", e.getMessage());
        }
    }

    @Override
    protected void disposeError(YdError ydError) {
        LogcatUtil.e("YdSDK-KS-VideContent", "disposeError: " + new YdError(ydError.getCode(), ydError.getMsg()));
        // No error report is sent here; after the timeout the error is only logged, and before it
        // onFailed is called.
        if (isTimeout) {
            LogcatUtil.d("YdSDK-KS-VideContent", "disposeError 报错，已超时");
        } else {
            LogcatUtil.d("YdSDK-KS-VideContent", "disposeError 报错，未超时");
            onFailed();
        }
    }

    @Override
    public void handle() {
        String appId = adPlace.appId;
        long posId =  Long.parseLong(adPlace.adPlaceId);
        // The request is reported only for a non-empty key other than "_video_content"; that key,
        // or an empty or null one, sends no request report.
        if (!TextUtils.isEmpty(key) && !TextUtils.equals(key, "_video_content")) {
            ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
        }
        // The SDK is initialised from the activity's application before any page is loaded, which
        // needs activityRef to still hold an activity.
        KSAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(), appId);
        KsScene adScene = new KsScene.Builder(posId).build();
        // contentType 0 loads a content page and 1 a feed page; any other value throws
        // IllegalArgumentException out of handle.
        switch (contentType) {
            case 0:
                loadNormalVideo(adScene);
                break;
            case 1:
                loadFeedVideo(adScene);
                break;
            default:
                throw new IllegalArgumentException("内容视频流contentType值设置错误！");
        }
    }

    /**
     * The feed page gets no listeners: its fragment is handed over and success is reported at
     * once.
     */
    private void loadFeedVideo(KsScene adScene) {
        KsFeedPage mKsFeedPage = KsAdSDK.getLoadManager().loadFeedPage(adScene);
        listener.onFragmentLoad(mKsFeedPage.getFragment());
        onYdAdSuccess();
    }

    /**
     * Video and page listeners are attached before the fragment is handed over; unlike the feed
     * path, this path does not call onYdAdSuccess.
     */
    private void loadNormalVideo(KsScene adScene) {
        KsContentPage mKsContentPage =  KsAdSDK.getLoadManager().loadContentPage(adScene);
        // Video states map to codes: start 0, paused 1, resumed 2, completed 3, error -1.
        mKsContentPage.setVideoListener(new KsContentPage.VideoListener() {
            @Override
            public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
                if ( listener != null) {
                    listener.onVideoStatus(0, transContentItem(contentItem));
                }
            }
            @Override
            public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {
                if ( listener != null) {
                    listener.onVideoStatus(1, transContentItem(contentItem));
                }
            }
            @Override
            public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {
                if ( listener != null) {
                    listener.onVideoStatus(2, transContentItem(contentItem));
                }
            }
            @Override
            public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {
                if ( listener != null) {
                    listener.onVideoStatus(3, transContentItem(contentItem));
                }
            }
            @Override
            public void onVideoPlayError(KsContentPage.ContentItem contentItem, int what, int extra) {
                if ( listener != null) {
                    // An error is reported twice: as status -1 and as onAdFailed, with what as the
                    // code and extra as text, so what 1 and extra 5 give YdError(1, "5").
                    listener.onVideoStatus(-1, transContentItem(contentItem));
                    listener.onAdFailed(new YdError(what, String.valueOf(extra)));
                }
            }
        });
        // Page states map to their own codes: enter 0, resume 1, pause 2, leave 3.
        mKsContentPage.setPageListener(new KsContentPage.PageListener() {
            @Override
            public void onPageEnter(KsContentPage.ContentItem contentItem) {
                if ( listener != null) {
                    listener.onPageStatus(0, transContentItem(contentItem));
                }
            }

            @Override
            public void onPageResume(KsContentPage.ContentItem contentItem) {
                if ( listener != null) {
                    listener.onPageStatus(1, transContentItem(contentItem));
                }
            }

            @Override
            public void onPagePause(KsContentPage.ContentItem contentItem) {
                if ( listener != null) {
                    listener.onPageStatus(2, transContentItem(contentItem));
                }
            }

            @Override
            public void onPageLeave(KsContentPage.ContentItem contentItem) {
                if ( listener != null) {
                    listener.onPageStatus(3, transContentItem(contentItem));
                }
            }
        });
        if (listener != null) {
            listener.onFragmentLoad(mKsContentPage.getFragment());
        }
    }

    /**
     * Copies id, position, material type and video duration into the listener's own item type, so
     * listener receives that type instead of the SDK's.
     */
    private VideoContentListener.ContentItem transContentItem(KsContentPage.ContentItem item) {
        return new VideoContentListener.ContentItem(item.id, item.position, item.materialType, item.videoDuration);
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
