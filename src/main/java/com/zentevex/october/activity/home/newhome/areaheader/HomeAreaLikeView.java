/*
 * Banner view that adds nothing to MZBannerView and uses its two-argument constructor, so it
 * behaves as a plain MZBannerView with these attributes.
 */
package com.zentevex.october.activity.home.newhome.areaheader;

import android.content.Context;
import android.util.AttributeSet;

import com.zentevex.october.view.BannerView.MZBannerView;

/**
 * 专区“猜你喜欢”的轮播卡片：与MZBannerView相同，左右露出相邻的卡片。
 */
public class HomeAreaLikeView extends MZBannerView {

	public HomeAreaLikeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
