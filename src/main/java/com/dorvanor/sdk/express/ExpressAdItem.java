/*
 * Wraps one loaded IAidouAd model as a native express ad item backed by an ExpressAdView in image
 * form. The constructor builds the view, hides its video area, wires the close button and
 * registers the image with the model for exposure and click events. Nothing loads until render is
 * called. render fills the subtitle with the model title and loads the first image URL, and the
 * result arrives as onRenderSuccess or onRenderFail with the whole view. setListener must run
 * before render for that result to be delivered.
 */
package com.dorvanor.sdk.express;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvanor.base.nativeexpress.IAidouAd;
import com.dorvanor.sdk.BDAdvanceNativeExpressAdItem;
import com.dorvanor.sdk.BaseNativeExpressAdItem;
import com.dorvanor.sdk.expressview.ExpressAdView;
import com.dorvanor.sdk.expressview.listener.ExpressAdListener;
import com.dorvanor.sdk.imageloader.ImageLoader;
import com.dorvanor.sdk.imageloader.listener.ImageLoadListener;
import com.dorvanor.sdk.utils.ErrorLogger;
import com.syrifen.sdk.AdViewConfig;

import java.util.ArrayList;

public class ExpressAdItem extends BaseNativeExpressAdItem {
    protected Context context;
    private ExpressAdView expressView;
    protected ExpressAdListener listener;
    protected IAidouAd.IAidouAdModel adModel;

    public ExpressAdItem(Context context, IAidouAd.IAidouAdModel adModel) {
        this.context = context;
        this.adModel = adModel;
        initView();
    }

    private void initView(){
        AdViewConfig cfg = new AdViewConfig.Builder().build();
        expressView = new ExpressAdView(context,  cfg, 1);
        expressView.getIvExpressClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
            }
        });

        // The video area is hidden here and again in bindData, so the view shows no video area
        // whether or not render has run.
        expressView.getVideoView().setVisibility(View.GONE);
        bindEvent(expressView,expressView.getIvExpressAd());
    }

    private void bindEvent(ViewGroup container, View view) {
        ArrayList<View> viewList = new ArrayList<>();
        viewList.add(view);
        // The listener field is read when each event fires, so exposure or click events that come
        // before setListener are ignored.
        adModel.bindEvent(container, viewList, new IAidouAd.AidouADEventListener() {
            @Override
            public void onADExposed() {
                if (listener != null) listener.onAdShow();
            }

            @Override
            public void onAdClick() {
                if (listener != null) listener.onAdClicked();
            }

            @Override
            public void onDownloadProgress(int progress) {

            }

            @Override
            public void onDownloadFinish() {

            }
        });
    }


    /**
     * Protected so a subclass can change close handling. The close is reported with the view
     * before the view is detached from its parent. A view with no parent is left as is, and
     * removal errors are only logged.
     */
    protected void onCloseClicked() {
        if (listener != null) {
            listener.onAdClosed(getExpressAdView());
        }
        try {
            View view = getExpressAdView();
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null && parent instanceof ViewGroup){
                parent.removeView(view);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * With no model, a null URL list or an empty URL list, this does nothing and neither render
     * callback fires. When an image exists, the title view is hidden and the model title goes into
     * the subtitle view.
     */
    private void bindData(){
        expressView.getVideoView().setVisibility(View.GONE);
        if (adModel != null && adModel.getImageUrls() != null && adModel.getImageUrls().size() > 0) {
            expressView.getTvExpressTitle().setVisibility(View.GONE);
            expressView.getTvExpressSubTitle().setText(adModel.getTitle());
            // Only the first URL is used, even when the model lists several.
            loadImage(expressView.getIvExpressAd(), adModel.getImageUrls().get(0));
        }
    }

    private void loadImage(final ImageView ivExpressAd,  final String url) {
        final ImageLoader imageLoader = ImageLoader.getInstance().setListener(new ImageLoadListener() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onRenderSuccess(expressView);
                }

            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onRenderFail(expressView);
                }
            }
        });
        imageLoader.loadImage(context, url, ivExpressAd);
    }

    @Override
    public void setBDAdvanceNativeExpressListener(BDAdvanceNativeExpressAdItem.ExpressAdInteractionListener listener) {

    }

    @Override
    public void render() {
        bindData();
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getSdkTag() {
        return "ad_channel";
    }

    @Override
    public int getAdType() {
        return -1;
    }

    /**
     * Returns the same ExpressAdView built in the constructor, whether or not render has been
     * called.
     */
    @Override
    public View getContentView() {
        return expressView;
    }

    public void setListener(ExpressAdListener listener) {
        this.listener = listener;
    }
}
