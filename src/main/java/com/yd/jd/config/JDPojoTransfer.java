/*
 * Turns one loaded native ad into up to adCount YdNativePojo objects, copying the first image URL,
 * the title, the description and the caller's uuid from each material that has an image. Each pojo
 * is an anonymous subclass that stores the container and click views it is given and only
 * registers them with the SDK when render() runs, so bindViewGroup and bindClickViews must come
 * first. Clicks and visibility are reported back through the adapter's reportClick and
 * reportDisplay.
 */
package com.yd.jd.config;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.core.an.JadMaterialData;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdInteractionListener;
import com.yd.common.pojo.YdNativePojo;
import com.yd.jd.JDNativeAdapter;

import java.util.ArrayList;
import java.util.List;

public class JDPojoTransfer {
    public List<YdNativePojo> jdToYd(JadNativeAd ad, final int adCount, final JDNativeAdapter callback,
                                     final Activity activity, String uuid) {
        List<YdNativePojo> list = new ArrayList<>();
        // Materials are walked in SDK order, and any with a null or empty image list is skipped
        // without counting toward adCount.
        for (JadMaterialData data : ad.getDataList()) {
            if (data.getAdImages() == null || data.getAdImages().isEmpty()) {
                continue;
            }
            YdNativePojo ydNative = getPojo(activity, ad, callback);
            if (ydNative == null) {
                continue;
            }
            ydNative.imgUrl = data.getAdImages().get(0);
            ydNative.title = data.getAdTitle();
            ydNative.desc = data.getAdDescription();
            ydNative.uuid = uuid;
            list.add(ydNative);
            // Checked after adding, so adCount 2 with three usable materials returns two pojos,
            // and adCount 0 still returns one.
            if (list.size() >= adCount) {
                break;
            }
        }
        return list;
    }

    private YdNativePojo getPojo(final Activity activity, final JadNativeAd ad, final JDNativeAdapter callback) {
        // Every pojo captures the whole JadNativeAd rather than its own material, so render()
        // registers views against that same ad object.
        YdNativePojo ydNative = new YdNativePojo() {

            private ViewGroup mAdContainer;
            private List<View> mClickViewList;

            @Override
            public View getAdView() {
                // Provides no view of its own; the caller supplies the container through
                // bindViewGroup.
                return null;
            }

            @Override
            public void bindViewGroup(ViewGroup view) {
                mAdContainer = view;
            }

            @Override
            public void bindClickViews(List<View> views) {
                mClickViewList = views;
            }

            @Override
            public void render() {
                // Close views are passed as null; clicks go to reportClick, becoming visible goes
                // to reportDisplay, and closing triggers nothing.
                ad.registerNativeView(activity, mAdContainer, mClickViewList, null, new JadNativeAdInteractionListener() {
                    @Override
                    public void nativeAdDidClick(JadNativeAd ad, View view) {
                        callback.reportClick();
                    }

                    @Override
                    public void nativeAdDidClose(JadNativeAd ad, View view) {

                    }

                    @Override
                    public void nativeAdBecomeVisible(JadNativeAd ad) {
                        callback.reportDisplay();
                    }
                });
            }
        };
        return ydNative;
    }
}
