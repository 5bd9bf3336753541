/*
 * Banner view that adds nothing to MZBannerView and uses its two-argument constructor, so it
 * behaves as a plain MZBannerView with these attributes.
 */
package com.zentevex.october.activity.home.newhome.header;

import android.content.Context;
import android.util.AttributeSet;

import com.zentevex.october.view.BannerView.MZBannerView;

/**
 * 首页“新招募”的轮播卡片：与MZBannerView相同，左右露出相邻的卡片。
 */
public class HomeNewRecruitView extends MZBannerView {

	public HomeNewRecruitView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
