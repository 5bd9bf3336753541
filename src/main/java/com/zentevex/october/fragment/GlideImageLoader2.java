/*
 * Banner image loader for choice-list items. It mirrors the business-list loader, except that
 * items are cast to ChoiceListEntity. The thumbnail is loaded through Glide into a FIT_XY view. A
 * click logs the same "ScrAdv" event with the item title and builds a CustomBean from url, title
 * and url_param id for UiCommon.doTurnActivity. Pages are created as RoundImageView.
 */
package com.zentevex.october.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tendcloud.tenddata.TCAgent;
import com.youth.banner.loader.ImageLoader;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.RoundImageView;

public class GlideImageLoader2 extends ImageLoader {

    public GlideImageLoader2() {

    }

    @Override
    public void displayImage(final Context context, Object path, ImageView imageView) {

        // Banner items must be ChoiceListEntity. Other types throw ClassCastException.
        final NewIndexBean.DataEntity.ChoiceListEntity bean=(NewIndexBean.DataEntity.ChoiceListEntity)path;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context).load(bean.getThumb()).into(imageView);
        // Rebinding a recycled view replaces its listener, so the click uses the most recently
        // bound bean.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final CustomBean customBean = new CustomBean();
                // Uses the same event name as the business-list banner, so both banners' clicks
                // log under one event.
                TCAgent.onEvent(context, BurialPoint.eventName("ScrAdv"), bean.getTitle());
                customBean.url=bean.getUrl();
                customBean.title=bean.getTitle();
                // Throws at click time if the item has no url_param.
                customBean.url_paramid=bean.getUrl_param().getId();
                UiCommon.INSTANCE.doTurnActivity(context,customBean);
            }
        });

    }

    //提供createImageView 方法，如果不用可以不重写这个方法，主要是方便自定义ImageView的创建
    @Override
    public ImageView createImageView(Context context) {
        return new RoundImageView(context);
    }
}
