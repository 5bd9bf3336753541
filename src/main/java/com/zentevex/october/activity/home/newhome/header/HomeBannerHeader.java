/*
 * Builds the home banner header. getHeaderView inflates it and keeps its Banner in a static field.
 * setHeaderView, which must follow, feeds the business list to that Banner and starts it, or hides
 * the header when the list is empty; getHeaderView itself leaves visibility unchanged.
 */
package com.zentevex.october.activity.home.newhome.header;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youth.banner.Banner;
import com.zentevex.october.R;
import com.zentevex.october.bean.NewIndexBean;
import com.zentevex.october.fragment.GlideImageLoader1;

import java.util.List;

/**
 * 头部广告轮播
 */

public class HomeBannerHeader {
    private static Banner banner;
    private static View view;
    private static Context mContext;
    private static List<NewIndexBean.DataEntity.BusinessListEntity> businessList;

    public static View getHeaderView(Context context, List<NewIndexBean.DataEntity.BusinessListEntity> bannerList, RecyclerView mRecyclerView) {
        mContext = context;
        view = LayoutInflater.from(context).inflate(R.layout.home_banner_header, (ViewGroup) mRecyclerView.getParent(), false);
        banner = view.findViewById(R.id.banner);
        return view;
    }

    public static void setHeaderView(Context context, List<NewIndexBean.DataEntity.BusinessListEntity> bannerList) {
        mContext = context;
        businessList = bannerList;
        // A null list throws here; with entries, the loader is set before the images and start so
        // the banner has a way to show each one.
        if (bannerList.size() > 0) {
            banner.setImageLoader(new GlideImageLoader1());
            banner.setImages(businessList);
            banner.start();
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
