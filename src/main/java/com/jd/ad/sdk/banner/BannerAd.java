/*
 * Turns a loaded ad response into a clickable banner view and passes its lifecycle events to a
 * listener. The caller inflates the view with createView and stores it with setView. showAd then
 * checks that the ad data and the view exist, sizes the view in dp from the layout params, binds
 * the first image of the first item of the first space, and wires the click and close handlers.
 * attachToContainer puts the view into a container. Failures reach the listener through
 * reportError rather than as exceptions, except in attachToContainer.
 */
package com.jd.ad.sdk.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import com.jd.ad.sdk.R;
import com.jd.ad.sdk.cache.CacheStrategy;
import com.jd.ad.sdk.core.AdImageInfo;
import com.jd.ad.sdk.core.AdRenderer;
import com.jd.ad.sdk.entity.AdLayoutParams;
import com.jd.ad.sdk.entity.ClickEvent;
import com.jd.ad.sdk.image.ImageLoader;
import com.jd.ad.sdk.model.AdImage;
import com.jd.ad.sdk.model.AdItem;
import com.jd.ad.sdk.model.AdLoadInfo;
import com.jd.ad.sdk.network.DisplayUtils;
import com.jd.ad.sdk.network.Logger;
import com.jd.ad.sdk.track.AdTracker;

import java.util.List;

import lombok.SneakyThrows;

public class BannerAd extends AdImageInfo implements AdViewFactory {

    /**
     * Set by setView and cleared by release; showAd and attachToContainer both need it to be
     * non-null.
     */
    public View bannerView;
    /**
     * When non-null, bindView shows this drawable directly and skips the network load; nothing in
     * this class assigns it.
     */
    public Drawable image;
    public AdRenderer.Listener adListener;
    /**
     * track() runs on every click and show notification, even when no listener is set.
     */
    public AdTracker tracker = new AdTracker();

    public BannerAd(AdLoadInfo adInfo) {
        super(adInfo);
    }

    /**
     * Warms the image loader's cache with the same first-image URL that loadImage later requests;
     * each missing link returns silently, whereas loadImage reports an error code instead.
     */
    public void preloadImage(Context context) {
        if (context == null) {
            return;
        }
        AdItem adItem = getAdItem(getData());
        if (adItem == null) {
            return;
        }
        List<AdImage> imgList = getImages(adItem);
        if (imgList == null || imgList.isEmpty()) {
            return;
        }
        AdImage imgInfo = imgList.get(0);
        if (imgInfo == null || TextUtils.isEmpty(imgInfo.getUrl())) {
            return;
        }
        ImageLoader.with(context.getApplicationContext()).load(imgInfo.getUrl()).cacheStrategy(CacheStrategy.DEFAULT).preload();
    }

    public void reportError(final int errorCode, final String errorMsg) {
        if (adListener != null) {
            adListener.onError(errorCode, errorMsg);
        }
    }

    /**
     * Walks response → first space → content → first item; any null or empty link gives null
     * instead of an exception, e.g. a first space whose item list is empty returns null.
     */
    @Nullable
    public AdItem getAdItem(AdLoadInfo adInfo) {
        return adInfo == null
                || adInfo.getResponse() == null
                || adInfo.getResponse().getSpaces() == null
                || adInfo.getResponse().getSpaces().isEmpty()
                || adInfo.getResponse().getSpaces().get(0).getContent() == null
                || adInfo.getResponse().getSpaces().get(0).getContent().getItems() == null
                || adInfo.getResponse().getSpaces().get(0).getContent().getItems().isEmpty() ? null : adInfo.getResponse().getSpaces().get(0).getContent().getItems().get(0);
    }

    /**
     * Click URLs go through formatUrls but getImpressUrls returns its URLs unformatted; both
     * return null when the item or the list is missing, and an empty list gives an empty array.
     */
    public String[] getClickUrls(AdLoadInfo adInfo) {
        final AdItem adItem = AdImageInfo.parseAdItem(adInfo);
        if (adItem != null) {
            final List<String> clickUrls = adItem.getClickTrackUrls();
            if (clickUrls != null) {
                return formatUrls(clickUrls.toArray(new String[0]));
            }
        }
        return null;
    }

    public String[] getImpressUrls(AdLoadInfo adInfo) {
        final AdItem adItem = AdImageInfo.parseAdItem(adInfo);
        if (adItem != null) {
            final List<String> impressUrls = adItem.getImpressionUrls();
            if (impressUrls != null) {
                return impressUrls.toArray(new String[0]);
            }
        }
        return null;
    }

    @Override
    public View createView(Context context, int targetApi, AdLayoutParams adConfig) {
        // Inflated with a null parent, so the root layout params from the XML are not applied;
        // showAd and bindView set an explicit width and height instead.
        return LayoutInflater.from(context).inflate(R.layout.jad_banner_layout, null);
    }

    @Override
    public void setView(View view) {
        this.bannerView = view;
    }

    @Override
    public View getView() {
        return bannerView;
    }

    @Override
    public void setAdListener(AdRenderer.Listener adListener) {
        this.adListener = adListener;
    }

    @Override
    @SneakyThrows
    public void attachToContainer(Context context, ViewGroup root) {

        // @SneakyThrows lets this checked Exception escape without a throws clause; the message is
        // logged first.
        if (bannerView == null) {
            final String error = "banner ad view is null";
            Logger.error(error);
            throw new Exception(error);
        }

        try {
            // A View can have only one parent, so it is detached from any earlier container first,
            // or addView would throw IllegalStateException; root is then emptied so the banner is
            // its only child.
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            root.removeAllViews();
            root.addView(bannerView);
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown after printing so the caller still sees the failure.
            throw e;
        }

    }

    /**
     * The image is loaded from the adLoadInfo field, while the click listener gets the adInfo
     * argument; showAd passes the same object for both.
     */
    private void bindView(Context context, AdLayoutParams adConfig, AdLoadInfo adInfo, View view) {

        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final int width = DisplayUtils.dp2px(context, adConfig.getWidth());
        final int height = DisplayUtils.dp2px(context, adConfig.getHeight());

        layoutParams.width = width;
        layoutParams.height = height;

        view.setLayoutParams(layoutParams);

        final ImageView imgView = view.findViewById(R.id.jad_image);
        if (image != null) {
            imgView.setImageDrawable(image);
        } else {
            // Fetches the first image URL asynchronously; ImageLoadCallback receives this ad and
            // the target ImageView.
            loadImage(context, adLoadInfo, new ImageLoadCallback(this, imgView));
        }

        view.setOnClickListener(new BannerAdClickListener(this, adInfo, adConfig, context, view));

    }

    @Override
    public void showAd(final Context context, AdLayoutParams adConfig) {

        // Missing data (20024) is checked before a missing view (20023); either check stops before
        // any layout or listener setup.
        if (adLoadInfo == null) {
            reportError(20024, "ad result data is null");
            return;
        }

        if (bannerView == null) {
            reportError(20023, "ad view is null");
            return;
        }

        // Each call adds another listener to the same view.
        bannerView.addOnAttachStateChangeListener(new AttachStateListener(this));

        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final int width = DisplayUtils.dp2px(context, adConfig.getWidth());
        final int height = DisplayUtils.dp2px(context, adConfig.getHeight());

        layoutParams.width = width;
        layoutParams.height = height;

        bannerView.setLayoutParams(layoutParams);

        bindView(context, adConfig, adLoadInfo, bannerView);

        final View btnClose = bannerView.findViewById(R.id.jad_close);
        // When the close button is hidden it gets no click listener; otherwise CloseListener
        // handles closing.
        if (adConfig.isCloseHidden()) {
            btnClose.setVisibility(View.GONE);
        } else {
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setOnClickListener(new CloseListener(this));
        }

    }

    /**
     * Error codes follow the chain: 20024 when there is no item, 20025 when there is no image
     * list, and 20026 when the first image or its URL is missing.
     */
    private void loadImage(final Context context, AdLoadInfo adInfo, ValueCallback<Drawable> callback) {
        final AdItem adItem = getAdItem(adInfo);
        if (adItem == null) {
            reportError(20024, "ad result data is null");
            return;
        }

        final List<AdImage> imgList = getImages(adItem);
        if (imgList == null || imgList.isEmpty()) {
            reportError(20025, "ad adm is null");
            return;
        }

        final AdImage imgInfo = imgList.get(0);
        if (imgInfo == null || TextUtils.isEmpty(imgInfo.getUrl())) {
            reportError(20026, "ad image is null");
            return;
        }

        // ImageLoadHandler receives the callback and the ad info, so the drawable reaches the
        // ImageView only through the callback.
        ImageLoader.with(context.getApplicationContext())
                .load(imgInfo.getUrl())
                .cacheStrategy(CacheStrategy.DEFAULT)
                .into(new ImageLoadHandler(this, callback, adInfo));
    }

    /**
     * After this, showAd reports 20024 and every notify method skips the listener.
     */
    @Override
    public void release() {
        adLoadInfo = null;
        bannerView = null;
        adListener = null;
    }

    public void notifyClick(View view, AdLoadInfo adResult) {
        if (adListener != null) adListener.onClick(view, adResult);
    }

    /**
     * clickType comes from the click listeners: -1 when nothing was opened, 1 when a deep link
     * opened, 0 when the landing page opened.
     */
    public void notifyAdClick(View view, AdLoadInfo adData, int clickType) {
        tracker.track();
        if (adListener != null) adListener.onAdClick(view, adData, clickType);
    }

    public void notifyAdShow(View view, AdLoadInfo adData) {
        tracker.track();
        if (adListener != null) adListener.onAdShow(view, adData);
    }

    public void notifyAdEvent(final View view, final AdLoadInfo adInfo, final boolean downloadSuccess, ClickEvent clickEvent, final int clickDuration) {
        if (adListener != null) adListener.onAdEvent(view, adInfo, downloadSuccess, clickEvent, clickDuration);
    }
}
