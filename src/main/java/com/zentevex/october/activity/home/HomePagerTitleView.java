/*
 * Adds bold text to the library title view's selected state.
 */
package com.zentevex.october.activity.home;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 首页顶部的标签文字：选中时为选中色并加粗，未选中时为普通色、不加粗。
 */
public class HomePagerTitleView extends SimplePagerTitleView {

	public HomePagerTitleView(Context context) {
		super(context);
	}

	@Override
	public void onSelected(int index, int totalCount) {
		super.onSelected(index, totalCount);
		// Set after super so the base color change still applies. invalidate is needed because
		// changing the paint does not redraw the view by itself.
		getPaint().setFakeBoldText(true);
		invalidate();
	}

	@Override
	public void onDeselected(int index, int totalCount) {
		super.onDeselected(index, totalCount);
		getPaint().setFakeBoldText(false);
		invalidate();
	}
}
