/*
 * Builds a BannerView for one loaded IAidouAd model and registers its image with the model for
 * exposure and click tracking. It then loads the model's first image into that view. Exposure and
 * click events, the close button and the image-load result all go to one BannerAdListener. That
 * listener is set after construction, while initView already runs in the constructor. Each
 * callback therefore reads the listener when it fires, and any event that arrives before
 * setListener is dropped.
 */
package com.dorvanor.sdk.express;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvanor.base.nativeexpress.IAidouAd;
import com.dorvanor.sdk.banner.BannerView;
import com.dorvanor.sdk.banner.listener.BannerAdListener;
import com.dorvanor.sdk.imageloader.ImageLoader;
import com.dorvanor.sdk.imageloader.listener.ImageLoadListener;
import com.dorvanor.sdk.utils.ErrorLogger;
import com.syrifen.sdk.AdViewConfig;

import java.util.ArrayList;

class BannerAdPresenter {
    Context context;
    ViewGroup container;
    BannerView bannerView;
    private IAidouAd.IAidouAdModel adModel;
    private BannerAdListener listener;

    public BannerAdPresenter(Context context, IAidouAd.IAidouAdModel adModel, ViewGroup container) {
        this.context = context;
        this.adModel = adModel;
        this.container = container;
        initView();
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    private void initView() {
        // The builder is used with its defaults and nothing is customised.
        AdViewConfig cfg = new AdViewConfig.Builder().build();
        bannerView = new BannerView(context, cfg);
        bannerView.getIvClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        // Only the banner image is passed as a view to track. The BannerView itself is the
        // container given to the model.
        bindEvent(bannerView, bannerView.getIvBanner());
    }

    private void bindEvent(ViewGroup container, View view) {
        ArrayList<View> viewList = new ArrayList<>();
        viewList.add(view);
        adModel.bindEvent(container, viewList, new IAidouAd.AidouADEventListener() {
            @Override
            public void onADExposed() {
                if (listener != null) {
                    listener.onAdShow();
                }

            }

            @Override
            public void onAdClick() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onDownloadProgress(int progress) {

            }

            @Override
            public void onDownloadFinish() {

            }
        });
    }

    public View getView() {
        return bannerView;
    }

    /**
     * The listener hears about the close first, then the banner is detached from its parent. A
     * banner with no parent is left alone, and an exception during removal is logged instead of
     * thrown.
     */
    private void close() {
        if (listener != null) {
            listener.onAdClosed();
        }
        try {
            ViewGroup parent = (ViewGroup) bannerView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                parent.removeView(bannerView);
            }
        }catch (Exception e){
            ErrorLogger.log(e);
        }

    }


    /**
     * Only the first URL is used. With no model or an empty URL list nothing loads, and
     * onRenderFail fires.
     */
    public void loadFirstImage() {
        if (adModel != null && adModel.getImageUrls() != null && adModel.getImageUrls().size() > 0) {
            loadImage(adModel.getImageUrls().get(0), bannerView.getIvBanner());
        } else if (listener != null) {
            listener.onRenderFail();
        }
    }

    /**
     * The success result reaches the listener as onRenderSuccess with the whole bannerView, not
     * just the ImageView that was filled.
     */
    public void loadImage(final String url, final ImageView imageView){

        ImageLoader imageLoader = ImageLoader.getInstance().setListener(new ImageLoadListener() {
            @Override
            public void onSuccess() {
                if (listener != null){
                    try {
                        // If the listener throws while placing the view, the exception is logged
                        // and turned into onRenderFail. The caller gets a failure instead of a
                        // crash.
                        listener.onRenderSuccess(bannerView);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                        listener.onRenderFail();
                    }

                }
            }

            @Override
            public void onFailed() {
                if (listener != null){
                    listener.onRenderFail();
                }
            }
        });
        imageLoader.loadImage(context, url, imageView);
    }


}
