/*
 * Loads banner images for a youth.banner Banner whose items are MeArticleBean.DataBean objects.
 * displayImage draws each item's thumb with Glide, stretched to fit, into the RoundImageView made
 * by createImageView. A tap logs an event with the item title, then copies the url, title and
 * url_param id into a CustomBean that UiCommon.doTurnActivity uses to open the target.
 */
package com.zentevex.october.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tendcloud.tenddata.TCAgent;
import com.youth.banner.loader.ImageLoader;
import com.zentevex.october.bean.MeArticleBean;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.RoundImageView;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(final Context context, Object path, ImageView imageView) {
        // Each banner item must be a MeArticleBean.DataBean; any other type throws
        // ClassCastException here.
        final MeArticleBean.DataBean bean = (MeArticleBean.DataBean) path;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        Glide.with(context).load(bean.getThumb()).into(imageView);
        
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CustomBean customBean = new CustomBean();


                TCAgent.onEvent(context, BurialPoint.eventName("ScrAdv"),bean.getTitle());
                customBean.url = bean.getUrl();
                customBean.title = bean.getTitle();
                // getUrl_param() must be non-null for the tapped item, or the click throws before
                // navigating.
                customBean.url_paramid =bean.getUrl_param().getId();


                TCAgent.onEvent(context,BurialPoint.eventName("ScrAdv"),bean.getTitle());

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
