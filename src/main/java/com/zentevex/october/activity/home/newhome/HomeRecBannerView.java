/*
 * Banner view that calls MZBannerView's three-argument constructor with false, where
 * HomeAreaLikeView and HomeNewRecruitView use the two-argument one.
 */
package com.zentevex.october.activity.home.newhome;

import android.content.Context;
import android.util.AttributeSet;

import com.zentevex.october.view.BannerView.MZBannerView;

/**
 * 新版首页的轮播图：与MZBannerView相同的轮播和回调，但每页占满整个宽度，不露出相邻页面。
 */
public class HomeRecBannerView extends MZBannerView {

	public HomeRecBannerView(Context context, AttributeSet attrs) {
		super(context, attrs, false);
	}
}
